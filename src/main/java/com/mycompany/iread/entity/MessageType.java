package com.mycompany.iread.entity;

/**
 * Kinds of site message; BOLE is the award for tagging an article into circles.
 */
public enum MessageType {
    BOLE
}
