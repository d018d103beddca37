/*
 * Lombok record linking a username and partner to channel and user ids.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class UserBaiduyun {

    private Long id;
    private Long partner;
    private String username;
    private String channelId;
    private String userId;
}
