/*
 * Starts article network calls for the attached view and keeps a per-user record of searched text
 * in Firestore. Each network method shows loading, subscribes the view's subscriber and passes the
 * subscription to queueSubscriptionForRemoval, and does nothing when no view is attached.
 * updateOnFirestore works apart from the view: it either refreshes the timestamp of a matching
 * recent search or writes a new one under a freshly generated key.
 */
package com.pritedex.presenter;

import android.util.Log;

import com.quaretro.QuareTro;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.pritedex.app.PritedexApplication;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.model.RecentSearch;
import com.pritedex.network.PriteDexApiObservables;
import com.pritedex.retrofit.LikeRequest;
import com.pritedex.util.Utils;

import java.util.ArrayList;
import java.util.Date;

public class ArticlePresenter extends BasePresenter<UIUpdateListener> {

    /**
     * Built once when the class is initialized, so it holds the user id of that moment. It is used
     * only as the Realtime Database path under which new keys are generated.
     */
    private static final String PATH_KEY = "/article_search/" + PritedexApplication.getInstance().getUserId_2();


    public void like(LikeRequest request) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().likeObservable(request)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    public void getSharedArticle(String articleId, String shareToken, String locale) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().getSharedArticleObservable(articleId, shareToken, locale)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    /**
     * Both search overloads send the current condition id from QuareTro. This one passes no page
     * number, and the next one passes it.
     */
    public void searchArticles(String searchString) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().fetchArticlesSearchObservable(searchString, QuareTro.getInstance().getConditionId())
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    public void searchArticles(String searchString, int page) {
        UIUpdateListener uiUpdateListener = getUiUpdateListener();
        if (uiUpdateListener != null) {
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().fetchArticlesSearchObservable(searchString, QuareTro.getInstance().getConditionId(), page)
                    .subscribe(getSubscriber(uiUpdateListener)));
        }
    }

    /**
     * A null or empty list always creates a new record. A non-empty list with null or empty text
     * does nothing. Otherwise a stored record equal to the probe is re-stamped, or else a new one
     * is added. For example, with a list holding "iron", searching "iron" rewrites that document
     * with a new timestamp, while searching "zinc" creates a new document.
     */
    public void updateOnFirestore(ArrayList<RecentSearch> recentSearches, String textSearched) {
        if (Utils.isListNullOrEmpty(recentSearches)) {
            RecentSearch recentSearch = new RecentSearch();
            recentSearch.user_id = PritedexApplication.getInstance().getUserId_2();
            recentSearch.search_string = textSearched;
            // push().getKey() only generates a unique, time-ordered key on the client. Nothing is
            // written to the Realtime Database; the key just names the Firestore document.
            recentSearch.key = FirebaseDatabase.getInstance().getReference().child(PATH_KEY).push().getKey();
            FirebaseFirestore.getInstance().collection("article_search").document(recentSearch.key).set(recentSearch, SetOptions.merge())
                    .addOnSuccessListener(aVoid -> Log.i("Firestore PB", "Added successfully"))
                    .addOnFailureListener(e -> {
                        e.printStackTrace();
                    });
        } else if (!Utils.isNullOrEmpty(textSearched)) {
            RecentSearch recentSearch = new RecentSearch();
            recentSearch.user_id = PritedexApplication.getInstance().getUserId_2();
            recentSearch.search_string = textSearched;
            // contains and indexOf rely on RecentSearch.equals against a probe that carries only
            // user id and search text, and indexOf returns the first match.
            if (recentSearches.contains(recentSearch)) {
                RecentSearch actual = recentSearches.get(recentSearches.indexOf(recentSearch));
                actual.timestamp = new Date();
                // Merge keeps any fields already on the document that this object does not set.
                // Write failures are only printed.
                FirebaseFirestore.getInstance().collection("article_search").document(actual.key).set(actual, SetOptions.merge())
                        .addOnSuccessListener(aVoid -> Log.i("Firestore PB", "Updated successfully"))
                        .addOnFailureListener(e -> {
                            e.printStackTrace();
                        });
            } else {
                recentSearch.key = FirebaseDatabase.getInstance().getReference().child(PATH_KEY).push().getKey();
                FirebaseFirestore.getInstance().collection("article_search").document(recentSearch.key).set(recentSearch, SetOptions.merge())
                        .addOnSuccessListener(aVoid -> Log.i("Firestore PB", "Added successfully"))
                        .addOnFailureListener(e -> {
                            e.printStackTrace();
                        });
            }
        }
    }
}
