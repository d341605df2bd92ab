// Plain stand-in for iFlytek speech (com.iflytek.cloud): not served by any registry and not rebuilt (a speech service); only the members this app calls.
package com.iflytek.cloud;

import android.content.Context;

/**
 * 不朗读任何内容：startSpeaking 什么也不做，也不回调监听器；isSpeaking 总是 false。
 */
public class SpeechSynthesizer {

	/**
	 * Always returns an instance and never calls listener.onInit. The iFlytek SDK calls onInit
	 * with its init result, and returns null when SpeechUtility.createUtility has not run.
	 */
	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer();
	}

	public void setParameter(String key, String value) {
	}

	public void startSpeaking(String text, SynthesizerListener listener) {
	}

	public void pauseSpeaking() {
	}

	public void resumeSpeaking() {
	}

	public void stopSpeaking() {
	}

	public boolean isSpeaking() {
		return false;
	}
}
