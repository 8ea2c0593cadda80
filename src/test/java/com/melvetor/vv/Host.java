/*
 * Drives VV inside Robolectric for the tests and the launcher. start resets static singletons and
 * hosts VoiceService and BackgroundService, so that MainActivity's bindService receives a real
 * binder. It then builds and resumes the activity and runs the main looper, which delivers the
 * connection callback and greeting. say, chat and lastReply act on the screen and read it as a
 * user would, until polls while pumping the looper, and provide installs a fixed content provider.
 */
package com.melvetor.vv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.melvetor.vv.activity.MainActivity;
import com.melvetor.vv.service.BackgroundService;
import com.melvetor.vv.service.VoiceService;
import com.melvetor.vv.util.Function;
import com.melvetor.vv.voice.VvSpeechRecognizer;
import com.melvetor.vv.voice.VvSpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

/** Robolectric as VV's host: services bound and started for real, the app's singletons reset. */
public class Host {
	/**
	 * Kept from the last start so tests can reach the service's private geocoder.
	 */
	public static BackgroundService background;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates a service and hands its binder to whoever binds it. */
	public static <T extends Service> T host(Class<T> type) {
		// Runs the service through create, so its fields are ready before its binder is taken.
		T service = Robolectric.setupService(type);
		Intent intent = new Intent(app(), type);
		// Maps the intent to this service's binder, so the app's bindService connects to this very
		// instance.
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app(), type), service.onBind(intent));
		return service;
	}

	/** Starts VV as the launcher does, with its services running. */
	public static MainActivity start() {
		try {
			// Clears the static fields "function" and "vvIat" so each start builds fresh instances
			// instead of reusing ones from an earlier activity.
			for (Class<?> type : new Class<?>[] { Function.class, VvSpeechRecognizer.class }) {
				java.lang.reflect.Field field = type.getDeclaredField(type == Function.class ? "function" : "vvIat");
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		VvSpeechSynthesizer.destroyModule();
		// Empties the record of spoken text, so assertions see only what this run spoke.
		SpeechSynthesizer.spoken().clear();
		// Services are hosted before the activity is built, so its bindService in onCreate finds
		// them.
		host(VoiceService.class);
		background = host(BackgroundService.class);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Delivers the queued service connection, which adds the greeting and the update reply.
		idle();
		return controller.get();
	}

	/** Reads a private field of the app's own code. */
	public static Object field(Object owner, String name) {
		try {
			// Looks only at the runtime class itself, so fields inherited from superclasses are
			// not found.
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's own threads, running the main looper meanwhile. */
	public static void until(BooleanSupplier done) {
		// Waits at most 1500 × 10 ms, about 15 seconds, pumping the looper after each sleep.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		// One last idle runs any work posted just as the condition turned true, before the final
		// test.
		idle();
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Types a line into the message box and sends it. */
	public static void say(MainActivity main, String text) {
		// Switches from the voice bar to the edit bar when the edit bar is hidden.
		if (main.findViewById(R.id.ll_edit).getVisibility() != android.view.View.VISIBLE) {
			main.findViewById(R.id.bt_voice_text).performClick();
		}
		((EditText) main.findViewById(R.id.et_edit_content)).setText(text);
		// Empty text adds no row, because the app ignores it.
		main.findViewById(R.id.bt_edit_send).performClick();
		idle();
	}

	/** The chat as the screen shows it, one row a line, the user's rows marked. */
	public static List<String> chat(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.lv_show);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			String text = ((TextView) row.findViewById(R.id.tv_chat_text)).getText().toString();
			// User rows are laid out with right gravity, so "我叫小明" from the user reads as ">
			// 我叫小明".
			boolean mine = (((android.widget.LinearLayout) row).getGravity() & android.view.Gravity.RIGHT) == android.view.Gravity.RIGHT;
			rows.add(mine ? "> " + text : text);
		}
		return rows;
	}

	public static String lastReply(MainActivity main) {
		List<String> rows = chat(main);
		// Throws on an empty chat, since there is then no row to return.
		return rows.get(rows.size() - 1);
	}

	public static Intent nextStarted() {
		// Takes the next started activity intent off the queue, or null when there is none.
		return shadowOf(app()).getNextStartedActivity();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A device content provider answering every query under its authority with the given rows. */
	public static void provide(String authority, final String[] columns, final Object[]... rows) {
		// Ignores the uri, projection and selection and returns every row for every query; writes
		// do nothing.
		ContentProvider provider = new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				for (Object[] row : rows) {
					cursor.addRow(row);
				}
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ShadowContentResolver.registerProviderInternal(authority, provider);
	}
}
