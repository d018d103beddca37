/*
 * Lombok record tying a numeric type to a company id.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class PayConfig {

    private Long id;
    private Integer type;
    private Long companyId;
}
