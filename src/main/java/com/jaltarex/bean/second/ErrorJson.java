package com.jaltarex.bean.second;

/**
 * Maps only the error key; status and mess are not captured.
 */
public class ErrorJson {
    /**
     * 网络错误 --> {"error":"参数不正确"}
     * status --> 3
     * mess --> session_id错误
     * status --> 5
     * mess --> 参数不正确
     */

    public String error;
}
