/*
 * Holds the chat group list on the chat tab. On first creation it reads the Firebase "groups" node
 * once and keeps the groups that match the user's gender, or every group for the listed accounts.
 * It stores those groups through DBHelper and adds a hidden ChatGroupListFragment into
 * R.id.container_fragment. Later, when this fragment is shown, onHiddenChanged hides it and shows
 * the list fragment in its place. The chatGroupListFragment field is the shared state: while it is
 * null, a fetch is started.
 */
package com.pritedex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.model.ChatGroup;
import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.util.Utils;

import java.util.ArrayList;

public class ChatParentFragment extends BaseFragment {

    /**
     * Set in onCreateView and read later by the Firebase callback and by onHiddenChanged; it stays
     * null until the view has been created.
     */
    private FragmentManager mFragmentManager;
    private ChatFragment chatFragment;
    /**
     * Once this is set, creating the view again starts no fetch, and onHiddenChanged can swap to
     * it.
     */
    private ChatGroupListFragment chatGroupListFragment;

    public ChatParentFragment() {
        // Required empty public constructor
    }

    public static ChatParentFragment newInstance() {
        ChatParentFragment fragment = new ChatParentFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat_parent, container, false);
        // getFragmentManager returns the manager that owns this fragment, so the list fragment is
        // added beside it in the same container, not as a child.
        mFragmentManager = getFragmentManager();
        // After a restore, the manager has already recreated the list fragment, so the reference
        // is recovered from it; otherwise a second fetch would add a duplicate.
        if (chatGroupListFragment == null && savedInstanceState != null && mFragmentManager != null)
            for (Fragment f : mFragmentManager.getFragments())
                if (f instanceof ChatGroupListFragment) chatGroupListFragment = (ChatGroupListFragment) f;
        if (chatGroupListFragment == null)
            addUserToEligibleGroups();

        return view;
    }

    public void addUserToEligibleGroups() {
        DatabaseReference mReference = FirebaseDatabase.getInstance().getReference().child("groups");
        // Keeps a local copy of the node current, so the single read below can be answered from
        // that copy.
        mReference.keepSynced(true);
        // Filled inside the asynchronous callback; the list fragment is built only after the read
        // returns.
        final ArrayList<ChatGroup> chatGroups = new ArrayList<>();
        mReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                chatGroups.clear();
                long userId = PritedexApplication.getInstance().getUserId_2();
                // These users see every group regardless of gender
                final boolean hasSpecialAccess = userId == 11862 || userId == 300 || userId == 20677 || userId == 1294 || userId == 19784;
                Utils.getTrimester();
                int genderCode = Utils.getGenderCode(PritedexApplication.getInstance().getGender());
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    ChatGroup entity = ds.getValue(ChatGroup.class);
                    // A group gender of 0 is shown to everyone; any other value must equal the
                    // user's code. For example, with a code of 2, groups 0 and 2 are kept and
                    // group 1 is dropped.
                    if (hasSpecialAccess || entity.gender == 0 || genderCode == entity.gender) {
                        chatGroups.add(entity);
                    }
                }
                DBHelper.insertGroups(chatGroups, 0);
                chatGroupListFragment = ChatGroupListFragment.newInstance(chatGroups);
                // The read can finish after the activity has begun finishing, so nothing is added
                // then; commitAllowingStateLoss avoids the exception a plain commit throws once
                // the state is saved.
                if (mFragmentManager != null && getActivity() != null && !getActivity().isFinishing())
                    mFragmentManager.beginTransaction().add(R.id.container_fragment, chatGroupListFragment)
                            .hide(chatGroupListFragment)
                            .commitAllowingStateLoss();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This runs on both hide and show, so the action bar and status bar are set either way;
        // swapping to the list happens only when this fragment becomes visible.
        super.onHiddenChanged(hidden);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Chat Groups");
        ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.appColor));
        ((BaseActivity) getActivity()).setStatusBarColor(R.color.colorPrimaryDark);
        if (!isHidden() && chatGroupListFragment != null)
            mFragmentManager.beginTransaction().hide(this).show(chatGroupListFragment).commitAllowingStateLoss();
    }
}
