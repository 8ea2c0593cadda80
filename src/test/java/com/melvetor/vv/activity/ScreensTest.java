/*
 * Drives the app's screens under Robolectric and checks what each one shows, stores and starts:
 * the alarm alert, the reminder list, feedback, the music player, settings and the about page.
 * Small helpers open a screen with an explicit intent, read a view's text, fetch the newest dialog
 * or a preferences file, and register media so MediaPlayer can prepare a path. The tests share
 * process-wide state, such as the synthesizer's spoken list, the understander's canned answers and
 * MusicActivity.musicController. So a test records a count before acting, or clears the field it
 * later waits on.
 */
package com.melvetor.vv.activity;

import static com.melvetor.vv.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.TextUnderstander;
import com.melvetor.vv.R;
import com.melvetor.vv.receiver.AlarmNoteReceiver;
import com.melvetor.vv.service.MusicService;
import com.melvetor.vv.voice.VvSpeechSynthesizer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Builds an intent aimed at the given activity class and hands both to open.
	 */
	static <T extends Activity> T screen(Class<T> type) {
		return open(type, new Intent(app(), type));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Registers a 200000 ms media entry with zero preparation delay for the path, so the shadow
	 * player can prepare and play it instead of having no info for that source.
	 */
	static void media(String path) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200000, 0));
	}

	/**
	 * Fires the alarm receiver with the given intent, then opens the intent it started as an
	 * AlarmAlertActivity.
	 */
	static AlarmAlertActivity alert(Intent fired) {
		new AlarmNoteReceiver().onReceive(app(), fired);
		return open(AlarmAlertActivity.class, nextStarted());
	}

	@Test
	public void alarmAlertShowsRingsAndCloses() {
		media("android.resource://com.melvetor.vv/" + R.raw.alarm);
		// The content extra becomes the alert text; a second alert with no extra shows a default
		// message instead.
		AlarmAlertActivity a = alert(new Intent().putExtra("content", "起床"));
		assertEquals("起床", text(a, R.id.tv_alarm_content));
		// The alarm sound starts as the screen opens; it can only prepare because the raw resource
		// was registered just above.
		assertTrue(((MediaPlayer) field(a, "mediaPlayer")).isPlaying());
		a.findViewById(R.id.bt_alarm_close).performClick();
		assertTrue(a.isFinishing());
		assertEquals("时间到！", text(alert(new Intent()), R.id.tv_alarm_content));
	}

	@Test
	public void alarmListShowsAndDeletesReminders() {
		ListView list = screen(AlarmTimeListActivity.class).findViewById(R.id.lv_alarm_list_show);
		assertEquals(0, list.getAdapter().getCount());
		// An hour ahead keeps both reminders in the future. The trailing 8 on the dropped entry
		// matches the request code of the alarm scheduled below, so deleting that entry is
		// expected to cancel that alarm.
		long t = System.currentTimeMillis() + 3600000;
		String keep = t + "A开会A7", drop = (t + 60000) + "A起床A8";
		prefs("plan").edit().putStringSet("times", new HashSet<String>(Arrays.asList(keep, drop))).commit();
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, t + 60000, PendingIntent.getBroadcast(app(), 8, new Intent(app(), AlarmNoteReceiver.class), 0));
		// Reopened so the list reads the set stored after the first, empty instance was shown.
		list = screen(AlarmTimeListActivity.class).findViewById(R.id.lv_alarm_list_show);
		assertEquals(2, list.getAdapter().getCount());
		// The stored set is a HashSet, so row order is not known here; the row to delete is found
		// by its text.
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tv_item_alarm_time)).getText().toString().equals("起床")) {
				row.findViewById(R.id.bt_item_alarm_delete).performClick();
			}
		}
		// Deleting asks for confirmation; the positive button confirms it.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(new HashSet<String>(Arrays.asList(keep)), prefs("plan").getStringSet("times", null));
		// The alarm with request code 8 was the only one scheduled, so an empty list shows that
		// the deletion cancelled it.
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}

	@Test
	public void feedbackStoresTextAndCloses() throws Exception {
		FeedbackActivity f = screen(FeedbackActivity.class);
		// Each save appends the object as one JSON line to files/bmob/<class name>.json, so this
		// is where the feedback lands.
		File file = new File(app().getFilesDir(), "bmob/UserSuggestion.json");
		// Empty text is rejected: the screen stays open and nothing is written.
		f.findViewById(R.id.bt_feedback_upload).performClick();
		assertFalse(f.isFinishing());
		assertFalse(file.exists());
		((EditText) f.findViewById(R.id.et_feedback_content)).setText("很好用");
		assertTrue(file.getParentFile().createNewFile()); // the store can't be written
		// A plain file sits where the bmob folder should be, so mkdirs fails and save reports
		// failure. The screen must stay open and keep the typed text.
		f.findViewById(R.id.bt_feedback_upload).performClick();
		assertFalse(f.isFinishing());
		assertEquals("很好用", text(f, R.id.et_feedback_content));
		// Removing the blocking file lets the folder be made on the next attempt.
		assertTrue(file.getParentFile().delete());
		f.findViewById(R.id.bt_feedback_upload).performClick();
		assertTrue(f.isFinishing());
		List<String> lines = Files.readAllLines(file.toPath());
		// Exactly one line shows that the failed attempt wrote nothing.
		assertEquals(1, lines.size());
		assertEquals("很好用", JsonParser.parseString(lines.get(0)).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void musicPlayerPlaysTheLocalList() {
		MainActivity main = start();
		host(MusicService.class);
		String[] paths = { "/sdcard/a.mp3", "/sdcard/b.mp3", "/sdcard/c.mp3" };
		// Three rows with title, artist, path and duration are provided under "media"; the same
		// paths are registered as playable media just below.
		provide("media", new String[] { "title", "artist", "_data", "duration" },
				new Object[] { "歌一", "甲", paths[0], 200000L }, new Object[] { "歌二", "乙", paths[1], 200000L },
				new Object[] { "歌三", "丙", paths[2], 200000L });
		for (String p : paths) {
			media(p);
		}
		// The understander answers this exact text with a music PLAY result; any other text would
		// get rc 4.
		TextUnderstander.setResult("播放音乐", "{\"rc\":0,\"operation\":\"PLAY\",\"service\":\"music\",\"text\":\"播放音乐\",\"semantic\":{\"slots\":{}}}");
		// Cleared so the wait below sees the controller set by this launch, not one left over from
		// an earlier test.
		MusicActivity.musicController = null;
		// Timer threads are counted before playback so the later check can bound how many the
		// player leaves running.
		long timers = timers();
		say(main, "播放音乐");
		// The voice command is expected to start MusicActivity; its intent builds the screen here
		// and again at the end.
		Intent intent = nextStarted();
		ActivityController<MusicActivity> mc = Robolectric.buildActivity(MusicActivity.class, intent).setup();
		MusicActivity m = mc.get();
		until(() -> MusicActivity.musicController != null);
		// The controller is an inner-class instance, so this$0 reaches its enclosing object, whose
		// player field holds the MediaPlayer.
		MediaPlayer player = (MediaPlayer) field(field(MusicActivity.musicController, "this$0"), "player");
		String[] titles = { "歌一", "歌二", "歌三" };
		// A step of 0 does nothing, a button id is clicked, and -1 taps list row 1. expect holds
		// the path index that should then play: start on 0, previous wraps to 2, next wraps back
		// to 0, and row 1 plays 1.
		int[] steps = { 0, R.id.bt_music_previous, R.id.bt_music_next, -1 };
		int[] expect = { 0, 2, 0, 1 };
		for (int i = 0; i < steps.length; i++) {
			if (steps[i] > 0) {
				m.findViewById(steps[i]).performClick();
			} else if (steps[i] < 0) {
				ListView lv = m.findViewById(R.id.lv_media_player_music_list);
				assertEquals(3, lv.getAdapter().getCount());
				lv.performItemClick(null, 1, 0);
			}
			DataSource want = DataSource.toDataSource(paths[expect[i]]);
			// Polls until the player has both switched source and started, because the change need
			// not be immediate after the click.
			until(() -> want.equals(shadowOf(player).getDataSource()) && player.isPlaying());
			assertEquals(titles[expect[i]], text(m, R.id.tv_music_title));
		}
		// At most one Timer thread beyond the starting count may remain once the songs have been
		// switched.
		until(() -> timers() <= timers + 1);
		// A fresh main screen shows the music button while music is loaded.
		main = start();
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_music).getVisibility());
		// The first voice press pauses playback and the second resumes it.
		main.findViewById(R.id.bt_voice_show).performClick();
		idle();
		assertFalse(player.isPlaying());
		main.findViewById(R.id.bt_voice_show).performClick();
		idle();
		assertTrue(player.isPlaying());
		// Max is set to the song's length, so progress 50000 maps straight to position 50000 ms.
		SeekBar bar = m.findViewById(R.id.sb_music_progress);
		bar.setMax(200000);
		bar.setProgress(50000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
		assertEquals(50000, player.getCurrentPosition());
		m.findViewById(R.id.bt_music_play).performClick();
		assertFalse(player.isPlaying());
		m.findViewById(R.id.bt_music_play).performClick();
		assertTrue(player.isPlaying());
		// This pauses music with its own play button, so the two voice presses after it must leave
		// the player stopped.
		m.findViewById(R.id.bt_music_play).performClick();
		main.findViewById(R.id.bt_voice_show).performClick();
		main.findViewById(R.id.bt_voice_show).performClick();
		idle();
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_music).getVisibility());
		// Leaving by back finishes the player screen and hides the main screen's music button.
		m.findViewById(R.id.bt_media_player_back).performClick();
		idle();
		assertTrue(m.isFinishing());
		assertEquals(View.GONE, main.findViewById(R.id.bt_music).getVisibility());
		// Destroying the screen must release one service binding and its play-action receiver.
		int bound = shadowOf(app()).getBoundServiceConnections().size();
		mc.destroy();
		assertEquals(bound - 1, shadowOf(app()).getBoundServiceConnections().size());
		assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
				.noneMatch(w -> w.intentFilter.hasAction("com.melvetor.service.MusicService.play")));
		// closed before the service connects
		shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), MusicService.class));
		// Cleared again; destroying this second instance while MusicService cannot bind must not
		// throw.
		MusicActivity.musicController = null;
		Robolectric.buildActivity(MusicActivity.class, intent).setup().destroy();
	}

	/**
	 * Counts live threads whose names start with Timer-, the prefix java.util.Timer gives its
	 * threads by default.
	 */
	static long timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void settingsPersistAndReachVv() {
		MainActivity main = start();
		SettingActivity s = screen(SettingActivity.class);
		// Turns cite_net off; it is read with a default of true below, so false proves the click
		// stored it.
		s.findViewById(R.id.rl_setting_cite_net).performClick();
		s.findViewById(R.id.bt_setting_auto_read_msg).performClick();
		// Item 0 is stored as the string 朗读.
		shadowOf(dialog()).clickOnItem(0);
		s.findViewById(R.id.rl_setting_select_speaker).performClick();
		// Item 1 is stored as 1 and is applied at once to the shared synthesizer's voice_name.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("xiaoyu", VvSpeechSynthesizer.getVvSpeechSynthesizer(app(), null).getParameter("voice_name"));
		s.findViewById(R.id.rl_setting_appellation).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("小明");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		s.findViewById(R.id.rl_setting_updata).performClick();
		// Item 1 is stored as 1 and shown as 每周一次.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("每周一次", text(s, R.id.tv_setting_updata));
		assertEquals("普通话", text(s, R.id.tv_setting_select_launage_down));
		SharedPreferences p = prefs("setting");
		assertFalse(p.getBoolean("cite_net", true));
		assertEquals("朗读", p.getString("auto_read_msg", null));
		assertEquals(1, p.getInt("select_speaker", 0));
		assertEquals("小明", p.getString("appellation", null));
		assertEquals(1, p.getInt("updata", 0));
		// A fresh screen must read every value back from the preferences.
		s = screen(SettingActivity.class);
		assertFalse(((CheckBox) s.findViewById(R.id.ck_setting_cite_net)).isChecked());
		assertEquals("朗读", text(s, R.id.tv_setting_auto_read_msg_down));
		assertEquals("普通话(男)", text(s, R.id.tv_setting_select_speaker_down));
		assertEquals("小明", text(s, R.id.tv_setting_appellation_down));
		// Turns auto-read off: a reply still adds two chat rows, but the spoken list must not
		// grow.
		s.findViewById(R.id.rl_setting_auto_read).performClick();
		idle();
		int spoken = SpeechSynthesizer.spoken().size(), rows = chat(main).size();
		say(main, "你好");
		assertEquals(rows + 2, chat(main).size());
		assertEquals(spoken, SpeechSynthesizer.spoken().size());
	}

	@Test
	public void titleButtonsOpenScreensAndAboutShowsVersion() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.bt_alarm).performClick();
		// Only the started intent is checked here; the reminder list is not opened.
		assertEquals(AlarmTimeListActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.bt_more).performClick();
		SettingActivity s = open(SettingActivity.class, nextStarted());
		s.findViewById(R.id.rl_setting_seekback).performClick();
		assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
		s.findViewById(R.id.rl_setting_about).performClick();
		AboutActivity a = open(AboutActivity.class, nextStarted());
		List<String> texts = new ArrayList<String>();
		// Gathers every text in the window, because the version may sit inside a longer label.
		collect(a.getWindow().getDecorView(), texts);
		String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
		assertTrue(texts.toString(), texts.contains("VV"));
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(version)));
		a.findViewById(R.id.bt_about_back).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Walks the tree depth-first, adding a view's text before its children's; the instanceof check
	 * in the loop stops it at leaf views.
	 */
	static void collect(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
