/*
 * Field-less Lombok @Data type, so any two instances compare equal.
 */
package com.mycompany.iread.bean;

import lombok.Data;

@Data
public class ArticleSignDTO {
}
