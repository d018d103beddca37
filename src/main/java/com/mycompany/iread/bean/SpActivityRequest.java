/*
 * Lombok paging request narrowed to one partner by its id.
 */
package com.mycompany.iread.bean;

import lombok.Data;

@Data
public class SpActivityRequest {

    private Integer offset;
    private Integer rows;
    private Long partnerId;
}
