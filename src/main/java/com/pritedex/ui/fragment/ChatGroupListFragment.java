/*
 * Shows the user's chat groups and a doctor consultation card. On create, resume, unhiding, and
 * group-exit or notification events, addUserToEligibleGroups reads the groups node once, filters
 * it by gender, stores it through DBHelper and reloads it into chatGroups, then attaches the
 * banned_users and user_groups listeners. Each user_groups change runs updateList, which merges
 * joined groups, auto-joins flagged groups and rebuilds both adapters. The doctor card is drawn
 * from QuareTro's cached doctor fields by setDoctorLayout, and ChatListPresenter results arriving
 * in showContent overwrite those fields and redraw it. onDestroy releases the Firebase listeners,
 * the EventBus registration and the presenter binding.
 */
package com.pritedex.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.QuareTro;
import com.pritedex.presenter.ChatListPresenter;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.model.GetCurrentDoctorResponse;
import com.pritedex.model.GetDoctorRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pritedex.R;
import com.pritedex.adapter.JoinedGroupsAdapter;
import com.pritedex.adapter.UnjoinedGroupsAdapter;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.events.OnDoctorAddedEvent;
import com.pritedex.events.OnGroupExitEvent;
import com.pritedex.events.OnNotifEvent;
import com.pritedex.firebase.FirebaseUtils;
import com.pritedex.model.ChatGroup;
import com.pritedex.ui.activity.AddDoctorCodeActivity;
import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.ui.activity.DoctorConsultationChatActivity;
import com.pritedex.ui.activity.SalesConsultationChatActivity;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements UIUpdateListener so ChatListPresenter can report back; of its callbacks only
 * showContent and showError do any work here.
 */
