package com.privonia.nativ.gmshare.Bean;

import java.io.Serializable;

/**
 * 活动海报
 */
public class ActivityPosterBean implements Serializable {
    //海报图类型
    private String posterType;
    //海报图url
    private String posterImgUrl;
    //小程序码
    private String minProgramImg;
    //活动名称
    private String activityName;

    /**
     * Has setters, unlike the goods and shop poster beans, whose fields cannot be set from
     * outside.
     */
    public String getPosterType() {
        return posterType;
    }

    public void setPosterType(String posterType) {
        this.posterType = posterType;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }


    /**
     * The mini program code is held as a plain string like the URL fields, and no format is
     * checked here.
     */
    public String getMinProgramImg() {
        return minProgramImg;
    }

    public void setMinProgramImg(String minProgramImg) {
        this.minProgramImg = minProgramImg;
    }


    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
