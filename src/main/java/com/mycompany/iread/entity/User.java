package com.mycompany.iread.entity;

import java.util.List;

import lombok.Data;

@Data
public class User {

    /**
     * Filters and paging of the example queries.
     */
    @Data
    public static class Example {
    }

    private Long id;
    private String username;
    private List<JoinedCircle> jcList;
}
