/*
 * Keeps a live Firestore query of visible webinars and exposes the results as LiveData.
 * getWebinars removes any earlier snapshot listener, creates a fresh LiveData and registers a new
 * listener through fetchWebinars. Each snapshot rebuilds the whole list and posts it to the main
 * thread, and onCleared removes the registration when the ViewModel ends.
 */
package com.pritedex.ui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.pritedex.model.Webinar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WebinarViewModel extends ViewModel {
    /**
     * Replaced on every getWebinars call; the listener writes to whichever instance the field
     * currently holds.
     */
    MutableLiveData<ArrayList<Webinar>> webinar = new MutableLiveData<>();
    private ListenerRegistration webinarsRegistration;
    private DocumentSnapshot lastChatSnapShot;
    Executor executor = Executors.newFixedThreadPool(10);
    /**
     * List built for the latest snapshot; it is replaced on each event rather than edited.
     */
    private ArrayList<Webinar> webinars;
    private Handler handlerReq;
    private Runnable runnableReq;

    /**
     * Observers of a LiveData returned by an earlier call receive no further values, because the
     * field now points to the new instance.
     */
    public LiveData<ArrayList<Webinar>> getWebinars(Activity activity) {
        stopListeners();
        webinar = new MutableLiveData<>();
        fetchWebinars(activity);
        return webinar;
    }

    /**
     * Removes the current registration; getWebinars removes any earlier one before fetching.
     */
    public void stopListeners() {
        if (webinarsRegistration != null) {
            webinarsRegistration.remove();
        }
    }

    /**
     * Removing the registration here stops Firestore from calling into this ViewModel after it is
     * cleared.
     */
    @Override
    protected void onCleared() {
        stopListeners();
        super.onCleared();
    }

    private void fetchWebinars(final Activity activity) {

        webinars = new ArrayList<>();

        // Only documents with show set to true are returned, newest scheduled_at first, and the
        // listener fires again on every change to that result.
        webinarsRegistration = FirebaseFirestore.getInstance().collection("webinars").whereEqualTo("show", true).orderBy("scheduled_at", Query.Direction.DESCENDING).addSnapshotListener(new EventListener<QuerySnapshot>() {

            @Override
            public void onEvent(QuerySnapshot querySnapshot, FirebaseFirestoreException e) {
                // On an error the event is dropped, so observers keep the last list they received.
                if (e != null) {
                    return;
                }

                // A fresh list per event means a list already handed to observers is never changed
                // by later snapshots.
                webinars = new ArrayList<>();

                if(querySnapshot != null && !querySnapshot.isEmpty()) {
                    List<DocumentSnapshot> documents = querySnapshot.getDocuments();
                    DocumentSnapshot documentSnapshot;
                    Webinar webinar_temp;
                    for (int i=0; i<documents.size(); i++) {
                        documentSnapshot = documents.get(i);
                        webinar_temp = documentSnapshot.toObject(Webinar.class);

                        // contains and indexOf use Webinar's equals, so a document equal to one
                        // already added replaces it in place instead of adding a second entry.
                        if(!webinars.contains(webinar_temp))
                            webinars.add(webinar_temp);
                        else {
                            int index = webinars.indexOf(webinar_temp);
                            webinars.set(index, webinar_temp);
                        }
                        // Publishes once the list has as many entries as the snapshot has
                        // documents. For example, with three distinct documents that happens after
                        // the third, so observers get the full list once per event.
                        if(webinar!=null && webinars.size() == documents.size()) {
                            runnableReq = new Runnable() {
                                @Override
                                public void run() {
                                    webinar.setValue(webinars);
                                }
                            };
                            // LiveData.setValue must run on the main thread, so the update is
                            // posted to the main looper.
                            handlerReq = new Handler(Looper.getMainLooper());
                            handlerReq.post(runnableReq);
                        }
                    }

                } else if(webinar!=null) {
                    // An empty snapshot publishes an empty list.
                    runnableReq = new Runnable() {
                        @Override
                        public void run() {
                            webinar.setValue(webinars);
                        }
                    };
                    handlerReq = new Handler(Looper.getMainLooper());
                    handlerReq.post(runnableReq);
                }

            }
        });

    }
}
