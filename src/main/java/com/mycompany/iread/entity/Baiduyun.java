/*
 * Lombok record holding a partner id with an API key and a secret key.
 */
package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class Baiduyun {

    private Long id;
    private Long partner;
    private String apiKey;
    private String secretKey;
}
