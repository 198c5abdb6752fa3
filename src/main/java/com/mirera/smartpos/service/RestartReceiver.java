/*
 * Starts NotificationService again for every broadcast it receives. It never reads the intent's
 * action or extras, so any intent delivered to it triggers a restart.
 */
package com.mirera.smartpos.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "RestartService" action that NotificationService sends when it is destroyed, and starts
 * the service again.
 */
public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, NotificationService.class));
    }
}
