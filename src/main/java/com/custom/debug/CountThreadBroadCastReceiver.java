/*
 * Runs a repeating check roughly every five seconds. Each broadcast asks CustomBugIntentService
 * for a thread-dump step with no crash text, then sets an exact wake-up alarm five seconds ahead
 * that sends this receiver again. Once receiverEnabled is false, a broadcast neither starts the
 * service nor sets another alarm, which ends the loop. Below API 19 no alarm is set, so only one
 * check runs.
 */
package com.custom.debug;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class CountThreadBroadCastReceiver extends BroadcastReceiver {
    /**
     * Static and shared by the whole process. The service clears it after a thread-dump upload
     * gets an HTTP response, whatever the status code.
     */
    public static boolean receiverEnabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (!receiverEnabled) return;
        CustomBugIntentService.startCrashDetailUpload(context, null);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        //5秒后再次检查线程数
        Intent alarmIntent = new Intent(context, CountThreadBroadCastReceiver.class);
        VdsAgent.onPendingIntentGetBroadcastBefore(context, 0, alarmIntent, 0);
        // Each call uses the same explicit intent and request code 0, so the same PendingIntent
        // comes back. Setting it again replaces the pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        VdsAgent.onPendingIntentGetBroadcastAfter(context, 0, alarmIntent, 0, pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, pendingIntent);
        }
    }
}
