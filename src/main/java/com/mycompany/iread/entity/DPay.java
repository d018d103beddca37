/*
 * Lombok record pairing an order number and user with a BigDecimal amount and status.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class DPay {

    private Long id;
    private String orderNumber;
    private String username;
    private BigDecimal amount;
    private Integer status;
}
