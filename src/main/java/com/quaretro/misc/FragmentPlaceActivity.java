/*
 * Hosts a single fragment under a toolbar, chosen from the "fragment" intent extra, and serves as
 * the hospital list's callback for starting a lead chat. Picking a hospital reads the user's
 * support chat line. If that line has no chat groups yet, the code creates a chat id and records
 * it there. It then writes the chat document and a first connection message, opens
 * SupportChatActivity and finishes. setLastReadChat is static and needs no activity instance.
 */
package com.quaretro.misc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import quaretro.com.quaretro.R;

import com.pritedex.ui.activity.BaseActivity;
import com.quaretro.QuareTro;
import com.quaretro.FirestoreHelper;
import com.pritedex.util.AnalyticsHelper;
import com.quaretro.analytics.FirstLaunchSuperProp;
import com.pritedex.ui.fragment.ChatGroupListFragment;
import com.quaretro.chat.SupportChatActivity;
import com.quaretro.conditions.AddConditionFragment;
import com.quaretro.content.HospitalListFragment;
import com.quaretro.healthprofile.HealthProfileActivity;
import com.pritedex.model.ChatMessage;
import com.pritedex.retrofit.Hospital;
import com.pritedex.model.LastMessage;
import com.quaretro.models.Mother;
import com.pritedex.model.NotificationMessage;
import com.pritedex.ui.fragment.TimelineAppFragment;
import com.pritedex.util.Utils;
import com.quaretro.vitals.VitalsInfoFragment;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

public class FragmentPlaceActivity extends BaseActivity implements HospitalListFragment.OnListFragmentInteractionListener {

    private static final String TAG_CURRENT_FRAGMENT = "current_fragment";

