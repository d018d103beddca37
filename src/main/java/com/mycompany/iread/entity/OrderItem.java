/*
 * Lombok order line: goods id, count and BigDecimal price under an orderSn.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class OrderItem {

    private Long id;
    private String orderSn;
    private Long goodsId;
    private Integer num;
    private BigDecimal price;
}
