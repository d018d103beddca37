/*
 * Serializable Lombok wall entry recording a user's action on an article. It is the payload of
 * my-wall events.
 */
package com.mycompany.iread.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class MyWall implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user;
    private Integer type;
    private Long article;
    private Date operateTime;
    private String circles;
    private String nickname;
}
