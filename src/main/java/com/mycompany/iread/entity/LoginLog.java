/*
 * Lombok login record: username, ip and login time.
 */
package com.mycompany.iread.entity;

import java.util.Date;

import lombok.Data;

@Data
public class LoginLog {

    private Long id;
    private String username;
    private String ip;
    private Date loginTime;
}
