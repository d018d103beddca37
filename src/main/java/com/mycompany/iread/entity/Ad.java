/*
 * Lombok record of an ad: its id, title and url.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class Ad {

    private Long id;
    private String title;
    private String url;
}
