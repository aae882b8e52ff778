package com.pritedex.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.app.PritedexApplication;
import com.pritedex.retrofit.EditProfileRequest;
import com.pritedex.retrofit.RetrofitManager;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.activity.SplashActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The way to Home as a user goes: launcher, splash, signed in, Home. */
public final class HomeScreens {

    private HomeScreens() {
    }

    /**
     * A pregnancy member in week 2 (the bundled articles cover weeks 1 to 3), signed in; with
     * profile her e-mail and gender are known, without it the server has neither.
     */
    static void signIn(boolean profile) {
        signIn(profile, 10);
    }

    /** The same, for a member whose last period began that many days ago. */
    static void signIn(boolean profile, int daysSinceLastPeriod) {
        TestSupport.reset();
        TestSupport.signIn(LocalDate.now().minusDays(daysSinceLastPeriod).toString());
        EditProfileRequest request = new EditProfileRequest();
        request.email = profile ? "asha" + System.nanoTime() + "@example.com" : "";
        request.gender = profile ? "MOM" : "";
        request.weekly_unlock_notif = true;
        RetrofitManager.getInstance().getPriteDexWebService().editProfile(request).toBlocking().first();
        PritedexApplication.getInstance().setEmail(request.email);
        PritedexApplication.getInstance().setGender(request.gender);
    }

    /** Launches the app and opens the screen the splash starts (Home for a signed-in member). */
    public static ActivityController<HomeActivity> openHome() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        TestSupport.idleUntil(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(app).getNextStartedActivity();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        TestSupport.idleUntil(() -> currentPage(controller.get()) != null);
        return controller;
    }

    /**
     * Opens Home directly (the member must be signed in) on the bottom tab of that id, once the
     * tab's view of viewId shows.
     */
    public static ActivityController<HomeActivity> openTab(int tabId, int viewId) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TestSupport.idleUntil(() -> true);
        ((BottomNavigationView) home.findViewById(R.id.home_bottom_navigation_view)).setSelectedItemId(tabId);
        // the home screen switches tabs a moment after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.idleUntil(() -> home.findViewById(viewId) != null && home.findViewById(viewId).isShown());
        return controller;
    }

    static Fragment homeFragment(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("0");
    }

    /** The list of the page the home pager shows, once laid out. */
    static RecyclerView currentPage(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Fragment homeFragment = homeFragment(home);
        if (homeFragment == null || homeFragment.getView() == null) return null;
        ViewPager pager = homeFragment.getView().findViewById(R.id.view_pager);
        if (pager.getAdapter() == null) return null;
        Fragment page = homeFragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + ((FragmentPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem()));
        if (page == null || page.getView() == null) return null;
        RecyclerView list = (RecyclerView) page.getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildCount() > 0 ? list : null;
    }

    /**
     * The card that holds a view of that id on the page the pager shows, once it shows it: each
     * webinar update rebuilds the pages from a background thread.
     */
    static View card(HomeActivity home, int id) {
        return card(home, page -> card(page, id));
    }

    /** The same for the card that shows that text. */
    static View card(HomeActivity home, String text) {
        return card(home, page -> card(page, text));
    }

    /** The card find gives on the page the pager shows, once the page is laid out and find gives one. */
    private static View card(HomeActivity home, Function<RecyclerView, View> find) {
        View[] card = new View[1];
        TestSupport.idleUntil(() -> {
            RecyclerView page = currentPage(home);
            return page != null && (card[0] = find.apply(page)) != null;
        });
        return card[0];
    }

    /** The card of the page's list that holds a view of that id. */
    static View card(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(id) != null) return child;
        }
        return null;
    }

    /** The card of the page's list that shows that text. */
    static View card(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(text)) return child;
        }
        return null;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
