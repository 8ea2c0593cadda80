/*
 * Holds one shared SpeechRecognizer, created on the first getSpeechRecognizer call and returned
 * unchanged on each later call. Creation sets the dictation domain, Chinese language and an accent
 * chosen by the saved "select_lanuage" index, then starts an asynchronous query of contact names.
 * When the query finishes, the contact listener uploads the names as a "contact" lexicon on the
 * same recognizer and logs any nonzero return code. Because the recognizer is built only once, a
 * later change of the saved setting does not reach it.
 */
package com.melvetor.vv.voice;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ContactManager;
import com.melvetor.vv.activity.SettingActivity;

/**
 * 
 * 语音识别器
 * 
 */
public class VvSpeechRecognizer {

	private static LexiconListener lexiconListener = new LexiconListener() {

		@Override
		public void onLexiconUpdated(String arg0, SpeechError arg1) {
		}
	};
	private static ContactManager.ContactListener mContactListener = new ContactManager.ContactListener() {
		@Override
		public void onContactQueryFinish(String contactInfos, boolean changeFlag) {
			// 指定引擎类型
			vvIat.setParameter("engine_type", "cloud");
			vvIat.setParameter("text_encoding", "utf-8");
			int ret = vvIat.updateLexicon("contact", contactInfos,
					lexiconListener);
			if (ret != 0) {
				Log.d("VV", "上传联系人失败：" + ret);
			}
		}
	};
	private static SpeechRecognizer vvIat;

	private VvSpeechRecognizer() {
	}

	public static SpeechRecognizer getSpeechRecognizer(Context context,
			InitListener initListener) {
		if (vvIat == null) {
			// The saved index selects an entry of SettingActivity.lanuagesCode; it is 0 when
			// nothing has been saved.
			int lanuageIndex = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("select_lanuage", 0);
			vvIat = SpeechRecognizer.createRecognizer(context,
					initListener);
			// 识别领域
			vvIat.setParameter("domain", "iat");
			vvIat.setParameter("language", "zh_cn");
			vvIat.setParameter("accent", SettingActivity.lanuagesCode[lanuageIndex]);

			// 获取通讯录数据
			ContactManager mgr = ContactManager.createManager(context,
					mContactListener);
			// The query runs asynchronously, and its listener uses vvIat, which has already been
			// assigned by this point.
			mgr.asyncQueryAllContactsName();

			// 设置文本编码
			vvIat.setParameter("text_encoding", "utf-8");
		}

		return vvIat;
	}

}
