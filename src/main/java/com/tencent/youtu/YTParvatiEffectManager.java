/*
 * Renders a GL texture through a chain of smoothing and whitening, face beauty, face transform and
 * sticker filters, rebuilt on every frame. addEffect and addSticker only record levels and a path.
 * doRender, under mLock, calls updateFilter to create the filters that have active settings and to
 * drop those idle for more than RELEASE_FRAME_LIMIT frames. It then runs the AEDetector when a
 * face filter or sticker needs it and chains the filters into an output texture that it owns and
 * sizes to the frame. The two effect maps are shared with the render path through mEffectMapLock,
 * and after release doRender returns its input texture unchanged.
 */
package com.tencent.youtu;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.aekit.api.standard.AEModule;
import com.tencent.aekit.api.standard.ai.AEDetector;
import com.tencent.aekit.api.standard.ai.AIManager;
import com.tencent.aekit.api.standard.filter.AEFaceBeauty;
import com.tencent.aekit.api.standard.filter.AEFaceTransform;
import com.tencent.aekit.api.standard.filter.AESticker;
import com.tencent.aekit.api.standard.filter.YTSmooth;
import com.tencent.aekit.openrender.AEFilterChain;
import com.tencent.aekit.openrender.util.GlUtil;
import com.tencent.aekit.plugin.core.AEDetectorType;
import com.tencent.aekit.plugin.core.AIAttr;
import com.tencent.aekit.plugin.core.AIInput;
import com.tencent.aekit.plugin.core.AIParam;
import com.tencent.ttpic.audio.AudioDataManager;
import com.tencent.ttpic.openapi.PTFaceAttr;
import com.tencent.ttpic.openapi.PTSegAttr;
import com.tencent.ttpic.openapi.config.BeautyRealConfig;
import com.tencent.ttpic.openapi.model.VideoMaterial;
import com.tencent.ttpic.openapi.plugin.AICtrl;
import com.tencent.ttpic.openapi.ttpicmodule.AEDependencyManager;
import com.tencent.ttpic.openapi.ttpicmodule.AEMaterialExtender;
import com.tencent.ttpic.openapi.ttpicmodule.handdetector.PTHandDetector;
import com.tencent.ttpic.openapi.ttpicmodule.segment.PTSegmenter;
import com.tencent.ttpic.openapi.util.VideoFilterUtil;
import com.tencent.ttpic.openapi.util.VideoSDKMaterialParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @description: YTParvati效果管理器
 **/
public class YTParvatiEffectManager {
    private static final String TAG = YTParvatiEffectManager.class.getSimpleName();
    private int smoothLevel = 0;
    private int whitenLevel = 0;
    /**
     * Each blank-frame counter grows by one per rendered frame and goes back to zero while its
     * filter has an active level, so it measures consecutive idle frames.
     */
    private int smoothBlankFrameCount = 0;
    private YTSmooth mSmooth;

    /**
     * Holds the latest level for each beauty type, and beautyLevel is kept by addEffect as the sum
     * of these values.
     */
    private HashMap<BeautyRealConfig.TYPE, Integer> beautyEffectMap = new HashMap<>();
    private int beautyLevel = 0;
    private int beautyBlankFrameCount = 0;
    private AEFaceBeauty mFaceBeauty;

    /**
     * transLevel is kept as the sum of absolute values, because transform levels can be negative:
     * -30 for one type and 20 for another give 50.
     */
    private HashMap<BeautyRealConfig.TYPE, Integer> transEffectMap = new HashMap<>();
    private int transLevel = 0;
    private int transBlankFrameCount = 0;
    private AEFaceTransform mFaceTrans;
    /**
     * Set by addSticker and cleared by the next updateFilter, so sticker loading runs on the
     * rendering thread.
     */
    private boolean needUpdateSticker = false;
    private String mLastStickerPath = "";
    private String mStickerPath = "";
    private AESticker mSticker;

    private AEDetector mAEDetector;
    /**
     * Latest detector result, handed to the sticker on each frame.
     */
    public AIAttr mAiAttr = null;
    private AIParam mAiParam = new AIParam();
    private AICtrl mAiCtrl = new AICtrl();

