/*
 * Lombok card record of a username with a name and phone.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class CompanyCard {

    private Long id;
    private String username;
    private String name;
    private String phone;
}
