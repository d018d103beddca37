/*
 * Serializable Lombok site message for a receiver, carried as the payload of message events.
 */
package com.mycompany.iread.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The status value for a message not yet read.
     */
    public static final Integer STATUS_UNREAD = 0;

    private String contentTitle;
    private String content;
    private String brief;
    private String receiver;
    private Integer status;
    private MessageType messageType;
    private Long partner;
    private Date createTime;
}
