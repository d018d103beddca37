package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class Goods {

    private Long id;
}
