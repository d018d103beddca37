/*
 * Lombok goods category with a status and the user and time of its last update.
 */
package com.mycompany.iread.entity;

import java.util.Date;

import lombok.Data;

@Data
public class GoodsType {

    private Long id;
    private String name;
    private Integer status;
    private String updateBy;
    private Date updateTime;
}
