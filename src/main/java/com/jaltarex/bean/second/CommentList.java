/*
 * Response holder with status and mess strings and a list of Comment entries. Each entry has
 * member, time and content strings and a float score.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class CommentList {
    public String status;
    public String mess;
    public List<Comment> datalist;
    public class Comment {
        public String member;
        public String time;
        public String content;
        public float score;
    }
}
