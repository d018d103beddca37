package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class PayConfig {

    private Long id;
}
