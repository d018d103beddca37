package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class Order {

    private Long id;
}
