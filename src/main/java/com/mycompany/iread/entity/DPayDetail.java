package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class DPayDetail {

    private Long id;
}
