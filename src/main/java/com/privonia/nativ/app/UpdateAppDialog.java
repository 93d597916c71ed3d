/*
 * Shows a full-screen update prompt that cannot be cancelled with back, and on confirm downloads
 * an APK into the external cache's downloads folder and installs it. The Builder inflates the view
 * in its constructor. setData must run before a download because it fills the texts and creates
 * the notification builder and the click receiver that downLoadApk uses. Download callbacks write
 * the volatile downloadState and mfProgress fields, and a one-second Timer reads mfProgress to
 * refresh notification 100 until it reads 100 or -1. Tapping the notification sends a
 * package-scoped broadcast that installs the file after a success or restarts the download after a
 * failure.
 */
package com.privonia.nativ.app;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.ui.view.dialog.IDialogBuilder;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import nativ.app.R;

public class UpdateAppDialog {

    /**
     * Within this class, onCancel fires from the close icon, and onDownLoadSuccess is called only
     * with null, when confirm is tapped without a download URL; a finished download goes straight
     * to install instead.
     */
    public interface OnUpdateCallback {

        void onDownLoadSuccess(File file);

        void onCancel();
    }

    public final static class Builder implements IDialogBuilder {
        private static String TAG = "UpdataAppDialog";
        public Context mContext;
        private String downLoadUrl;
        private String title;
        private String digest;
        private String remark;
        private String type;
        private Dialog dialog;
        private TextView tvTitle;
        private TextView tvMessage;
        private ImageView ivClose;
        private TextView tvConfirm;
        OnUpdateCallback onUpdateCallback;
        private File apkFile;

        private NotificationManager notificationManager;
        private NotificationCompat.Builder builder;
        private NotificationClickReceiver notificationClickReceiver;
        /**
         * Volatile because the timer thread clears it when it stops itself, while the close button
         * cancels it from the UI thread.
         */
        private volatile Timer timer;
        // 当前下载百分比
        private volatile float mfProgress;
        /**
         * 0 : 未开始
         * 1 : 下载中
         * 2 : 下载完成
         * -1 : 下载失败
         */
        private volatile int downloadState;

        public Builder(Context context) {
            mContext = context;
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_app, null);
            initView(view);
            dialog = new Dialog(mContext, R.style.UpdateDialog);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.x = 0;
            attributes.y = 0;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            //设置居中
            attributes.gravity = Gravity.CENTER;
            // Back press does not dismiss the dialog; the close icon dismisses it by calling
            // dismiss.
            dialog.setCancelable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                //设置刘海全屏方式：允许窗口延伸到刘海区域
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // The attribute object is edited in place and takes effect only when passed back here,
            // so this call comes after the cutout mode is set.
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        private void initView(View view) {
            tvTitle = view.findViewById(R.id.tvTitle);
            tvMessage = view.findViewById(R.id.tvMessage);
            ivClose = view.findViewById(R.id.iv_close);
            tvConfirm = view.findViewById(R.id.tvConfirm);

            // Each view gets its own listener instance; the listener branches on the view id.
            ivClose.setOnClickListener(new DialogClickListener());
            tvConfirm.setOnClickListener(new DialogClickListener());
        }

        public Builder setData(String download_url, String title, String digest, String remark, String type) {
            this.downLoadUrl = download_url;
            this.title = title;
            this.digest = digest;
            this.remark = remark;
            this.type = type;
            tvTitle.setText(title);
            tvMessage.setText(digest);
            // With type "2" the close icon is hidden, and because the dialog is not cancelable,
            // none of its own controls dismiss it.
            ivClose.setVisibility("2".equals(type) ? View.GONE : View.VISIBLE);

            // Runs after title is assigned because the notification title is derived from it. Each
            // call to setData registers another receiver.
            initNotification();
            registerReceiver();
            return this;
        }

        public Builder setUpdateListener(OnUpdateCallback listener) {
            onUpdateCallback = listener;
            return this;
        }

        @Override
        public void show() {
            dialog.show();
        }

