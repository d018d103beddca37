package com.mycompany.iread;

public class Constants {

    /**
     * The main city's circle id; lists of circles skip it.
     */
    public static final long MAIN_CITY = 0;
}
