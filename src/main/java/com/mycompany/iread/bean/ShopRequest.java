/*
 * Lombok filter for shop queries by type, name, user and status, with paging.
 */
package com.mycompany.iread.bean;

import lombok.Data;

@Data
public class ShopRequest {

    private Integer offset;
    private Integer rows;
    private Long typeId;
    private String name;
    private String username;
    private Integer status;
}
