/*
 * Version constants whose display name differs from the constant name, so V_9D reports "9D".
 */
package com.torrerio.bslicense;

/**
 * 申请许可的功能点所属产品的版本
 */
public enum SupermapProductVersion {
    V_9D("9D");

    private final String name;

    SupermapProductVersion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
