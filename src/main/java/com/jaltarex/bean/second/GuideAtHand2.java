/*
 * Response holder for a guide list with no islast field. Each DataList2 carries guide_id,
 * work_time, price, order_count, a float score and double coordinates.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class GuideAtHand2 {
    public String status;
    public String mess;
    public List<DataList2> datalist;

    public class DataList2 {
        public String guide_id;
        public String nickname;
        public String avatar;
        /**
         * Coordinates are numeric here, while distance below stays a string.
         */
        public double latitude;
        public double longitude;
        public String work_time;
        public String price;
        public String order_count;
        public float score;
        public String distance;// 离用户距离
    }
}
