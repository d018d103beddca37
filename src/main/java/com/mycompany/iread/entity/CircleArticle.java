/*
 * Lombok row placing one article in one circle, with score and rank.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class CircleArticle {

    private Long id;
    private Long circle;
    private Long article;
    private Long score;
    private Integer rank;
}
