/*
 * Watches connectivity-change broadcasts for one activity and warns the user when the device has
 * neither Wi-Fi nor mobile data. attach registers the receiver, and detach dismisses any snackbar
 * and unregisters it, so each attach needs one matching detach on the same activity. Each
 * broadcast runs checkConnection, which shows an indefinite snackbar with a Retry action when
 * offline and dismisses it when back online.
 */
package com.pritedex.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.material.snackbar.Snackbar;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;

public class NoInternetManager extends BroadcastReceiver {

    private Activity mActivity;
    private final IntentFilter filter;
    private Snackbar mSnackBar;
    private boolean isConnected = true;
    private Context mContext;

    public NoInternetManager(Activity activity) {
        mActivity = activity;
        filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // System services and the Retry text color come from the application context, while the
        // snackbar itself is anchored to mActivity's content view.
        mContext = PritedexApplication.getInstance().getApplicationContext();
    }

    public void attach(Activity activity) {
        activity.registerReceiver(this, filter);
    }

    public void detach(Activity activity) {
        if (activity != null) {
            if (mSnackBar != null) mSnackBar.dismiss();
            mSnackBar = null;
            // Android throws IllegalArgumentException when a receiver that is not currently
            // registered is unregistered, so detach must follow attach.
            activity.unregisterReceiver(NoInternetManager.this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkConnection(context);
    }

    private void checkConnection(final Context context) {

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null on devices without that network type, and null counts as not
        // connected; a link that is still connecting counts as connected.
        boolean isWifi = wifiNetwork != null && wifiNetwork.isConnectedOrConnecting();

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobile = mobileNetwork != null && mobileNetwork.isConnectedOrConnecting();

        isConnected = isWifi || isMobile;
        if (!isConnected) {
            // Dismissing the old snackbar first keeps only one on screen; Retry reruns this check,
            // which replaces the snackbar again if still offline.
            if (mSnackBar != null) mSnackBar.dismiss();
            mSnackBar = Snackbar.make(mActivity.findViewById(android.R.id.content),
                    "Not connected to Internet...",
                    Snackbar.LENGTH_INDEFINITE);
            mSnackBar.setAction("Retry", view -> checkConnection(context)).setActionTextColor(mContext.getResources()
                    .getColor(R.color.orange)).show();
        } else {
            if (mSnackBar != null) mSnackBar.dismiss();
        }
    }
}
