/*
 * Response holder for status, mess and the returned order_id string.
 */
package com.jaltarex.bean.second;

public class ResultAppoint {
    /**
     * {"status":"OK",
     * "mess":"",
     * "order_id":"193"}
     */
    public String status;
    public String mess;
    public String order_id;
}
