// Stand-in for AMap's search SDK (com.amap.api.services): not served by any registry; only the members this
// app calls.
package com.amap.api.services.core;

/**
 * 检索出错时的异常（Inputtips.requestInputtips 声明它）。这里的检索出错都经由 rCode 报告，不抛它。
 */
public class AMapException extends Exception {
}
