// Replacement for FirebaseUI's FirebaseRecyclerAdapter: the app only declares fields of this
// type and never builds one, so it has no members of its own.
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
