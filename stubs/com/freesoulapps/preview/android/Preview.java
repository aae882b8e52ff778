// Stand-in for the link preview view (com.freesoulapps preview-android is not served): setData(url)
// reads the page over HTTP off the main thread, keeps its title (og:title, else <title>; null when
// the page gives none or can't be read) and the link it was read from, shows both, and then calls
// the PreviewListener on the main thread. setMessage replaces the second line.
package com.freesoulapps.preview.android;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Preview extends LinearLayout {
    private static final Pattern META = Pattern.compile("<meta\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern OG_TITLE = Pattern.compile("property\\s*=\\s*[\"']og:title[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT = Pattern.compile("content\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final TextView titleView;
    private final TextView messageView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PreviewListener listener;
    private String requestedUrl;
    private String title;
    private String link;

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = new TextView(context);
        addView(titleView);
        addView(messageView);
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public void setData(final String url) {
        requestedUrl = url;
        title = null;
        link = url;
        titleView.setText(null);
        messageView.setText(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pageTitle = null;
                String pageLink = url;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() / 100 == 2) {
                            pageTitle = findTitle(read(connection.getInputStream()));
                        }
                        pageLink = connection.getURL().toString();
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    // An unreadable page gives no title, which the listener takes as no preview.
                }
                final String foundTitle = pageTitle;
                final String foundLink = pageLink;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later setData on this view (a recycled row) outdates this page.
                        if (!url.equals(requestedUrl)) {
                            return;
                        }
                        title = foundTitle;
                        link = foundLink;
                        titleView.setText(foundTitle);
                        messageView.setText(foundLink);
                        if (listener != null) {
                            listener.onDataReady(Preview.this);
                        }
                    }
                });
            }
        }).start();
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String findTitle(String html) {
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String tag = meta.group();
            if (OG_TITLE.matcher(tag).find()) {
                Matcher content = CONTENT.matcher(tag);
                if (content.find()) {
                    return clean(content.group(2) != null ? content.group(2) : content.group(3));
                }
            }
        }
        Matcher title = TITLE.matcher(html);
        return title.find() ? clean(title.group(1)) : null;
    }

    private static String clean(String text) {
        String plain = Html.fromHtml(text).toString().trim();
        return plain.isEmpty() ? null : plain;
    }

    public interface PreviewListener {
        void onDataReady(Preview preview);
    }
}
