/*
 * Lombok line of an order number with a BigDecimal amount.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class DPayDetail {

    private Long id;
    private String orderNumber;
    private BigDecimal amount;
}
