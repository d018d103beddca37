package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class GoodsType {

    private Long id;
}
