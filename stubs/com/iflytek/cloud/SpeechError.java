// Plain stand-in for iFlytek speech (com.iflytek.cloud): not served by any registry and not rebuilt (a speech service); only the members this app calls.
package com.iflytek.cloud;

/**
 * 合成出错时交给 SynthesizerListener.onCompleted；没有错误时为 null。
 */
public class SpeechError extends Exception {

	/**
	 * This stub carries only a message text. iFlytek's SpeechError also carries a numeric code,
	 * read with getErrorCode.
	 */
	public SpeechError(String description) {
		super(description);
	}
}
