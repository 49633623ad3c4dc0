/*
 * Stand-in for the iFlytek speech SDK SpeechRecognizer (not served by any registry): nothing is recognised;
 * startListening reports an error to the listener on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer extends SpeechEngine {

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.init(listener);
		return recognizer;
	}

	public int startListening(final RecognizerListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED));
			}
		});
		return ErrorCode.SUCCESS;
	}
}
