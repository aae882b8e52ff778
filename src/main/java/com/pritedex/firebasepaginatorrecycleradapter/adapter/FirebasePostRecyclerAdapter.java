/*
 * Fills a RecyclerView with the children of a Firebase Realtime Database query. The public
 * constructor attaches a value listener to the given query, and refreshList attaches another to a
 * key-ordered, size-limited copy of it. On each data change a listener rebuilds viewTypes in
 * reverse child order, records nextKey and tells the adapter to redraw. Rendering goes through an
 * AdapterDelegatesManager keyed by ViewType codes: the data delegate inflates layout, builds the
 * VH by reflection, turns the snapshot into modelClass and hands it to the subclass's
 * populateViewHolder. OnLoadDone receives success and error callbacks.
 */
package com.pritedex.firebasepaginatorrecycleradapter.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.delegates.AdapterDelegate;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.delegates.AdapterDelegatesManager;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.delegates.ProgressBarDelegate;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.interfaces.ViewType;
import com.pritedex.firebasepaginatorrecycleradapter.adapter.itens.ItemFirebasePaginatorAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * RecyclerView adapter for a list of Firebase queries
 */
public abstract class FirebasePostRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = FirebasePostRecyclerAdapter.class.getSimpleName();

    /**
     * Used when limitPerPage is zero or negative.
     */
    private static final int DEFAULT_LIMIT_PER_PAGE = 21;

    private Class<T> modelClass;
    protected int layout;
    private Class<VH> viewHolderClass;

    /**
     * Rows read by position in getItemCount, getItemViewType and onBindViewHolder; each data
     * change swaps in a new list instead of clearing this one.
     */
    protected ArrayList<ViewType> viewTypes = new ArrayList<>();

    private Query baseQuery;

    /**
     * Kept together with refreshListener so the next refreshList call can detach the previous
     * listener before adding its own.
     */
    private Query refreshQuery;

    private ValueEventListener refreshListener;

    private OnLoadDone onLoadDone;

    private AdapterDelegatesManager<List<ViewType>> manager = new AdapterDelegatesManager<>();

    /**
     * Child count that refreshList requests through limitToLast.
     */
    private final int totalDataPerPage;

    private boolean isToAddNewItemAddedToFirebase;

    private boolean isToRemoveItemRemovedFromFirebase;

    /**
     * Reported by isLoading(); the constructor starts it at false.
     */
    private boolean isLoading;
    private String nextKey;
    private String previewsKey;
    /**
     * @param modelClass  Firebase will marshall the data at a location into an instance
     *                    of a class that you provide
     * @param layout      This is the layout used to represent a single list item. You will be
     *                    responsible for populating an instance of the corresponding view with the
     *                    data from an instance of modelClass.
     * @param viewHolder  The class that hold references to all sub-views in an instance modelClass.
     */
    private FirebasePostRecyclerAdapter(Class<T> modelClass, int layout, Class<VH> viewHolder, int limitPerPage) {
        // Shared setup for the public constructor: stores the model, layout and holder classes,
        // sets the page size and registers the delegates.
        this.modelClass = modelClass;
        this.layout = layout;
        this.viewHolderClass = viewHolder;
        // Worked example: limitPerPage 20 gives 21 and limitPerPage 0 gives the default 21, so a
        // positive value always yields one more than asked.
        if (limitPerPage <= 0) {
            totalDataPerPage = DEFAULT_LIMIT_PER_PAGE;
        } else {
            totalDataPerPage = limitPerPage + 1;
        }
        this.isLoading = false;
        this.nextKey = "";
        this.previewsKey = "";

        // Replaces the manager made by the field initializer, so the delegates below are
        // registered on the instance used for rendering.
        manager = new AdapterDelegatesManager<>();
        // Each delegate is registered under the ViewType code it draws. UserAdapterDelegate
        // matches entries whose getViewType() is VIEW_DATA_DATA_SNAPSHOT_ITEM.
        manager.addDelegate(new ProgressBarDelegate(), ViewType.VIEW_PROGRESS_BAR_ITEM)
                .addDelegate(new UserAdapterDelegate(), ViewType.VIEW_DATA_DATA_SNAPSHOT_ITEM);
    }

    public FirebasePostRecyclerAdapter(Class<T> modelClass, int layout, Class<VH> viewHolder, final Query query, int limitPerPage) {
        this(modelClass, layout, viewHolder, limitPerPage);
        // Stored so refreshList can build its limited query from it.
        this.baseQuery = query;
        Log.d(TAG, "totalDataPerPage " + totalDataPerPage);
        // The listener is attached before setOnLoadDone can be called, so every callback checks
        // onLoadDone for null.
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                viewTypes = new ArrayList<>();

                // Fires before the null and empty checks, so an empty result reports
                // hadSuccessLoad and then error.
                if (onLoadDone != null) {
                    onLoadDone.hadSuccessLoad();
                }

                if (snapshot == null) {
                    return;
                }

                // The label lets the empty case leave the block with break and skip the filling
                // loop.
                firstload:
                {
                    Deque<DataSnapshot> itemDeque = new ArrayDeque<>(totalDataPerPage);
                    // addFirst reverses the order: children a, b, c become the deque c, b, a.
                    for (DataSnapshot itemSnapshot : snapshot.getChildren()) {
                        itemDeque.addFirst(itemSnapshot);
                    }
                    // With no children the cleared list is still shown, through
                    // notifyDataSetChanged.
                    if (itemDeque.isEmpty()) {
                        if (onLoadDone != null) {
                            onLoadDone.error();
                        }
                        notifyDataSetChanged();
                        break firstload;
                    }
                    // In the a, b, c example getLast is a, so nextKey holds the first child in
                    // query order.
                    nextKey = (itemDeque.getLast().getKey());
                    Log.d(TAG, "initial load. nextKey: " + nextKey);
                    while (!itemDeque.isEmpty()) {
                        DataSnapshot itemSnapshot = itemDeque.removeFirst();
                        viewTypes.add(new ItemFirebasePaginatorAdapter(itemSnapshot));
                        // Notifies after each added row, so the list grows one row at a time while
                        // it fills.
                        notifyDataSetChanged();
                        Log.d(TAG, itemSnapshot.getKey());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read only reports the error; viewTypes keeps its current rows.
                if (onLoadDone != null) {
                    onLoadDone.error();
                }
            }
        });
    }

    public void refreshList() {
        Log.d(TAG, "totalDataPerPage " + totalDataPerPage);
        // Re-reads the stored query as the last totalDataPerPage children ordered by key. Each
        // call replaces the listener attached by the previous call.
        if (refreshQuery != null && refreshListener != null) {
            refreshQuery.removeEventListener(refreshListener);
        }
        // Example: with 50 children and totalDataPerPage 21, this yields the 21 highest keys,
        // which the reversal below shows highest key first.
        refreshQuery = this.baseQuery.limitToLast(this.totalDataPerPage).orderByKey();
        // addValueEventListener returns the listener it was given, which is kept for removal on
        // the next call.
        refreshListener = refreshQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                viewTypes = new ArrayList<>();

                if (onLoadDone != null) {
                    onLoadDone.hadSuccessLoad();
                }

                if (snapshot == null) {
                    return;
                }

                firstload:
                {
                    Deque<DataSnapshot> itemDeque = new ArrayDeque<>(totalDataPerPage);
                    for (DataSnapshot itemSnapshot : snapshot.getChildren()) {
                        itemDeque.addFirst(itemSnapshot);
                    }
                    // Unlike the constructor's listener, an empty result here calls no error and
                    // only clears the shown list.
                    if (itemDeque.isEmpty()) {
                        notifyDataSetChanged();
                        break firstload;
                    }
                    nextKey = (itemDeque.getLast().getKey());
                    Log.d(TAG, "initial load. nextKey: " + nextKey);
                    while (!itemDeque.isEmpty()) {
                        DataSnapshot itemSnapshot = itemDeque.removeFirst();
                        viewTypes.add(new ItemFirebasePaginatorAdapter(itemSnapshot));
                        Log.d(TAG, itemSnapshot.getKey());
                    }
                    // A single notification after the whole list is built.
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (onLoadDone != null) {
                    onLoadDone.error();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        // The manager picks the delegate registered for this viewType code and returns a plain
        // RecyclerView.ViewHolder, hence the unchecked cast.
        return (VH) manager.onCreateViewHolder(parent, viewType);
    }

    /**
     * Called from the data delegate with the snapshot turned into modelClass, the snapshot key as
     * id and the adapter position.
     */
    protected abstract void populateViewHolder(VH viewHolder, T model, String id, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {

        // The manager finds the delegate whose isForViewType accepts the entry at this position
        // and binds through it.
        manager.onBindViewHolder(viewTypes, position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return manager.getItemViewType(viewTypes, position);
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the snapshot key, so it follows the Firebase key, not the
        // position; the entry at position is cast to ItemFirebasePaginatorAdapter.
        return ((ItemFirebasePaginatorAdapter) viewTypes.get(position)).getDataSnapshot().getKey().hashCode();
    }

    public boolean isLoading() {
        return isLoading;
    }

    //------interface--------------
    public void setOnLoadDone(OnLoadDone onLoadDone) {
        // Null is rejected, so this setter cannot be used to remove the callback.
        if (onLoadDone == null) throw new NullPointerException("OnLoadDone não pode ser nulo.");
        this.onLoadDone = onLoadDone;
    }

    /**
     * hadSuccessLoad runs on each data change before the rows are rebuilt; error runs on a
     * cancelled read and, for the constructor's listener, on an empty result.
     */
    public interface OnLoadDone {
        void hadSuccessLoad();
        void error();
    }

    private class UserAdapterDelegate implements AdapterDelegate<List<ViewType>> {
        @Override
        public boolean isForViewType(List<ViewType> items, int position) {
            return items.get(position).getViewType() == ViewType.VIEW_DATA_DATA_SNAPSHOT_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false);
            try {
                // getConstructor finds only a public constructor taking a single View; each
                // reflection failure is rethrown as a RuntimeException.
                Constructor<VH> constructor = viewHolderClass.getConstructor(View.class);
                return constructor.newInstance(v);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, List<ViewType> items, int position) {
            try {
                // If the holder or the entry has the wrong type, the stack trace is printed and
                // the row stays unbound.
                VH viewHolder = viewHolderClass.cast(holder);
                ItemFirebasePaginatorAdapter item = (ItemFirebasePaginatorAdapter) items.get(position);
                // The Firebase SDK maps the snapshot's fields onto a new instance of modelClass.
                T model = item.getDataSnapshot().getValue(modelClass);
                populateViewHolder(viewHolder, model, item.getDataSnapshot().getKey(), position);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }
}
