/*
 * Response holder for an order list. Each SecondOrderItem carries ids, status flags, contact
 * details, times and price fields as strings.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class SecondOrderList {

    public String status;
    public String mess;
    public List<SecondOrderItem> list;

    public class SecondOrderItem {
        public String order_id;
        public String avatar;
        public String guide_id;
        /**
         * order_status and is_complete are both strings, and this class defines no values for
         * either of them.
         */
        public String order_status;
        public String is_complete;
        public String mobile;
        public String nickname;
        public String service_time;
        public String total_fee;
        public String order_time;
        public String price;
        public String price_count;
    }
}
