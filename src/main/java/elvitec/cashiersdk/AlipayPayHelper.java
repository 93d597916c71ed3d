/*
 * Runs an Alipay payment off the main thread and turns its outcome into an Intent for a listener.
 * pay stores the listener, creates a ResultHandler on the calling thread and starts a thread
 * running AlipayPayTask. The task posts the SDK's result map back, and the handler wraps it in a
 * PayResult. handlePayResult then maps the status to extras and a result code, and deliverResult
 * passes these to the listener.
 */
package elvitec.cashiersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvitec.business.cashiersdk.entity.PayResult;
import com.elvitec.business.cashiersdk.util.IAlipayListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AlipayPayHelper {

    public static final int MSG_PAY_RESULT = 1;
    public static final int MSG_PAY_ERROR = 2;

    /**
     * Replaced on each pay call, so a result still pending from an earlier payment reaches the
     * latest listener.
     */
    public IAlipayListener listener;

    /**
     * 发起支付接口调用
     */
    public void pay(Activity activity, final IAlipayListener listener, final String payInfo) {
        // The no-argument Handler binds to the calling thread's Looper, so pay must be called on a
        // thread that has one, such as the main thread. Results are handled on that thread.
        Handler handler = new ResultHandler(this);

        this.listener = listener;
        startPayTask(activity, payInfo, handler);
    }

    private void startPayTask(final Activity activity, final String payInfo, final Handler handler) {
        Runnable payRunnable = new AlipayPayTask(this, activity, payInfo, handler);

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the helper
     * alive. If the helper is collected first, the result is dropped.
     */
    private static class ResultHandler extends Handler {

        public final WeakReference<AlipayPayHelper> helperRef;

        public ResultHandler(AlipayPayHelper helper) {
            super();
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();// 同步返回需要验证的信息
            payResult.getResultStatus();
            System.out.println(msg);
            if (helperRef.get() == null)
                return;

            // MSG_PAY_ERROR carries a null obj and so reaches reportFailure. A non-null obj with
            // any what other than MSG_PAY_RESULT is ignored.
            if (msg != null && msg.obj != null) {
                switch (msg.what) {
                    case MSG_PAY_RESULT: {
                        reportResult(helperRef.get(), payResult);
                        break;
                    }
                }
            } else {
                reportFailure(helperRef.get());
            }
        }
    }

    public static void reportFailure(AlipayPayHelper helper) {
        helper.deliverFailure();
    }

    public static void reportResult(AlipayPayHelper helper, PayResult payResult) {
        helper.handlePayResult(payResult);
    }

    /**
     * Result codes passed on: 9000 gives RESULT_OK (-1), 6001 gives RESULT_CANCELED (0) and 8000
     * gives 2. Any other status, null included, goes through deliverFailure with code 1.
     */
    private void handlePayResult(PayResult payResult) {
        payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            Intent intent = new Intent();
            intent.putExtra("resultStatus", "9000");
            deliverResult(intent, Activity.RESULT_OK);
        } else if (TextUtils.equals(resultStatus, "6001")) {
            // "支付取消"
            Intent intent = new Intent();
            intent.putExtra("resultStatus", "6001");
            intent.putExtra("memo", "支付取消");
            deliverResult(intent, Activity.RESULT_CANCELED);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // "支付处理中"
            Intent intent = new Intent();
            intent.putExtra("resultStatus", "8000");
            intent.putExtra("memo", "支付处理中");
            deliverResult(intent, 2);
        } else {
            // 其他值判断为支付失败
            deliverFailure();
        }
    }

    private void deliverFailure() {
        Intent intent = new Intent();
        intent.putExtra("resultStatus", "8001");
        intent.putExtra("memo", "支付失败");
        deliverResult(intent, 1);
    }

    /**
     * Without a listener the outcome is discarded.
     */
    private void deliverResult(Intent data, int resultCode) {
        if (listener != null) {
            listener.onAlipayResult(data, resultCode);
        }
    }
}
