/*
 * Lombok record of a user collecting an article in a circle, with a nested filter for paging one
 * user's collect list.
 */
package com.mycompany.iread.entity;

import java.util.Date;

import lombok.Data;

@Data
public class CollectArticle {

    /**
     * The status value that marks a collect entry as deleted. status is a nullable Integer, so a
     * fresh entry has none.
     */
    public static final Integer STATUS_DEL = 1;

    /**
     * Filters and paging of the collect list.
     */
    @Data
    public static class VO {
        private String user;
        private long offset;
        private Integer rows;
    }

    private Long id;
    private Long circle;
    private Long article;
    private String user;
    private Date collectTime;
    private Integer status;
}
