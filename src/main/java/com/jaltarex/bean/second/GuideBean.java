/*
 * Holder with public fields for one guide's profile. Its scalar fields are all strings, and its
 * lists hold Talk, Photos and Travels records.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class GuideBean {
   public String status;
   public String member_id;
   public String sign;
   public String address;
   public String mobile;
   public String nickname;
   public String avatar;
   public String is_really;
   public String group_name;
   public String gender;
   public String price;
   public String order_count;
   public String is_guide;
   public String appetency;
   public String major;
   public String patience;
   public String mess;
   public List<Talk> talk;
   public List<Photos> photos;
   /**
    * Tags and languages are kept as plain strings, not as the Tag and Language types of this
    * package.
    */
   public List<String> tag;
   public List<String> language;
   public List<Travels> travels;
}
