/*
 * Declares the voice operations a service offers: speaking text with a synthesizer listener,
 * recording with a recognizer listener, stopping or cancelling recording, and looking up answers
 * for text content.
 */
package com.melvetor.vv.service;

import com.iflytek.cloud.SynthesizerListener;
import com.melvetor.vv.domain.DatabaseAnswer;
import com.melvetor.vv.domain.RetAnswer;
import com.melvetor.vv.domain.RetJson;
import com.melvetor.vv.voice.VvRecognizerListener;

/**
 * 语音服务接口类
 *
 */
public interface VoiceInterface {
	void speak(String text,SynthesizerListener mTtsListener);
	void stopSpeaking();
	DatabaseAnswer getDataBaseAnswer(String content);
	boolean isRecording();
	void record(VvRecognizerListener recognizerListener);
	void stopRecording();
	void cancelRecording();
	RetAnswer getAnswer(String content, RetJson retJson);
}
