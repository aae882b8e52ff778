package com.quaretro.vitals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import quaretro.com.quaretro.R;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.pritedex.app.PritedexApplication;
import com.pritedex.util.Utils;
import com.quaretro.QuareTro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The symptom list with a check box each, checked for today's picks. Each tap saves today's picks
 * (name to Boolean) under today's day stamp in patients/<uid>/tracker/symptom.
 */
public class SymptomsAdapter extends RecyclerView.Adapter<SymptomsAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<String> mSymptoms;
    private final Map<String, Object> mSelected;

    public SymptomsAdapter(Context context, ArrayList<String> symptoms, HashMap selected) {
        mContext = context;
        mSymptoms = symptoms;
        mSelected = selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_symptom, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String symptom = mSymptoms.get(position);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(symptom);
        holder.checkBox.setChecked(Boolean.TRUE.equals(mSelected.get(symptom)));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            mSelected.put(symptom, checked);
            saveSymptoms();
        });
    }

    private void saveSymptoms() {
        Map<String, Object> data = new HashMap<>();
        data.put(String.valueOf(Utils.getDateTimeStamp()), new HashMap<>(mSelected));
        FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients")
                .document(String.valueOf(QuareTro.getInstance().getUserId()))
                .collection("tracker").document("symptom")
                .set(data, SetOptions.merge())
                .addOnSuccessListener(aVoid -> PritedexApplication.getInstance().setSymptomLogged(true));
    }

    @Override
    public int getItemCount() {
        return mSymptoms.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.cbSymptom);
        }
    }
}
