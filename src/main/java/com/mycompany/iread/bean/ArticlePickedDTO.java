/*
 * Lombok data holder for one user's pick of an article in a circle, with pick time.
 */
package com.mycompany.iread.bean;

import java.util.Date;

import lombok.Data;

@Data
public class ArticlePickedDTO {

    private Long circle;
    private Long article;
    private String username;
    private Date pickTime;
}
