/*
 * Plays an array of Music items through one MediaPlayer and exposes control to bound clients
 * through the MusicController binder, which forwards each call to the service's private methods.
 * Every track change goes through playCurrentMusic, which broadcasts a play action, resets and
 * prepares the player for the current index, and starts a one-second timer that posts position and
 * duration to MusicActivity's handler. A broadcast receiver pauses and resumes playback around
 * recording, and on completion the player advances and wraps to the first track. play must run
 * before any navigation, because those methods read musicList.
 */
package com.melvetor.vv.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.melvetor.vv.activity.MusicActivity;
import com.melvetor.vv.domain.Music;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MusicService extends Service {
	MusicController musicController; // 音乐控制器
	MediaPlayer player; // 音频播放器
	Music[] musicList; // 播放列表
	/**
	 * Index into musicList; every navigation method changes it first and then calls
	 * playCurrentMusic, which loads the track at this index.
	 */
	int currentMusicIndex = 0; // 当前播放音频序号
	/**
	 * Set when recording starts, so that the end of recording resumes only music that the
	 * recording interrupted; cleared again once recording ends.
	 */
	boolean pausedByRecording; // 录音前正在播放
	BroadcastReceiver voiceReciver;
	/**
	 * Replaced on every playCurrentMusic, which cancels the old one first so only one progress
	 * task runs; also cancelled in onDestroy.
	 */
	Timer timer; // 刷新进度条

	@SuppressLint("HandlerLeak")
	Handler vvHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

		};
	};

	@Override
	public IBinder onBind(Intent arg0) {
		Log.e("vvTag", "music service bind");
		// The controller is created once and reused for later binds, so every client drives the
		// same service state.
		if (musicController == null)
			musicController = new MusicController();
		return musicController;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		voiceReciver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Music that is playing pauses when recording starts and resumes when it ends; on launch
				// the music button is requested only while something is playing.
				if (intent.getAction().equals(
						"com.melvetor.vv.MainActivity.recordingstart")) // 开始录音时暂停音频
				{
					pausedByRecording = isPlaying();
					if (pausedByRecording)
						musicController.pause();
				} else if (intent
						.getAction()
						.equals("com.melvetor.vv.MainActivity.recordingend")) // 继续播放音频
				{
					if (pausedByRecording)
						musicController.continuePlay();
					pausedByRecording = false;
				} else if (intent.getAction().equals(
						"com.melvetor.vv.MainActivity.lanunched")) // 正在播放时显示音乐按钮
				{
					if (isPlaying()) {
						Intent broadCast = new Intent(
								"com.melvetor.service.MusicService.showMusicButton");
						sendBroadcast(broadCast);
					}
				}
			}

		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvetor.vv.MainActivity.recordingstart");
		filter.addAction("com.melvetor.vv.MainActivity.recordingend");
		filter.addAction("com.melvetor.vv.MainActivity.lanunched");

		// Registered here and unregistered in onDestroy; the two calls must stay paired across the
		// service lifetime.
		registerReceiver(voiceReciver, filter);
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				// With 3 tracks at index 2, the check 2+1<3 fails and the length is not 1, so the
				// index wraps to 0. With a single track the player stops instead of looping.
				if (currentMusicIndex + 1 < musicList.length)
					currentMusicIndex++;
				else if (musicList.length == 1) {
					player.stop();
					return;
				} else
					currentMusicIndex = 0;
				playCurrentMusic();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(voiceReciver);
		if (timer != null)
			timer.cancel();
	}

	/*
	 * 播放列表
	 */
	private void play(Music[] musics) {
		// Starting a new list always resets to the first track, whatever index was played before.
		musicList = musics;
		// 重置当前播放音乐为0
		currentMusicIndex = 0;
		playCurrentMusic();
	}

	/*
	 * 暂停
	 */
	private void pause() {
		player.pause();
	}

	/*
	 * 继续播放
	 */
	private void continuePlay() {
		player.start();
	}

	/*
	 * 是否正在播放
	 */
	private boolean isPlaying() {
		return player.isPlaying();
	}

	/*
	 * 上一曲
	 */
	private void up() {
		// Wraps backwards: at index 0 of 4 tracks the index becomes 3.
		if (currentMusicIndex > 0)
			currentMusicIndex--;
		else
			currentMusicIndex = musicList.length - 1;
		playCurrentMusic();
	}

	/*
	 * 下一曲
	 */
	private void next() {
		// Wraps forwards: at index 3 of 4 tracks the index becomes 0.
		if (currentMusicIndex < musicList.length - 1)
			currentMusicIndex++;
		else
			currentMusicIndex = 0;
		playCurrentMusic();
	}

	/*
	 * 点击列表进行播放
	 */
	private void playByIndex(int index) {
		// The index is not checked here; a value outside the list makes the array access in
		// playCurrentMusic throw inside its try block, and its catch handles it.
		currentMusicIndex = index;

		playCurrentMusic();
	}

	/*
	 * 重置播放序号为0；用于点击菜单音乐选项时
	 */
	private void indexReset() {
		// Only moves the index; the player and the timer are left untouched until the next play
		// call.
		currentMusicIndex = 0;
	}

	/**
	 * 播放音乐
	 */
	private void playCurrentMusic() {
		// Sent before loading, so listeners get it even when this track fails and the catch block
		// moves on.
		Intent intent = new Intent("com.melvetor.service.MusicService.play");
		sendBroadcast(intent);

		try {
			if (timer != null)
				timer.cancel();
			// Cancelling the timer just before this keeps the old task from reading the player
			// while it is reset.
			player.reset();// 必须调用，否则会多次调用setDataSource
			player.setDataSource(musicList[currentMusicIndex].getUrl());
			// prepare loads the source synchronously on the calling thread before start begins
			// playback.
			player.prepare();
			player.start();

			// 设置seekBar进度
			timer = new Timer();
			// Starts at once and repeats every 1000 ms; arg1 is the position and arg2 the
			// duration, both in milliseconds from MediaPlayer.
			timer.schedule(new TimerTask() {
				public void run() {
					Message msg = MusicActivity.vvHandler.obtainMessage();
					msg.arg1 = player.getCurrentPosition();
					msg.arg2 = player.getDuration();
					MusicActivity.vvHandler.sendMessage(msg);
				}
			}, 0L, 1000L);
		} catch (Exception e) {
			// 加载失败时播放下一首，最后一首失败则停止
			if (currentMusicIndex + 1 < musicList.length) {
				// Failures are retried by recursion on the following track: with 5 tracks, a
				// failure at index 3 tries 4, and if 4 fails nothing more is tried.
				currentMusicIndex++;
				playCurrentMusic();
			}
		}

	}

	/**
	 * 获得当前播放索引
	 */
	private int getCurrentIndex() {
		return currentMusicIndex;
	}

	/**
	 * seekbar控制
	 * 
	 * @param msec
	 */
	private void seekTo(int msec) {
		player.seekTo(msec);
	}

	/**
	 * Binder returned from onBind; each method calls the same-named private method of the outer
	 * service, so all clients share its player, list and index.
	 */
	class MusicController extends Binder implements MusicInterface {

		@Override
		public void pause() {
			MusicService.this.pause();

		}

		@Override
		public void continuePlay() {
			MusicService.this.continuePlay();
		}

		@Override
		public boolean isPlaying() {
			return MusicService.this.isPlaying();
		}

		@Override
		public void play(Music[] musicList) {
			MusicService.this.play(musicList);
		}

		@Override
		public void next() {
			MusicService.this.next();

		}

		@Override
		public void up() {
			MusicService.this.up();

		}

		@Override
		public void playByIndex(int index) {
			MusicService.this.playByIndex(index);
		}

		@Override
		public void indexReset() {
			MusicService.this.indexReset();

		}

		@Override
		public void seekTo(int msec) {
			MusicService.this.seekTo(msec);
		}

		@Override
		public int getCurrentIndex() {
			return MusicService.this.getCurrentIndex();
		}

	}

}
