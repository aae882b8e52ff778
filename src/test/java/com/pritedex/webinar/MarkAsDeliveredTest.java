package com.pritedex.webinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.android.gms.tasks.Task;
import com.pritedex.R;
import com.pritedex.ShadowFirebaseInstanceId;
import com.pritedex.TestSupport;
import com.pritedex.ui.activity.FragmentPlaceActivity;
import com.quaretro.QuareTro;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.Calendar;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The fragment host's mode change, as the home screen's "Mark as Delivered" opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class MarkAsDeliveredTest {

    @Test
    public void aDeliveredMotherMovesToParentingMode() {
        TestSupport.reset();
        TestSupport.signIn("2026-03-01");
        Application app = RuntimeEnvironment.getApplication();
        QuareTro.getInstance().setConditionId(1);
        QuareTro.fetchConditions(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(app, FragmentPlaceActivity.class).putExtra("fragment", "delivered").putExtra("reason", "delivered");
        FragmentPlaceActivity host = Robolectric.buildActivity(FragmentPlaceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mark as Delivered", host.getSupportActionBar().getTitle().toString());

        host.findViewById(R.id.last_period_date_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) host.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DATE, -7);
        picker.getOnDateSetListener().onDateSet(picker, birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        host.findViewById(R.id.create_account_button).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        long child = QuareTro.getInstance().getUserId();
        assertEquals(2, QuareTro.getInstance().getConditionId());
        Task<DocumentSnapshot> patient = FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients").document(String.valueOf(child)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2L, ((Map<?, ?>) patient.getResult().get("medical_condition")).get("condition_id"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
    }
}
