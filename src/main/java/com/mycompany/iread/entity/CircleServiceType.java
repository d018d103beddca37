/*
 * Lombok link of a circle to a service type, carrying a business total and the business links.
 */
package com.mycompany.iread.entity;

import java.util.List;

import lombok.Data;

@Data
public class CircleServiceType {

    private Long id;
    private Long circle;
    private Long serviceType;
    private Long totalBusinessCount;
    private List<BusinessServiceType> bstList;
}
