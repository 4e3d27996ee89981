/*
 * Holds the product id as a static final int, so its value is inlined into every class that reads
 * it.
 */
package com.quavafen.base.consts;

public class AppInfoConst {
    /**
     * 产品id
     */
    public static final int PRODUCT_ID = 580001;
}
