/*
 * Lombok record of a user's interest in a circle, with name, phone and article title.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class CircleInterest {

    private Long id;
    private Long circleId;
    private Long userId;
    private String name;
    private String phone;
    private String articleTitle;
}
