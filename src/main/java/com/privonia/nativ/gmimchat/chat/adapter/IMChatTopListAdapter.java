package com.privonia.nativ.gmimchat.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMServiceInfoManager;
import com.privonia.nativ.gmimchat.chat.dto.GmServiceInfo;
import com.privonia.nativ.gmimchat.chat.dto.SystemMsgExtraInfo;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.privonia.nativ.gmimchat.chat.utils.ImUtils;
import com.privonia.nativ.gmimchat.chat.widget.RadiusImageView;
import com.privonia.nativ.gmimchat.chat.widget.SwipeMenuLayout;

import java.util.List;

import module.gmimchat.R;

/**
 * Conversation list with swipe actions; each row is a SwipeMenuLayout and the cast in bind fails
 * for any other layout root.
 */
public class IMChatTopListAdapter extends RecyclerView.Adapter<IMChatTopListAdapter.ViewHolder> {

    private OnSwipeListener mOnSwipeListener;
    private List<Conversation> mData;
    private Context context;
    private final RequestOptions mRequestOptions;

    public IMChatTopListAdapter(Context context, List<Conversation> conversations) {
        this.mData = conversations;
        this.context = context;
        mRequestOptions = new RequestOptions()
                .error(R.mipmap.icon_default_avatar)
                .placeholder(R.mipmap.icon_default_avatar)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);


    }

    /**
     * Replaces the list reference and redraws every row; no diffing is done.
     */
    public void setData(List<Conversation> conversations) {
        mData = conversations;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_friends_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Conversation conversation = mData.get(position);
        boolean isSent = false;
        // Ids are compared with ==; this is a value comparison only while both sides are primitive
        // numbers.
        if (conversation.getLastMessage() != null && (conversation.getLastMessage().getSenderId() == IMManager.getManager().getIMUid())) {
            isSent = true;
        }

        // Both branches give white, so pinned rows currently look the same as unpinned ones.
        holder.mLlContent.setBackgroundColor(conversation.getSortOrder() > 0 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.white));
        setUserContent(conversation, holder, isSent);

        String msgDraft = IMManager.getManager().getDraftMsg(conversation.getGroupId(), conversation.getGroupChatType()); //获取草稿

        // Without a last message, content and time are not set and keep whatever a recycled holder
        // showed before.
        if (conversation.getLastMessage() != null) {

            // A non-empty draft takes precedence over the last message text.
            if (!TextUtils.isEmpty(msgDraft)) {
                holder.mContent.setText(ImUtils.getEmotionContent(context, holder.mContent, "[草稿]" + msgDraft));
            } else {
                setContent(conversation, holder, isSent);
            }

            holder.mTime.setText(ImUtils.getChattingDateStrFromTimeMillis(conversation.getLastMessage().getSendTime()));
        }
        holder.unRead.setBackgroundResource(conversation.getIsShield() == 1 ? R.drawable.shape_round_9b99a9 : R.drawable.shape_round_red);
        // Unread means messages with status -3; a null result counts as 0. Counts above 99 display
        // as "99+", e.g. 150 shows "99+".
        int unReadCount = IMManager.getManager().getMessagesByStatus(conversation.getGroupId(), conversation.getGroupChatType(), -3) == null ? 0 : IMManager.getManager().getMessagesByStatus(conversation.getGroupId(), conversation.getGroupChatType(), -3).size();
        if (unReadCount > 0) {
            if (unReadCount > 99) {
                holder.unRead.setText("99+");
            } else {
                holder.unRead.setText(String.valueOf(unReadCount));
            }
        }
        holder.unRead.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
        ((SwipeMenuLayout) holder.itemView).setIos(false);//去除IOS模式

        holder.mTop.setText(conversation.getSortOrder() > 0 ? "取消置顶" : "置顶");
        holder.mTop.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after inserts or removals; the pin flag, however, is captured at
                // bind.
                mOnSwipeListener.onTop(holder.getLayoutPosition(), conversation.getSortOrder() > 0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.mDelete.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onDel(holder.getLayoutPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.ivChatShield.setVisibility(conversation.getIsShield() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.mIgnore.setText(conversation.getIsShield() == 1 ? "恢复通知" : "免打扰");
        holder.mIgnore.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onIgnore(holder.getLayoutPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.mLlContent.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onItemClick(holder.getLayoutPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Resets the badge and avatar first so recycled rows don't keep old state; pin and delete
     * buttons are always hidden here, leaving only the ignore action visible.
     */
    public void setUserContent(final Conversation bean, ViewHolder holder, boolean isSent) {
        holder.tvOfficialLable.setVisibility(View.GONE);
        holder.mHead.setImageResource(R.mipmap.icon_default_avatar);
        // Assumes every Conversation is a CusConversation; any other subtype throws
        // ClassCastException.
        CusConversation conversation = (CusConversation) bean;
        holder.mTop.setVisibility(View.GONE);
        holder.mDelete.setVisibility(View.GONE);
        //自定义官方标识
        if (conversation.getChannelid().equals("666666")) {
            //官方帐号
            holder.mTitle.setText(bean.getGroupName());
            holder.tvOfficialLable.setVisibility(View.VISIBLE);
            holder.tvOfficialLable.setBackground(context.getResources().getDrawable(R.drawable.shape_ffa824_100));
            holder.tvOfficialLable.setText("官方");
        } else if (conversation.getChannelid().equals("10000000000")) {
            //视频导购特殊处理
            holder.mTitle.setText("视频导购");
            holder.tvOfficialLable.setVisibility(View.VISIBLE);
            holder.tvOfficialLable.setBackground(context.getResources().getDrawable(R.drawable.shape_ff4a2d_100));
            holder.tvOfficialLable.setText("导购");
        } else {
            holder.tvOfficialLable.setVisibility(View.GONE);
        }

        // The callback may arrive after the holder has been rebound to another conversation, so
        // the avatar can land on the wrong row. It also updates the bean's name and avatar but not
        // mTitle.
        IMServiceInfoManager.getmInstance().getServiceInfo(bean.getGroupId(), new IMServiceInfoManager.ServiceInfoCallBack() {
            @Override
            public void onServiceInfo(GmServiceInfo gmServiceInfo) {
                try {
                    bean.setGroupName(gmServiceInfo.getNickname());
                    bean.setAvatar(gmServiceInfo.getAvatar());
                    String headicon = gmServiceInfo.getAvatar();
                    // An empty avatar URL leaves the default icon set above.
                    if (!TextUtils.isEmpty(headicon) && context != null) {
                        Glide.with(context).load(headicon).apply(mRequestOptions).into(holder.mHead);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Requires a non-null last message; onBindViewHolder only calls it in that case.
     */
    public void setContent(final Conversation conversation, ViewHolder holder, boolean isSent) {
        // Status 1 marks a recalled message, and the text depends on who sent it.
        boolean isRecall = conversation.getLastMessage().getMsgStatus() == 1;

        if (isRecall) {
            //消息已撤回
            holder.mContent.setText(isSent ? "你撤回了消息" : "对方撤回了消息");
        } else {
            if (conversation.getLastMessage().getMsgType() == 3) {
                holder.mContent.setText("[图片]");
            } else if (conversation.getLastMessage().getMsgType() == 1) {
                holder.mContent.setText(ImUtils.getEmotionContent(context, holder.mContent, conversation.getLastMessage().getMsgBody()));
            } else if (conversation.getLastMessage().getMsgType() == 94) {
                holder.mContent.setText("订单");
            } else if (conversation.getLastMessage().getMsgType() == 95) {
                holder.mContent.setText("商品");
            } else if (conversation.getLastMessage().getMsgType() == 101) { //自定义内容
                if (conversation.getLastMessage() == null) {
                    holder.mContent.setText("");
                    return;
                }
                // Type 101 shows the title parsed from the extra JSON; a null parse result throws
                // here.
                SystemMsgExtraInfo systemMsgExtraInfo = GsonUtil.fromJson(conversation.getLastMessage().getExtra(), SystemMsgExtraInfo.class);
                holder.mContent.setText(systemMsgExtraInfo.getTitle());
            } else if (conversation.getLastMessage().getMsgType() == 322) {
                holder.mContent.setText(conversation.getLastMessage().getMsgBody());
            } else if (conversation.getLastMessage().getMsgType() == 301) {
                holder.mContent.setText(conversation.getLastMessage().getMsgBody());
            } else if (conversation.getLastMessage().getMsgType() == 85) {
                holder.mContent.setText("客服评价");
            } else if (conversation.getLastMessage().getMsgType() == 90) {
                holder.mContent.setText(conversation.getLastMessage().getMsgBody());
            } else if (conversation.getLastMessage().getMsgType() == 91) {
                holder.mContent.setText("视频语音通话已经结束");
            } else if (conversation.getLastMessage().getMsgType() == 92) {
                holder.mContent.setText(conversation.getLastMessage().getMsgBody());
            } else {
                holder.mContent.setText("");
            }
        }
    }


    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }


    public interface OnSwipeListener {
        void onDel(int pos);

        void onTop(int pos, boolean isTop);

        void onIgnore(int pos);

        void onItemClick(int pos);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RadiusImageView mHead;
        private TextView mTitle, mTime, mContent, unRead, tvOfficialLable;
        private Button mTop, mDelete, mIgnore;
        private LinearLayout mLlContent;
        private ImageView ivChatShield;//消息免打扰

        public ViewHolder(View view) {
            super(view);
            mLlContent = view.findViewById(R.id.ll_content);
            tvOfficialLable = view.findViewById(R.id.tv_official_lable);
            mHead = view.findViewById(R.id.activity_friends_list_item_img_head);
            mTitle = view.findViewById(R.id.tv_chat_list_title);
            mTime = view.findViewById(R.id.tv_chat_list_time);
            mContent = view.findViewById(R.id.tv_chat_list_content);
            unRead = view.findViewById(R.id.tv_chat_msg_unread);
            ivChatShield = view.findViewById(R.id.iv_chat_shield);
            mTop = view.findViewById(R.id.btnTop);
            mIgnore = view.findViewById(R.id.btnIgnore);
            mDelete = view.findViewById(R.id.btnDelete);
        }
    }
}
