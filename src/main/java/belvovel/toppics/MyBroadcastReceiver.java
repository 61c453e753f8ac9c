package belvovel.toppics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belvovel.toppics.networking.WebServiceCheck;

/**
 * Broadcast reciever, runs web service check in intervals
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {
        WebServiceCheck webServiceCheck = new WebServiceCheck(context);
        webServiceCheck.execute();
    }
}
