/*
 * Lists countries for picking inside a dialog. The constructor reads countries.txt from the app
 * assets, builds one entry per line from the first and third ';'-separated fields, and sorts the
 * entries by name. Rows show "Name(CODE)". A tap posts an OnClickCountryEvent with that code and
 * the int given to the constructor on the default EventBus, then dismisses the dialog.
 */
package com.pritedex.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.events.OnClickCountryEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class CountryNamesAdapter extends RecyclerView.Adapter {
    /**
     * Filled and sorted once in the constructor. Both binding and clicks index into it by
     * position, so its order is the row order.
     */
    private ArrayList<Country> sortedCountries = new ArrayList<>();

    static class Country {
        public String name;
        public String code;
        public String initial;
    }

    private Dialog dialog;
    /**
     * Passed unchanged into each OnClickCountryEvent so the event receiver can tell which picker
     * raised it.
     */
    private int mUser;

    public CountryNamesAdapter(int mUser, Dialog d) {
        this.mUser = mUser;

        this.dialog = d;
        //load countries from the assets text file
        try {
            // Any exception while opening or reading the asset is caught below. Reading stops
            // there, and only the countries parsed so far are kept.
            InputStream is = PritedexApplication.getInstance().getApplicationContext().getResources().getAssets().open("countries.txt");
            String line = "";
            BufferedReader ir = new BufferedReader(new InputStreamReader(is));
            //each line holds ';'-separated fields: the code first, the country name third.
            while ((line = ir.readLine()) != null) {
                // A line with fewer than three fields, or with an empty third field, throws in the
                // lines below and ends loading at that line.
                String[] parts = line.split(";");
                CountryNamesAdapter.Country c = new CountryNamesAdapter.Country();
                c.name = parts[2];
                c.code = parts[0];
                // For example, a third field "kenya" gives the initial "K".
                c.initial = c.name.substring(0, 1).toUpperCase();
                sortedCountries.add(c);
            }
            ir.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //now sort the list
        Collections.sort(sortedCountries, new Comparator<CountryNamesAdapter.Country>() {
        @Override
        public int compare(CountryNamesAdapter.Country a, CountryNamesAdapter.Country b) {
            return a.name.compareTo(b.name);
        }
        });
    }

    class CountryViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
        TextView mTextView;


        CountryViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);

            mTextView = (TextView) v.findViewById(R.id.country);
        }

        @Override
        public void onClick(View v) {
            // The code is looked up by the current adapter position in the sorted list.
            String countryCode = sortedCountries.get(getAdapterPosition()).code;
            EventBus.getDefault().post(new OnClickCountryEvent(countryCode,mUser));
            // The dialog is dismissed right after posting, so a picker allows one selection per
            // opening.
            dialog.dismiss();

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_list_item, parent, false);
        RecyclerView.ViewHolder vh = new CountryViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Country country = sortedCountries.get(position);

        CountryViewHolder cvh = (CountryViewHolder) holder;
        // For example, name "Kenya" and code "KE" display as "Kenya(KE)", with no space before the
        // bracket.
        cvh.mTextView.setText(country.name + "(" + country.code + ")");
    }

    @Override
    public int getItemCount() {
        return sortedCountries.size();
    }
}
