/*
 * Lombok relation row of a circle, with a type, a related id, and circle and partner names.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class CircleRelation {

    private Long id;
    private Long circle;
    private Integer type;
    private Long relationId;
    private String circleName;
    private String partnerName;
}
