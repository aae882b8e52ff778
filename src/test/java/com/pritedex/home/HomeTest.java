/*
 * Robolectric tests drive Home from a signed-in start: each test calls HomeScreens.signIn and
 * seeds what it needs, such as Firestore documents, Remote Config defaults or a family list in the
 * kit. Most then open HomeActivity through HomeScreens.openHome and tap views or call
 * onNavigationItemSelected directly. Started activities are read back with TestSupport.nextStarted
 * or the activity shadow, and dialogs through ShadowDialog. The tests advance the main looper with
 * idleFor, idle or TestSupport.idleUntil before asserting on what taps and resumes lead to.
 * Screens that Home starts are built by hand with Robolectric.buildActivity from the captured
 * intent, and a result goes back to Home through receiveResult.
 */
package com.pritedex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.activity.ArticleActivity;
import com.pritedex.ui.activity.DailyTipsActivity;
import com.pritedex.ui.activity.DoctorConsultationChatActivity;
import com.pritedex.ui.activity.WebinarChatActivity;
import com.pritedex.ui.dialog.RateUsDialog;
import com.pritedex.ui.activity.FaqActivity;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.util.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.pritedex.TestSupport;
import com.pritedex.ui.activity.AddDoctorCodeActivity;
import com.pritedex.ui.activity.ProfileActivity;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import com.pritedex.ui.dialog.AppUserDialog;
import com.pritedex.ui.dialog.SoftUpgradeDialog;
import com.pritedex.ShadowFirebaseInstanceId;
import com.pritedex.ui.activity.FragmentPlaceActivity;
import android.app.Activity;
import java.time.LocalDate;
import org.robolectric.annotation.Config;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quaretro.QuareTro;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.quaretro.models.Patient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's jobs, each from the app's start: launcher, splash, signed in, Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheWeekAndTheCardsOfTodayAndOpensThem() {
        HomeScreens.signIn(true);
        PritedexApplication app = PritedexApplication.getInstance();
        // A webinar document is written before Home opens so that today's cards can show it. Its
        // topic_title is the text the test later finds and taps, and pb_participants holds the
        // signed-in user's id taken from the application.
        java.util.Map<String, Object> webinar = new java.util.HashMap<>();
        webinar.put("key", "w1");
        webinar.put("show", true);
        webinar.put("topic_title", "Sleep in pregnancy");
        webinar.put("scheduled_at", new java.util.Date());
        webinar.put("end_at", new java.util.Date());
        webinar.put("pb_participants", new ArrayList<>(java.util.Collections.singletonList(app.getUserId_2())));
        // The write's Task is not awaited here; the card is looked for only after Home has opened
        // and laid out its pages.
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("webinars").document("w1").set(webinar);
        HomeActivity home = HomeScreens.openHome().get();
        // the first launch stores the bundled content and lays the pages out again with it
        HomeScreens.card(home, R.id.ib_card_bookmark);

        TextView weekText = home.findViewById(R.id.weeks_old_text);
        // The label is compared with the same Utils helper fed the application's week and day, so
        // the test checks that Home uses it, not its wording.
        assertEquals(Utils.getWeekDayString(app.getCurrentWeek(), app.getCurrentDay(), app), weekText.getText().toString());
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Pages are zero-based: week 1 is page 0, so a user in week 12 would sit on page 11.
        assertEquals(app.getCurrentWeek() - 1, pager.getCurrentItem());

        // Cards are read from the current page, both as text and by view id, so fruit_name and
        // llConnectDoc must be bound in that page and not merely somewhere in Home.
        RecyclerView page = HomeScreens.currentPage(home);
        String cards = HomeScreens.texts(page);
        assertTrue(cards, cards.contains("Daily Tip #"));
        assertNotNull(HomeScreens.card(page, R.id.fruit_name));
        assertNotNull(HomeScreens.card(page, R.id.llConnectDoc));

        // Each tap is checked against the next started activity right away, so launches are
        // matched in the order of the taps.
        HomeScreens.card(home, R.id.tip_number).performClick();
        assertNotNull(TestSupport.nextStarted(DailyTipsActivity.class));
        HomeScreens.card(home, home.getString(R.string.faq_card_text)).performClick();
        Intent faq = TestSupport.nextStarted(FaqActivity.class);
        // The FAQ screen is told through the source extra that it came from the home screen.
        assertEquals("homescreen", faq.getStringExtra("source"));

        HomeScreens.card(home, R.id.ib_card_bookmark).performClick();
        assertNotNull(TestSupport.nextStarted(ArticleActivity.class));
        // The webinar card is found by the topic_title written above.
        TestSupport.click(HomeScreens.card(home, "Sleep in pregnancy"));
        assertNotNull(TestSupport.nextStarted(WebinarChatActivity.class));
        // With no doctor set in the kit, the connect card leads to entering a doctor code.
        HomeScreens.card(home, R.id.llConnectDoc).findViewById(R.id.llConnectDoc).performClick();
        assertNotNull(TestSupport.nextStarted(AddDoctorCodeActivity.class));
        // With doctor id 5 and accept status 1 set in the kit, the same card opens the
        // consultation chat instead. getLongExtra defaults to 0, so a missing doctor_id fails
        // against 5.
        QuareTro.getInstance().setDoctorId(5);
        QuareTro.getInstance().setDoctorAcceptStatus(1);
        HomeScreens.card(home, R.id.llConnectDoc).findViewById(R.id.llConnectDoc).performClick();
        assertEquals(5L, TestSupport.nextStarted(DoctorConsultationChatActivity.class).getLongExtra("doctor_id", 0));
    }

    @Test
    public void homeOpensWhenNoBannerIsSet() {
        HomeScreens.signIn(true);
        // The banner node is removed from the Realtime Database, so Home opens with no banner
        // value at all; the test passes only if the current page still gets built.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("banner").removeValue();
        HomeActivity home = HomeScreens.openHome().get();
        assertNotNull(HomeScreens.currentPage(home));
    }

    @Test
    public void theTabsAndTheVideoListStartBelowTheToolbar() {
        HomeScreens.signIn(true);
        // Each pair is a bottom-navigation item and a view inside that tab's layout whose top edge
        // is checked against the toolbar.
        int[][] tabs = {{R.id.nav_feed, R.id.llQA}, {R.id.nav_community, R.id.consultation_layout},
                {R.id.nav_timeline, R.id.view}, {R.id.nav_vitals, R.id.tvHeader}};
        for (int[] tab : tabs) {
            assertBelowToolbar(HomeScreens.openTab(tab[0], tab[1]).get(), tab[1]);
        }
        // as the video push opens Home
        Intent videos = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("token_id", "videos");
        // setup runs create, start, resume and visible, so the list has been laid out before its
        // location is read.
        assertBelowToolbar(Robolectric.buildActivity(HomeActivity.class, videos).setup().get(), R.id.list);
    }

    /** The view of that id starts below Home's own toolbar (some tab layouts hold a hidden one of the same id). */
    private static void assertBelowToolbar(HomeActivity home, int id) {
        TestSupport.idleUntil(() -> true);
        // The screen is the parent of container_fragment. Scanning only its direct children finds
        // Home's own toolbar, where findViewById(R.id.toolbar) could return a tab's copy first.
        ViewGroup screen = (ViewGroup) home.findViewById(R.id.container_fragment).getParent();
        // If no direct child has the toolbar id, toolbar stays null and the location call below
        // fails with a NullPointerException.
        View toolbar = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.toolbar) toolbar = screen.getChildAt(i);
        }
        // getLocationOnScreen fills {x, y}, so index 1 holds the top edge.
        int[] bar = new int[2], content = new int[2];
        toolbar.getLocationOnScreen(bar);
        home.findViewById(id).getLocationOnScreen(content);
        // Worked case: a toolbar at y 0 with height 56 needs the view to start at 56 or further
        // down. A view starting at 40 would sit under the toolbar and fail with this message.
        assertTrue(home.getResources().getResourceEntryName(id) + " starts at " + content[1] + ", the toolbar ends at " + (bar[1] + toolbar.getHeight()),
                content[1] >= bar[1] + toolbar.getHeight());
    }

    private static void afterTapDelay() {
        // Advances the main looper's clock by 1500 ms and runs every task due by then, so work a
        // tap posts with a delay of up to that long has happened before the test checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void tabsAndDrawerOpenWhatTheyName() {
        HomeScreens.signIn(true);
        HomeActivity home = HomeScreens.openHome().get();
        BottomNavigationView tabs = home.findViewById(R.id.home_bottom_navigation_view);

        // Fragments are looked up by the tags 1 to 4 in tab order. Each switch checks that the
        // chosen tab's fragment is shown and the previous one is hidden, which requires the tabs
        // to be visited in this order.
        tabs.setSelectedItemId(R.id.nav_feed);
        afterTapDelay();
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("1").isHidden());
        assertTrue(HomeScreens.homeFragment(home).isHidden());
        tabs.setSelectedItemId(R.id.nav_community);
        afterTapDelay();
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("2").isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("1").isHidden());
        tabs.setSelectedItemId(R.id.nav_timeline);
        afterTapDelay();
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("3").isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("2").isHidden());
        tabs.setSelectedItemId(R.id.nav_vitals);
        afterTapDelay();
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("4").isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("3").isHidden());

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Drawer items are selected by calling onNavigationItemSelected directly rather than by
        // tapping the drawer.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_drawer_doccode));
        afterTapDelay();
        assertNotNull(TestSupport.nextStarted(AddDoctorCodeActivity.class));
        // The drawer's first header view opens the profile.
        drawer.getHeaderView(0).performClick();
        assertNotNull(TestSupport.nextStarted(ProfileActivity.class));

        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_drawer_share));
        afterTapDelay();
        // The share item starts a chooser wrapping a SEND intent. getNextStartedActivity returns
        // null if nothing was started, which would make the next line throw.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // a mail app to answer the help item's mailto
        android.content.ComponentName mail = new android.content.ComponentName("com.example.mail", "com.example.mail.Compose");
        // The filter matches SENDTO with the default category and the mailto scheme, so a mailto
        // intent resolves to the registered activity in Robolectric's package manager.
        android.content.IntentFilter mailto = new android.content.IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        // The mail component is registered first, because Robolectric only adds an intent filter
        // to an activity it already knows.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_drawer_help));
        afterTapDelay();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, help.getAction());
        assertEquals("mailto:", help.getDataString());
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_drawer_rate));
        afterTapDelay();
        // The rate item must leave a RateUsDialog as the latest dialog, still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateUsDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backWithTheDrawerOpenKeepsHome() {
        HomeScreens.signIn(true);
        HomeActivity home = HomeScreens.openHome().get();
        androidx.drawerlayout.widget.DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so back is pressed while it is
        // already open.
        drawer.openDrawer(androidx.core.view.GravityCompat.START, false);

        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void aMissingEmailAndGenderAreAskedForAndSaved() {
        // Signing in with false leaves the user without the details this test expects Home to ask
        // for in two dialogs.
        HomeScreens.signIn(false);
        HomeActivity home = HomeScreens.openHome().get();
        PritedexApplication app = PritedexApplication.getInstance();

        // Both start as null, so a dialog that never showed fails its assertNotNull below.
        AlertDialog emailDialog = null;
        AppUserDialog genderDialog = null;
        // All shown dialogs are scanned because both are open together and getLatestDialog would
        // return only one. The email dialog is told apart from other AlertDialogs by holding a
        // view with the id email.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.email) != null) emailDialog = (AlertDialog) d;
            if (d instanceof AppUserDialog && d.isShowing()) genderDialog = (AppUserDialog) d;
        }
        assertNotNull(genderDialog);
        ((RadioButton) genderDialog.findViewById(R.id.expecting_mom_button)).setChecked(true);
        // Gender is answered first and awaited until the application reports MOM, before the email
        // dialog is filled in.
        genderDialog.findViewById(R.id.continue_button).performClick();
        TestSupport.idleUntil(() -> "MOM".equals(app.getGender()));

        assertNotNull(emailDialog);
        ((EditText) emailDialog.findViewById(R.id.email)).setText("asha.home@example.com");
        emailDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the entered address reaches the application.
        TestSupport.idleUntil(() -> "asha.home@example.com".equals(app.getEmail()));
        // Saving the e-mail is not a language change: Home stays
        assertFalse(home.isFinishing());
    }

    @Test
    public void aNewerMinimumVersionOpensTheSoftUpgradeDialogAtMostThreeTimes() {
        HomeScreens.signIn(true);
        // Remote Config's newer minimum, in force once Home has set its XML defaults on each resume
        PritedexApplication.getInstance().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPostResumed(android.app.Activity activity) {
                java.util.Map<String, Object> remote = new java.util.HashMap<>();
                remote.put("min_app_version_soft", 121L);
                com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaults(remote);
            }
            @Override public void onActivityCreated(android.app.Activity a, android.os.Bundle b) { }
            @Override public void onActivityStarted(android.app.Activity a) { }
            @Override public void onActivityResumed(android.app.Activity a) { }
            @Override public void onActivityPaused(android.app.Activity a) { }
            @Override public void onActivityStopped(android.app.Activity a) { }
            @Override public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(android.app.Activity a) { }
        });
        ActivityController<HomeActivity> controller = HomeScreens.openHome();
        // The first resume shows exactly one upgrade dialog.
        assertEquals(1, softUpgradeDialogsShown());

        // each return to Home asks again, until the dialog has been seen more than twice
        for (int i = 0; i < 3; i++) {
            // Each pause and resume replays Home's resume check, and idle runs what the resume
            // posted before the next cycle. Counting the opening, Home resumes four times, yet the
            // assertions require only 3 dialogs, so the loop's last pass must show none.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, softUpgradeDialogsShown());
        // The seen count equals the dialogs shown, 3, not the 4 resumes.
        assertEquals(3, PritedexApplication.getInstance().getNumTimesSoftUpgradeSeen());
    }

    private static int softUpgradeDialogsShown() {
        int shown = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are counted. None is dismissed in the test, so each
            // dialog shown adds one.
            if (d instanceof SoftUpgradeDialog && d.isShowing()) shown++;
        }
        return shown;
    }

    @Test
    @Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
    public void aMotherInWeek32MarksHerselfDeliveredAndHomeReloads() {
        // Week 32: the bundled articles end at week 3, so the pager opens at its last page
        HomeScreens.signIn(true, 31 * 7 + 2);
        // The sign-in above passes 31 * 7 + 2 = 219, which is 31 full weeks and 2 days, putting
        // the mother in week 32.
        QuareTro.fetchConditions(PritedexApplication.getInstance());
        HomeActivity home = HomeScreens.openHome().get();
        Fragment before = HomeScreens.homeFragment(home);
        TextView markAs = home.findViewById(R.id.btnMarkAs);
        // In week 32 Home shows the Mark as Delivered button.
        assertEquals(android.view.View.VISIBLE, markAs.getVisibility());
        assertEquals("Mark as Delivered", markAs.getText().toString());

        markAs.performClick();
        // The button starts FragmentPlaceActivity with the fragment extra delivered. That intent
        // is then used to build the screen by hand.
        Intent open = TestSupport.nextStarted(FragmentPlaceActivity.class);
        assertEquals("delivered", open.getStringExtra("fragment"));
        FragmentPlaceActivity host = Robolectric.buildActivity(FragmentPlaceActivity.class, open).setup().get();
        // Waits until the delivered fragment is attached before its views are used.
        TestSupport.idleUntil(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("Mark as Delivered", host.getSupportActionBar().getTitle().toString());
        // the child's birth date, picked in the date picker the fragment's button opens
        LocalDate birth = LocalDate.now().minusDays(3);
        TestSupport.click(host.findViewById(R.id.last_period_date_button));
        // The date picker is a fragment found by the tag it was shown under. Its date-set listener
        // is called directly instead of tapping a day.
        DatePickerDialog picker = (DatePickerDialog) host.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker's months are zero-based: a birth in March gives getMonthValue 3 and is passed
        // as 2.
        picker.getOnDateSetListener().onDateSet(picker, birth.getYear(), birth.getMonthValue() - 1, birth.getDayOfMonth());
        host.findViewById(R.id.create_account_button).performClick();
        // Waits for the AlertDialog that follows creating the child.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // the child is now the kit's member, in parenting mode, also in Firestore
        long child = QuareTro.getInstance().getUserId();
        assertEquals(2, QuareTro.getInstance().getConditionId());
        // The patient record is read under the child's user id from the Firestore of
        // QuareTro.firebaseApp, not the default app.
        Task<DocumentSnapshot> patient = FirebaseFirestore.getInstance(QuareTro.firebaseApp).collection("patients").document(String.valueOf(child)).get();
        // Idling completes the read before getResult, which throws while a Task is still pending.
        shadowOf(Looper.getMainLooper()).idle();
        // Firestore returns whole numbers as Long, so the condition id is compared with 2L.
        assertEquals(2L, ((Map<?, ?>) patient.getResult().get("medical_condition")).get("condition_id"));
        TestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the dialog finishes the screen with RESULT_OK.
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());

        // receiveResult hands the OK result for that intent to Home as if the screen had returned,
        // and that is what makes Home reload.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
        // The reload is detected by a different home fragment instance, compared by identity with
        // the one taken before, together with a built current page.
        TestSupport.idleUntil(() -> HomeScreens.homeFragment(home) != before && HomeScreens.currentPage(home) != null);
        assertEquals(2, QuareTro.getInstance().getConditionId());
        // Once the child is added in parenting mode, the button is gone.
        assertEquals(android.view.View.GONE, HomeScreens.homeFragment(home).getView().findViewById(R.id.btnMarkAs).getVisibility());
    }

    @Test
    public void aFamilyMemberSwitchesTheWholeApp() {
        HomeScreens.signIn(true);
        QuareTro kit = QuareTro.getInstance();
        // Two members are written to the kit's patients list before Home opens. The first is the
        // signed-in mother, selected, with condition 1; the second is a TTC member with her own id
        // 777001, her own token and condition 3.
        Patient mother = new Patient();
        mother.user_id = PritedexApplication.getInstance().getUserId_2();
        mother.token = PritedexApplication.getInstance().getAccessToken();
        mother.name = "Asha";
        mother.condition_id = 1;
        mother.condition_state = "pregnant";
        mother.selected = true;
        Patient ttc = new Patient();
        ttc.user_id = 777001;
        ttc.token = "token-ttc";
        ttc.name = "Asha (TTC)";
        ttc.condition_id = 3;
        ttc.condition_state = "ttc";
        ttc.last_period_date = "2026-11-20";
        ArrayList<Patient> family = new ArrayList<>();
        family.add(mother);
        family.add(ttc);
        kit.writePatientList(org.robolectric.RuntimeEnvironment.getApplication(), "patients", family);
        HomeActivity home = HomeScreens.openHome().get();
        Fragment homeBefore = HomeScreens.homeFragment(home);

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // In this family the TTC member is reached through the drawer item nav_profile1.
        MenuItem ttcItem = drawer.getMenu().findItem(R.id.nav_profile1);
        assertTrue(ttcItem.isVisible());
        home.onNavigationItemSelected(ttcItem);
        afterTapDelay();

        PritedexApplication app = PritedexApplication.getInstance();
        // Switching moves the application's id and token, as well as the kit's id and condition,
        // to the TTC member. It also marks her selected and replaces the home fragment.
        assertEquals(777001, app.getUserId_2());
        assertEquals("token-ttc", app.getAccessToken());
        assertEquals(777001, kit.getUserId());
        assertEquals(3, kit.getConditionId());
        assertTrue(kit.getPatientTTC(home).selected);
        assertNotSame(homeBefore, HomeScreens.homeFragment(home));
    }

    @Test
    public void profileSavesNameAndCountryCodeAndLogsOut() {
        HomeScreens.signIn(true);
        HomeActivity home = HomeScreens.openHome().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer header opens the profile, which is built here from the captured intent.
        drawer.getHeaderView(0).performClick();
        Intent open = TestSupport.nextStarted(ProfileActivity.class);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, open).setup();
        ProfileActivity profile = controller.get();

        ((EditText) profile.findViewById(R.id.username)).setText("Asha Rao");
        ((EditText) profile.findViewById(R.id.phone_number)).setText("9800000001");
        profile.findViewById(R.id.country_code).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView countries = picker.findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs. The 20000-pixel-tall layout then binds enough
        // country rows that the United Kingdom row exists as a child to be found and tapped.
        countries.measure(0, 0);
        countries.layout(0, 0, 1080, 20000);
        HomeScreens.card(countries, "United Kingdom(+44)").performClick();
        // contentEquals compares with the TextView's CharSequence without turning it into a
        // String.
        TestSupport.idleUntil(() -> "+44".contentEquals(((TextView) profile.findViewById(R.id.country_code)).getText()));
        // Save is tapped only after the code shows +44, so the saved code is the one picked.
        profile.findViewById(R.id.save_button).performClick();
        PritedexApplication app = PritedexApplication.getInstance();
        // The name reaching the application marks the save as done; the code and the phone number
        // are checked after it.
        TestSupport.idleUntil(() -> "Asha Rao".equals(app.getUserName()));
        assertEquals("+44", app.getMomCountryCode());
        assertEquals("9800000001", app.getContactNo());

        // Logging out asks for confirmation. Its positive button signs out both the application
        // and the kit, whose user id goes back to 0, and leads to the social sign-in screen.
        profile.findViewById(R.id.logout_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(profile::isFinishing);
        assertFalse(app.isLoggedIn());
        assertEquals(0L, QuareTro.getInstance().getUserId());
        assertNotNull(TestSupport.nextStarted(SocialSignUpLoginActivity.class));
    }

    @Test
    public void theKitIsAuthenticatedOnlyOnceTheServersTokenSignsTheMemberIn() {
        HomeScreens.signIn(true);
        // Firebase is signed out while the application stays signed in, so Home's resume finds no
        // Firebase session.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        ActivityController<HomeActivity> home = HomeScreens.openHome();
        // Home's resume found no Firebase session; the current week's answer then signs in with its token
        assertNotNull(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(QuareTro.getInstance().isUserAuthDone());

        // Only a later resume, with the Firebase user now present, completes the kit's
        // authentication.
        home.pause().resume();
        assertTrue(QuareTro.getInstance().isUserAuthDone());
    }
}
