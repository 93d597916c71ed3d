/*
 * Sets up the AEModule engine once at construction and hands effect, sticker and per-frame render
 * calls to one YTParvatiEffectManager. Construct it first, configure modules and effects, call
 * doRender for each frame, then call destroy, which releases the manager before clearing the
 * module.
 */
package com.tencent.youtu;

import android.content.Context;

import com.tencent.aekit.api.standard.AEModule;
import com.tencent.aekit.api.standard.AEModuleConfig;
import com.tencent.aekit.api.standard.ai.AIManager;
import com.tencent.ttpic.AEBaseConfig;

public class YTParvati {
    public static String TAG = YTParvati.class.getSimpleName();

    private YTParvatiEffectManager mEffectManager;

    public YTParvati(AEModuleConfig mConfig, Context mContext, boolean mBuildWithSo){
        // Passes the application context, not the given one, so the engine keeps no reference to a
        // shorter-lived context.
        AEModule.initialize(mContext.getApplicationContext(), mConfig);
        // Reads the context back from AEModule, so initialize must have run first.
        AEBaseConfig.setContext(AEModule.getContext());

        mEffectManager = new YTParvatiEffectManager();
    }

    public String getVersion(){
        return AEModule.getVersion();
    }

    public void enableModule(YTParvatiConfig.Module mModule){
        // A module with a target is only initialized; its detector, if it has one, is installed
        // only when target is null.
        if (mModule.target != null){
            mModule.target.init();
        }else if (mModule.detector != null){
            AIManager.installDetector(mModule.detector);
        }
    }

    public void addEffect(YTParvatiConfig.Effect mEffect, int mLevel){
        mEffectManager.addEffect(mEffect, mLevel);
    }

    public void addSticker(String mStickerPath){
        mEffectManager.addSticker(mStickerPath);
    }

    public int doRender(int mTexId, int mTexW, int mTexH, int mFrameIndex){
        return mEffectManager.doRender(mTexId, mTexW, mTexH, mFrameIndex);
    }

    public void destroy(){
        mEffectManager.release();
        AEModule.clear();
    }
}
