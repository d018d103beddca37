package com.mycompany.iread.entity;

import lombok.Data;

@Data
public class DPay {

    private Long id;
}
