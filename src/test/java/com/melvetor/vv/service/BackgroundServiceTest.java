/*
 * Checks how the app reacts to an incoming text message and to update checks, steering both
 * through the "setting" preferences. readAloud stores a read-aloud mode, sets the wired headset
 * state, broadcasts one SMS PDU and reports whether the synthesizer spoke the expected notice. The
 * update test changes the stored last-check time and interval and counts 已是最新版本 rows in the chat,
 * because the update check always answers that no newer version is out.
 */
package com.melvetor.vv.service;

import static com.melvetor.vv.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.iflytek.cloud.SpeechSynthesizer;
import com.melvetor.vv.R;
import com.melvetor.vv.activity.MainActivity;
import com.melvetor.vv.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	/**
	 * Exact text the synthesizer must record for the message that readAloud delivers.
	 */
	private static final String HEARD = "收到+8613800000000的短信：晚上见";

	private static SharedPreferences setting() {
		return app().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/** Delivers a text message "晚上见" from +8613800000000 and tells whether VV read it aloud. */
	private static boolean readAloud(String readMsg, boolean headset) {
		setting().edit().putString("auto_read_msg", readMsg).commit();
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(headset);
		// Cleared so only speech from this delivery counts.
		SpeechSynthesizer.spoken().clear();
		// One 3GPP PDU written as hex; each pair of hex digits becomes one byte in the loop below.
		String hex = "00040D91683108000000F0000862217180000000" + "06665A4E0A89C1";
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu });
		sms.putExtra("format", "3gpp");
		app().sendBroadcast(sms);
		// Lets the broadcast reach its receiver and the speech run before the spoken list is
		// checked.
		idle();
		return SpeechSynthesizer.spoken().contains(HEARD);
	}

	@Test
	public void readsMessagesAloudAsSet() {
		start();
		// 朗读 speaks without a headset, 仅耳机下朗读 speaks only with one, and 不朗读 stays silent even with
		// one.
		assertTrue(readAloud("朗读", false));
		assertFalse(readAloud("仅耳机下朗读", false));
		assertTrue(readAloud("仅耳机下朗读", true));
		assertFalse(readAloud("不朗读", true));
	}

	@Test
	public void checksForUpdatesNowAndAsOftenAsSet() {
		MainActivity main = start();
		// The first launch checks and replies at once; an immediate second launch adds no reply.
		assertTrue(chat(main).contains("已是最新版本"));
		assertFalse(chat(start()).contains("已是最新版本"));
		long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
		// With a check two days back, updata 1 or 2 adds no reply on launch; after updata is set
		// to 0, a launch checks again.
		setting().edit().putLong("updata_time", twoDaysAgo).putInt("updata", 1).commit();
		assertFalse(chat(start()).contains("已是最新版本"));
		setting().edit().putLong("updata_time", twoDaysAgo).putInt("updata", 2).commit();
		assertFalse(chat(start()).contains("已是最新版本"));
		setting().edit().putInt("updata", 0).commit();
		main = start();
		assertTrue(chat(main).contains("已是最新版本"));

		SettingActivity settings = open(SettingActivity.class, null);
		settings.findViewById(R.id.rl_setting_updata).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 checks now: the settings screen closes and the main chat gets a second 已是最新版本
		// reply.
		shadowOf(dialog).clickOnItem(3);
		idle();
		assertTrue(settings.isFinishing());
		assertEquals("已是最新版本", lastReply(main));
		assertEquals(2, chat(main).stream().filter("已是最新版本"::equals).count());
	}
}
