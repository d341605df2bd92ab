/*
 * Response holder for a list of guides, with status, mess, an islast string and a datalist of
 * DataList entries.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class GuideAtHand {
    public String status;
    public String mess;
    /**
     * Kept as a string, and this class gives no meaning to its values.
     */
    public String islast;
    public List<DataList> datalist;

    public class DataList {
        public String member_id;
        public String nickname;
        public String avatar;
        public String photo;
        /**
         * Coordinates are doubles, while price, counts and distance are strings that must be
         * parsed before any arithmetic.
         */
        public double latitude;
        public double longitude;
        public String address;
        public String price;
        /**
         * The score is a float, unlike the count fields, which are strings.
         */
        public float score;
        public String order_count;
        public String is_guide;
        public String distance;// 离用户距离
        public String like_count;
        public String good_count;// 点赞人数
        public String small_photo;
        public String mid_photo;
        public String big_photo;
    }
}
