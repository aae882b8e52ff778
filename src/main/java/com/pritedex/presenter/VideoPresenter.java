/*
 * Starts either the video request or the music-video request. Each method does nothing when no
 * listener is attached; otherwise it shows loading, subscribes the base presenter's subscriber for
 * that listener and queues the subscription with the base presenter.
 */
package com.pritedex.presenter;

import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.network.PriteDexApiObservables;

public class VideoPresenter extends BasePresenter<UIUpdateListener> {
    public void getVideos() {
        final UIUpdateListener updateListener = getUiUpdateListener();
        if(updateListener != null){
            updateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().getVideosResponseObservable().subscribe(getSubscriber(updateListener)));
        }
    }

    public void getMusicVideos() {
        final UIUpdateListener uiUpdateListener = getUiUpdateListener();

        if(uiUpdateListener!=null){
            uiUpdateListener.showLoading(true);
            queueSubscriptionForRemoval(PriteDexApiObservables.getInstance().getMusicVideosResponseObservable().
                    subscribe(getSubscriber(uiUpdateListener)));
        }
    }
}
