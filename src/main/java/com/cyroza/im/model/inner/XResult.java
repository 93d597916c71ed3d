/*
 * Small mutable result carrier: an int state plus up to two long values, held in public fields
 * that can be read directly or through the getters and setters.
 */
package com.cyroza.im.model.inner;

import java.io.Serializable;

public class XResult implements Serializable {

    public long val;
    public long val2;

    public XResult() {
    }

    /**
     * val2 stays 0 with this constructor, so a reader cannot tell an unset val2 from a real zero.
     */
    public XResult(int state, long val) {
        this.state = state;
        this.val = val;
    }

    public XResult(int state, long val, long val2) {
        this.state = state;
        this.val = val;
        this.val2 = val2;
    }

    public void setVal2(long val2) {
        this.val2 = val2;
    }

    public long getVal2() {
        return val2;
    }

    /**
     * Declared after the constructors but an ordinary field; it stays 0 with the no-argument
     * constructor.
     */
    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getVal() {
        return val;
    }

    public void setVal(long val) {
        this.val = val;
    }

    @Override
    public String toString() {
        return "XResult{" +
                "state=" + state +
                ", val=" + val +
                ", val2=" + val2 +
                '}';
    }

}
