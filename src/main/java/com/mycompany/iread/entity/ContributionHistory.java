/*
 * Serializable Lombok record of one contribution a user made to a circle, with its time as both a
 * Date and a string. Lists of these are copied into contribution-number events.
 */
package com.mycompany.iread.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ContributionHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user;
    private Long circle;
    private Long contribution;
    private Date contributionTime;
    private String strContributionTime;
}
