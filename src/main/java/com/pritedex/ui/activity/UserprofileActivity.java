/*
 * Shows another user's profile, built from either a Post passed as "user" or a Comment passed as
 * "comment_user". When the comment is present it takes precedence, and the post is used only when
 * the comment is null. Both paths fill the name, the optional picture and a condition line, and
 * build a groups pager for that user's id. The same rules apply to both paths, with the text
 * chosen from the pregnancy weeks, the condition id and the baby's age in months. An app bar
 * offset listener paints the toolbar in the app colour only while the header is fully collapsed.
 */
package com.pritedex.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.pritedex.R;
import com.pritedex.model.Comment;
import com.pritedex.model.Post;
import com.pritedex.ui.adapter.GroupsPagerAdapter;
import com.pritedex.ui.views.TextViewLato;
import com.pritedex.ui.views.TextViewLatoBold;
import com.pritedex.util.StringUtils;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.parceler.Parcels;

public class UserprofileActivity extends BaseActivity {

  @BindView(R.id.view_pager) ViewPager viewPager;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.profile_pic) CircleImageView profilePic;
  @BindView(R.id.tint) View tint;
  @BindView(R.id.article_pic) ImageView articlePic;
  @BindView(R.id.user_name) TextViewLatoBold userName;
  @BindView(R.id.condition_data) TextViewLato conditionData;
  @BindView(R.id.app_bar) AppBarLayout mAppBarLayout;
  private GroupsPagerAdapter groupsPagerAdapter;
  /**
   * Index of the page last selected in the pager, written by the page-change listeners below.
   */
  private int mSelectedFragmentPosition;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_userprofile);
    ButterKnife.bind(this);
    // Either extra may be absent; a non-null comment selects the comment branch below.
    final Post post = Parcels.unwrap(getIntent().getParcelableExtra("user"));
    final Comment comment = Parcels.unwrap(getIntent().getParcelableExtra("comment_user"));
    setFullScreen();
    setTransparentStatusBar();
    setSupportActionBar(toolbar);
    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
    mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      // -1 marks the range as not yet measured; it is read once, on the first offset callback, and
      // then reused.
      int scrollRange = -1;
      @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        if (scrollRange == -1) {
          scrollRange = appBarLayout.getTotalScrollRange();
      }
        // verticalOffset runs from 0 when expanded to minus the scroll range when collapsed; for
        // example, a range of 400 and an offset of -400 sum to 0, which gives the app colour,
        // while any other offset gives transparent.
        if (scrollRange + verticalOffset == 0) {
          toolbar.setBackgroundColor(ContextCompat.getColor(UserprofileActivity.this,R.color.appColor));
          getSupportActionBar().setTitle("User Profile");
        }else{
          toolbar.setBackgroundColor(ContextCompat.getColor(UserprofileActivity.this,R.color.transparent));
          getSupportActionBar().setTitle("User Profile");
        }
      }
    });

    if (comment == null) {
      userName.setText(post.user_name);
      // The picture is loaded and shown only when a URL is present; otherwise the view keeps the
      // visibility set in the layout.
      if (Utils.isNullOrEmpty(post.user_image_url)) {
        StringUtils.isNullOrEmpty(post.user_name);
      } else {
        Picasso.with(this).load(post.user_image_url).into(profilePic);
        profilePic.setVisibility(View.VISIBLE);
      }

      // With zero weeks, condition 0 or 1 shows the default line, 2 shows the age when it is above
      // zero, and 3 shows trying to conceive; any other id leaves the text as it was.
      if (post.num_weeks_pregnant == 0) {
        if (post.condition_id == 1 || post.condition_id == 0) {
          conditionData.setText("I love PriteDex");
        } else if (post.condition_id == 2) {
          if (post.age_month > 0) {
            conditionData.setText(post.age_month + " month old baby");
          } else {
            conditionData.setText("I love PriteDex");
          }
        } else if (post.condition_id == 3) {
          conditionData.setText("Trying to conceive");
        }
      } else {
        // This differs from the zero-weeks branch only for condition 0 or 1, which shows the week
        // count; for example, 12 becomes "12 Weeks Pregnant".
        if (post.condition_id == 1 || post.condition_id == 0) {
          conditionData.setText(post.num_weeks_pregnant + " Weeks Pregnant");
        } else if (post.condition_id == 2) {
          if (post.age_month > 0) {
            conditionData.setText(post.age_month + " month old baby");
          } else {
            conditionData.setText("I love PriteDex");
          }
        } else if (post.condition_id == 3) {
          conditionData.setText("Trying to conceive");
        }
      }
      // The pager is tied to the post author's user id, so its pages belong to that user rather
      // than the viewer.
      groupsPagerAdapter = new GroupsPagerAdapter(getSupportFragmentManager(), this, post.user_id);
      viewPager.setAdapter(groupsPagerAdapter);

      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        }

        @Override public void onPageSelected(int position) {
          mSelectedFragmentPosition = position;
        }

        @Override public void onPageScrollStateChanged(int state) {

        }
      });
    } else {
      // Mirrors the post branch using the comment's fields, with user_image as the picture URL.
      userName.setText(comment.user_name);
      if (Utils.isNullOrEmpty(comment.user_image)) {
        StringUtils.isNullOrEmpty(comment.user_name);
      } else {
        Picasso.with(this).load(comment.user_image).into(profilePic);
        profilePic.setVisibility(View.VISIBLE);
      }

      if (comment.num_weeks_pregnant == 0) {
        if (comment.condition_id == 1 || comment.condition_id == 0) {
          conditionData.setText("I love PriteDex");
        } else if (comment.condition_id == 2) {
          if (comment.age_month > 0) {
            conditionData.setText(comment.age_month + " month old baby");
          } else {
            conditionData.setText("I love PriteDex");
          }
        } else if (comment.condition_id == 3) {
          conditionData.setText("Trying to conceive");
        }
      } else {
        if (comment.condition_id == 1 || comment.condition_id == 0) {
          conditionData.setText(comment.num_weeks_pregnant + " Weeks Pregnant");
        } else if (comment.condition_id == 2) {
          if (comment.age_month > 0) {
            conditionData.setText(comment.age_month + " month old baby");
          } else {
            conditionData.setText("I love PriteDex");
          }
        } else if (comment.condition_id == 3) {
          conditionData.setText("Trying to conceive");
        }
      }

      groupsPagerAdapter = new GroupsPagerAdapter(getSupportFragmentManager(), this, comment.user_id);
      viewPager.setAdapter(groupsPagerAdapter);

      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

        }

        @Override public void onPageSelected(int position) {
          mSelectedFragmentPosition = position;
        }

        @Override public void onPageScrollStateChanged(int state) {

        }
      });
    }
    // Opens on the first page without a scroll animation, whichever branch built the adapter.
    viewPager.setCurrentItem(0, false);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    // The up arrow closes the profile, and every other item falls through to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;

    }
    return super.onOptionsItemSelected(item);
  }
}
