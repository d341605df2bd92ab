/*
 * Declares a public class with no declared fields or methods.
 */
package com.jaltarex.bean.second;

public class AdvertBean {
}
