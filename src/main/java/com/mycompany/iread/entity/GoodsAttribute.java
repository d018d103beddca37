/*
 * Lombok named attribute attached to one goods id.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class GoodsAttribute {

    private Long id;
    private Long goodsId;
    private String name;
}
