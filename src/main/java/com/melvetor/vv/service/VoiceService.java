/*
 * Service whose binder, VoiceController, is the only way clients reach speech and answers. speak,
 * record and the answer lookups delegate to VvSpeechSynthesizer, VvSpeechRecognizer and Function,
 * each obtained per call with this service as the context. Recording start, stop and cancel also
 * send broadcasts announcing the recording state. MainActivity binds once in onCreate and keeps
 * the binder in its voice field.
 */
package com.melvetor.vv.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SynthesizerListener;
import com.melvetor.vv.domain.DatabaseAnswer;
import com.melvetor.vv.domain.RetAnswer;
import com.melvetor.vv.domain.RetJson;
import com.melvetor.vv.util.Function;
import com.melvetor.vv.voice.VvRecognizerListener;
import com.melvetor.vv.voice.VvSpeechRecognizer;
import com.melvetor.vv.voice.VvSpeechSynthesizer;

/**
 * 语音服务：放音、录音和回答，绑定时交出 VoiceController
 */
public class VoiceService extends Service {
	VoiceController voiceController; // 语音控制器

	@Override
	public IBinder onBind(Intent intent) {
		// Created on the first bind, after which every bind returns the same controller.
		if (voiceController == null)
			voiceController = new VoiceController();
		return voiceController;
	}

	private SpeechRecognizer recognizer() {
		// Fetched on each call instead of being held in a field.
		return VvSpeechRecognizer.getSpeechRecognizer(this, null);
	}

	/**
	 * Binder handed to bound clients; recording start and end are broadcast so that music pauses
	 * and resumes.
	 */
	class VoiceController extends Binder implements VoiceInterface {

		@Override
		public void speak(String text, SynthesizerListener mTtsListener) {
			VvSpeechSynthesizer.getVvSpeechSynthesizer(VoiceService.this, null).startSpeaking(text,
					mTtsListener);
		}

		@Override
		public void stopSpeaking() {
			VvSpeechSynthesizer.getVvSpeechSynthesizer(VoiceService.this, null).stopSpeaking();
		}

		@Override
		public DatabaseAnswer getDataBaseAnswer(String content) {
			return Function.getFunction(VoiceService.this).getDataBaseAnswer(content);
		}

		@Override
		public boolean isRecording() {
			// MainActivity uses this state to decide whether its button starts or stops recording.
			return recognizer().isListening();
		}

		@Override
		public void record(VvRecognizerListener recognizerListener) {
			// The start broadcast goes out before listening begins, so receivers hear of it first.
			sendBroadcast(new Intent("com.melvetor.vv.MainActivity.recordingstart"));
			recognizer().startListening(recognizerListener);
		}

		@Override
		public void stopRecording() {
			recognizer().stopListening();
			// The end broadcast follows the stop, and cancelRecording sends the same end action.
			sendBroadcast(new Intent("com.melvetor.vv.MainActivity.recordingend"));
		}

		@Override
		public void cancelRecording() {
			recognizer().cancel();
			sendBroadcast(new Intent("com.melvetor.vv.MainActivity.recordingend"));
		}

		@Override
		public RetAnswer getAnswer(String content, RetJson retJson) {
			// MainActivity passes null as retJson and only a result string.
			return Function.getFunction(VoiceService.this).getAnswer(content, retJson);
		}
	}
}
