/*
 * Lombok link row tying one article id to one ad id.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class ArticleAd {

    private Long id;
    private Long articleId;
    private Long adId;
}
