/*
 * Adapts a list of RTCMessage items to RecyclerView rows. Each row shows an optional tinted "name:
 * " prefix, the body and a small send-status icon. A row collapses to GONE for one fixed sender
 * id, for hidden messages, and for non-text types whose type text is empty. setMessages replaces
 * the list contents in place without notifying the adapter, so callers must trigger the refresh
 * themselves.
 */
package com.cyroza.rtc.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.rtc.R;
import com.cyroza.rtc.model.RTCMessage;
import com.cyroza.rtc.ui.videolayout.IMSmallStatusView;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MsgViewHolder> {
    /**
     * Created once in the constructor and never reassigned; setMessages only refills it.
     */
    private List<RTCMessage> messages = null;

    public MsgAdapter() {
        messages = new ArrayList<RTCMessage>();
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_item, parent, false);
        return new MsgViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        RTCMessage msg = messages.get(position);
        if (msg != null) {
            // Reset to VISIBLE first because a recycled holder may still be GONE from an earlier
            // row.
            holder.goodsItemView.setVisibility(View.VISIBLE);

            String senderName = msg.getSenderName();
            int senderNameLen = 0;
            // Example: the name "Ann" becomes "Ann: " with length 5; an empty name adds no prefix
            // and leaves the length at 0.
            if (!TextUtils.isEmpty(senderName)) {
                senderName = senderName + ": ";
                senderNameLen = senderName.length();
            }


            // Messages from sender id 3364558010L, or with whetherHide equal to 1, take no text or
            // status at all.
            if (msg.getSenderId() == 3364558010L || msg.getWhetherHide() == 1) { // 该发送者的消息和隐藏消息不显示
                holder.goodsItemView.setVisibility(View.GONE);
            } else {

                // For any type other than 1, the stored body is overwritten with the type text via
                // setMsgBody, so the message object itself keeps the replacement on later binds.
                if (msg.getMsgType() != 1) { // 非1类型的消息用类型文字作为消息体
                    String typeText = getMsgTypeText(msg.getMsgType());

                    // Returns before setText, so the row is hidden but still holds the text of
                    // whatever it showed before.
                    if (TextUtils.isEmpty(typeText)) {
                        holder.goodsItemView.setVisibility(View.GONE);
                        return;
                    }
                    msg.setMsgBody(typeText);
                }

                String msgBody = senderName + msg.getMsgBody();

                SpannableStringBuilder style = new SpannableStringBuilder(msgBody);

                // The span ends at senderNameLen - 1, so for "Ann: " it covers indices 0 to 4
                // exclusive and tints "Ann:" but not the trailing space.
                if (senderNameLen > 0) {
                    // 发送者名称着色
                    style.setSpan(new ForegroundColorSpan(Color.rgb(207, 232, 255)),
                            0, senderNameLen - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.bodyText.setText(style);

                updateStatusView(holder.statusView, msg);
            }



        }
    }

    /**
     * A status of -2 maps to FAILED and -1 to IN_PROGRESS; 0 and any other value show NONE. The
     * view is made visible on every bind.
     */
    private void updateStatusView(IMSmallStatusView view, RTCMessage msg) {
        view.setVisibility(View.VISIBLE);
        switch (msg.getStatus()) {
            case 0:
                view.setStatus(IMSmallStatusView.Status.NONE);
                break;
            case -2:
                view.setStatus(IMSmallStatusView.Status.FAILED);
                break;
            case -1:
                view.setStatus(IMSmallStatusView.Status.IN_PROGRESS);
                break;
            default:
                view.setStatus(IMSmallStatusView.Status.NONE);
                break;
        }
    }

    /**
     * Copies the elements into the adapter's own list rather than keeping the caller's list.
     */
    public void setMessages(List<RTCMessage> allMessages) {
        this.messages.clear();
        this.messages.addAll(allMessages);
    }

    static class MsgViewHolder extends RecyclerView.ViewHolder {

        LinearLayout goodsItemView;
        TextView bodyText;
        IMSmallStatusView statusView;

        public MsgViewHolder(View view) {
            super(view);
            goodsItemView = view.findViewById(R.id.goods_item);
            bodyText = view.findViewById(R.id.txt_body);
            statusView = view.findViewById(R.id.im_status_view);
        }

    }


    /**
     * Its result decides whether a non-text message shows: onBindViewHolder hides the row when the
     * text is empty.
     */
    private String getMsgTypeText(int msgType) {
        switch (msgType) {
            case 3:
                return "";
            case 4:
                return "";
            case 87:
                return "";
            case 89:
                return "";
            case 94:
                return "";
            case 95:
                return "";

            default:
                return "";
        }

    }
}