        @Override
        public Dialog build() {
            return dialog;
        }

        /**
         * Installs an existing downloaded file if there is one; otherwise it prepares a target
         * file and starts the download. Exceptions thrown during setup, such as a null external
         * cache dir or notification fields that were never set, are caught and only printed.
         */
        private void downLoadApk() {
            try {
                // A file from a successful download is installed directly; a failed download
                // deletes its file, so a retry falls through to a fresh download.
                if (apkFile != null && apkFile.exists()) {
                    DownLoadApkUtils.installApk(mContext, downLoadUrl, apkFile);
                } else {
                    File fileDir = new File(mContext.getExternalCacheDir().getAbsoluteFile().getPath() + File.separator + "downloads");
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    // A new timestamped name is chosen when remark is empty or no file was created
                    // yet, for example a millis value of 123 gives "123lhx.apk". With a non-empty
                    // remark, the earlier File path is reused.
                    if (TextUtils.isEmpty(remark) || apkFile == null) {
                        apkFile = new File(fileDir.getPath() + File.separator + System.currentTimeMillis() + "lhx.apk");
                    }

                    if (apkFile.exists()) {
                        apkFile.delete();
                        apkFile.createNewFile();
                    }

                    ToastUtils.showCenterToast("开始下载，请在通知栏查看进度");
                    // State and progress are reset before the timer starts, so its first tick
                    // shows 0% instead of a leftover -1 or 100 that would stop it at once.
                    downloadState = 1;
                    mfProgress = 0;
                    notificationManager.notify(100, builder.build());
                    startTimer();
                    // The callbacks only write the volatile state fields and leave notification
                    // refreshes to the timer; the success callback also cancels notification 100
                    // and installs.
                    DownLoadApkUtils.download(downLoadUrl, apkFile.getPath(), new DownLoadApkUtils.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            Log.d(TAG, "onDownloadSuccess");
                            downloadState = 2;
                            notificationManager.cancel(100);
                            DownLoadApkUtils.installApk(mContext, downLoadUrl, apkFile);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.d(TAG, "onDownloading  : " + progress);
                            downloadState = 1;
                            // Rounds to one decimal with BigDecimal; since the input is an int, 42
                            // becomes 42.0, which the notification shows as "42.0%".
                            mfProgress = new BigDecimal(progress).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue();
                        }

                        @Override
                        public void onDownloadFailed(String msg) {
                            Log.d(TAG, "onDownloadFailed");
                            downloadState = -1;
                            // -1 is the failure value that makes the timer stop and
                            // updateNotification show the retry text.
                            mfProgress = -1;
                            // Deleting the partial file makes the next attempt download again
                            // instead of installing an incomplete APK.
                            if (apkFile != null && apkFile.exists()) {
                                apkFile.delete();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Exceptions here are printed and can leave builder null, which updateNotification checks
         * before use.
         */
        private void initNotification() {
            try {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //只在sdk>=26(8.0 Android O)的时候才创建渠道
                    NotificationChannel notificationChannel = new NotificationChannel(
                            "download_channel",
                            "下载", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.enableLights(false);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setSound(null, null);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                builder = new NotificationCompat.Builder(mContext, "download_channel");
                String realTitle = "新版本上线";
                // Titles over 10 characters become their first 9 plus "...", so a 12-character
                // title shows 9 characters and the dots; a title of exactly 10 stays whole, and an
                // empty or null title keeps the default.
                if (!TextUtils.isEmpty(title)) {
                    if (title.length() > 10) {
                        realTitle = title.substring(0, 9) + "...";
                    } else {
                        realTitle = title;
                    }
                }
                // Auto-cancel stays off so a tap does not remove the progress entry; it is turned
                // on only when the progress reaches 100.
                builder.setContentTitle(realTitle)
                        .setSmallIcon(mContext.getApplicationInfo().icon)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), mContext.getApplicationInfo().icon))
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(false)
                        .setSound(null)
                        .setContentText("0%")
                        .setProgress(100, 0, false)
                        .setContentIntent(createIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called only from the timer task. It shows failure text when the state or progress is -1,
         * completion text at exactly 100, and otherwise the percentage with the bar set to the
         * truncated value, so 42.0 gives a bar of 42.
         */
        private void updateNotification(float progress) {
            if (builder == null) return;
            if (downloadState == -1 || progress == -1) {
                builder.setContentText("下载失败,点击重新下载");
                builder.setProgress(100, 0, false);
            } else {
                if (progress == 100) {
                    builder.setContentText("下载完成,点击安装");
                    builder.setProgress(100, 100, false);
                    builder.setAutoCancel(true);
                } else {
                    builder.setContentText(progress + "%");
                    builder.setProgress(100, (int) progress, false);
                }
            }
            notificationManager.notify(100, builder.build());
        }

        /**
         * The action, package name plus ".upgrade.notification", matches the filter in
         * registerReceiver and the check in onReceive. Request code 0 with FLAG_UPDATE_CURRENT
         * makes every call share one PendingIntent.
         */
        private PendingIntent createIntent() {
            Intent intent = new Intent(mContext.getPackageName() + ".upgrade.notification");
            intent.setPackage(mContext.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /**
         * The receiver is an inner-class instance, so a tap reads this Builder's downloadState and
         * apkFile at the moment it arrives.
         */
        private void registerReceiver() {
            notificationClickReceiver = new Builder.NotificationClickReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(mContext.getPackageName() + ".upgrade.notification");
            mContext.registerReceiver(notificationClickReceiver, intentFilter);
        }

        public class NotificationClickReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!(mContext.getPackageName() + ".upgrade.notification").equals(action)) {
                    return;
                }
                Log.d(TAG, "NotificationClickReceiver state = " + downloadState);
                // Only states 2 and -1 react to a tap; a tap while idle or downloading does
                // nothing.
                switch (downloadState) {
                    case 2: {
                        DownLoadApkUtils.installApk(mContext, downLoadUrl, apkFile);
                        break;
                    }
                    case -1: {
                        downLoadApk();
                        break;
                    }
                }
            }
        }

        /**
         * Each call makes a new Timer. The task cancels its own local t and clears the field only
         * if no newer timer has replaced it, so an old timer that finishes cannot null the timer
         * started by a retry.
         */
        public void startTimer() {
            final Timer t = new Timer();
            timer = t;
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    // Read once into a local so the displayed value and the stop check use the
                    // same value, even if a callback writes in between.
                    float progress = mfProgress;
                    updateNotification(progress);
                    if (progress == -1 || progress == 100) {
                        t.cancel();
                        if (timer == t) {
                            timer = null;
                        }
                    }
                }
            };
            // The first run has no delay, then runs follow every 1000 ms with a fixed delay, on
            // the Timer's own thread.
            t.schedule(timerTask, 0, 1000);
        }

        private class DialogClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.iv_close) {
                    if (onUpdateCallback != null) {
                        onUpdateCallback.onCancel();
                    }
                    // Stops only the progress timer; a running download continues, and its success
                    // callback still installs.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    dialog.dismiss();
                } else if (id == R.id.tvConfirm) {
                    // Without a URL, confirm reports onDownLoadSuccess(null) and the dialog stays
                    // open. With a URL, state 1 only shows a toast, and any other state goes
                    // through downLoadApk, which installs an existing file directly.
                    if (TextUtils.isEmpty(downLoadUrl)) {
                        if (onUpdateCallback != null) {
                            onUpdateCallback.onDownLoadSuccess(null);
                        }
                    } else {
                        // 开始下载
                        if (downloadState == 1) {
                            ToastUtils.showCenterToast("下载中，请在通知栏查看进度");
                        } else {
                            downLoadApk();
                        }
                    }
                }
                // Runs after either branch, for every click, to record it with the analytics
                // helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }
    }
}
