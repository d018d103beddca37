/*
 * Lombok record tying an article id to an article type number.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class ArticleDetail {

    private Long id;
    private Long articleId;
    private Integer articleType;
}
