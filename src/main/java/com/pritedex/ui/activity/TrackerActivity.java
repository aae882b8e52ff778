/*
 * Shows the signed-in user's symptom checklist for the current day in a RecyclerView. In onCreate,
 * a Firestore snapshot listener on the symptom_list collection is registered. Every snapshot
 * rebuilds the list of symptom names and calls fetchSelectedSymptoms. That method reads the
 * patient's tracker symptom document and looks for the entry keyed by the current date stamp. It
 * pairs each known symptom with its stored Boolean and installs a fresh SymptomsAdapter. The
 * listener is removed in onDestroy, so no rebuilds happen after the screen is gone.
 */
package com.pritedex.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaretro.vitals.SymptomsAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TrackerActivity extends AppCompatActivity {

  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.my_recycler_view) RecyclerView mRecyclerView;
  private String CHILD_REF;
  private FirebaseDatabase database;
  /**
   * Names of all symptoms from the latest symptom_list snapshot, in document order; it is shared
   * with the adapter built in fetchSelectedSymptoms.
   */
  private ArrayList<String> mSymptomList;
  private ListenerRegistration mSymptomListener;
  long timeStamp;
  long userId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tracker);
    ButterKnife.bind(this);

    mToolbar.setTitle("Tracker");
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mRecyclerView.setHasFixedSize(true);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(mLayoutManager);
    userId = PritedexApplication.getInstance().getUserId_2();
    timeStamp = Utils.getDateTimeStamp();
    CHILD_REF = "tracker/symptom/" + userId + "/" + timeStamp;
    database = FirebaseDatabase.getInstance();
    mSymptomList = new ArrayList<>();
    // A Firestore snapshot listener fires once with the current documents and again on each
    // change, so the list and adapter are rebuilt on every change until onDestroy.
    mSymptomListener = FirebaseFirestore.getInstance().collection("symptom_list").addSnapshotListener(new EventListener<QuerySnapshot>() {
      @Override public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
        // On an error or a null snapshot, the previous list and adapter stay as they were.
        if (e != null || documentSnapshots == null) {
          return;
        }
        // The list is cleared before refilling, so deleted documents drop out rather than piling
        // up.
        mSymptomList.clear();
        for (DocumentSnapshot documentSnapshot : documentSnapshots.getDocuments()) {
          if (documentSnapshot.exists()) {
            String name = (String) documentSnapshot.get("name");
            mSymptomList.add(name);
          }
        }
        fetchSelectedSymptoms();
      }
    });

  }

  /**
   * Builds a map from symptom name to its stored Boolean for today and shows it; if the read
   * fails, the adapter is left unchanged.
   */
  private void fetchSelectedSymptoms() {
    final HashMap mapData = new HashMap();
    // This local shadows the field and is recomputed on every call, so the matched key follows the
    // stamp at the time of this call rather than the one taken in onCreate.
    long timeStamp = Utils.getDateTimeStamp();
    CHILD_REF = "patients/" + userId + "/tracker/symptom/" + timeStamp;

    FirebaseFirestore.getInstance()
        .collection("patients")
        .document(String.valueOf(userId))
        .collection("tracker")
        .document("symptom")
        .get()
        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
          @Override public void onComplete(Task<DocumentSnapshot> task) {
            if (task.isSuccessful()) {
              DocumentSnapshot documentSnapshot = task.getResult();
              if (documentSnapshot.exists()) {
                for (Map.Entry<String, Object> data : documentSnapshot.getData().entrySet()) {
                  // Keys are compared with the stamp written as a decimal string; for example, a
                  // stamp of 1700000000 matches only the key "1700000000".
                  if (data.getKey().equalsIgnoreCase(String.valueOf(timeStamp))) {
                    // Entries whose value is not a map are skipped.
                    if (data.getValue() instanceof HashMap) {
                      HashMap hashmapData = (HashMap) data.getValue();
                      for (String symptom : mSymptomList) {
                        for (Map.Entry insideMap : ((Set<Map.Entry>) hashmapData.entrySet())) {
                          // Every value in the day map is cast to Boolean, so a value of any other
                          // type throws inside this callback.
                          Log.e((String) insideMap.getKey(),
                              ((Boolean) insideMap.getValue()).toString());
                          if (symptom.equalsIgnoreCase(((String) insideMap.getKey()))) {
                            // The first key that matches a symptom stores its value; a second key
                            // that is equal ignoring case, such as "Fever" and "fever", forces the
                            // symptom to false.
                            if (!mapData.containsKey(symptom)) {
                              mapData.put(symptom, insideMap.getValue());
                            } else {
                              mapData.put(symptom, false);
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
              Log.e("SYMPTOM", mapData.toString());
              // The adapter is installed even when no entry for today exists; mapData is then
              // empty and each symptom has no stored value.
              SymptomsAdapter  mAdapter = new SymptomsAdapter(TrackerActivity.this, mSymptomList,
                  mapData);
              mRecyclerView.setAdapter(mAdapter);
              mRecyclerView.setNestedScrollingEnabled(false);

            }
          }
        });
  }

  @Override protected void onDestroy() {
    // Null only if onCreate never reached the registration.
    if (mSymptomListener != null) {
      mSymptomListener.remove();
    }
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow closes the screen.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