public class ChatGroupListFragment extends Fragment implements UIUpdateListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.joined_recycler_view)
    RecyclerView joinedRv;

    @BindView(R.id.unjoined_recycler_view)
    RecyclerView unjoinedRv;

    @BindView(R.id.doctor_layout)
    View doctorLayout;

    @BindView(R.id.doctor_name)
    TextView doctorName;

    @BindView(R.id.consult_chat_btn)
    TextView chatButton;

    @BindView(R.id.dr_initial)
    TextView dr_initial;

    @BindView(R.id.group_image)
    ImageView group_image;

    @BindView(R.id.sales_consultation_layout)
    CardView sales_consultation_layout;

    @BindView(R.id.sales_consult)
    TextView sales_consult;

    @BindView(R.id.sales_consult_chat_btn)
    TextView salesChatButton;

    @BindView(R.id.sales_initial)
    TextView sales_initial;

    @BindView(R.id.sales_group_image)
    ImageView sales_group_image;

    /**
     * Created and bound in onCreate and unbound in onDestroy, so presenter requests are only valid
     * between those two calls.
     */
    private ChatListPresenter chatListPresenter;

    private JoinedGroupsAdapter mJoinedAdapter;
    private UnjoinedGroupsAdapter mUnjoinedAdapter;

    /**
     * Replaced wholesale by DBHelper.getChatGroups() after each groups read; updateList then
     * strips joined and auto-added groups out of it, leaving the groups the user has not joined.
     */
    private ArrayList<ChatGroup> chatGroups = new ArrayList<>();
    /**
     * Cleared on each user_groups change before updateList refills it; it ends up holding joined
     * groups, then auto-joined ones, then the rest of chatGroups, and backs the joined adapter.
     */
    private ArrayList<ChatGroup> userJoinedChatGroups = new ArrayList<>();

    /**
     * The three state values are written only by setDoctorLayout and read only by
     * onClickStartConsultation.
     */
    private final int STATE_NO_DOCTOR = 1;
    private final int STATE_ACCEPT_PENDING = 2;
    private final int STATE_CONNECTED = 3;
    private int state;
    /**
     * Only ever set to true, and read only when updateList builds the unjoined adapter.
     */
    private boolean isBannedUser;
    /**
     * Accumulates ids across banned_users updates without duplicates; ids are never removed, and
     * updateList hands the list to the joined adapter.
     */
    private ArrayList<Long> bannedUserList = new ArrayList<>();
    /**
     * Kept so a new registration and onDestroy can detach the previous listeners.
     */
    private ValueEventListener bannedUsersListener, userGroupsListener;
    /**
     * The exact reference userGroupsListener was added to, needed for removal because the path
     * depends on the user id.
     */
    private DatabaseReference userGroupsRef;

    public ChatGroupListFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is bound before the Firebase read starts, because that read's callback may
        // call connectWithDoctor.
        chatListPresenter = new ChatListPresenter();
        chatListPresenter.bindView(this);
        // Registration is needed for the @Subscribe handlers; onDestroy undoes it.
        EventBus.getDefault().register(this);

        addUserToEligibleGroups();
    }

    public static ChatGroupListFragment newInstance(ArrayList<ChatGroup> chatGroups) {
        return new ChatGroupListFragment();
    }

    public static ChatGroupListFragment newInstance() {
        return new ChatGroupListFragment();
    }

    /**
     * Attaches a persistent listener to banned_users in place of the one an earlier call attached.
     * Each child must hold a map keyed by numeric user ids; a non-numeric key throws
     * NumberFormatException.
     */
    private void isBannedUser() {
        if (bannedUsersListener != null) {
            FirebaseDatabase.getInstance().getReference("banned_users").removeEventListener(bannedUsersListener);
        }
        bannedUsersListener = FirebaseDatabase.getInstance().getReference("banned_users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A null value means the node is absent or empty; the list and flag then stay as
                // they were.
                if (dataSnapshot.getValue() != null) {
                    Iterator iterator = dataSnapshot.getChildren().iterator();

                    while (iterator.hasNext()) {
                        // Each child is read as a map of user-id keys; the cast assumes Firebase
                        // returns a HashMap for an object node.
                        HashMap<String, Boolean> data = (HashMap<String, Boolean>) ((DataSnapshot) iterator.next()).getValue();

                        for (Map.Entry<String, Boolean> entry : data.entrySet()) {
                            // Example: key "42" becomes 42L and is added only if 42L is not
                            // already present.
                            if (!bannedUserList.contains(Long.parseLong(entry.getKey()))) {
                                bannedUserList.add(Long.parseLong(entry.getKey()));
                            }

                            if (entry.getKey() != null) {
                                // When a key matches the current user id the flag is set, and the
                                // next updateList marks the unjoined adapter as banned.
                                if (Long.parseLong(entry.getKey()) == QuareTro.getInstance().getUserId()) {
                                    isBannedUser = true;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.from(getActivity()).inflate(R.layout.activity_chat_group_list, container, false);
        ButterKnife.bind(this, view);

        // The casts assume the host activity is a BaseActivity; the bar is styled only when a
        // support action bar exists.
        if (((BaseActivity) getActivity()).getSupportActionBar() != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Chat Groups");
            ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.appColor));
            ((BaseActivity) getActivity()).setStatusBarColor(R.color.colorPrimaryDark);
        }

        // Runs after ButterKnife.bind because setDoctorLayout writes to the bound views.
        setDoctorLayout();
        return view;
    }

    //Consumes the home/up action without navigating
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps cached QuareTro values to state. An id of 0 or below means no doctor, status 0 is
     * pending, status 2 falls back to no doctor, and any other status is connected. The sales card
     * shows only when connected.
     */
    private void setDoctorLayout() {
        QuareTro instance = QuareTro.getInstance();

        if (instance.getDoctorId() <= 0) {
            state = STATE_NO_DOCTOR;
            chatButton.setVisibility(View.VISIBLE);
            chatButton.setText("Connect");

            chatButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_accent));
            doctorName.setText("");
            sales_consultation_layout.setVisibility(View.GONE);
        } else if (instance.getDoctorAcceptStatus() == 0) {
            state = STATE_ACCEPT_PENDING;
            chatButton.setVisibility(View.GONE);
            doctorName.setText("Request sent to Dr. " + instance.getDoctorName());
            sales_consultation_layout.setVisibility(View.GONE);
            setDoctorImage(instance);
        } else if (instance.getDoctorAcceptStatus() == 2) {
            state = STATE_NO_DOCTOR;
            chatButton.setVisibility(View.VISIBLE);
            chatButton.setText("Connect");

            chatButton.setBackground(getResources().getDrawable(R.drawable.rounded_button_accent));
            doctorName.setText("");
            sales_consultation_layout.setVisibility(View.GONE);
        } else {
            state = STATE_CONNECTED;
            chatButton.setVisibility(View.VISIBLE);
            chatButton.setText("Chat");

            chatButton.setBackground(getResources().getDrawable(R.drawable.rounded_button));
            doctorName.setText("Chat with Dr. " + instance.getDoctorName());
            sales_consultation_layout.setVisibility(View.VISIBLE);
            setDoctorImage(instance);
        }
    }

    /**
     * An empty profile pic URL loads the doc_bg placeholder; otherwise it loads the URL and hides
     * the initial. Both branches apply the same tint with SRC_ATOP.
     */
    private void setDoctorImage(QuareTro instance) {
        if (Utils.isNullOrEmpty(instance.getDoctorProfilePic())) {
            group_image.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(R.drawable.doc_bg).into(group_image);
            group_image.setColorFilter(ContextCompat.getColor(getActivity(),
                    R.color.tint), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            Picasso.with(getActivity()).load(instance.getDoctorProfilePic()).into(group_image);
            dr_initial.setVisibility(View.GONE);
            group_image.setVisibility(View.VISIBLE);
            group_image.setColorFilter(ContextCompat.getColor(getActivity(),
                    R.color.tint), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    @OnClick(R.id.consultation_layout)
    public void onClickStartConsultation(View view) {
        QuareTro instance = QuareTro.getInstance();
        if (state == STATE_NO_DOCTOR) {
            startActivity(new Intent(getActivity(), AddDoctorCodeActivity.class));
            AnalyticsHelper.getInstance().getMixPanel(getActivity()).track("tap_connect_doctor");
        } else if (state == STATE_CONNECTED) {
            Intent i = new Intent(getActivity(), DoctorConsultationChatActivity.class);
            i.putExtra("doctor_id", instance.getDoctorId());
            i.putExtra("doctor_name", instance.getDoctorName());
            startActivity(i);
            // Topic name is doctor id, underscore, user id; doctor 7 and user 42 give "7_42". The
            // chat activity starts before the subscribe call.
            FirebaseMessaging.getInstance().subscribeToTopic(instance.getDoctorId() + "_" + instance.getUserId());
        } else {
            // The pending state opens no screen; it only subscribes to the same topic.
            FirebaseMessaging.getInstance().subscribeToTopic(instance.getDoctorId() + "_" + instance.getUserId());
        }
    }

    @OnClick(R.id.sales_consultation_layout)
    public void onClickStartSalesConsultation(View view) {
        QuareTro instance = QuareTro.getInstance();

        Intent i = new Intent(getActivity(), SalesConsultationChatActivity.class);
        i.putExtra("doctor_id", instance.getDoctorId());
        i.putExtra("doctor_name", instance.getDoctorName());
        startActivity(i);
    }

    private void getDataAndDisplayLists() {
        FirebaseDatabase firebaseInst = FirebaseDatabase.getInstance();
        long userId = QuareTro.getInstance().getUserId();
        // Path is user_groups/<userId>; user 42 reads "user_groups/42".
        DatabaseReference mDatabaseRef = firebaseInst.getReference().child("user_groups/" + userId);
        // keepSynced keeps a local copy of this node current even while no listener is attached.
        mDatabaseRef.keepSynced(true);
        // Stays attached until the next call or onDestroy. Every change, including the pushes from
        // addUserToFirebaseGroup, reruns updateList and rebuilds both adapters.
        if (userGroupsListener != null) {
            userGroupsRef.removeEventListener(userGroupsListener);
        }
        userGroupsRef = mDatabaseRef;
        userGroupsListener = mDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Needed because updateList only appends; without it, each change would repeat
                // earlier groups.
                userJoinedChatGroups.clear();

                updateList(snapshot, userId);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }


        });
    }

    /**
     * Example: chatGroups A, B, C with C auto_add, and user_groups holds A. The joined list
     * becomes A (isJoined), chatGroups becomes B, C, then C is joined and moved, leaving
     * chatGroups B and the joined list A, C, B, which is then sorted by group_id.
     */
    private void updateList(DataSnapshot snapshot, long userId) {
        for (DataSnapshot entry : snapshot.getChildren()) {
            // Skips a snapshot entry already in the list; this and removeAll below rely on
            // ChatGroup's equals.
            if (userJoinedChatGroups.contains(entry.getValue(ChatGroup.class))) {
            } else {
                ChatGroup gr = entry.getValue(ChatGroup.class);
                // Only groups read from user_groups get isJoined set here; groups appended later
                // keep whatever DBHelper returned.
                gr.isJoined = true;
                userJoinedChatGroups.add(gr);
            }
        }

        chatGroups.removeAll(userJoinedChatGroups);

        for (int i = 0; i < chatGroups.size(); i++) {
            ChatGroup grp = chatGroups.get(i);
            if (grp.auto_add == true) {
                // Writes the membership and subscribes to topic "group_<group_id>", e.g.
                // "group_5".
                FirebaseUtils.addUserToFirebaseGroup(grp, userId);
                FirebaseMessaging.getInstance().subscribeToTopic("group_" + grp.group_id);
                userJoinedChatGroups.add(grp);
                chatGroups.remove(i);
                // stay on this index, the next group has shifted into it
                i--;
            }

        }

        // The remaining unjoined groups are also appended, so the joined adapter lists every
        // eligible group.
        userJoinedChatGroups.addAll(chatGroups);

        // Sorts ascending by group_id on API 24 and above; below that the order stays as built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collections.sort(userJoinedChatGroups, (a, b) -> Integer.compare(a.group_id, b.group_id));
        }

        // Fresh layout managers and adapters replace the previous ones on every run instead of
        // updating them.
        RecyclerView.LayoutManager joinedLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView.LayoutManager unjoinedLayoutManager = new LinearLayoutManager(getActivity());

        joinedRv.setLayoutManager(joinedLayoutManager);
        unjoinedRv.setLayoutManager(unjoinedLayoutManager);

        mJoinedAdapter = new JoinedGroupsAdapter(userJoinedChatGroups, getActivity());
        // The joined adapter gets bannedUserList as it stands when this run happens.
        mJoinedAdapter.setBannedList(bannedUserList);
        mUnjoinedAdapter = new UnjoinedGroupsAdapter(chatGroups, getActivity());
        // The banned flag is passed only when true; a fresh adapter otherwise keeps its own
        // default.
        if (isBannedUser) {
            mUnjoinedAdapter.setBannedUser(true);
        }
        joinedRv.setAdapter(mJoinedAdapter);
        unjoinedRv.setAdapter(mUnjoinedAdapter);

        joinedRv.setNestedScrollingEnabled(false);
        unjoinedRv.setNestedScrollingEnabled(false);
        // The unjoined list is always hidden, so all groups appear through the joined list.
        unjoinedRv.setVisibility(View.GONE);
    }


    @Override
    public void showLoading(boolean shouldShow) {

    }

    @Override
    public void showContent(Object response) {
        QuareTro instance = QuareTro.getInstance();
        // Any response other than GetCurrentDoctorResponse is ignored.
        if (response instanceof GetCurrentDoctorResponse) {
            GetCurrentDoctorResponse currentDoctorResponse = (GetCurrentDoctorResponse) response;
            // On failure the cached doctor is cleared; id 0 makes setDoctorLayout choose
            // STATE_NO_DOCTOR.
            if (!currentDoctorResponse.success) {
                instance.setDoctorName(null);
                instance.setDoctorAcceptStatus(0);
                instance.setDoctorId(0L);
                setDoctorLayout();
            } else {
                // Only the first entry of doctors is used to fill the cache before the card is
                // redrawn.
                instance.setDoctorName(currentDoctorResponse.doctors.get(0).name);
                instance.setDoctorAcceptStatus(currentDoctorResponse.doctors.get(0).doctor_accept_status);
                instance.setDoctorId(currentDoctorResponse.doctors.get(0).doctor_id);
                instance.setDoctorProfilePic(currentDoctorResponse.doctors.get(0).profile_pic_url);
                instance.setDoctorChatId(currentDoctorResponse.doctors.get(0).patient_chat_id);
                setDoctorLayout();

            }
        }
    }

    @Override
    public void showError(Throwable e) {
        // Errors are only printed; the card keeps showing the cached doctor.
        e.printStackTrace();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoctorAddedEvent(OnDoctorAddedEvent event) {
        // The card is redrawn from the cache at once, and the presenter's answer later arrives
        // through showContent.
        setDoctorLayout();

        GetDoctorRequest getDoctorRequest = new GetDoctorRequest();
        getDoctorRequest.doctor_id = QuareTro.getInstance().getDoctorId();
        chatListPresenter.connectWithDoctor(getDoctorRequest);
    }


    @Override
    public void onDestroy() {
        // Unregistering and unbinding balance the calls made in onCreate.
        EventBus.getDefault().unregister(this);
        chatListPresenter.unbindView(this);
        // Both listeners are detached so their callbacks stop running against this fragment's
        // views after it is destroyed.
        if (bannedUsersListener != null) {
            FirebaseDatabase.getInstance().getReference("banned_users").removeEventListener(bannedUsersListener);
        }
        if (userGroupsListener != null) {
            userGroupsRef.removeEventListener(userGroupsListener);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupExitEvent(OnGroupExitEvent event) {
        Log.e("GROUP", "on group exit");
        // The field starts non-null but can become null if DBHelper.getChatGroups() returned null.
        if (chatGroups != null) {
            addUserToEligibleGroups();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifEvent(OnNotifEvent event) {

        Log.e("GROUP", "onNotifEvent");
        if (chatGroups != null) {
            addUserToEligibleGroups();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restyles the bar only when attached; showToolbar also checks isHidden.
        showToolbar(getActivity() != null);
        addUserToEligibleGroups();
        setDoctorLayout();

        // This sends a request, and the groups callback sends another when the doctor id is
        // nonzero, so one resume can trigger two.
        GetDoctorRequest getDoctorRequest = new GetDoctorRequest();
        getDoctorRequest.doctor_id = QuareTro.getInstance().getDoctorId();
        chatListPresenter.connectWithDoctor(getDoctorRequest);
    }

    /**
     * One-shot read of the groups node. A group is kept when its gender is 0 (all) or matches the
     * user's gender code. Each call also attaches banned_users and user_groups listeners in place
     * of the earlier ones.
     */
    public void addUserToEligibleGroups() {
        FirebaseDatabase firebaseInst = FirebaseDatabase.getInstance();
        DatabaseReference myRef = firebaseInst.getReference().child("groups");
        // keepSynced keeps the groups node cached so later one-shot reads can be served locally.
        myRef.keepSynced(true);
        // This local list shadows the field; the field is replaced only after the DBHelper round
        // trip below.
        ArrayList<ChatGroup> chatGroups = new ArrayList<>();
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The list is created fresh for each call, so this clear only matters if the
                // callback runs more than once.
                chatGroups.clear();

                boolean hasSpecialAccess = false;
                long userId = QuareTro.getInstance().getUserId();

                // these users see groups of every gender
                if (userId == 11862 || userId == 300 || userId == 20677
                        || userId == 1294 || userId == 19784) {
                    hasSpecialAccess = true;
                }

                Utils.getTrimester();
                // genderCode comes from the application's stored gender through
                // Utils.getGenderCode.
                int genderCode = Utils.getGenderCode(PritedexApplication.getInstance().getGender());

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ChatGroup data = snapshot.getValue(ChatGroup.class);
                    // Example: with genderCode 2, a group of gender 1 is skipped unless the user
                    // has special access, while a gender 0 group is always kept.
                    if (hasSpecialAccess || (data.gender == 0 || genderCode == data.gender)) {
                        chatGroups.add(data);
                    }
                }
                // The field is reloaded from DBHelper rather than set to the filtered list
                // directly.
                DBHelper.insertGroups(chatGroups, 0);
                ChatGroupListFragment.this.chatGroups = DBHelper.getChatGroups();

                // The listeners are attached only when DBHelper returned a list, and isBannedUser
                // runs first so the ban data starts loading before the groups.
                if (ChatGroupListFragment.this.chatGroups != null) {
                    isBannedUser();
                    getDataAndDisplayLists();
                }

                // A presenter request is sent only for a nonzero cached doctor id.
                if (QuareTro.getInstance().getDoctorId() != 0) {
                    GetDoctorRequest getDoctorRequest = new GetDoctorRequest();
                    getDoctorRequest.doctor_id = QuareTro.getInstance().getDoctorId();
                    chatListPresenter.connectWithDoctor(getDoctorRequest);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    private void showToolbar(boolean isVisible) {
        // Skips a hidden fragment, so it does not retitle a bar that another fragment is showing.
        if (isVisible && !isHidden() && ((BaseActivity) getActivity()).getSupportActionBar() != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Chat Groups");
            ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.appColor));
            ((BaseActivity) getActivity()).setStatusBarColor(R.color.colorPrimaryDark);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            if (((BaseActivity) getActivity()).getSupportActionBar() != null) {
                ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Chat Groups");
                ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.appColor));
                ((BaseActivity) getActivity()).setStatusBarColor(R.color.colorPrimaryDark);
            }
            addUserToEligibleGroups();
        }
    }
}
