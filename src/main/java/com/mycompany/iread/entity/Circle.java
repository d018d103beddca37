/*
 * Lombok circle record with a nested search filter. Besides its own flags and rank, it carries
 * user and article counts and its relation rows.
 */
package com.mycompany.iread.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class Circle {

    /**
     * Filters and paging of the example queries.
     */
    @Data
    public static class Example {
        private String key;
        private Long partnerId;
        /**
         * offset is a primitive long that starts at 0, while rows is null until set.
         */
        private long offset;
        private Integer rows;
    }

    private Long id;
    private String title;
    private Boolean active;
    private Boolean enabled;
    private Date createTime;
    private Integer rank;
    private Boolean isOpenArticle;
    private Long partner;
    private Long userCount;
    private Long articleCount;
    private List<CircleRelation> circleRelationList;
}
