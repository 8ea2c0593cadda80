// Stand-in for the speech cloud SDK's lexicon listener: told when a word list for recognition was taken in.
package com.iflytek.cloud;

public interface LexiconListener {
	void onLexiconUpdated(String lexiconId, SpeechError error);
}
