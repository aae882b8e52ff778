package com.pritedex.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.home.HomeScreens;
import com.pritedex.model.ChatGroup;
import com.pritedex.ui.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the chat tests share: the groups tab, picked files, groups in the store. */
final class ChatTestKit {
    static final String PICKED = "com.pritedex.test.picked";

    private ChatTestKit() {
    }

    /** Signs in a new member who is a mom (as the app's "mom or dad" question stores it); her user id. */
    static long mom() {
        long me = TestSupport.signIn("2026-09-01").user_id;
        com.pritedex.retrofit.EditProfileRequest profile = new com.pritedex.retrofit.EditProfileRequest();
        profile.gender = "mom";
        com.pritedex.retrofit.RetrofitManager.getInstance().getPriteDexWebService().editProfile(profile).toBlocking().first();
        com.pritedex.app.PritedexApplication.getInstance().setGender("mom");
        return me;
    }

    /** Opens the home screen on its groups tab (the member must be signed in). */
    static HomeActivity openGroupsTab() {
        return HomeScreens.openTab(R.id.nav_community, R.id.joined_recycler_view).get();
    }

    /** What a document picker hands back: a content:// file with a name and a size. */
    public static class PickedFiles extends ContentProvider {
        static File file(String name) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked-" + name);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File f = file(uri.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{f.getName().substring("picked-".length()), f.length()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A picked file with these bytes, as a content:// Uri (its content is read as the resolver's stream). */
    static Uri picked(String name, byte[] bytes) throws IOException {
        Robolectric.setupContentProvider(PickedFiles.class, PICKED);
        try (FileOutputStream out = new FileOutputStream(PickedFiles.file(name))) {
            out.write(bytes);
        }
        Uri uri = Uri.parse("content://" + PICKED + "/" + name);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(bytes));
        return uri;
    }

    /** A small PNG image. */
    static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static ChatGroup group(int id, String name, int gender, boolean autoAdd) {
        ChatGroup g = new ChatGroup();
        g.group_id = id;
        g.group_name = name;
        g.description = name + " group";
        g.gender = gender;
        g.auto_add = autoAdd;
        return g;
    }

    static void putGroup(ChatGroup g) {
        FirebaseDatabase.getInstance().getReference("groups").child(String.valueOf(g.group_id)).setValue(g);
    }

    /** The topic operations FirebaseMessaging keeps until it reaches its server ("S!topic", "U!topic"). */
    static String topicOperations() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "");
    }

    /** Texts of the rows a RecyclerView shows now, each row's texts joined by "|". */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    static String texts(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) b.append(b.length() == 0 ? "" : "|").append(t);
            }
        }
        return b.toString();
    }
}
