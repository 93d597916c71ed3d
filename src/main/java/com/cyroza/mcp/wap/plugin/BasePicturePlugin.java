/*
 * Cordova plugin base that saves a remote image, offers picture picking by camera or album, and
 * returns local images to JavaScript as base64. The picker and local-image actions store their
 * callback in mPicCallbackContext. The picker actions also parse crop settings and menu choices,
 * then pass a permission check before calling the subclass hooks openCamera or openPhotoAlbum.
 * Subclasses later hand the chosen file paths to processPicAndCallBackResult or
 * processPicsAndCallBackResult. These encode the images on a worker thread and pass the list to
 * PicHandler, which sends the JSON reply through the stored callback. Each reply carries a string
 * result code: 0 with picture data, other codes for cancel, bad input or denied permissions.
 */
package com.cyroza.mcp.wap.plugin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.cyroza.ecmall.gpermission.GomePermissionListener;
import com.cyroza.mcp.wap.plugin.bean.PictrueInfo;
import com.cyroza.mcp.wap.plugin.bean.PictrueResult;
import com.cyroza.mcp.wap.util.DownLoaderImageTask;
import com.cyroza.mcp.wap.util.GWapJsonUtils;
import com.cyroza.mcp.wap.util.GWapUtils;
import com.cyroza.mcp.wap.view.ActionSheet;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片选择、下载
 */
public abstract class BasePicturePlugin extends CordovaPlugin {

