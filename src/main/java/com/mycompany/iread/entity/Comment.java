/*
 * Lombok comment row: the article id, commenting user, text and time.
 */
package com.mycompany.iread.entity;

import java.util.Date;

import lombok.Data;

@Data
public class Comment {

    private Long id;
    private Long article;
    private String user;
    private String content;
    private Date commentTime;
}
