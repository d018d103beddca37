/*
 * Lombok paging holder where offset and rows are nullable Integers, null until set.
 */
package com.mycompany.iread.bean;

import lombok.Data;

@Data
public class SearchRequest {

    private Integer offset;
    private Integer rows;
}
