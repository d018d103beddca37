/*
 * Lombok service type with a name, an order index and a creation time.
 */
package com.mycompany.iread.entity;

import java.util.Date;

import lombok.Data;

@Data
public class ServiceType {

    private Long id;
    private String name;
    private Integer orderIndex;
    private Date createTime;
}
