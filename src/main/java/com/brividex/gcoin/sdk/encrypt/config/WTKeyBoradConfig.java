/*
 * Extends the common settings with the fields WTEncryKeyBorad passes to its PassGuardEdit: a match
 * rule, an input rule, clip and button-press flags and a reorder value. The constructor fills
 * these plus maxPw, random and numBroad.
 */
package com.brividex.gcoin.sdk.encrypt.config;

public class WTKeyBoradConfig extends KeyBoradConfig {


    private String matchRegex;
    private boolean clip;
    private boolean buttonPress;
    private String inputRegex;
    private int Reorder;

    /**
     * minPw, keyBoardType and effect are not set here and keep 0 and false.
     */
    public WTKeyBoradConfig(int maxPw, boolean random, boolean numBroad, boolean clip, boolean buttonPress, String inputRegex, int reorder, String matchRegex) {
        this.matchRegex = matchRegex;
        this.maxPw = maxPw;
        this.random = random;
        this.numBroad = numBroad;
        this.clip = clip;
        this.buttonPress = buttonPress;
        // May be null or empty, in which case setKeyBoradConfig skips it; matchRegex is passed on
        // as given.
        this.inputRegex = inputRegex;
        Reorder = reorder;
    }

    public String getMatchRegex() {
        return matchRegex;
    }

    public void setMatchRegex(String matchRegex) {
        this.matchRegex = matchRegex;
    }

    public boolean isClip() {
        return clip;
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    public boolean isButtonPress() {
        return buttonPress;
    }

    public void setButtonPress(boolean buttonPress) {
        this.buttonPress = buttonPress;
    }

    public String getInputRegex() {
        return inputRegex;
    }

    public void setInputRegex(String inputRegex) {
        this.inputRegex = inputRegex;
    }

    public int getReorder() {
        return Reorder;
    }

    public void setReorder(int reorder) {
        Reorder = reorder;
    }
}
