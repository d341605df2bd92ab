// Plain stand-in for iFlytek speech (com.iflytek.cloud): not served by any registry and not rebuilt (a speech service); only the members this app calls.
package com.iflytek.cloud;

/**
 * SpeechSynthesizer.createSynthesizer 的第二个参数的类型（本应用传 null）。
 */
public interface InitListener {

	void onInit(int code);
}
