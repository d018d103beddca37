/*
 * Lombok order record: orderSn, username, BigDecimal amount and status.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Order {

    private Long id;
    private String orderSn;
    private String username;
    private BigDecimal amount;
    private Integer status;
}
