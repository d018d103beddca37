/*
 * Lombok record of a begin and an end username for one partner id.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class WhiteList {

    private Long id;
    private Long partnerId;
    private String beginUser;
    private String endUser;
}
