package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class SpSplash {

    private Long id;
}
