/*
 * Mutable song record: the constructor fills all four fields and each setter replaces one.
 * MainActivity.playMusic splits a list of these into parallel arrays of titles, artists, urls and
 * durations for the player.
 */
package com.melvetor.vv.domain;

/**
 * 一首歌曲：标题、歌手、地址和时长
 */
public class Music {
	private String tilte;
	private String artist;
	private String url;
	private long duration;

	public Music(String tilte, String artist, String url, long duration) {
		this.tilte = tilte;
		this.artist = artist;
		this.url = url;
		this.duration = duration;
	}

	public String getTilte() {
		return tilte;
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
