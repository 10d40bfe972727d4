/*
 * Adds two boxed Long values as a raw BinaryOperator shared through INSTANCE; null or non-Long
 * arguments throw.
 */
package com.tormevel.counselor.Book_One_To_One.activity;

import java.util.function.BinaryOperator;

public final class LongSumOperator implements BinaryOperator {
    private LongSumOperator() {}

    public static final LongSumOperator INSTANCE = new LongSumOperator();

    @Override
    public final Object apply(Object left, Object right) {
        return ((Long) left + (Long) right);
    }
}
