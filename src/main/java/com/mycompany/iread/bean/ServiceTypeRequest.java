/*
 * Lombok request for a service type, its circle ids and paging. offset defaults to 0.
 */
package com.mycompany.iread.bean;

import java.util.List;

import lombok.Data;

@Data
public class ServiceTypeRequest {

    private Long serviceTypeId;
    private String name;
    private List<Long> circleIds;
    private long offset;
    private Integer rows;
}
