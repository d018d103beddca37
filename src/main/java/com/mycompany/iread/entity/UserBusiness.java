/*
 * Lombok link of a user to a business id, with phone, email and name.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class UserBusiness {

    private Long id;
    private Long business;
    private String user;
    private String phone;
    private String email;
    private String name;
}
