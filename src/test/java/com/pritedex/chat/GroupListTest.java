/*
 * Drives the groups tab of the home screen under Robolectric against seeded chat groups, each
 * built from an id, a name, a gender value and a final flag. The first test checks which groups
 * the list shows, in what order and with what action label. It also checks that the group with the
 * flag set ends up joined, in both stored membership paths and in the topic operations, without a
 * tap. The other two tests share one helper that taps a listed group, confirms the dialog, and
 * checks the chat screen that starts and the membership it writes.
 */
package com.pritedex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.firebase.FirebaseUtils;
import com.pritedex.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @Test
    public void listsTheGroupsOfTheUsersGenderMarksJoinedOnesAndAutoJoins() {
        TestSupport.reset();
        long me = ChatTestKit.mom();
        // Gender values 0, 1 and 2 are seeded. The assertions below expect the gender 0 and gender
        // 1 groups to be listed and the gender 2 group ("Dads") to be left out; only "Welcome" has
        // the final flag set.
        ChatTestKit.putGroup(ChatTestKit.group(1, "Everyone", 0, false));
        ChatTestKit.putGroup(ChatTestKit.group(2, "Moms", 1, false));
        ChatTestKit.putGroup(ChatTestKit.group(3, "Dads", 2, false));
        ChatTestKit.putGroup(ChatTestKit.group(4, "Welcome", 1, true));
        // Joining "Moms" before the tab opens is what makes its row read "Chat" rather than
        // "Join".
        FirebaseUtils.addUserToFirebaseGroup(ChatTestKit.group(2, "Moms", 1, false), me);

        HomeActivity host = ChatTestKit.openGroupsTab();
        RecyclerView list = host.findViewById(R.id.joined_recycler_view);
        List<String> rows = new ArrayList<>();
        // Rows arrive asynchronously, so the predicate rebuilds them on each poll. It waits for
        // the third row to read "Chat", meaning the flagged group has been joined, and not merely
        // for three rows to exist.
        TestSupport.idleUntil(() -> {
            rows.clear();
            if (list.getAdapter() != null) rows.addAll(ChatTestKit.rows(list));
            return rows.size() == 3 && rows.get(2).contains("Chat");
        });

        // Rows read "name|label" and come out in seeded id order 1, 2, 4, with id 3 missing.
        assertEquals("Everyone|Join", rows.get(0));
        assertEquals("Moms|Chat", rows.get(1));
        assertEquals("Welcome|Chat", rows.get(2));
        // Membership is checked from both sides, the member's group list and the group's user
        // list, and then in the topic operations.
        assertTrue(String.valueOf(TestSupport.read("user_groups/" + me)).contains("group_id=4"));
        assertTrue(String.valueOf(TestSupport.read("group_users/4")).contains("user_id=" + me));
        assertTrue(ChatTestKit.topicOperations().contains("S!group_4"));
    }

    @Test
    public void tappingAGroupOfTheUsersGenderJoinsItAndOpensItsChat() {
        // Covers a group whose gender value matches the member's.
        tapToJoin("Moms", 1);
    }

    @Test
    public void tappingAGroupOpenToAllJoinsItAndOpensItsChat() {
        // Covers a group with gender value 0, which the first test shows is listed for this member
        // too.
        tapToJoin("Everyone", 0);
    }

    /** The member sees this group (and not a group of dads) with Join, taps it and confirms. */
    private static void tapToJoin(String name, int gender) {
        TestSupport.reset();
        long me = ChatTestKit.mom();
        // Only the tapped group and a gender 2 group are seeded, so waiting for exactly one
        // "name|Join" row also proves the gender 2 group stays hidden.
        ChatTestKit.putGroup(ChatTestKit.group(2, name, gender, false));
        ChatTestKit.putGroup(ChatTestKit.group(3, "Dads", 2, false));
        HomeActivity host = ChatTestKit.openGroupsTab();
        RecyclerView list = host.findViewById(R.id.joined_recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter() != null && ChatTestKit.rows(list).equals(java.util.Collections.singletonList(name + "|Join")));

        // The only row is tapped; this opens a confirmation dialog whose positive button is
        // pressed next.
        list.getChildAt(0).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The chat screen is not started at once, so the test idles until an activity is queued
        // before taking it.
        TestSupport.idleUntil(() -> org.robolectric.Shadows.shadowOf(host).peekNextStartedActivity() != null);
        android.content.Intent chat = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        // The chat Intent carries the whole group as the parcelable extra "group", here with id 2.
        assertEquals(2, ((com.pritedex.model.ChatGroup) chat.getParcelableExtra("group")).group_id);
        assertTrue(String.valueOf(TestSupport.read("user_groups/" + me)).contains("group_id=2"));
        assertTrue(String.valueOf(TestSupport.read("group_users/2")).contains("user_id=" + me));
        assertTrue(ChatTestKit.topicOperations().contains("S!group_2"));
    }
}
