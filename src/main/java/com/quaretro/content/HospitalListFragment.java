/*
 * Shows hospitals in a grid and reports a tapped one to the host activity. newInstance sets the
 * column count and list straight on the fields. onAttach takes the host as the listener and
 * onDetach clears it, so the click handler checks for null and a tap after detach does nothing.
 */
package com.quaretro.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quaretro.com.quaretro.R;

import com.pritedex.retrofit.Hospital;

import java.util.ArrayList;

/**
 * The hospitals to choose from, in columnCount columns; a tap tells the host, which must implement
 * OnListFragmentInteractionListener.
 */
public class HospitalListFragment extends Fragment {

    private int mColumnCount = 1;
    private ArrayList<Hospital> mHospitals = new ArrayList<>();
    private OnListFragmentInteractionListener mListener;

    public static HospitalListFragment newInstance(int columnCount, ArrayList<Hospital> hospitals) {
        HospitalListFragment fragment = new HospitalListFragment();
        fragment.mColumnCount = columnCount;
        // A null list keeps the empty default, so getItemCount and onBindViewHolder never meet
        // null.
        if (hospitals != null) {
            fragment.mHospitals = hospitals;
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement
        // OnListFragmentInteractionListener.
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView for this cast.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_hospital_list, container, false);
        // A column count below 1 is raised to 1, since GridLayoutManager needs at least one span.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), Math.max(1, mColumnCount)));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_hospital, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Hospital hospital = mHospitals.get(position);
                ((TextView) holder.itemView).setText(hospital.name);
                // The listener is set again on every bind, so a recycled view reports the hospital
                // it now shows.
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onListFragmentInteraction(hospital);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Reads the same list as onBindViewHolder, so positions always index into
                // mHospitals.
                return mHospitals.size();
            }
        });
        return recyclerView;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Hospital item);
    }
}
