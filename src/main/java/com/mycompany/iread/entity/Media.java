/*
 * Lombok media record with a nested search filter by partner and title.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class Media {

    /**
     * Filters and paging of the media search.
     */
    @Data
    public static class Search {
        private Long partnerId;
        private String title;
        /**
         * offset and rows are nullable Integers here, null until set, unlike the long offsets
         * elsewhere.
         */
        private Integer offset;
        private Integer rows;
    }

    private Long id;
    private String title;
    private String url;
    private Long partnerId;
}
