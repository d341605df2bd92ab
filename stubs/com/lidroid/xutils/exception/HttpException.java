// Stand-in for xUtils 2 (com.lidroid.xutils): not served by any registry; only the members this app calls.
package com.lidroid.xutils.exception;

/**
 * 请求失败：非 2xx 的状态码（cause 为 null）或 IO 错误（cause 为原异常）。
 */
public class HttpException extends Exception {

	/**
	 * The HTTP status code exists only inside the message text. xUtils' HttpException also exposes
	 * it through getExceptionCode.
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
