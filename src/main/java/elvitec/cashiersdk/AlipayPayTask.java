/*
 * Runnable for the payment thread. It calls the SDK's payV2 with the order string, which blocks
 * until the payment flow ends, and posts the result map to the handler as MSG_PAY_RESULT. Any
 * exception posts MSG_PAY_ERROR with a null obj instead, and the handler reports that as a
 * failure.
 */
package elvitec.cashiersdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayPayTask implements Runnable {

    public final AlipayPayHelper owner;
    public final Activity activity;
    public final String payInfo;
    public final Handler handler;

    public AlipayPayTask(AlipayPayHelper owner, Activity activity, String payInfo, Handler handler) {
        this.owner = owner;
        this.activity = activity;
        this.payInfo = payInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            PayTask alipay = new PayTask(activity);
            Map<String, String> map = alipay.payV2(payInfo, true);

            Message msg = new Message();
            msg.what = AlipayPayHelper.MSG_PAY_RESULT;
            msg.obj = map;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = AlipayPayHelper.MSG_PAY_ERROR;
            msg.obj = null;
            handler.sendMessage(msg);
        }
    }
}
