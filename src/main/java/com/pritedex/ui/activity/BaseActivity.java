package com.pritedex.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pritedex.R;
import com.quaretro.analytics.event.UnauthorizedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: status bar helpers, and the EventBus registration, from creation to
 * destruction, through which a screen hears the end of the session (UnauthorizedEvent) and the
 * events its subclass subscribes to, also while another screen is in front.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnauthorizedEvent(UnauthorizedEvent event) {
        handleUnauthorizedEvent();
    }

    /**
     * Called on the main thread when a request was answered 401. Screens that end the session
     * override it.
     */
    protected void handleUnauthorizedEvent() {
    }

    /**
     * Lays the content out behind the status bar.
     */
    protected void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    protected void setTransparentStatusBar() {
        setTransparentStatusBar(Color.TRANSPARENT);
    }

    /**
     * color is a colour value (ARGB), not a resource.
     */
    protected void setTransparentStatusBar(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * colorRes is a colour resource id.
     */
    public void setStatusBarColor(int colorRes) {
        setTransparentStatusBar(ContextCompat.getColor(this, colorRes));
    }

    /** The layout's R.id.toolbar as the action bar, with this title and an up arrow that closes the screen. */
    protected void setUpToolbar(CharSequence title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
