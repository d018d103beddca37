/*
 * Lombok tag record: a name tied to a partner id.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class Tag {

    private Long id;
    private Long partner;
    private String name;
}
