/*
 * Holds common keyboard settings as protected fields with plain getters and setters, filled by a
 * subclass constructor or the setters. WTEncryKeyBorad.setKeyBoradConfig reads maxPw as both the
 * length limit and the completion length, and numBroad to pick the number pad.
 */
package com.brividex.gcoin.sdk.encrypt.config;

public class KeyBoradConfig {

    /**
     * 最小输入字符数
     */
    protected int minPw;
    /**
     * 最大输入字符数
     */
    protected int maxPw;
    /**
     * 键盘类型
     */
    protected int keyBoardType;
    /**
     * Defaults to false like the other boolean settings; no setter checks values, so a minPw above
     * maxPw is accepted.
     */
    protected boolean effect;

    /**
     * 按键是否开启随机
     */
    protected boolean random;
    /**
     * 使用数字键盘
     */
    protected boolean numBroad;

    public boolean isNumBroad() {
        return numBroad;
    }

    public void setNumBroad(boolean numBroad) {
        this.numBroad = numBroad;
    }

    public int getMinPw() {
        return minPw;
    }

    public void setMinPw(int minPw) {
        this.minPw = minPw;
    }

    public int getMaxPw() {
        return maxPw;
    }

    public void setMaxPw(int maxPw) {
        this.maxPw = maxPw;
    }

    public int getKeyBoardType() {
        return keyBoardType;
    }

    public void setKeyBoardType(int keyBoardType) {
        this.keyBoardType = keyBoardType;
    }

    public boolean isEffect() {
        return effect;
    }

    public void setEffect(boolean effect) {
        this.effect = effect;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }
}
