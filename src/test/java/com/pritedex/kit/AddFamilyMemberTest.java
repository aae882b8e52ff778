package com.pritedex.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pritedex.R;
import com.pritedex.ShadowFirebaseInstanceId;
import com.pritedex.TestSupport;
import com.quaretro.QuareTro;
import com.quaretro.misc.FragmentPlaceActivity;
import com.quaretro.models.Patient;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class AddFamilyMemberTest {

    @Test
    public void aChildIsAddedToTheFamilyListAndToFirestoreWithItsCondition() {
        KitStore.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentPlaceActivity.class)
                .putExtra("fragment", "add_patient").putExtra("source_home", true);
        FragmentPlaceActivity activity = Robolectric.buildActivity(FragmentPlaceActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> !QuareTro.getInstance().readConditionTypeList(activity, "conditions").isEmpty());

        ((EditText) activity.findViewById(R.id.name)).setText("Mira");
        activity.findViewById(R.id.condition).performClick();
        AlertDialog conditions = (AlertDialog) ShadowDialog.getLatestDialog();
        conditions.getListView().performItemClick(null, 1, 1);
        conditions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !conditions.isShowing());
        assertEquals("Pediatrics", ((TextView) activity.findViewById(R.id.condition)).getText().toString());
        activity.findViewById(R.id.createPatient).performClick();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.refDate) != null);

        assertEquals("Date of Birth*", ((TextView) activity.findViewById(R.id.refdateheader)).getText().toString());
        activity.findViewById(R.id.refDate).performClick();
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.getOnDateSetListener().onDateSet(picker, 2025, 2, 14);
        activity.findViewById(R.id.createAccount).performClick();
        TestSupport.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Patient> family = QuareTro.getInstance().readPatientList(activity, "patients");
        Patient mira = family.get(family.size() - 1);
        assertEquals("Mira", mira.name);
        assertTrue(mira.selected);
        assertEquals(2, mira.condition_id);
        Map condition = (Map) KitStore.read(KitStore.patient(mira.user_id)).get("medical_condition");
        assertEquals(2L, condition.get("condition_id"));
        assertEquals("2025-03-14", condition.get("last_period_date"));
        assertEquals(ShadowFirebaseInstanceId.TOKEN, QuareTro.getInstance().getFcmToken());
    }

    @Test
    public void aMemberWithoutANameGoesNoFurther() {
        KitStore.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentPlaceActivity.class)
                .putExtra("fragment", "add_patient");
        FragmentPlaceActivity activity = Robolectric.buildActivity(FragmentPlaceActivity.class, intent).setup().get();

        TestSupport.click(activity.findViewById(R.id.createPatient));

        assertTrue(activity.findViewById(R.id.refDate) == null && activity.findViewById(R.id.createPatient) != null);
    }
}
