/*
 * Binds each system message into an item_system_msg row. The message's extra JSON is parsed again
 * on every bind. The time line is always filled, and the title line shows only when the extra has
 * a title.
 */
package com.privonia.nativ.gmimchat.chat.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyroza.im.model.entity.XMessage;
import com.privonia.nativ.gmimchat.chat.dto.SystemMsgExtraInfo;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.privonia.nativ.gmimchat.chat.utils.ImUtils;

import java.util.List;

import module.gmimchat.R;

/**
 * The system messages, newest first: each row shows its time, and the title and content of its
 * extra (SystemMsgExtraInfo), or the message body when the extra has none.
 */
public class SystemMsgListAdapter extends BaseQuickAdapter<XMessage, BaseViewHolder> {

    public SystemMsgListAdapter(Context context, List<XMessage> data) {
        super(R.layout.item_system_msg, data);
        // mContext is the base adapter's context field, filled from the caller.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, XMessage item) {
        // When parsing yields null, the title stays null and the content falls back to the message
        // body.
        SystemMsgExtraInfo info = GsonUtil.fromJson(item.getExtra(), SystemMsgExtraInfo.class);
        String title = info == null ? null : info.getTitle();
        // For example, an extra of {"title":"A","content":""} gives the title "A" and the message
        // body as content.
        String content = info == null || TextUtils.isEmpty(info.getContent()) ? item.getMsgBody() : info.getContent();
        // In this adapter library the flag of setGone means visible, so the title view shows only
        // for a non-empty title. Null texts are set as "".
        helper.setText(R.id.tv_system_time, ImUtils.getChattingDateStrFromTimeMillis(item.getSendTime()))
                .setGone(R.id.tv_system_title, !TextUtils.isEmpty(title))
                .setText(R.id.tv_system_title, title == null ? "" : title)
                .setText(R.id.tv_system_content, content == null ? "" : content);
    }
}
