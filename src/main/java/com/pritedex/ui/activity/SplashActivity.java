/*
 * Shows the splash screen, then opens either the home screen or the sign-up and login screen
 * depending on login state. The redirect is posted to a handler and runs after 2000 ms. A
 * presenter bound to this activity may fetch the current week in the meantime, and it reports back
 * through showContent, showError and showLoading. An error cancels the pending redirect and
 * navigates at once. On an unauthorized event, a blocking dialog clears stored preferences and
 * sends the user to sign-in.
 */
package com.pritedex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.quaretro.QuareTro;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.SplashPresenter;
import com.pritedex.retrofit.CurrentWeekResponse;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends BaseActivity implements UIUpdateListener {

  private SplashPresenter mSplashPresenter;
  private FirebaseRemoteConfig mFirebaseRemoteConfig;
  /**
   * Created during activity construction on the main thread, so the delayed redirect runs on the
   * UI thread.
   */
  private final Handler mHandler = new Handler();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    setFullScreen();
    setTransparentStatusBar();
    mSplashPresenter = new SplashPresenter();
    mSplashPresenter.bindView(this);
    // The current week is requested only for a logged-in user whose condition id is 1; every other
    // user just waits for the timed redirect.
    if (PritedexApplication.getInstance().isLoggedIn() && QuareTro.getInstance().getConditionId() == 1) {
      mSplashPresenter.getCurrentWeek();
    }
    // The redirect fires after 2000 ms whether or not the week request has answered.
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        openStartUpActivity();
      }
    }, 2000);

    QuareTro.fetchConditions(this);

  }

  @Override public void showContent(Object object) {
    if (object != null) {
      // A non-null result is cast straight to CurrentWeekResponse, so the presenter must deliver
      // only that type here.
      CurrentWeekResponse currentWeekResponse = (CurrentWeekResponse) object;
      mSplashPresenter.saveCurrentWeekResponse(currentWeekResponse);
    }
  }

  @Override public void showError(Throwable e) {
    e.printStackTrace();
    // Cancels the queued redirect first, so openStartUpActivity does not run a second time after
    // this call.
    mHandler.removeCallbacksAndMessages(null);
    openStartUpActivity();
  }

  @Override public void showLoading(boolean shouldShow) {

  }

  /**
   * Both branches finish the splash, so pressing back from the next screen leaves the app instead
   * of returning here.
   */
  private void openStartUpActivity() {
    if (PritedexApplication.getInstance().isLoggedIn()) {
      startActivity(new Intent(SplashActivity.this, HomeActivity.class));
      finish();
    } else {
      startActivity(new Intent(SplashActivity.this, SocialSignUpLoginActivity.class));
      finish();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mSplashPresenter.unbindView(this);
    EventBus.getDefault().unregister(this);
  }

  @Override protected void handleUnauthorizedEvent() {
    super.handleUnauthorizedEvent();
    // The dialog is built on the UI thread because views may only be touched there.
    runOnUiThread(() -> {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Session error");
      builder.setMessage(
          "Current session has ended due to some error." + "Kindly login again to access the app")
          .setCancelable(false)
          .setPositiveButton("OK", (dialog, id) -> {
            PritedexApplication.getInstance().clearPrefs();
            QuareTro.getInstance().clearPrefs();
            QuareTro.getInstance().setLoggedIn(false);
            startActivity(new Intent(this, SocialSignUpLoginActivity.class));
            finish();
          });
      AlertDialog alert = builder.create();
      alert.show();
    });
  }

}
