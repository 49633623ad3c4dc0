/*
 * Stand-in for the iFlytek speech SDK SpeechSynthesizer (not served by any registry): nothing is spoken;
 * startSpeaking reports an error through onCompleted on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer extends SpeechEngine {

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		synthesizer.init(listener);
		return synthesizer;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED));
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** 从不真正播放 */
	public boolean isSpeaking() {
		return false;
	}

	/** 撤回还没送出的回调 */
	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
