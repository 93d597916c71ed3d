/*
 * Builds on the top-list adapter's row binding. Customer-service conversations keep the parent's
 * binding, and any other conversation gets its group name and avatar here. Every row then shows
 * the pin and delete buttons.
 */
package com.privonia.nativ.gmimchat.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;

import java.util.List;

import module.gmimchat.R;

/**
 * The conversation list of the message screens: the rows of IMChatTopListAdapter, with pin and
 * delete offered, and also for conversations that are not customer-service ones (their own name
 * and avatar).
 */
public class IMChatListAdapter extends IMChatTopListAdapter {

    /**
     * Context used for the Glide requests that bind the avatar.
     */
    private final Context context;

    public IMChatListAdapter(Context context, List<Conversation> conversations) {
        super(context, conversations);
        this.context = context;
    }

    @Override
    public void setUserContent(final Conversation bean, ViewHolder holder, boolean isSent) {
        // Customer-service rows are bound entirely by the parent.
        if (bean instanceof CusConversation) {
            super.setUserContent(bean, holder, isSent);
        } else {
            // Row views are reused, so the official label is hidden here in case a
            // customer-service row showed it before.
            holder.itemView.findViewById(R.id.tv_official_lable).setVisibility(View.GONE);
            ImageView head = holder.itemView.findViewById(R.id.activity_friends_list_item_img_head);
            // Clears any pending Glide load on the reused avatar view before setting the default
            // image, so an older request cannot overwrite this row's picture.
            Glide.with(context).clear(head);
            head.setImageResource(R.mipmap.icon_default_avatar);
            ((TextView) holder.itemView.findViewById(R.id.tv_chat_list_title)).setText(bean.getGroupName());
            // The avatar URL replaces the default image only when it is non-empty.
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                Glide.with(context).load(bean.getAvatar()).into(head);
            }
        }
        // Set after both branches, so both kinds of rows end with pin and delete visible.
        holder.itemView.findViewById(R.id.btnTop).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
    }
}
