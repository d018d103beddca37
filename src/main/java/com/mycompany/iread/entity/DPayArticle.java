/*
 * Lombok link of a username to an article id.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class DPayArticle {

    private Long id;
    private String username;
    private Long articleId;
}
