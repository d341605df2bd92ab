/*
 * Response holder whose status, mess and is_like fields are all strings.
 */
package com.jaltarex.bean.second;

public class IsLike {
/**
 * "status":"OK",
 * "mess":"",
 * "is_like":"0"(1已收藏,0未收藏)
 */
    public String status;
    public String mess;
    public String is_like;
}
