package com.pritedex.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.adapter.FaqListAdapter;
import com.pritedex.events.OnClickFaqCard;

import org.parceler.Parcels;

/**
 * Lists the questions of one FAQ category, passed by FaqCategoriesAdapter as the Parceler-wrapped
 * OnClickFaqCard extra "faq". The category name is the title.
 */
public class FaqListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        OnClickFaqCard card = Parcels.unwrap(getIntent().getParcelableExtra("faq"));

        setUpToolbar(card.category);

        RecyclerView recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FaqListAdapter(this, card.faqs));
    }
}
