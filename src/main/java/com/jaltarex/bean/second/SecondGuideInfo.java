/*
 * Response holder for one guide's detail. Every scalar field, including age, price, score and the
 * counts, is a string. The tag and language fields are lists of strings.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class SecondGuideInfo {

    public String status;
    public String mess;
    public String avatar;
    public String nickname;
    public String gender;
    public String age;
    public String mal_count;
    public String order_count;
    public List<String> tag;
    public String introduce;
    public List<String> language;
    public String guide_card;
    public String price;
    public String mobile;
    public String work_time;
    public String score;
    public String native_place;
    public String guide_id;
    public String education;
}
