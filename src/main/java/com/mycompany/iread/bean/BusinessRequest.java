/*
 * Lombok request holder for business details, manager contacts, a circle and paging. Here image is
 * a list, while Business stores a single image string.
 */
package com.mycompany.iread.bean;

import java.util.List;

import lombok.Data;

@Data
public class BusinessRequest {

    private Long businessId;
    private String name;
    private String icon;
    private List<String> image;
    private String introduction;
    private String servicePhone;
    private String address;
    private String latitude;
    private String serviceTypeTag;
    private String managerUser;
    private String managerPhone;
    private String managerMail;
    private String managerName;
    private int orderType;
    private int businessCount;
    private Long circleId;
    /**
     * offset is a primitive long that defaults to 0, while rows is an Integer left null until set.
     */
    private long offset;
    private Integer rows;
}
