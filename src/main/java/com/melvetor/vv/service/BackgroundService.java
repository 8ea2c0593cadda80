/*
 * Runs as a started service that tracks the current city and may read incoming SMS aloud. Network
 * location fixes go through the Geocoder, and the first address's locality is written into the
 * static location holder, which other code reads through getCity. An SMS broadcast receiver is
 * registered while the service lives, and each message passes through readMessage. There
 * readMessage consults the auto_read_msg setting and the headset state before speaking. onBind
 * returns null, so the service can only be started, and onDestroy removes both the location
 * updates and the receiver.
 */
package com.melvetor.vv.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.iflytek.cloud.SpeechError;
import com.melvetor.vv.voice.VvSpeechSynthesizer;
import com.melvetor.vv.voice.VvSynthesizerListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 后台服务：记录当前城市，按设置朗读收到的短信
 */
public class BackgroundService extends Service implements LocationListener {
	// 当前位置；城市得知前为 null
	public static final VvLocation location = new VvLocation();

	private LocationManager locationManager;
	private Geocoder geocoder;

	/**
	 * One broadcast may carry several messages, and each is read separately with its sender.
	 */
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
				readMessage(sms.getDisplayOriginatingAddress(), sms.getDisplayMessageBody());
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// With Locale.CHINA the locality comes back in Chinese, e.g. "上海".
		geocoder = new Geocoder(this, Locale.CHINA);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The last known fix, if any, sets the city at once rather than waiting for the first
		// update.
		Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null) {
			onLocationChanged(last);
		}
		// Updates come at most every 600,000 ms (10 minutes) and after at least 1000 m of
		// movement.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 60 * 1000L,
				1000, this);
		// Registered at runtime, so messages are read only while this service is running.
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationManager.removeUpdates(this);
		unregisterReceiver(smsReceiver);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		try {
			// Only the first match is requested. On IOException or an empty result the city keeps
			// its previous value.
			List<Address> addresses = geocoder.getFromLocation(newLocation.getLatitude(),
					newLocation.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				// getLocality can be null, which resets the city to unknown.
				location.city = addresses.get(0).getLocality();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * auto_read_msg: 朗读 always, 仅耳机下朗读 only while a wired headset is in, 不朗读 never.
	 */
	private void readMessage(String sender, String body) {
		// An unset preference defaults to headset-only reading; any value other than the two
		// spoken options means silence.
		String readMsg = getSharedPreferences("setting", MODE_PRIVATE).getString("auto_read_msg",
				"仅耳机下朗读");
		boolean headset = ((AudioManager) getSystemService(AUDIO_SERVICE)).isWiredHeadsetOn();
		if ("朗读".equals(readMsg) || ("仅耳机下朗读".equals(readMsg) && headset)) {
			// Speaks through VvSpeechSynthesizer regardless of MainActivity's auto_read setting.
			VvSpeechSynthesizer.getVvSpeechSynthesizer(this, null).startSpeaking(
					"收到" + sender + "的短信：" + body, new VvSynthesizerListener() {
						@Override
						public void onCompleted(SpeechError error) {
						}
					});
		}
	}

	/**
	 * city has no setter; only the enclosing service writes it, which Java allows because
	 * VvLocation is nested in it.
	 */
	public static class VvLocation {
		private String city;

		public String getCity() {
			return city;
		}
	}
}
