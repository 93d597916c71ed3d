package com.tencent.liteav.beauty;

/**
 * Stand-in for the LiteAV beauty filter manager (a native renderer): it records the effect
 * material and green-screen file it is given; no image is filtered.
 */
public class TXBeautyManager {

    private String motionTmpl;
    private String greenScreenFile;

    public void setMotionTmpl(String path) {
        this.motionTmpl = path;
    }

    public void setGreenScreenFile(String path) {
        this.greenScreenFile = path;
    }

    public String getMotionTmpl() {
        return motionTmpl;
    }

    public String getGreenScreenFile() {
        return greenScreenFile;
    }
}
