/*
 * Whatever broadcast reaches it, it clears and re-arms a repeating wakeup alarm on time elapsed
 * since boot. The alarm starts CheckUpdateService at once and then every 180 minutes.
 */
package com.u17.phone.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.u17.phone.service.CheckUpdateService;

public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, CheckUpdateService.class), 0);

		long firstime=SystemClock.elapsedRealtime();  
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		long Minute = 60 * 1000;
		// Cancelling the same PendingIntent first leaves one schedule, however often the broadcast
		// arrives.
		am.cancel(pendingIntent);  
		//ELAPSED_REALTIME_WAKEUP表示让定时任务的出发时间从系统开机算起，并且会唤醒CPU。   
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 180*Minute, pendingIntent);   
	}

}
