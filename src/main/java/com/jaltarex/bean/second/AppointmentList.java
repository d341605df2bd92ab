/*
 * Response holder with status and mess strings and a list of Appointment entries. Each entry keeps
 * its order, person, group and timing fields as strings.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class AppointmentList {

    public String status;
    public String mess;
    public List<Appointment> list;

    /**
     * This inner class is non-static, so each instance belongs to an enclosing AppointmentList.
     */
    public class Appointment {
        public String order_id;
        public String avatar;
        public String obj_id;
        public String order_status;
        public String service_time;
        public String group_name;
        public String is_complete;
        public String nickname;
        public String mobile;
    }
}