    private int lastFrameWidth = 0;
    private int lastFrameHeight = 0;
    /**
     * A one-element array, the form glDeleteTextures takes; -1 means no texture is allocated.
     */
    private int[] outputTextureID = new int[]{-1};

    private PTFaceAttr faceAttr;
    private PTSegAttr segAttr;
    private AEFilterChain mEffectChain;
    /**
     * A filter is cleared once its blank-frame counter goes past this value.
     */
    public static int RELEASE_FRAME_LIMIT = 20;
    private final Object mLock = new Object();
    private final Object mEffectMapLock = new Object();

    private boolean hasReleased = false;

    public YTParvatiEffectManager() {
        mEffectChain = new AEFilterChain();
        mEffectChain.init();
    }

    public void addEffect(YTParvatiConfig.Effect mEffect, int mLevel){
        // 0: smooth, 1: whiten, 2: face beauty, 3: face transform
        switch (mEffect.targetFilter){
            // Levels 0 and 1 are stored as they are; any targetFilter other than 0 to 3 is
            // ignored.
            case 0 :
                smoothLevel = mLevel;
                break;
            case 1 :
                whitenLevel = mLevel;
                break;
            case 2 :
                synchronized (mEffectMapLock){
                    // Adjusts the running sum by the change for this type: a type at 40 set to 10
                    // adds -30 to beautyLevel, and a type never set counts as 0.
                    Integer lastLevel = beautyEffectMap.get(mEffect.innerType) != null ?
                        beautyEffectMap.get(mEffect.innerType) : 0;
                    beautyLevel += mLevel - lastLevel;
                    beautyEffectMap.put(mEffect.innerType, mLevel);
                }
                break;
            case 3 :
                synchronized (mEffectMapLock){
                    Integer lastLevel = transEffectMap.get(mEffect.innerType) != null ?
                        transEffectMap.get(mEffect.innerType) : 0;
                    // Moving a type from -30 to 20 changes transLevel by 20 - 30 = -10.
                    transLevel += Math.abs(mLevel) - Math.abs(lastLevel);
                    transEffectMap.put(mEffect.innerType, mLevel);
                }
                break;
        }
    }

    public void addSticker(String mStickerPath){
        mLastStickerPath = this.mStickerPath;
        // A null path is stored as empty, which updateSticker treats as removing the sticker.
        this.mStickerPath = mStickerPath != null ?  mStickerPath : "";
        // A pending update stays pending even if the path is changed back: A to B to A before a
        // render still reloads A.
        needUpdateSticker = needUpdateSticker || !mLastStickerPath.equals(this.mStickerPath);
    }

