/*
 * Shows a playlist passed in through intent extras, drives a bound music service from it and
 * mirrors its playback state on screen. onCreate builds the track array and views, then either
 * starts and binds the service for a fresh launch or, when the "button" extra is true, only
 * refreshes the labels using the controller kept from an earlier binding. Once connected, the
 * service receives the whole list on a background thread. Progress arrives through the static
 * vvHandler, track changes arrive by broadcast, and leaving the screen while nothing plays tells
 * MainActivity's handler to hide its icon.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvetor.vv.R;
import com.melvetor.vv.domain.Music;
import com.melvetor.vv.service.MusicInterface;
import com.melvetor.vv.service.MusicService;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@SuppressLint("HandlerLeak")
public class MusicActivity extends Activity {
	/**
	 * Static so it outlives this activity. A later launch with isContinue set reuses it without
	 * binding again.
	 */
	static MusicInterface musicController;
	/**
	 * Public and static so the service side can post progress messages here. Each onCreate
	 * replaces it with a handler tied to the new views.
	 */
	public static Handler vvHandler = null;
	private ImageButton btPlay;
	private ImageButton btNext;
	private ImageButton btBack;
	private ImageButton btUp;
	private TextView tvArtist;
	private TextView tvTitle;
	private SeekBar sbBar;
	private ListView lvMusicList;
	private Music[] audioList;
	private TextView tvCurrentTime;
	private TextView tvTotalTime;
	/**
	 * True when reopening onto playback that is already running. It suppresses starting, binding
	 * and the initial play call.
	 */
	private boolean isContinue;
	private BroadcastReceiver broadcastReceiver;
	private MusicServiceConn musicServiceConn;
	/**
	 * Message "what" code sent to MainActivity.vvHandler when the user leaves while playback is
	 * stopped.
	 */
	public static final int HIDE_ICON = 1;
	public static final int MUSIC_CONTROL=5;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player);
		Intent intent = getIntent();
		String[] titles = intent.getStringArrayExtra("titles");
		String[] artists = intent.getStringArrayExtra("artists");
		String[] urls = intent.getStringArrayExtra("urls");
		long[] durations = intent.getLongArrayExtra("durations");
		// The four extras are read as parallel arrays. Index i of each becomes track i, so all
		// must hold at least titles.length entries.
		audioList = new Music[titles.length];
		for (int i = 0; i < titles.length; i++) {
			audioList[i] = new Music(titles[i], artists[i], urls[i],
					durations[i]);
			audioList[i].setTilte(titles[i]);
			audioList[i].setArtist(artists[i]);
			audioList[i].setUrl(urls[i]);
			audioList[i].setDuration(durations[i]);
		}
		initUi();
		isContinue = intent.getBooleanExtra("button", false);
		if (isContinue) {
			// Reads the current index from musicController, which in this branch must already be
			// set by a previous binding.
			upDataUi();
		}
		// arg1 = current position, arg2 = total duration (milliseconds)
		vvHandler = new Handler() {
			@Override
			@SuppressLint("SimpleDateFormat")
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				sbBar.setMax(msg.arg2);
				sbBar.setProgress(msg.arg1);
				// With UTC as the zone, a millisecond count formats as elapsed minutes and
				// seconds, so 125000 shows as "02:05".
				SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				tvTotalTime.setText(dateFormat.format(msg.arg2));
				tvCurrentTime.setText(dateFormat.format(msg.arg1));
			}
		};
		if (!isContinue) {
			// Retargets the same intent, extras included, at the service. Starting it before
			// binding keeps it running after onDestroy unbinds.
			intent.setClass(this, MusicService.class);
			startService(intent);
			musicServiceConn = new MusicServiceConn();
			bindService(intent, musicServiceConn, BIND_AUTO_CREATE);
		}
		// Playback is taken to be active on entry, and the "pause" tag is what the click handler
		// checks to choose pause or resume.
		btPlay.setImageResource(android.R.drawable.ic_media_pause);
		btPlay.setTag("pause");
		broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				MusicActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						upDataUi();
					}
				});
			}
		};
		// Each broadcast with this action makes the title and artist labels re-read the service's
		// current index.
		registerReceiver(broadcastReceiver, new IntentFilter("com.melvetor.service.MusicService.play"));
	}

	class MusicServiceConn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast directly, which relies on the service returning an object that
			// implements MusicInterface.
			musicController = (MusicInterface) service;
			if(!isContinue){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on a new thread so loading and starting the list does not happen on the
					// main thread.
					musicController.play(audioList);
				}
			}).start();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// Only an instance that bound the service unbinds it. Continued launches leave
		// musicConnServiceConn null.
		if (musicServiceConn != null)
			unbindService(musicServiceConn);
		if (musicController != null)
			musicController.indexReset();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving while paused or stopped asks MainActivity to hide its icon.
		if(!musicController.isPlaying()){
			Message message=MainActivity.vvHandler.obtainMessage();
			message.what=HIDE_ICON;
			MainActivity.vvHandler.sendMessage(message);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void initUi() {
		ButtonOnClickListener buttonOnClickListener = new ButtonOnClickListener();
		btPlay = (ImageButton) findViewById(R.id.bt_music_play);
		btNext = (ImageButton) findViewById(R.id.bt_music_next);
		btBack=(ImageButton)findViewById(R.id.bt_media_player_back);
		btUp=(ImageButton)findViewById(R.id.bt_music_previous);
		tvArtist = (TextView) findViewById(R.id.tv_music_artist);
		tvTitle = (TextView) findViewById(R.id.tv_music_title);
		tvCurrentTime = (TextView) findViewById(R.id.tv_music_cureent_time);
		tvTotalTime = (TextView) findViewById(R.id.tv_music_total_time);
		sbBar = (SeekBar) findViewById(R.id.sb_music_progress);
		btPlay.setOnClickListener(buttonOnClickListener);
		btNext.setOnClickListener(buttonOnClickListener);
		btUp.setOnClickListener(buttonOnClickListener);
		btBack.setOnClickListener(buttonOnClickListener);
		lvMusicList = (ListView) findViewById(R.id.lv_media_player_music_list);
		lvMusicList.setAdapter(new vvMusicBaseAdpter());
		lvMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The row position is used as the service index because the adapter lists
						// audioList in order.
						musicController.playByIndex(position);
					}
				}).start();
			}
		});
		sbBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking happens only when the thumb is released. The progress is in milliseconds
				// because the handler sets the max to the track duration.
				musicController.seekTo(seekBar.getProgress());
			}
		});
	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_media_player_back:
				MusicActivity.this.finish();
				if(!musicController.isPlaying()){
					Message message=MainActivity.vvHandler.obtainMessage();
					message.what=HIDE_ICON;
					MainActivity.vvHandler.sendMessage(message);
				}
				break;
			case R.id.bt_music_play:
				// The tag records the button's current mode, and each click swaps the icon and tag
				// so the next click does the opposite.
				if (view.getTag().equals("pause")) {
					musicController.pause();
					btPlay.setImageResource(android.R.drawable.ic_media_play);
					view.setTag("play");
				} else if (view.getTag().equals("play")) {
					musicController.continuePlay();
					view.setTag("pause");
					btPlay.setImageResource(android.R.drawable.ic_media_pause);
				}
				break;
				
			case R.id.bt_music_previous:
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The service calls for previous and next also run off the main thread, as
						// play does.
						musicController.up();
					}
				}).start();
				break;
				
			case R.id.bt_music_next:
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						musicController.next();
					}
				}).start();
				break;

			default:
				break;
			}
		}
	}

	private void upDataUi() {
		// The artist label keeps its old text when the current track has no artist, while the
		// title is always overwritten.
		if (audioList[musicController.getCurrentIndex()].getArtist() != null) {
			tvArtist.setText(audioList[musicController.getCurrentIndex()]
					.getArtist());
		}
		tvTitle.setText(audioList[musicController.getCurrentIndex()].getTilte());
	}

	class vvMusicBaseAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return audioList.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns null because getView reads audioList directly rather than going through
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Music music = audioList[position];
			// A fresh row view is inflated on every call rather than reusing convertView.
			View view = View.inflate(MusicActivity.this,
					R.layout.item_music_list, null);
			TextView tvtitle = (TextView) view
					.findViewById(R.id.tv_item_music_list_up);
			TextView tvArtist = (TextView) view
					.findViewById(R.id.tv_item_music_list_down);
			tvtitle.setText(music.getTilte());
			tvArtist.setText(music.getArtist());
			return view;
		}
	}
}
