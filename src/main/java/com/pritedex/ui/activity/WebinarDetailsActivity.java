/*
 * Shows a webinar's image and a form for a phone number and a location, then registers the user
 * for the webinar once the number is verified. The button is enabled only while the number field
 * holds exactly 10 characters and the location is not empty, and either the button or the keyboard
 * send action starts OtpActivity with the number. On an OK result it chains three Firestore
 * requests: it reads the webinar, merges the number and location into the user's patient document,
 * and adds the user id to the webinar's participant array. Only when all three succeed does it
 * open WebinarChatActivity with the updated webinar and finish.
 */
package com.pritedex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.model.Webinar;
import com.pritedex.ui.activity.otp.OtpActivity;
import com.pritedex.ui.views.TextViewLatoBold;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.parceler.Parcels;

public class WebinarDetailsActivity extends AppCompatActivity {

    /**
     * The annotated fields are filled by ButterKnife.bind in onCreate, so they must not be used
     * before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Arrives through the intent, then is replaced by the server copy once the OTP result comes
     * back.
     */
    private Webinar mWebinar;
    @BindView(R.id.name)
    TextViewLatoBold name;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.tvlocation)
    TextViewLatoBold tvlocation;
    @BindView(R.id.location)
    EditText location;
    @BindView(R.id.login_btn)
    AppCompatButton loginBtn;
    @BindView(R.id.webinar_image)
    ImageView webinarImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webinar_details);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The bar is not null here because setSupportActionBar has just been called, and its home
        // button shows a close icon that is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        // The caller must put a Parcels-wrapped Webinar under "webinar", because its image is used
        // at once and its key later.
        mWebinar = Parcels.unwrap(getIntent().getParcelableExtra("webinar"));
        Picasso.with(this).load(mWebinar.image).placeholder(R.drawable.default_article_image).into(webinarImage);
        username.requestFocus();

        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, so "98765" keeps the button off, while any 10
                // characters in the number field plus a non-empty location turn it on.
                if (username.getText().toString().length() == 10 && !Utils.isNullOrEmpty(location.getText().toString())) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This repeats the check in the number field's watcher, so editing either field
                // updates the button.
                if (username.getText().toString().length() == 10 && !Utils.isNullOrEmpty(location.getText().toString())) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the system handle every other editor action in the usual
                // way.
                boolean handled = false;
                // The keyboard's send action on the location field acts like tapping the button,
                // and like the button it does nothing while the form is incomplete.
                if (actionId == EditorInfo.IME_ACTION_SEND && loginBtn.isEnabled()) {
                    onClickAuthenticate(v);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Bound to the button through ButterKnife and also called directly from the keyboard send
     * action.
     */
    @OnClick(R.id.login_btn)
    public void onClickAuthenticate(View view) {
        Intent intent = new Intent(this, OtpActivity.class);
        // The 10-character number is passed without a country code, and the prefix is added only
        // when it is saved.
        intent.putExtra("ph_no", username.getText().toString());
        startActivityForResult(intent, 99);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of OtpActivity, only logs, and the form
        // stays as it was.
        if (resultCode == RESULT_OK) {
            // From here the loader stays up until the chat screen opens or showSaveFailed hides
            // it.
            Utils.showLoader(true, PritedexApplication.getInstance().getApplicationContext(), "Please wait...");
            Log.e("OTP", "Verified");
            // The map is final so the nested success callback can pass it to the patient write.
            final HashMap<String, Object> hashMap = new HashMap<>();
            // For example, "9876543210" is stored as "+919876543210".
            hashMap.put("phone_number", "+91" + username.getText().toString());
            hashMap.put("location", location.getText().toString());

            // The webinar is read again so the participant list is appended to the server copy,
            // not the one from the intent. If the document no longer exists, or any request
            // fails, the loader is hidden and a message is shown.
            FirebaseFirestore.getInstance().collection("webinars").document(mWebinar.key)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot.exists()) {
                                // toObject refreshes mWebinar, so the later key lookup and the
                                // participant list come from the current server state.
                                mWebinar = documentSnapshot.toObject(Webinar.class);
                                // The patient document id is the string form of the user id, and a
                                // merge write keeps any fields of that document that are not in
                                // the map.
                                FirebaseFirestore.getInstance().collection("patients")
                                        .document(String.valueOf(PritedexApplication.getInstance().getUserId_2()))
                                        .set(hashMap, SetOptions.merge())
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Log.e("OTP", "NOW go to chat");

                                                // The id is added to the stored array on the
                                                // server, only if it is not already present.
                                                Long userId = Long.valueOf(PritedexApplication.getInstance().getUserId_2());
                                                // The local list is updated so the Webinar passed to
                                                // the chat screen already includes this user without
                                                // another read.
                                                if (!mWebinar.pb_participants.contains(userId)) {
                                                    mWebinar.pb_participants.add(userId);
                                                }
                                                Log.e("WEBINAR", mWebinar.key);
                                                HashMap<String, Object> hashMap = new HashMap<>();
                                                // The value is boxed as a Long so the arrayUnion
                                                // element and the local list entry share one type.
                                                hashMap.put("pb_participants", FieldValue.arrayUnion(userId));
                                                // The merge write changes only pb_participants and
                                                // leaves the webinar's other fields untouched.
                                                FirebaseFirestore.getInstance().collection("webinars").document(mWebinar.key)
                                                        .set(hashMap, SetOptions.merge())
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                // The chat screen is started before the loader is
                                                                // hidden, and finish removes this form from the back
                                                                // stack.
                                                                Intent intent = new Intent(WebinarDetailsActivity.this, WebinarChatActivity.class);
                                                                intent.putExtra("webinar", Parcels.wrap(mWebinar));
                                                                startActivity(intent);
                                                                Utils.hideLoader();
                                                                finish();
                                                            }
                                                        })
                                                        .addOnFailureListener(saveFailureListener());
                                            }
                                        })
                                        .addOnFailureListener(saveFailureListener());
                            } else {
                                showSaveFailed();
                            }
                        }
                    })
                    .addOnFailureListener(saveFailureListener());

        } else {
            Log.e("OTP", "failed");
        }
    }

    /**
     * A new listener is built for each request, and each one logs the exception before showing the
     * shared failure message.
     */
    private OnFailureListener saveFailureListener() {
        return new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("OTP", "save failed", e);
                showSaveFailed();
            }
        };
    }

    /**
     * Covers every failure in the chain and also a webinar document that no longer exists, so the
     * loader never stays stuck on screen.
     */
    private void showSaveFailed() {
        Utils.hideLoader();
        Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the close icon, leaves the screen this way.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
