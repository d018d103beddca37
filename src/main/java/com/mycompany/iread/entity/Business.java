/*
 * Lombok business record. Unlike BusinessRequest, image is one string and it adds a createTime
 * date.
 */
package com.mycompany.iread.entity;

import java.util.Date;

import lombok.Data;

@Data
public class Business {

    private Long id;
    private String name;
    private String icon;
    private String image;
    private String introduction;
    private String servicePhone;
    private String address;
    private String latitude;
    private String serviceTypeTag;
    private Date createTime;
}
