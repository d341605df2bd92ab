/*
 * Response holder for status, mess and a comment_id string.
 */
package com.jaltarex.bean.second;

public class ResultComment {
    // {"status":"OK",
    // "mess":"",
    // "comment_id ":"3212"}
    public String status;
    public String mess;
    public String comment_id;
}
