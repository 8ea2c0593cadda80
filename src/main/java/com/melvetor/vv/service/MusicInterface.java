/*
 * Playback contract: play takes a Music array, and the index methods address positions within it.
 */
package com.melvetor.vv.service;

import com.melvetor.vv.domain.Music;

/**
 * 音乐服务接口类
 */
public interface MusicInterface {
	void pause();
	void continuePlay();
	boolean isPlaying();
	void play(Music[] musicList);
	void next();
	void up();
	void playByIndex(int index);
	void indexReset();
	void seekTo(int msec);
	int getCurrentIndex();
}
