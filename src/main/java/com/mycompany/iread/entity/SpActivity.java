/*
 * Lombok activity record: a title belonging to one partner id.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class SpActivity {

    private Long id;
    private Long partnerId;
    private String title;
}
