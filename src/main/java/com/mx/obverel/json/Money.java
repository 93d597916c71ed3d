/*
 * Immutable amount held as a double, set once at construction.
 */
package com.mx.obverel.json;

/**
 * 金额（JSON中为数字，见MoneyAdapter）
 */
public class Money {

    private final double value;

    public Money(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