    /**
     * Set from the JS options on each picker call; missing keys give false and 0. When the options
     * object is null they keep their previous values.
     */
    protected boolean isCrop;
    protected int mCropRatioX, mCropRatioY;
    /**
     * Shared by the picker and local-image actions; each such call overwrites it, so results of an
     * earlier pending request go to the newer callback.
     */
    private CallbackContext mPicCallbackContext;
    /**
     * "3" means camera and storage were both denied, "4" only storage, "5" only camera.
     */
    public static final String RESULT_CODE_FAILED_PERMISSION_CAMERA_STORAGE = "3";
    public static final String RESULT_CODE_FAILED_PERMISSION_STORAGE = "4";
    public static final String RESULT_CODE_FAILED_PERMISSION_CAMERA = "5";
    private final static String TAG = "BasePicturePlugin";


    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // A missing or malformed first argument leaves imageURL null and yields result 1 with an
        // address error.
        if ("save".equals(action)) {
            URL imageURL = null;
            try {
                imageURL = new URL(args.optString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageURL != null) {
                final URL finimageURL = imageURL;
                checkPermissions(new GomePermissionListener() {
                    @Override
                    public void onGomePermission(String[] permissions, int[] grantResults) {
                        // Only one permission is requested, so only the first grant result is
                        // checked.
                        boolean allGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        if (allGranted) {
                            // 使用插件提供下载参数
                            DownloadParams params = getDownloadParams();
                            if (params != null) {
                                // The callback is handed to the task, and execute sends no reply
                                // on this path.
                                DownLoaderImageTask task = new DownLoaderImageTask(cordova.getActivity(), finimageURL, params, callbackContext);
                                task.execute();
                            } else {
                                callbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "1", "failReason", "下载失败，路径不存在"));
                            }
                        } else {
                            callbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "2", "failReason", "无存储空间权限，请去应用权限管理里开启本应用手机存储权限，关闭应用再次尝试"));
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                callbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "1", "failReason", "图片地址有误"));
            }
            // Returns at once; the reply comes later from the permission listener.
            return true;
        } else if ("showPictureComponent".equals(action)) {
            mPicCallbackContext = callbackContext;
            ActionSheet actionSheet = new ActionSheet(cordova.getActivity());
            actionSheet.setCheckedItem(-1);
            String[] strings = processPictureComponentArgs(args.optJSONObject(0));
            actionSheet.addMenuItem(strings);
            actionSheet.setMenuListener(new ActionSheet.MenuListener() {
                @Override
                public void onItemSelected(int index, String item) {
                    // Menu labels are compared as text, so they must match the strings from
                    // processPictureComponentArgs; the album here always allows a single picture.
                    if (item.equals("拍照")) { //拍照
                        processCamera();
                    } else if (item.equals("手机相册")) { //本地
                        processPhoto(1);
                    }
                }

                @Override
                public void onCancel() {
                    // Dismissing the menu reports result 1.
                    mPicCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "1"));
                }
            });
            actionSheet.show();
            return true;
        } else if ("showPictureComponentEx".equals(action)) { // 拍照，手机相册，可多选
            mPicCallbackContext = callbackContext;
            final JSONObject data = args.optJSONObject(0);
            String[] strings = processPictureComponentArgs(data);
            if (strings != null && strings.length >= 1) {
                // A single option acts directly without showing a menu; two options show the menu.
                if (strings.length == 1) { // 拍照或手机相册
                    String option = strings[0];
                    showPictureComponentExAction(option, data);
                } else {
                    ActionSheet actionSheet = new ActionSheet(cordova.getActivity());
                    actionSheet.setCheckedItem(-1);
                    actionSheet.addMenuItem(strings);
                    actionSheet.setMenuListener(new ActionSheet.MenuListener() {
                        @Override
                        public void onItemSelected(int index, String item) {
                            showPictureComponentExAction(item, data);
                        }

                        @Override
                        public void onCancel() {
                            mPicCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "1"));
                        }
                    });
                    actionSheet.show();
                }
            } else {
                mPicCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "2"));
            }
            return true;
        } else if ("getLocalImageByName".equals(action)) { // 根据文件路径读取图片，并返回至JS端
            mPicCallbackContext = callbackContext;
            final JSONObject data = args.optJSONObject(0);
            // Without a fileNames entry the reply is result 2 right away.
            if (data != null && !data.isNull("fileNames")) {
                final JSONArray ja = data.optJSONArray("fileNames");
                checkPermissions(new GomePermissionListener() {
                    @Override
                    public void onGomePermission(String[] permissions, int[] grantResults) {
                        boolean allGranted = false;
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            allGranted = true;
                        }
                        if (allGranted) {
                            List<String> fileNames = new ArrayList<>();
                            for (int i = 0; i < ja.length(); i++) {
                                fileNames.add(ja.optString(i));
                            }
                            // false asks for base64 image data as well as the paths.
                            processPicsAndCallBackResult(fileNames, false);
                        } else {
                            // 处理权限不足的情况
                            mPicCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", RESULT_CODE_FAILED_PERMISSION_STORAGE));
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                mPicCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "2"));
            }
            return true;
        }
        // Other actions return false, so Cordova itself reports the action as invalid.
        return false;
    }

    private void showPictureComponentExAction(String option, JSONObject data) {
        if ("拍照".equals(option)) { //拍照
            processCamera();
        } else if ("手机相册".equals(option)) { //本地
            // optInt gives 0 for a missing maxCount, which is then raised to 1; e.g. 9 passes 9,
            // and -3 becomes 1.
            int count = 1;
            if(data != null){
                count = data.optInt("maxCount");
            }
            if(count < 1){
                count = 1;
            }
            processPhoto(count);
        }
    }

    /**
     * type "1" gives camera only, "2" gives album only, anything else or missing gives both; as a
     * side effect it sets the crop fields.
     */
    private String[] processPictureComponentArgs(JSONObject jObj) {
        String[] strings = null;
        String type = null;
        if (jObj != null) {
            // Case-insensitive, so "y" also enables cropping; e.g.
            // {"isCrop":"y","cropRatioX":1,"cropRatioY":1} sets a 1:1 crop.
            isCrop = "Y".equalsIgnoreCase(jObj.optString("isCrop", "N"));
            mCropRatioX = jObj.optInt("cropRatioX", 0);
            mCropRatioY = jObj.optInt("cropRatioY", 0);
            type = jObj.optString("type");
        }
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    strings = new String[]{"拍照"};
                    break;
                case "2":
                    strings = new String[]{"手机相册"};
                    break;
                default:
                    break;
            }
        }
        if (null == strings) {
            strings = new String[]{"拍照", "手机相册"};
        }
        return strings;
    }

    private void processCamera() {
        checkPermissions(new GomePermissionListener() {
            @Override
            public void onGomePermission(String[] permissions, int[] grantResults) {
                boolean storagePermissionGranted = false;
                boolean cameraPermissionGranted = false;
                // Grant results follow the order of the requested permissions: index 0 is storage,
                // index 1 is camera.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionGranted = true;
                }
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermissionGranted = true;
                }
                if (cameraPermissionGranted && storagePermissionGranted) {
                    // Registered before openCamera so the camera's activity result reaches this
                    // plugin.
                    cordova.setActivityResultCallback(BasePicturePlugin.this);
                    openCamera();
                } else {
                    // Starts as both denied; camera granted with storage denied gives "4", and
                    // camera denied with storage granted gives "5".
                    String resultCode = "3";
                    if (cameraPermissionGranted && !storagePermissionGranted) {
                        resultCode = RESULT_CODE_FAILED_PERMISSION_STORAGE;
                    } else if (!cameraPermissionGranted && storagePermissionGranted) {
                        resultCode = RESULT_CODE_FAILED_PERMISSION_CAMERA;
                    }
                    // 处理权限不足的情况
                    if (mPicCallbackContext != null) {
                        mPicCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", resultCode));
                    }
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void processPhoto(final int maxCount) {
        checkPermissions(new GomePermissionListener() {
            @Override
            public void onGomePermission(String[] permissions, int[] grantResults) {
                boolean storagePermissionGranted = false;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionGranted = true;
                }
                // Only storage is needed for the album; openPhotoAlbum receives the already
                // clamped count.
                if (storagePermissionGranted) {
                    openPhotoAlbum(maxCount);
                } else {
                    // 处理权限不足的情况
                    if (mPicCallbackContext != null) {
                        mPicCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", RESULT_CODE_FAILED_PERMISSION_STORAGE));
                    }
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Below API 23 it returns true without checking; with requestRequired it checks storage and
     * camera together, otherwise storage only.
     */
    private boolean checkPermission(boolean requestRequired) {
        boolean allow = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (requestRequired) {
                allow = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            } else {
                allow = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return allow;
    }

    /**
     * 下载
     *
     * @return
     */
    public abstract DownloadParams getDownloadParams();

    /**
     * 下载返回的参数和结果
     */
    public interface DownloadParams {

        String getAbsolutePath(String url, URL file);

        /**
         * 请求下载前对请求参数的处理
         *
         * @param connection
         */
        void processConnection(HttpURLConnection connection);

    }

    /**
     * 拍照
     */
    public abstract void openCamera();

    /**
     * 从相册选
     *
     * @param maxCount --max
     */
    public abstract void openPhotoAlbum(int maxCount);

    /**
     * Empty here, so any reply to the camera result registered in processCamera comes from a
     * subclass override.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public CallbackContext getPicCallbackContext() {
        return mPicCallbackContext;
    }

    private static class PicHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the plugin alive.
         */
        private final WeakReference<BasePicturePlugin> reference;

        public PicHandler(BasePicturePlugin result) {
            reference = new WeakReference<>(result);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (reference == null) {
                return;
            }
            BasePicturePlugin activity = reference.get();
            if (activity == null) {
                return;
            }
            // Uses whichever callback is current when the message is handled, not the one current
            // when the work started.
            CallbackContext callbackContext = activity.getPicCallbackContext();
            if (callbackContext == null) {
                return;
            }
            // Both process methods post a List<PictrueInfo> as obj, which makes this unchecked
            // cast hold.
            List<PictrueInfo> pictures = (List<PictrueInfo>) msg.obj;
            // The code is "0" even for an empty list; e.g. if every path is missing the reply is
            // result 0 with no pictures.
            PictrueResult pictrueResult = new PictrueResult("0", pictures);
            String json = new Gson().toJson(pictrueResult);
            callbackContext.successJsonString(json);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * plugin, so replies are sent from that thread.
     */
    private final Handler mPicHandler = new PicHandler(this);

    /**
     * 处理单张图片
     *
     * @param path
     */
    public void processPicAndCallBackResult(final String path) {
        // An empty or nonexistent path is answered at once with result 2.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            if (this.mPicCallbackContext != null) {
                this.mPicCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "2"));
            }
            return;
        }
        // Compression and base64 encoding run off the calling thread; the result returns through
        // mPicHandler.
        new Thread() {
            @Override
            public void run() {
                PictrueInfo info = getPictrueInfo(path, false);
                List<PictrueInfo> picListInfo = new ArrayList<PictrueInfo>();
                picListInfo.add(info);
                mPicHandler.sendMessage(mPicHandler.obtainMessage(1, picListInfo));
            }
        }.start();
    }

    /**
     * 处理多张图片
     *
     * @param paths
     */
    public void processPicsAndCallBackResult(final List<String> paths, final boolean onlyResultPath) {
        // Only a null list gives result 2; an empty list still produces a result 0 reply with no
        // pictures.
        if (paths == null) {
            if (this.mPicCallbackContext != null) {
                this.mPicCallbackContext.successJsonString(GWapJsonUtils.stringToJson("result", "2"));
            }
            return;
        }
        new Thread() {
            @Override
            public void run() {
                List<PictrueInfo> picListInfo = new ArrayList<PictrueInfo>();
                for (String path : paths) {
                    // Missing files are logged and skipped, so the reply can hold fewer entries
                    // than paths given.
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        LOG.e(TAG, "文件不存在：" + path);
                        continue;
                    }
                    PictrueInfo info = getPictrueInfo(path, onlyResultPath);
                    picListInfo.add(info);
                }
                mPicHandler.sendMessage(mPicHandler.obtainMessage(1, picListInfo));
            }
        }.start();
    }

    /**
     * 由图片路径获取信息
     *
     * @param absolutePath
     * @param onlyResultPath 为true时只返回路径，不返回图片数据
     * @return
     */
    private PictrueInfo getPictrueInfo(String absolutePath, boolean onlyResultPath) {
        if (onlyResultPath) {
            // Path-only entries carry null data, not an empty string.
            return new PictrueInfo(absolutePath, null);
        }
        byte[] data = GWapUtils.compressBitmap(absolutePath, 100);
        // If compression returns null, the data is an empty string rather than null.
        String base64 = "";
        if (data != null) {
            base64 = Base64.encodeToString(data, Base64.DEFAULT);
        }
        return new PictrueInfo(absolutePath, base64);
    }
}
