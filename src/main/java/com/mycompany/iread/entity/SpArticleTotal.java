/*
 * Lombok record of an integer total for a publish date string.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class SpArticleTotal {

    private Long id;
    private String publishDate;
    private Integer total;
}
