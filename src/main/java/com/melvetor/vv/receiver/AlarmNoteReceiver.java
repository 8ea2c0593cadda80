/*
 * Turns an alarm broadcast into the alert screen, carrying over only its content extra.
 */
package com.melvetor.vv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvetor.vv.activity.AlarmAlertActivity;

/**
 * 提醒时间到时打开提醒界面
 */
public class AlarmNoteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alert = new Intent(context, AlarmAlertActivity.class);
		alert.putExtra("content", intent.getStringExtra("content"));
		// A receiver's Context is not an Activity, so starting one from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alert);
	}
}
