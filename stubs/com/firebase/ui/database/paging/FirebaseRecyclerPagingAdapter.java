// Replacement for FirebaseUI's FirebaseRecyclerPagingAdapter: on startListening it reads the
// query's children once and shows them a page at a time, the next page when binding comes within
// the prefetch distance of the end.
package com.firebase.ui.database.paging;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.Watchers;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerPagingAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DatabasePagingOptions<T> options;
    private final List<DataSnapshot> children = new ArrayList<>();
    private int shown;
    private boolean listening;
    private boolean loadingMore;

    public FirebaseRecyclerPagingAdapter(DatabasePagingOptions<T> options) {
        this.options = options;
        if (options.owner != null) {
            options.owner.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_START) {
                    startListening();
                } else if (event == Lifecycle.Event.ON_STOP) {
                    stopListening();
                }
            });
        }
    }

    public void startListening() {
        if (listening) {
            return;
        }
        listening = true;
        onLoadingStateChanged(LoadingState.LOADING_INITIAL);
        // Reads every child in one single-value read and pages only what is shown; the FirebaseUI
        // adapter loads each page from the database as it is needed.
        options.query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                children.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    children.add(child);
                }
                shown = 0;
                showMore(options.config.initialLoadSizeHint);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                onLoadingStateChanged(LoadingState.ERROR);
            }
        });
    }

    public void stopListening() {
        listening = false;
    }

    @Override
    public int getItemCount() {
        return shown;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!loadingMore && shown < children.size() && position >= shown - 1 - options.config.prefetchDistance) {
            loadingMore = true;
            onLoadingStateChanged(LoadingState.LOADING_MORE);
            Watchers.post(() -> {
                loadingMore = false;
                showMore(options.config.pageSize);
            });
        }
        onBindViewHolder(holder, position, children.get(position).getValue(options.modelClass));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    protected abstract void onLoadingStateChanged(LoadingState state);

    private void showMore(int count) {
        int before = shown;
        shown = Math.min(children.size(), shown + count);
        if (before == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(before, shown - before);
        }
        onLoadingStateChanged(shown == children.size() ? LoadingState.FINISHED : LoadingState.LOADED);
    }
}
