/*
 * Lombok holder of a single Long id and nothing else.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class CArticle {

    private Long id;
}