    /**
     * The "fragment" extra must be present, because a switch on a null String throws
     * NullPointerException. A value that matches no case attaches nothing and leaves the container
     * empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_place);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_close_white_24dp));
        String fragment = getIntent().getStringExtra("fragment");
        boolean sourceHome = getIntent().getBooleanExtra("source_home", false);
        switch (fragment) {
            case "vitals":
                attachFragment(VitalsInfoFragment.newInstance(), TAG_CURRENT_FRAGMENT);
                break;
            case "timeline":
                attachFragment(TimelineAppFragment.newInstance(), TAG_CURRENT_FRAGMENT);
                break;
            case "welcome":
                attachFragment(WelcomeFragment.newInstance(), TAG_CURRENT_FRAGMENT);
                break;
            case "chat":
                attachFragment(ChatGroupListFragment.newInstance(), TAG_CURRENT_FRAGMENT);
                break;
            case "hospital_list":
                // The hospitals extra must be wrapped with Parceler; Parcels.unwrap restores it
                // and the cast to ArrayList<Hospital> is unchecked.
                Parcelable wrappedHospitals = getIntent().getParcelableExtra("hospitals");
                ArrayList<Hospital> hospitals = (ArrayList<Hospital>) Parcels.unwrap(wrappedHospitals);
                attachFragment(HospitalListFragment.newInstance(1, hospitals), TAG_CURRENT_FRAGMENT);
                break;
            case "add_patient":
                // When opened from home the fragment gets 0L as its id, otherwise the signed-in
                // user's id. Its tag is "add_patient" rather than the shared tag, so
                // findFragmentByTag(TAG_CURRENT_FRAGMENT) does not return it.
                if (!sourceHome) {
                    long id = QuareTro.getInstance().getUserId();
                    attachFragment(AddConditionFragment.newInstance(id), "add_patient");
                } else {
                    attachFragment(AddConditionFragment.newInstance(0L), "add_patient");
                }
                break;
            case "health_profile":
                // HealthProfileActivity is instantiated and attached here as a Fragment.
                attachFragment(new HealthProfileActivity(), TAG_CURRENT_FRAGMENT);
                break;
        }
    }

    /**
     * Like attachFragment, but the transaction joins the back stack, so Back restores the previous
     * fragment instead of leaving the activity.
     */
    private void attachFragmentBackStack(@NonNull Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * Replaces whatever the container holds with no back-stack entry, so Back closes the activity.
     */
    private void attachFragment(@NonNull Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, fragment, tag);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home button shows the close icon set in onCreate and just finishes the activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A chat is created only when the support chat line exists and its chat_groups is empty. Once
     * chat_groups is filled, later picks only hide the loader.
     */
    @Override
    public void onListFragmentInteraction(final Hospital item) {
        // The loader is hidden after the chat document is written, or when no chat is created or
        // the read fails.
        Utils.showLoader(false, FragmentPlaceActivity.this, "Creating your chat with Care Managers, Please wait...");
        FirestoreHelper.getInstance().getSupportChatLine(QuareTro.getInstance().getUserId()).get().addOnSuccessListener(documentSnapshot -> {
            if (documentSnapshot.exists()) {
                Mother mother = documentSnapshot.toObject(Mother.class);
                if (mother!=null && Utils.isListNullOrEmpty(mother.chat_groups)) {
                    // push().getKey() makes a unique key on the client without writing to the
                    // database; "_support" is appended to form the chat id. The same id goes into
                    // the chat line entry, the chat document, the first message's path and the
                    // intent.
                    String chatId = FirebaseDatabase.getInstance(QuareTro.firebaseApp).getReference().child("connected_care_" + QuareTro.getInstance().getUserId()).push().getKey() + "_support";
                    HashMap dataUserChatLine = new HashMap();
                    HashMap chatmap = new HashMap();
                    chatmap.put("hospital_id", item.hospital_id);
                    chatmap.put("chat_id", chatId);
                    chatmap.put("hospital_name", item.name);
                    dataUserChatLine.put("chat_groups", Arrays.asList(chatmap));
                    // update() changes only chat_groups and needs an existing document, which the
                    // exists() check above guarantees. The chat document and message are written
                    // only after it succeeds.
                    FirestoreHelper.getInstance().getSupportChatLine(QuareTro.getInstance().getUserId()).update(dataUserChatLine).addOnSuccessListener(aVoid6 -> {
                        HashMap data = new HashMap();
                        data.put("hospital_id", item.hospital_id);
                        data.put("chat_id", chatId);
                        data.put("patient_id", QuareTro.getInstance().getUserId());
                        data.put("created_at", new Date().getTime());
                        data.put("chat_type", "lead");
                        data.put("assigned", false);
                        data.put("is_open", true);
                        data.put("condition_id", QuareTro.getInstance().getMedicalConditionID(FragmentPlaceActivity.this));

                        String connectedMessage = QuareTro.getInstance().getUserName() + " and Care Managers are now connected";
                        // Strips a trailing run of <br> tags, with any whitespace around them,
                        // from the end of the text. For example, "text <br/><BR>  " becomes
                        // "text".
                        connectedMessage = connectedMessage.replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "");

                        NotificationMessage notificationMessage = new NotificationMessage();
                        notificationMessage.messageText = connectedMessage;
                        notificationMessage.listItemType = 1;
                        notificationMessage.environment = getString(R.string.ENV);
                        notificationMessage.timestamp = new Date().getTime();
                        notificationMessage.chatId = chatId;
                        // This second push key is separate from the one inside chatId. It names
                        // the message document and becomes the key that setLastReadChat records.
                        notificationMessage.key = FirebaseDatabase.getInstance(QuareTro.firebaseApp).getReference().child("connected_care_" + QuareTro.getInstance().getUserId()).push().getKey();

                        // This message write and the chat document write below are issued
                        // independently. Hiding the loader and navigating wait only on the chat
                        // document write.
                        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("connected_care").document(chatId).collection("messages").document(notificationMessage.key).set(notificationMessage).addOnSuccessListener(aVoid -> {
                            setLastReadChat(chatId, notificationMessage);
                        });
                        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("connected_care").document(chatId).set(data).addOnSuccessListener(aVoid -> {
                            Utils.hideLoader();
                            FirstLaunchSuperProp firstLaunchSuperProp = new FirstLaunchSuperProp();
                            firstLaunchSuperProp.branch_name = item.name;
                            AnalyticsHelper.getInstance().setSuperProperties(firstLaunchSuperProp);
                            AnalyticsHelper.getInstance().getMixPanel(FragmentPlaceActivity.this).track("LEAD_CHAT_CREATED");
                            // These extras match the ones the FCM lead path reads from a chat
                            // group, so SupportChatActivity receives chat_id, hospital_id and
                            // hospital_name either way.
                            Intent intent = new Intent(FragmentPlaceActivity.this, SupportChatActivity.class);
                            intent.putExtra("chat_id", chatId);
                            intent.putExtra("hospital_id", item.hospital_id);
                            intent.putExtra("hospital_name", item.name);
                            startActivity(intent);
                            finish();
                        });
                    });
                } else {
                    Utils.hideLoader();
                }
            } else {
                Utils.hideLoader();
            }
        }).addOnFailureListener(e -> Utils.hideLoader());
    }

    /**
     * Merges last_message into connected_care/{chatID}. It also writes the message key and chat id
     * to patients/{userId}/last_read/{chatID}. Both writes use merge, so other fields survive, and
     * neither result is observed. Callers pass a NotificationMessage, which the compiler accepts
     * as a ChatMessage.
     */
    public static void setLastReadChat(String chatID, ChatMessage message) {
        Map data = new HashMap();
        data.put("last_message", message);
        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("connected_care").document(chatID).set(data, SetOptions.merge());
        LastMessage lastMessage = new LastMessage(message.key);
        lastMessage.chatId = chatID;
        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients").document(String.valueOf(QuareTro.getInstance().getUserId())).collection("last_read").document(chatID).set(lastMessage, SetOptions.merge());
    }

    /**
     * Returns RESULT_OK to a caller that started this activity for a result, then closes it.
     */
    public void refresh() {
        setResult(RESULT_OK);
        finish();
    }
}