    private void updateFilter(){
        smoothBlankFrameCount++;
        beautyBlankFrameCount++;
        transBlankFrameCount++;

        if (needUpdateSticker){
            needUpdateSticker = false;
            updateSticker();
        }

        // Also entered when mSmooth exists with both levels at zero; settings are then left alone
        // and the idle counter keeps growing until release.
        if(mSmooth != null || smoothLevel > 0 || whitenLevel != 0) {
            if (mSmooth == null){
                Log.e(TAG, "updateFilter: smooth inited");
                mSmooth = new YTSmooth();
                mSmooth.apply();
            }

            if (smoothLevel > 0 || whitenLevel != 0){
                smoothBlankFrameCount = 0;
                // The sign of whitenLevel chooses type 1 or -1 and its magnitude is the level, so
                // -30 gives type -1 and level 30.
                int whitenType = whitenLevel > 0 ? 1 : -1;
                mSmooth.setWhitenType(whitenType);
                mSmooth.setWhitenLevel(Math.abs(whitenLevel));
                mSmooth.setSmoothLevel(smoothLevel);
            }
        }

        if (mFaceBeauty != null || beautyLevel > 0){
            if (mFaceBeauty == null){
                Log.e(TAG, "updateFilter: facebeauty inited");
                mFaceBeauty = new AEFaceBeauty();
                mFaceBeauty.apply();
            }

            if (beautyLevel > 0){
                beautyBlankFrameCount = 0;
                synchronized (mEffectMapLock){
                    for (Map.Entry<BeautyRealConfig.TYPE, Integer> entry : beautyEffectMap.entrySet()) {
                        mFaceBeauty.setFaceBeautyLevel(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        if (mFaceTrans != null || transLevel > 0){
            if (mFaceTrans == null){
                Log.e(TAG, "updateFilter: facetrans inited");
                mFaceTrans = new AEFaceTransform();
                mFaceTrans.apply();
            }

            if (transLevel > 0){
                transBlankFrameCount = 0;
                synchronized (mEffectMapLock){
                    for (Map.Entry<BeautyRealConfig.TYPE, Integer> entry : transEffectMap.entrySet()) {
                        mFaceTrans.setFaceTransformLevel(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        final boolean effectInited = mSticker != null;
        if (effectInited){
            // A loaded sticker keeps the beauty and transform filters from being released.
            beautyBlankFrameCount = transBlankFrameCount = 0;
        }
        // Smoothing alone needs no detector; face levels or a sticker do.
        if (((beautyLevel + transLevel > 0) || effectInited) && mAEDetector == null){
            Log.e(TAG, "updateFilter: detector");
            mAEDetector = new AEDetector();
            mAEDetector.init();
        }

        checkFilterAndRelease();
    }

    private void checkFilterAndRelease(){
        // The check is strictly greater, so with a limit of 20 a filter is cleared on its 21st
        // idle frame.
        if(smoothBlankFrameCount > RELEASE_FRAME_LIMIT && mSmooth != null) {
            Log.e(TAG, "checkFilterAndRelease: smooth release");
            mSmooth.clear();
            mSmooth = null;
        }

        if (beautyBlankFrameCount > RELEASE_FRAME_LIMIT && mFaceBeauty != null){
            Log.e(TAG, "checkFilterAndRelease: mFaceBeauty release");
            mFaceBeauty.clear();
            mFaceBeauty = null;
        }

        if (transBlankFrameCount > RELEASE_FRAME_LIMIT && mFaceTrans != null){
            Log.e(TAG, "checkFilterAndRelease: mFaceTrans release");
            mFaceTrans.clear();
            mFaceTrans = null;
        }

        // The detector is kept while any face filter or the sticker still exists.
        if (mFaceTrans == null && mFaceBeauty == null && mSticker == null &&
                mAEDetector != null){
            Log.e(TAG, "checkFilterAndRelease: mAEDetector release");
            mAEDetector.clear();
            mAEDetector = null;
        }
    }

    public int doRender(int mTexId, int mTexW, int mTexH, int mFrameIndex){
        synchronized (mLock){
            if (hasReleased){
                return mTexId;
            }

            // updateFilter must run before detectFrame, because it creates the detector that
            // detection uses and loads any pending sticker.
            updateFilter();
            updateOutputTex(mTexW, mTexH);

            int afterDetectTexId = detectFrame(mTexId, mTexW, mTexH, mFrameIndex);
            // The chain is rebuilt on every frame in a fixed order: smoothing, pre-beauty sticker,
            // beauty, transform, post-beauty sticker.
            mEffectChain.clearFilterList();
            // When smoothLevel is above zero, updateFilter has already created mSmooth on this
            // frame.
            if (smoothLevel > 0 || (whitenLevel != 0 && mSmooth != null)){
                mEffectChain.add(mSmooth);
            }
            //美颜前处理
            if (mSticker != null){
                mSticker.setAIAttr(mAiAttr);
                // faceAttr comes from this frame's detectFrame, which runs because a sticker
                // always keeps the detector alive.
                mSticker.updateVideoSize(mTexW, mTexH, faceAttr.getFaceDetectScale());
                mSticker.setFaceAttr(faceAttr);
                mSticker.setSegAttr(segAttr);
                //每帧开始前调用一次，控制重复播放声音
                AudioDataManager.getInstance().resetPermission();
                //美颜前贴纸
                mEffectChain.add(mSticker.getBeforeTransFilter());
            }
            //美颜特效
            if ((beautyLevel > 0 || mSticker != null) && mFaceBeauty != null){
                mFaceBeauty.setVideoSize(mTexW, mTexH, faceAttr.getFaceDetectScale());
                mFaceBeauty.setFaceAttr(faceAttr);
                mEffectChain.add(mFaceBeauty);
            }
            //美型特效
            if (transLevel > 0 && mFaceTrans != null){
                mFaceTrans.setFaceStatus(faceAttr.getAllFacePoints(), faceAttr.getAllFaceAngles(),
                        faceAttr.getFaceStatusList(), faceAttr.getFaceDetectScale(), faceAttr.getRotation());
                mEffectChain.add(mFaceTrans);
            }
            //美颜后贴纸
            if (mSticker != null){
                mEffectChain.add(mSticker.getAfterTransFilter());
            }
            // The chain reads the detector's output texture and writes into the owned output
            // texture, whose ID is returned.
            mEffectChain.process(afterDetectTexId, outputTextureID[0], mTexW, mTexH);
            return outputTextureID[0];
        }
    }

    private int detectFrame(int mTexId, int mTexW, int mTexH, int mFrameIndex) {
        if (mAEDetector == null){
            // Without a detector, the frame goes to the chain untouched and faceAttr keeps its
            // previous value.
            return mTexId;
        }
        float scale = 1f;
        float target = 180;
        // Frames wider and taller than 1080 are scaled by 1/6; otherwise the scale brings the
        // smaller side to 180. For 1280x720, 720/6 = 120 fails the test, so scale = max(180/1280,
        // 180/720) = 0.25.
        scale = (float)mTexW / 6 > target && (float)mTexH / 6 > target ? 1 / 6f : Math.max(target / (float)mTexW, target / (float)mTexH);
        boolean checkStickerTypeSegment = false;
        boolean checkStickerTypeGesture = false;
        if(mSticker != null) {
            checkStickerTypeGesture = mSticker.checkStickerType(AESticker.STICKER_TYPE.GESTURE_STICKER);
            checkStickerTypeSegment = mSticker.checkStickerType(AESticker.STICKER_TYPE.SEGMENT_STICKER);
        }

        if(checkStickerTypeGesture) {
            // Hand and segment detectors are installed on every frame in which the sticker needs
            // them.
            AIManager.installDetector(PTHandDetector.class);
        }

        if(checkStickerTypeSegment) {
            AIManager.installDetector(PTSegmenter.class);
        }

        int rotation = VideoFilterUtil.get4DirectionAngle(mAEDetector.getRotation());
        mAiParam.update(mTexW, mTexH, rotation);
        mAiParam.setModuleParam(AEDetectorType.FACE.value, "phoneRoll", Float.valueOf(90.0F));
        mAiParam.setModuleParam(AEDetectorType.FACE.value, "scale", Float.valueOf(scale));
        mAiParam.setModuleParam(AEDetectorType.HAND.value, "scale", Float.valueOf(scale));
        // Face detection is always on, while hand and segment detection follow the sticker type.
        mAiCtrl.switchModule(AEDetectorType.FACE.value, true);
        mAiCtrl.switchModule(AEDetectorType.HAND.value, checkStickerTypeGesture);
        mAiCtrl.switchModule(AEDetectorType.SEGMENT.value, checkStickerTypeSegment);
        AIInput input = new AIInput();
        input.setInputTexture(mTexId);

        mAiAttr = mAEDetector.detectFrame(input, mAiParam, mAiCtrl);
        faceAttr = (PTFaceAttr)mAiAttr.getFaceAttr();
        // Segmentation data is read only for a segment sticker and is null otherwise.
        segAttr = mSticker != null && mSticker.checkStickerType(AESticker.STICKER_TYPE.SEGMENT_STICKER) ?
                (PTSegAttr)mAiAttr.getRealtimeData(AEDetectorType.SEGMENT.value) : null;

        // The detector's output texture, not the input, becomes the chain's source.
        return mAiAttr.getOutTexture();
    }

    private void updateOutputTex(int mFrameWidth, int mFrameHeight){
        // Starting sizes are 0, so the first nonzero frame allocates the texture; after that it is
        // recreated only when the size changes.
        if(lastFrameWidth != mFrameWidth || lastFrameHeight != mFrameHeight){
            if(outputTextureID[0] != -1) {
                GLES20.glDeleteTextures(1, outputTextureID, 0);
            }
            this.lastFrameWidth = mFrameWidth;
            this.lastFrameHeight = mFrameHeight;
            outputTextureID[0] = GlUtil.createTexture(mFrameWidth, mFrameHeight, GLES20.GL_RGBA);
        }
    }

    private void updateSticker(){
        Log.e(TAG, "updateSticker: " + mStickerPath);
        // An empty path clears the sticker, and the detector is then released by
        // checkFilterAndRelease once no face filter remains.
        if (mStickerPath.length() == 0){
            if (mSticker != null){
                mSticker.clear();
                mSticker = null;
            }
            Log.e(TAG, "checkFilterAndRelease: sticker release");
        } else {
            Log.e(TAG, "updateFilter: sticker inited");
            VideoMaterial videoMaterial = VideoSDKMaterialParser.parseVideoMaterial(mStickerPath, "params", AEMaterialExtender.getRenderExtension());
            // If dependencies are missing, nothing changes and any previous sticker stays active.
            if (checkDependency(videoMaterial)){
                if(mFaceBeauty == null) {
                    Log.e(TAG, "updateFilter: facebeauty inited");
                    mFaceBeauty = new AEFaceBeauty();
                    mFaceBeauty.apply();
                }
                // The material's lips LUT goes into the face beauty filter, which is created if
                // needed and protected from idle release on this frame.
                this.mFaceBeauty.setLipsLut(videoMaterial.getDataPath() + File.separator + videoMaterial.getLipsLutPath());
                this.mFaceBeauty.setLipsLutAlpha(100);
                beautyBlankFrameCount = 0;

                // The detector must exist before the sticker, since AESticker takes its face
                // detector.
                if(mAEDetector == null) {
                    Log.e(TAG, "updateFilter: detector");
                    mAEDetector = new AEDetector();
                    mAEDetector.init();
                }

                // The previous sticker is cleared before it is replaced.
                if(mSticker != null) {
                    mSticker.clear();
                    mSticker = null;
                }
                mSticker = new AESticker(videoMaterial, mAEDetector.getFaceDetector().getFaceDetector());
                mSticker.apply();
            }
        }
    }

    /**
     * 校验资源依赖库
     *
     * @param videoMaterial
     * @return true  资源依赖库有效，可以正常显示贴纸效果
     *         false 资源依赖库无效，无法显示贴纸效果
     */
    private boolean checkDependency( VideoMaterial videoMaterial){
        // Returns true only when no dependency is unloaded. When some are missing, a toast naming
        // them is posted to the main thread, which already has a Looper for Toast.
        AEDependencyManager.getInstance().setMaterialDependencies(videoMaterial.getDependencies());
        final int unloadedDependencies = AEDependencyManager.getInstance().getUnloadedDependenciesCount();
        if (unloadedDependencies > 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String message = "未加载模块:" + AEDependencyManager.getInstance().getNotLoadedDependencies().toString();
                    Toast.makeText(AEModule.getContext(),message, Toast.LENGTH_LONG).show();
                }
            });
        }
        return unloadedDependencies <= 0;
    }

    /**
     * Idempotent under mLock. After this, doRender passes frames through. The sticker and the
     * output texture are freed here as well.
     */
    public void release(){
        synchronized (mLock) {
            hasReleased = true;

            if (mSmooth != null){
                mSmooth.clear();
                mSmooth = null;
            }

            if (mFaceBeauty != null){
                mFaceBeauty.clear();
                mFaceBeauty = null;
            }

            if (mFaceTrans != null){
                mFaceTrans.clear();
                mFaceTrans = null;
            }

            if (mAEDetector != null){
                mAEDetector.clear();
                mAEDetector = null;
            }

            if (mSticker != null){
                mSticker.clear();
                mSticker = null;
            }

            if (outputTextureID[0] != -1){
                GLES20.glDeleteTextures(1, outputTextureID, 0);
                // Resetting to -1 lets a second release skip the texture deletion.
                outputTextureID[0] = -1;
            }

            mEffectChain.destroy();
        }
    }
}
