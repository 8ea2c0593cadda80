/*
 * Runs the chat screen. Each typed or recognized line becomes a user row and is first looked up in
 * the local rule database through the bound VoiceService; when no rule matches, it goes to cloud
 * text understanding. The resulting RetAnswer can produce a reply, re-ask with new text, start the
 * music player or launch another app, while Turing replies and the music button arrive later by
 * broadcast. VV rows come only from reply, which adds the row and speaks it when autoRead is on.
 * voice stays null until the service connects, so the greeting and the update check wait for that
 * callback.
 */
package com.melvetor.vv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.update.UpdateAgent;
import cn.bmob.v3.update.UpdateListener;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.UnderstanderResult;
import com.melvetor.vv.R;
import com.melvetor.vv.domain.DatabaseAnswer;
import com.melvetor.vv.domain.Music;
import com.melvetor.vv.domain.RetAnswer;
import com.melvetor.vv.domain.RetJson;
import com.melvetor.vv.service.BackgroundService;
import com.melvetor.vv.service.VoiceInterface;
import com.melvetor.vv.service.VoiceService;
import com.melvetor.vv.util.Function;
import com.melvetor.vv.voice.VvRecognizerListener;
import com.melvetor.vv.voice.VvSynthesizerListener;
import com.melvetor.vv.voice.VvTextUnderstanderListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：用户输入或说出问题，VV 在对话列表中回答，自动朗读打开时读出回答
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {
	/**
	 * Shared with Function through Function.vvHandler so code outside this activity can post
	 * prompts, setting changes and update requests to the main thread; each onCreate replaces it.
	 */
	public static Handler vvHandler = null;
	// 最近一次播放的列表，bt_music 用它回到播放界面
	private static Intent musicIntent;
	private VoiceInterface voice;
	private VoiceServiceConn voiceServiceConn;
	private TextUnderstander understander;
	private SharedPreferences sharePre;
	private boolean autoRead;
	private ImageButton btMusic;
	private LinearLayout llVoice;
	private LinearLayout llEdit;
	private EditText etContent;
	private ListView lvShow;
	private ChatAdapter chatAdapter;
	private List<Chat> chatList = new ArrayList<Chat>();
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sharePre = getSharedPreferences("setting", MODE_PRIVATE);
		// Read once here; later changes arrive as an AUTO_READ message instead of a fresh read of
		// the preference.
		autoRead = sharePre.getBoolean("auto_read", true);
		// Runs before the services are started or bound, so the rule file is in place before any
		// question can be asked.
		copyDataBase();
		initUi();
		vvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: // Function: 呼叫时没有说出联系人
					reply("请问您要打给谁？", null);
					break;
				case MusicActivity.HIDE_ICON:
					btMusic.setVisibility(View.GONE);
					break;
				case SettingActivity.AUTO_READ: // arg1 为 0 时打开
					autoRead = msg.arg1 == 0;
					break;
				case SettingActivity.UPDATA_NOW:
					checkUpdate();
					break;
				default:
					break;
				}
			}
		};
		Function.vvHandler = vvHandler;
		understander = TextUnderstander.createTextUnderstander(this, null);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter admits two actions, so any intent other than the Turing one is taken
				// as the show-music-button broadcast.
				if ("com.melvetor.vv.Funciton.Turing".equals(intent.getAction())) {
					// 图灵的回答，离线时为 null
					String turing = intent.getStringExtra("Turing");
					// Gson parses the Turing JSON into RetJson, and only its text field becomes
					// the reply.
					reply(turing == null ? "网络不给力，请稍后再试" : new Gson().fromJson(turing,
							RetJson.class).text, null);
				} else {
					btMusic.setVisibility(View.VISIBLE);
				}
			}
		};
		IntentFilter filter = new IntentFilter("com.melvetor.vv.Funciton.Turing");
		filter.addAction("com.melvetor.service.MusicService.showMusicButton");
		registerReceiver(broadcastReceiver, filter);
		// Started rather than bound, so its life is not tied to this activity's binding.
		startService(new Intent(this, BackgroundService.class));
		voiceServiceConn = new VoiceServiceConn();
		bindService(new Intent(this, VoiceService.class), voiceServiceConn, BIND_AUTO_CREATE);
		sendBroadcast(new Intent("com.melvetor.vv.MainActivity.lanunched"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration and bind in onCreate; both are released here.
		unregisterReceiver(broadcastReceiver);
		unbindService(voiceServiceConn);
	}

	class VoiceServiceConn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The IBinder is VoiceService's VoiceController, and from this point voice is no
			// longer null.
			voice = (VoiceInterface) service;
			// The greeting waits for the connection because reply may call voice.speak.
			if (sharePre.getBoolean("ck_greeting", true)) {
				reply(sharePre.getString("greeting", "你好！有什么可以帮到你"), null);
			}
			// updata: 0 每天一次, 1 每周一次, 2 不自动更新
			int updata = sharePre.getInt("updata", 0);
			// Periods in milliseconds, indexed by updata: index 0 is 86,400,000 (one day) and
			// index 1 is 604,800,000 (one week).
			long[] periods = { 24 * 3600 * 1000L, 7 * 24 * 3600 * 1000L };
			// When updata is 2 the first test fails, so periods[2] is never read. With no stored
			// updata_time the default of 0 makes the elapsed time huge, so the check runs at once.
			// With updata 1 and a check three days ago, 259,200,000 < 604,800,000, so nothing
			// runs.
			if (updata < 2 && System.currentTimeMillis()
					- sharePre.getLong("updata_time", 0) >= periods[updata]) {
				checkUpdate();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			voice = null;
		}
	}

	/**
	 * 规则库 repository.db 不在应用文件中时从 assets 复制过去
	 */
	private void copyDataBase() {
		// The copy lives in the app's private files directory and is made only once; an existing
		// file is kept whatever its content.
		File file = new File(getFilesDir(), "repository.db");
		if (file.exists()) {
			return;
		}
		try {
			InputStream is = getAssets().open("repository.db");
			OutputStream os = new FileOutputStream(file);
			byte[] buff = new byte[1024];
			int len;
			// Copies 1024 bytes at a time until read returns -1 at the end of the stream.
			while ((len = is.read(buff)) != -1) {
				os.write(buff, 0, len);
			}
			os.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initUi() {
		btMusic = (ImageButton) findViewById(R.id.bt_music);
		llVoice = (LinearLayout) findViewById(R.id.ll_voice);
		llEdit = (LinearLayout) findViewById(R.id.ll_edit);
		etContent = (EditText) findViewById(R.id.et_edit_content);
		lvShow = (ListView) findViewById(R.id.lv_show);
		chatAdapter = new ChatAdapter();
		lvShow.setAdapter(chatAdapter);
		lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 带网址的回答点击后用浏览器打开
				String url = chatList.get(position).url;
				if (url != null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
		ButtonOnClickListener buttonOnClickListener = new ButtonOnClickListener();
		// All six buttons share one listener that switches on the view id.
		int[] buttons = { R.id.bt_more, R.id.bt_alarm, R.id.bt_music, R.id.bt_voice_show,
				R.id.bt_voice_text, R.id.bt_edit_send };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(buttonOnClickListener);
		}
	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_more:
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
				break;
			case R.id.bt_alarm:
				startActivity(new Intent(MainActivity.this, AlarmTimeListActivity.class));
				break;
			case R.id.bt_music: // 回到正在播放的列表
				// A copy of the stored intent gets the button extra, so musicIntent itself keeps
				// only the four song arrays.
				startActivity(new Intent(musicIntent).putExtra("button", true));
				break;
			case R.id.bt_voice_show:
				// One button both starts and stops recording; the recognizer's listening state
				// decides which.
				if (voice.isRecording()) {
					voice.stopRecording();
				} else {
					voice.record(new VoiceRecognizerListener());
				}
				break;
			case R.id.bt_voice_text: // 语音栏和输入栏互相切换
				// Exactly one of the two bars is visible, and each click swaps which one.
				boolean voiceShown = llVoice.getVisibility() == View.VISIBLE;
				llVoice.setVisibility(voiceShown ? View.GONE : View.VISIBLE);
				llEdit.setVisibility(voiceShown ? View.VISIBLE : View.GONE);
				break;
			case R.id.bt_edit_send:
				String text = etContent.getText().toString();
				// Empty input adds no row and asks nothing; otherwise the field is cleared before
				// ask runs.
				if (!"".equals(text)) {
					etContent.setText("");
					ask(text);
				}
				break;
			default:
				break;
			}
		}
	}

	class VoiceRecognizerListener extends VvRecognizerListener {

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			ask(results.getResultString());
		}

		@Override
		public void onError(SpeechError error) {
			// Recognition errors become VV replies, such as the recognizer's description when no
			// speech was heard.
			reply(error.getErrorDescription(), null);
		}
	}

	/**
	 * 先查本地规则库，没有回答时交给语义理解
	 */
	private void ask(String text) {
		// The user row is added before any lookup, so it sits above the reply that follows.
		addChat(text, null, true);
		DatabaseAnswer databaseAnswer = voice.getDataBaseAnswer(text);
		if (databaseAnswer == null) {
			understand(text);
		} else if ("answer".equals(databaseAnswer.getKeyWord())) {
			reply(databaseAnswer.getAnswer(), null);
		} else {
			reply(databaseAnswer.getAnswer() + databaseAnswer.getKeyWord(), null);
		}
	}

	private void understand(String text) {
		understander.understandText(text, new VvTextUnderstanderListener() {
			@Override
			public void onResult(UnderstanderResult result) {
				// Only the raw result string is handed to the service, with no parsed RetJson.
				answer(voice.getAnswer(result.getResultString(), null));
			}
		});
	}

	private void answer(RetAnswer retAnswer) {
		// A null RetAnswer ends the turn without a reply row.
		if (retAnswer == null || "Turing".equals(retAnswer.action)) {
			// 呼叫谁由 vvHandler 询问；图灵的回答由广播送达
			return;
		}
		if (retAnswer.isAnalyzeAgain) {
			// The answer text is understood as a new question, which can loop again if that result
			// also asks for it.
			understand(retAnswer.answer);
		} else if ("music".equals(retAnswer.action) && retAnswer.bus instanceof List
				&& !((List<?>) retAnswer.bus).isEmpty()) {
			@SuppressWarnings("unchecked")
			List<Music> list = (List<Music>) retAnswer.bus;
			if (sharePre.getBoolean("music_only_wifi", false) && !isWifi()
					&& list.get(0).getUrl().startsWith("http")) {
				reply("当前不是WIFI网络，不播放网络音乐", null);
			} else {
				reply(retAnswer.answer, null);
				playMusic(list);
			}
		} else {
			// The url is stored in the row so that clicking the row opens the page.
			reply(retAnswer.answer, retAnswer.url);
			if ("app".equals(retAnswer.action) && retAnswer.bus != null) {
				// For app actions bus holds the package name to launch; with kill_self set, this
				// screen finishes after the launch.
				Function.doStartApplicationWithPackageName((String) retAnswer.bus);
				if (sharePre.getBoolean("kill_self", false)) {
					finish();
				}
			}
		}
	}

	private boolean isWifi() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// When there is no active network, info is null, which counts as not Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 以 MusicActivity 读取的四个数组打开播放界面
	 */
	private void playMusic(List<Music> list) {
		// Song i sits at index i in every one of the four arrays.
		String[] titles = new String[list.size()];
		String[] artists = new String[list.size()];
		String[] urls = new String[list.size()];
		long[] durations = new long[list.size()];
		for (int i = 0; i < list.size(); i++) {
			titles[i] = list.get(i).getTilte();
			artists[i] = list.get(i).getArtist();
			urls[i] = list.get(i).getUrl();
			durations[i] = list.get(i).getDuration();
		}
		// Kept in the static field so bt_music can reopen this list later.
		musicIntent = new Intent(this, MusicActivity.class);
		musicIntent.putExtra("titles", titles);
		musicIntent.putExtra("artists", artists);
		musicIntent.putExtra("urls", urls);
		musicIntent.putExtra("durations", durations);
		startActivity(musicIntent);
		btMusic.setVisibility(View.VISIBLE);
	}

	private void checkUpdate() {
		// The time is saved before the check, so the next automatic check counts from this attempt
		// whatever its outcome.
		sharePre.edit().putLong("updata_time", System.currentTimeMillis()).commit();
		UpdateAgent.check(this, new UpdateListener() {
			@Override
			public void onUpdateReturned(String newVersion) {
				// A null version means no update is available; otherwise the version string is
				// appended to the message.
				reply(newVersion == null ? "已是最新版本" : "发现新版本" + newVersion, null);
			}
		});
	}

	private void reply(String text, String url) {
		// The row is added whether or not it is spoken.
		addChat(text, url, false);
		if (autoRead) {
			voice.speak(text, new VvSynthesizerListener() {
				@Override
				public void onCompleted(SpeechError error) {
				}
			});
		}
	}

	private void addChat(String text, String url, boolean isUser) {
		Chat chat = new Chat();
		chat.text = text;
		chat.url = url;
		chat.isUser = isUser;
		chatList.add(chat);
		// Redraws the list so the new row appears.
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * One chat row; url stays null for user rows and for replies without a link.
	 */
	static class Chat {
		String text;
		String url;
		boolean isUser;
	}

	class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return chatList.size();
		}

		@Override
		public Object getItem(int position) {
			return chatList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row, chat_right for the user and chat_left for VV; only
			// the text is shown, never the url.
			Chat chat = chatList.get(position);
			View view = View.inflate(MainActivity.this, chat.isUser ? R.layout.chat_right
					: R.layout.chat_left, null);
			((TextView) view.findViewById(R.id.tv_chat_text)).setText(chat.text);
			return view;
		}
	}
}
