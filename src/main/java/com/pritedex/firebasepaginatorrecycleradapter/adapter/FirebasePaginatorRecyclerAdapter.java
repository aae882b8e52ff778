package com.pritedex.firebasepaginatorrecycleradapter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.interfaces.ViewType;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.itens.ItemFirebasePaginatorAdapter;

import java.util.ArrayList;

/**
 * RecyclerView adapter for a Firebase query, newest key first, one page at a time. It listens live
 * to the newest children of the query; each loadMore() widens that window by one page, so changes
 * to any shown item redraw the list.
 */
public abstract class FirebasePaginatorRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int DEFAULT_LIMIT_PER_PAGE = 20;

    private final Class<T> modelClass;
    protected int layout;
    private final Class<VH> viewHolderClass;

    protected ArrayList<ViewType> viewTypes = new ArrayList<>();

    private final Query query;
    private Query windowQuery;
    private final ValueEventListener windowListener = new WindowListener();

    private OnLoadDone onLoadDone;

    private final int totalDataPerPage;
    /** How many of the newest children are listened to; grows by a page on each loadMore. */
    private int windowSize;
    private boolean isLoading;

    public FirebasePaginatorRecyclerAdapter(Class<T> modelClass, int layout, Class<VH> viewHolder, Query query, int limitPerPage) {
        this.modelClass = modelClass;
        this.layout = layout;
        this.viewHolderClass = viewHolder;
        this.query = query;
        totalDataPerPage = limitPerPage > 0 ? limitPerPage : DEFAULT_LIMIT_PER_PAGE;
        listen(totalDataPerPage);
    }

    private void listen(int size) {
        if (windowQuery != null) {
            windowQuery.removeEventListener(windowListener);
        }
        isLoading = true;
        windowSize = size;
        windowQuery = query.orderByKey().limitToLast(size);
        windowQuery.addValueEventListener(windowListener);
    }

    /** Shows the next older page, unless a page is loading or the query has no older children. */
    public void loadMore() {
        if (!isLoading && viewTypes.size() >= windowSize) {
            listen(windowSize + totalDataPerPage);
        }
    }

    /** Goes back to the first page. */
    public void refreshList() {
        listen(totalDataPerPage);
    }

    /** Stops listening to the query; call when the list is closed. refreshList() or a new attach listens again. */
    public void cleanup() {
        if (windowQuery != null) {
            windowQuery.removeEventListener(windowListener);
            windowQuery = null;
        }
        isLoading = false;
    }

    /** The list that shows this adapter is gone or shows another one. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        cleanup();
    }

    /** A list shows this adapter again after cleanup(): it listens to the same window again. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (windowQuery == null) {
            listen(windowSize);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, String id, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            // VH must have a public constructor taking a single View.
            return viewHolderClass.getConstructor(View.class).newInstance(v);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        DataSnapshot snapshot = ((ItemFirebasePaginatorAdapter) viewTypes.get(position)).getDataSnapshot();
        populateViewHolder(holder, snapshot.getValue(modelClass), snapshot.getKey(), position);
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    public void setOnLoadDone(OnLoadDone onLoadDone) {
        this.onLoadDone = onLoadDone;
    }

    public interface OnLoadDone {
        void hadSuccessLoad();
        void error();
    }

    private class WindowListener implements ValueEventListener {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            isLoading = false;
            ArrayList<ViewType> items = new ArrayList<>();
            for (DataSnapshot itemSnapshot : snapshot.getChildren()) {
                // The query gives the oldest first; the list shows the newest first.
                items.add(0, new ItemFirebasePaginatorAdapter(itemSnapshot));
            }
            viewTypes = items;
            notifyDataSetChanged();
            if (onLoadDone != null) {
                if (items.isEmpty()) {
                    onLoadDone.error();
                } else {
                    onLoadDone.hadSuccessLoad();
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
            isLoading = false;
            if (onLoadDone != null) {
                onLoadDone.error();
            }
        }
    }
}
