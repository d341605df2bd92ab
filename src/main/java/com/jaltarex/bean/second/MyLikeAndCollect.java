/*
 * Response holder whose info list holds CollectInfo entries. Each entry has sign, obj_id, photo,
 * title, time and pref_id strings.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class MyLikeAndCollect {

    public String status;
    public String mess;
    public List<CollectInfo> info;

    public class CollectInfo {
        public String sign;
        public String obj_id;
        public String photo;
        public String title;
        public String time;
        public String pref_id;
    }
}
