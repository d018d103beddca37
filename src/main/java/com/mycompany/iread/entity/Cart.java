/*
 * Lombok cart line: username, goods id, quantity and a BigDecimal price.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Cart {

    private Long id;
    private String username;
    private Long goodsId;
    private Integer num;
    private BigDecimal price;
}
