/*
 * Receives the repeating alarm broadcast and starts a new WebServiceCheck task on each delivery,
 * which fetches the current picture URL and may post a notification.
 */
package belvovel.toppics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belvovel.toppics.networking.WebServiceCheck;

/**
 * Broadcast receiver, runs web service check in intervals
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WebServiceCheck webServiceCheck = new WebServiceCheck(context);
        webServiceCheck.execute();
    }
}
