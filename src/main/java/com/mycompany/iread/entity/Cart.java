package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class Cart {

    private Long id;
}
