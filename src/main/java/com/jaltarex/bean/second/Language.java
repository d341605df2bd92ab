/*
 * Wraps one language string as a public field.
 */
package com.jaltarex.bean.second;

public class Language {
    public String language;
}
