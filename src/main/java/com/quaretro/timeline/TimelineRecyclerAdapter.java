package com.quaretro.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import quaretro.com.quaretro.R;

import com.pritedex.interfaces.TimelineListItem;
import com.pritedex.model.GeneralTimelineItem;
import com.pritedex.model.HeaderTimelineItem;
import com.pritedex.util.StringUtils;
import com.pritedex.util.Utils;

import java.util.List;

/**
 * The pregnancy calendar's rows: a month header, or an event with its date (when show_date is
 * set), title and type.
 */
public class TimelineRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<TimelineListItem> mItems;

    public TimelineRecyclerAdapter(List<TimelineListItem> items) {
        mItems = items;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TimelineListItem.TYPE_HEADER ? R.layout.list_item_timeline_header : R.layout.list_item_timeline_event;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimelineListItem item = mItems.get(position);
        if (item instanceof HeaderTimelineItem) {
            ((TextView) holder.itemView).setText(holder.itemView.getContext()
                    .getString(R.string.timeline_month, ((HeaderTimelineItem) item).month));
            return;
        }
        GeneralTimelineItem event = (GeneralTimelineItem) item;
        TextView tvDate = holder.itemView.findViewById(R.id.tvDate);
        tvDate.setText(Utils.getFullDateFromDate(event.timestamp));
        tvDate.setVisibility(event.show_date ? View.VISIBLE : View.GONE);
        ((TextView) holder.itemView.findViewById(R.id.tvEventTitle)).setText(event.title);
        ((TextView) holder.itemView.findViewById(R.id.tvEventType)).setText(StringUtils.getEventType(event));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
