/*
 * Keeps one shared SpeechSynthesizer, built on the first getVvSpeechSynthesizer call with a voice
 * chosen by the saved "select_speaker" index, fixed speed and volume, the cloud engine and an
 * audio output path. Later calls return the same object. destroyModule destroys it and clears the
 * field, so the next get builds a new synthesizer with the current settings. The instance methods
 * act on that same static synthesizer.
 */
package com.melvetor.vv.voice;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.melvetor.vv.activity.SettingActivity;

/**
 * 
 * 放音合成器
 * 
 */
public class VvSpeechSynthesizer {
	private static SpeechSynthesizer vvTts = null;

	private VvSpeechSynthesizer() {

	}

	public static SpeechSynthesizer getVvSpeechSynthesizer(Context context,
			final InitListener initListener) {
		if (vvTts == null) {
			// The index selects an entry of SettingActivity.speakersCode and defaults to 0 when
			// unsaved.
			int speakerIndex = context.getApplicationContext()
					.getSharedPreferences("setting", Context.MODE_PRIVATE)
					.getInt("select_speaker", 0);
			// 创建语音合成对象
			vvTts = SpeechSynthesizer.createSynthesizer(context, initListener);
			// 发音人
			vvTts.setParameter("voice_name", SettingActivity.speakersCode[speakerIndex]);
			// 音速
			vvTts.setParameter("speed", "50");
			// 音量
			vvTts.setParameter("volume", "80");
			// 云端引擎
			vvTts.setParameter("engine_type", "cloud");
			// 合成音频保存路径
			vvTts.setParameter("tts_audio_path",
					"./sdcard/iflytek.pcm");
		}
		return vvTts;
	}

	/**
	 * 销毁合成器，下次获取时重新创建
	 */
	public static void destroyModule() {
		if (vvTts != null)
			vvTts.destroy();
		// Clearing the field even when it was already null lets the next get call recreate the
		// synthesizer and pick up a changed speaker setting.
		vvTts = null;
	}

	public SpeechSynthesizer getVvTts() {
		return vvTts;
	}

	// 开始或继续语音合成
	public void startSpeaking(String str) {
		// The completion callback is empty, so the caller gets no notice when speaking ends.
		vvTts.startSpeaking(str, new VvSynthesizerListener() {
			@Override
			public void onCompleted(SpeechError arg0) {
			}

		});
	}

	// 停止语音合成
	public void stopSpeaking() {
		vvTts.stopSpeaking();
	}

}
