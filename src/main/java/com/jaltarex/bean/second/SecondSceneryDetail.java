/*
 * Holds a top-level coordinate pair and a sight list. Each item repeats its own coordinates and
 * adds juli, downfiles, name, time and user fields, all as strings.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class SecondSceneryDetail {
    public String longitude;
    public String latitude;
    public List<SecondSceneryDetailItem> sight;
    public class SecondSceneryDetailItem{
        public String id;
        public String longitude;
        public String latitude;
        public String juli;
        public String downfiles;
        public String name;
        public String time;
        public String username;
        public String avatar;
    }
}
