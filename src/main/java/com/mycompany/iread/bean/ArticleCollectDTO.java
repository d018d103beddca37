/*
 * Lombok @Data holder pairing a circle and article with the collecting user, time and status.
 */
package com.mycompany.iread.bean;

import java.util.Date;

import lombok.Data;

@Data
public class ArticleCollectDTO {

    private Long circle;
    private Long article;
    private String user;
    private Date collectTime;
    private Integer status;
}
