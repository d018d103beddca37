package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class LoginLog {

    private Long id;
}
