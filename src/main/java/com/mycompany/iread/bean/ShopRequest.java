package com.mycompany.iread.bean;

import lombok.Data;

@Data
public class ShopRequest {

    private Integer offset;
    private Integer rows;
}
