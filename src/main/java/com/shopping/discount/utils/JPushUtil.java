/*
 * Returns process-wide increasing numbers starting at 1; the atomic increment gives concurrent
 * callers distinct values.
 */
package com.shopping.discount.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 极光推送设置 tag 时用的序号
 */
public class JPushUtil {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public static int getSequence() {
        return SEQUENCE.incrementAndGet();
    }
}
