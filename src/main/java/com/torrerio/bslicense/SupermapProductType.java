/*
 * Pairs each product constant with a numeric id, ALL as 0 and IMANAGER as 1; getName returns the
 * constant's own name.
 */
package com.torrerio.bslicense;

/**
 * 申请许可的功能点所属产品；ALL 表示所有产品
 */
public enum SupermapProductType {
    ALL(0),
    IMANAGER(1);

    private final int productId;

    SupermapProductType(int productId) {
        this.productId = productId;
    }

    public String getName() {
        return name();
    }

    public int getProductId() {
        return productId;
    }
}
