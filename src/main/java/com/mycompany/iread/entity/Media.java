package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class Media {

    /**
     * Filters and paging of the media search.
     */
    @Data
    public static class Search {
    }

    private Long id;
}
