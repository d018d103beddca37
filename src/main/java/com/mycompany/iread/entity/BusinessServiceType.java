/*
 * Lombok link between a business id and a service type id, with its bind time.
 */
package com.mycompany.iread.entity;

import java.util.Date;

import lombok.Data;

@Data
public class BusinessServiceType {

    private Long id;
    private Long business;
    private Long serviceType;
    private Date bindTime;
}
