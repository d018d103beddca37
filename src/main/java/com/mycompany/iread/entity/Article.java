/*
 * Lombok-backed article record with a nested query filter. Circle membership is carried both as a
 * Long array and as a string, alongside the comment list, a comment count and a sign count.
 */
package com.mycompany.iread.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class Article {

    /**
     * Filters and paging of the example queries.
     */
    @Data
    public static class Example {
        private Long circleId;
        private List<Long> relationCircleIdList;
        private String date;
        private String username;
        private Long partnerId;
        /**
         * The primitive offset starts at 0 while rows stays null, so an unset Example has no row
         * count.
         */
        private long offset;
        private Integer rows;
    }

    private Long id;
    private String title;
    private String author;
    private String authorNickname;
    private String body;
    private String brief;
    private String tag;
    private Long tagScore;
    private Long score;
    private Integer articleType;
    private Long partner;
    private Boolean review;
    private Date lastModified;
    private Long[] circleList;
    private String strCircles;
    private List<Comment> commentList;
    private Long commentCount;
    private Integer signCount;
}
