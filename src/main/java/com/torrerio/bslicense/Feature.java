/*
 * One feature as sent by the server; Gson fills id and name from the "features" array.
 */
package com.torrerio.bslicense;

/**
 * License Server 上的一个功能点
 */
public class Feature {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
