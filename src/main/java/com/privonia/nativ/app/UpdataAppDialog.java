/*
 * Modal update prompt that inflates a layout, fills in the title, the optional digest and the
 * remark, and shows or hides the cancel button by type. Construct it, call Builder() to create the
 * views and Dialog, optionally set a listener, then call show(). Cancel notifies the listener and
 * dismisses. Confirm only notifies the listener, passing a null file. A download routine saves the
 * APK under the external cache, swaps the buttons for a progress bar, and reports the file on
 * success.
 */
package com.privonia.nativ.app;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

import nativ.app.R;

public class UpdataAppDialog implements View.OnClickListener {
    private TextView tvTitle, tvProgress;
    private TextView tvVersionCode, tvMessage;
    private TextView tvCancel, tvConfirm, tvConfirm1, tvInstall;
    private LinearLayout btLL;
    /**
     * Created in Builder(); null until then, so show() must come after Builder().
     */
    private Dialog dialog;
    public Context mContext;
    private String downLoadUrl;
    private String digest;
    private String title;
    private String remark;
    /**
     * Optional listener; every call site checks it for null.
     */
    OnUpdateCallback onUpdateCallback;
    private LinearLayout llProgress;
    private ProgressBar progressBar;
    /**
     * "1" shows the cancel button and "2" hides it, while other values keep the layout default; it
     * must not be null, because initView calls equals on it.
     */
    private String type;

    /**
     * Only stores the values; no views exist until Builder() runs.
     */
    public UpdataAppDialog(Context context, String downLoadUrl, String title, String digest, String remark, String type) {
        this.mContext = context;
        this.downLoadUrl = downLoadUrl;
        this.title = title;
        this.digest = digest;
        this.remark = remark;
        this.type = type;
    }

    public UpdataAppDialog Builder() {

        // Inflated with a null parent, so the root's XML layout params are dropped; the minimum
        // width and window width below set the size instead.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_app, null);
        initView(dialogView);
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dialogView.setMinimumWidth(display.getWidth());
        dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(dialogView);
        // Neither the back key nor an outside touch closes the dialog, so only code paths that
        // call dismiss() can close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window takes 80% of the display width in pixels, e.g. 1080 gives 864.
        lp.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lp);

        return this;
    }

    private void initView(View dialogView) {
        tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvVersionCode = dialogView.findViewById(R.id.tvVersionCode);
        tvMessage = dialogView.findViewById(R.id.tvMessage);
        btLL = dialogView.findViewById(R.id.btLL);
        tvCancel = dialogView.findViewById(R.id.tvCancel);
        // The view with id tvConfirm is held in tvConfirm1, and onClick matches it by that id.
        tvConfirm1 = dialogView.findViewById(R.id.tvConfirm);
        tvInstall = dialogView.findViewById(R.id.tvInstall);

        llProgress = dialogView.findViewById(R.id.llProgress);
        progressBar = dialogView.findViewById(R.id.progress);
        tvProgress = dialogView.findViewById(R.id.tvProgress);
        /***
         * 默认给更新和取消加上点击事件
         */

        tvCancel.setOnClickListener(this);
        tvConfirm1.setOnClickListener(this);
        /**
         * 设置显示内容
         */
        tvTitle.setText(title);
        // The digest row is shown only when the digest is non-empty; otherwise it keeps the
        // layout's visibility.
        if (!TextUtils.isEmpty(digest)) {
            tvVersionCode.setVisibility(View.VISIBLE);
            tvVersionCode.setText(digest);
        }

        tvMessage.setText(remark);
        // 1显示取消按钮 2隐藏取消按钮
        if (type.equals("1")) {
            tvCancel.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {
            tvCancel.setVisibility(View.GONE);
        }

    }

    /**
     * 设置监听回调
     *
     * @param onUpdateCallback
     * @return
     */
    public UpdataAppDialog setUpdateListener(OnUpdateCallback onUpdateCallback) {
        // Returns this so it can be chained between Builder() and show().
        this.onUpdateCallback = onUpdateCallback;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id.
        if (view.getId() == R.id.tvCancel) {
            if (onUpdateCallback != null) {
                onUpdateCallback.onCancel();
            }
            // Dismisses even when no listener is set.
            dialog.dismiss();
        } else if (view.getId() == R.id.tvConfirm) {
            if (onUpdateCallback != null) {
                // Confirm does not dismiss, so the dialog stays open unless the listener closes
                // it.
                onUpdateCallback.onDownLoadSucces(null);
            }
        }
        // Reports the click to Sensors Data analytics after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void downLoadApk() {
        // Hides the buttons and shows progress while downloading; onDownloadFailed restores them.
        btLL.setVisibility(View.GONE);
        llProgress.setVisibility(View.VISIBLE);
        try {
            // Files go to "downloads" under the external cache; getExternalCacheDir() returns null
            // when external storage is unavailable, and the catch below swallows the resulting
            // exception.
            File sF = new File(mContext.getExternalCacheDir().getAbsoluteFile().getPath() + File.separator + "downloads");
            if (!sF.exists()) {
                sF.mkdirs();
            }
            // A millisecond timestamp in the name gives each download a fresh file, so the
            // delete-and-recreate branch is reached only on a name clash.
            File apkFile = new File(sF.getPath() + File.separator + System.currentTimeMillis() + "lhx.apk");
            if (apkFile.exists()) {
                apkFile.delete();
                apkFile.createNewFile();
            }

            DownLoadApkUtils.download(downLoadUrl, apkFile.getPath(), new DownLoadApkUtils.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    if (onUpdateCallback != null) {
                        onUpdateCallback.onDownLoadSucces(apkFile);
                    }
                    // Listener calls arrive on the main thread, so it is safe to dismiss the
                    // dialog and touch views here.
                    dialog.dismiss();
                }

                @Override
                public void onDownloading(int progress) {
                    Log.d("onDownloadSuccess", progress + "");
                    progressBar.setProgress(progress);
                    // Shows the same 0 to 100 value as text, e.g. "40%".
                    tvProgress.setText(progress + "%");

                }

                @Override
                public void onDownloadFailed(String reson) {
                    // On failure the buttons come back so the user can choose again; the reason is
                    // not displayed.
                    btLL.setVisibility(View.VISIBLE);
                    llProgress.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {

        }

    }

    public void show() {
        // Needs Builder() to have created the dialog first.
        dialog.show();
    }


    /**
     * Outcome listener; onDownLoadSucces receives the downloaded APK, or null when called from the
     * confirm button.
     */
    public interface OnUpdateCallback {
        void onCancel();

        void onDownLoadSucces(File file);
    }


}
