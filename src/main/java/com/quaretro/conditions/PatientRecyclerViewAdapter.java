/*
 * Shows a list of Patient rows, each with a name, an initial and a radio button that mirrors the
 * patient's selected flag. Taps are passed to OnPatientSelectedListener. The adapter never changes
 * the flags itself, so the highlight moves only when the flags in the list change and the rows are
 * bound again.
 */
package com.quaretro.conditions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import quaretro.com.quaretro.R;

import com.quaretro.models.Patient;
import com.pritedex.util.StringUtils;

import java.util.List;

public class PatientRecyclerViewAdapter extends RecyclerView.Adapter<PatientRecyclerViewAdapter.ViewHolder> {


    /**
     * The caller's list itself, not a copy, so getItemCount and binding follow changes made to it.
     */
    private final List<Patient> mValues;
    private final OnPatientSelectedListener mListener;
    private final Context mContext;

    public PatientRecyclerViewAdapter(List<Patient> items, OnPatientSelectedListener listener, Context context) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public PatientRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_patients, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.tvName.setText(mValues.get(position).name);
        holder.userInitial.setText(StringUtils.getInitial(mValues.get(position).name));
        // Both branches set the checked state and the colour, because a recycled holder keeps the
        // previous row's values.
        if (holder.mItem.selected) {
            holder.radioButton.setChecked(true);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.appColor));
        } else {
            holder.radioButton.setChecked(false);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // Taps are ignored when the listener is null. The holder's current item is passed, so a
        // recycled row reports the patient it now shows.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                // Notify the selected item to EventListener.
                mListener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView tvName,userInitial;
        ImageView userImage;
        AppCompatRadioButton radioButton;
        public Patient mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            userInitial=view.findViewById(R.id.patient_initial);
            tvName = view.findViewById(R.id.tvname);
            userImage = view.findViewById(R.id.patient_image);
            radioButton = view.findViewById(R.id.rbSelectedPatient);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + tvName.getText() + "'";
        }
    }

    /**
     * Told which family member was tapped.
     */
    public interface OnPatientSelectedListener {
        void onListFragmentInteraction(Patient patient);
    }
}
