/*
 * Lombok named type belonging to a company id.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class DPayType {

    private Long id;
    private Long companyId;
    private String name;
}
