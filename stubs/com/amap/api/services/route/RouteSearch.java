// Stand-in for AMap's search SDK (com.amap.api.services): not served by any registry; only the members this
// app calls.
package com.amap.api.services.route;

/**
 * 只用作字段类型，没有成员被调用。
 */
public class RouteSearch {
}
