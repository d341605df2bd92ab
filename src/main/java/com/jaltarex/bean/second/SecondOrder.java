/*
 * Response holder whose info list holds SecondOrderDetail entries. Each entry describes one order
 * with its member, contact, rating, timing and fee fields.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class SecondOrder {

    public String status;
    public String mess;
    public List<SecondOrderDetail> info;

    public class SecondOrderDetail {
        /**
         * Here member_info is a single string, unlike the MemberInfo object used in PersonInfo.
         */
        public String member_info;
        public String avatar;
        public String score;// 评分星数
        public String content;// 评分内容
        public String order_no;// 订单编号
        public String nickname;
        public String mobile;
        public String price;// 导游价格
        public String service_time;// 预约时间
        public String order_time;// 订单生成时间
        public String remarks;// 订单备注
        /**
         * Price, score and fee fields are all strings, so they must be parsed before they are
         * compared or summed.
         */
        public String total_fee;// 总金额
        public String is_complete;
        public String order_status;
    }
}
