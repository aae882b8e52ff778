// Replacement for FirebaseUI's FirestoreRecyclerAdapter: while listening it keeps the query's
// documents from a snapshot listener and shows them in order as model objects.
package com.firebase.ui.firestore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirestoreRecyclerOptions<T> options;
    private List<DocumentSnapshot> documents = new ArrayList<>();
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (registration == null) {
            registration = options.query.addSnapshotListener((snapshot, error) -> show(snapshot.getDocuments()));
        }
    }

    public void stopListening() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
    }

    public T getItem(int position) {
        return documents.get(position).toObject(options.modelClass);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    /** New documents after the unchanged old ones are told as inserted, anything else as a new list. */
    private void show(List<DocumentSnapshot> now) {
        List<DocumentSnapshot> old = documents;
        documents = now;
        boolean appended = now.size() > old.size();
        for (int i = 0; appended && i < old.size(); i++) {
            appended = old.get(i).getData().equals(now.get(i).getData());
        }
        if (appended) {
            notifyItemRangeInserted(old.size(), now.size() - old.size());
        } else {
            notifyDataSetChanged();
        }
    }
}
