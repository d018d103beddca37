/*
 * Lombok membership row of a user in a circle. hide is a primitive boolean, so it defaults to
 * false.
 */
package com.mycompany.iread.entity;

import java.util.Date;

import lombok.Data;

@Data
public class JoinedCircle {

    private Long id;
    private Long circle;
    private String user;
    private Date joinTime;
    private Integer rank;
    private Long contribution;
    private boolean hide;
    private Long contributionNo;
    private Integer status;
}
