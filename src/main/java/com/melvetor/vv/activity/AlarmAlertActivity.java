/*
 * Shows an alarm message on screen, loops the alarm sound and wakes the screen until the user
 * leaves. onCreate reads the optional "content" extra and calls Function.removeTimeOutPlan. It
 * then starts the looping player and acquires a wake lock, keeping both in fields so onDestroy can
 * stop the sound and release the lock however the screen is closed.
 */
package com.melvetor.vv.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetor.vv.R;
import com.melvetor.vv.util.Function;

public class AlarmAlertActivity extends Activity{
	private PowerManager.WakeLock mWakelock;
	private MediaPlayer mediaPlayer;
	private ImageButton btBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_show);
		btBack=(ImageButton)findViewById(R.id.bt_alarm_show_back);
		btBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		String content=bundle.getString("content");
		TextView tv_alarm_content=(TextView)findViewById(R.id.tv_alarm_content);
		// A missing "content" extra falls back to a fixed default message.
		if(content==null){
			content="时间到！";
		}
		tv_alarm_content.setText(content);
		Function.removeTimeOutPlan(this);
		mediaPlayer=MediaPlayer.create(this, R.raw.alarm);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
		PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and the dim-screen
		// level keeps it on while the alarm shows.
		mWakelock=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.SCREEN_DIM_WAKE_LOCK,"SimpleTimer");
		mWakelock.acquire();
	}
	public void click(View view){
		mWakelock.release();
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.stop();
		mediaPlayer.release();
		// The isHeld check prevents a second release after click has already released the lock.
		if(mWakelock!=null && mWakelock.isHeld()){
			mWakelock.release();
		}
	}
	
}
