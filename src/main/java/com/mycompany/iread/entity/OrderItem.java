package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class OrderItem {

    private Long id;
}
