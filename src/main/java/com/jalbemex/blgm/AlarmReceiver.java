/*
 * Starts ServiceGM with the action of the received broadcast, so each alarm action reaches the
 * dispatch in the service's onStartCommand.
 */
package com.jalbemex.blgm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards alarm broadcasts to the scheduling service
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent in = new Intent(context, ServiceGM.class);
        in.setAction(intent.getAction());
        context.startService(in);
    }
}
