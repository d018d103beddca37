/*
 * Lombok partner record holding just an id and a name.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class Partner {

    private Long id;
    private String name;
}
