/*
 * Lombok goods record with type id, name, BigDecimal price, score and status.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Goods {

    private Long id;
    private Long typeId;
    private String name;
    private BigDecimal price;
    private Long score;
    private Integer status;
}
