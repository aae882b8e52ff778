package com.pritedex.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;


import com.pritedex.R;
import com.pritedex.retrofit.Faq;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

/**
 * Shows one FAQ: its question, its HTML answer and its picture. FaqListAdapter passes the Faq
 * wrapped with Parceler as the extra "faq".
 */
public class FaqDetailedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_detailed);
        Faq faq = Parcels.unwrap(getIntent().getParcelableExtra("faq"));

        setUpToolbar(faq.category);

        ((TextView) findViewById(R.id.faq_question)).setText(faq.question);
        ((TextView) findViewById(R.id.faq_answer)).setText(Utils.fromHtml(faq.answer));
        Picasso.with(this).load(faq.image).into((ImageView) findViewById(R.id.faq_image));
    }
}
