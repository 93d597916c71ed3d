/*
 * Contract of the share module: openShareUi shows the share dialog and takes a callback for
 * results, and createPoster supplies poster data.
 */
package com.privonia.nativ.gmshare;

import com.privonia.nativ.gmshare.Bean.OpenShareUiBean;
import com.privonia.nativ.gmshare.Bean.PosterInfoBean;

public interface Igmshare {
    //打开分享弹窗
    void openShareUi(final OpenShareUiBean openShareUiBean, final ShareUiCallBack shareUiCallBack);

    //创建海报
    void createPoster(PosterInfoBean posterInfoBean);
}
