/*
 * Renders a chat conversation as a RecyclerView list, picking one of several row layouts per
 * message from its numeric type and from whether the current IM user sent it. The multi-type
 * delegate set up in the constructor chooses the layout, then convert fills the row through
 * setContent (time divider, avatar, revoke notice, body), setStatus (send progress or failure
 * markers) and setOnClick (forwarding taps to the registered onItemClickListener). Rating rows
 * keep the chosen star count and problem state in two adapter-wide fields that their submit button
 * reads later. A listener should be set through addItemClickListener before rows can be tapped,
 * because most click handlers call it without a null check.
 */
package com.privonia.nativ.gmimchat.chat.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMServiceInfoManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMUserInfoManager;
import com.privonia.nativ.gmimchat.chat.dto.ChatGoodsBean;
import com.privonia.nativ.gmimchat.chat.dto.ChatOrderBean;
import com.privonia.nativ.gmimchat.chat.dto.ChatTypeTextBean;
import com.privonia.nativ.gmimchat.chat.dto.GmServiceInfo;
import com.privonia.nativ.gmimchat.chat.dto.GmUserInfo;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.privonia.nativ.gmimchat.chat.utils.ImUtils;
import com.privonia.nativ.gmimchat.chat.utils.RatingBar;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;

import java.util.ArrayList;
import java.util.List;

import module.gmimchat.R;

/**
 * Messages come from the backing list mData; sender direction is always decided by comparing
 * getSenderId with the IM manager's own uid.
 */
public class ChatAdapter extends BaseQuickAdapter<XMessage, BaseViewHolder> {

    /**
     * Avatar shown on every row the current user sent, read once from ImConfigStorage when the
     * adapter is built.
     */
    private String mSendAvatar;

    //普通文本消息
    private static final int TYPE_SEND_TEXT = 1;
    /**
     * View type codes returned by the delegate; each send/receive pair lets the same message kind
     * use a mirrored layout.
     */
    private static final int TYPE_RECEIVE_TEXT = 2;
    //图片消息
    private static final int TYPE_SEND_IMAGE = 3;
    private static final int TYPE_RECEIVE_IMAGE = 4;
    //音频消息
    private static final int TYPE_SEND_AUDIO = 5;
    private static final int TYPE_RECEIVE_AUDIO = 6;
    //订单消息
    private static final int TYPE_SEND_ORDER = 7;
    private static final int TYPE_RECEIVE_ORDER = 8;
    //商品消息
    private static final int TYPE_SEND_GOODS = 9;
    private static final int TYPE_RECEIVE_GOODS = 10;
    //411消息
    private static final int TYPE_SEND_411 = 11;
    /**
     * 好评
     */
    private static final int TYPE_EVALUATE = 12;
    /**
     * 引导语
     */
    private static final int TYPE_GUIDE_MSG = 13;


    //普通文本消息
    private static final int SEND_TEXT = R.layout.item_text_send;
    /**
     * Layout resources registered against the view type codes in the constructor.
     */
    private static final int RECEIVE_TEXT = R.layout.item_text_receive;
    //图片消息
    private static final int SEND_IMAGE = R.layout.item_image_send;
    private static final int RECEIVE_IMAGE = R.layout.item_image_receive;
    //音频消息
    private static final int RECEIVE_AUDIO = R.layout.item_audio_receive;
    private static final int SEND_AUDIO = R.layout.item_audio_send;
    //订单消息
    private static final int SEND_ORDER = R.layout.item_order_send;
    private static final int RECEIVE_ORDER = R.layout.item_order_receive;
    //商品消息
    private static final int SEND_GOODS = R.layout.item_goods_send;
    private static final int RECEIVE_GOODS = R.layout.item_goods_receive;
    /**
     * 好评
     **/
    private static final int RECEIVE_RATINGBAR = R.layout.item_ratingbar_receive;


    /**
     * Glide options for received avatars only: the default avatar as placeholder and on error,
     * with both memory and full disk caching on.
     */
    private final RequestOptions mRequestOptions;
    /**
     * Star count from the most recent rating change on any rating row; shared by all rows and read
     * by the submit button.
     */
    private int mSelectStarCount;
    /**
     * Problem state code (SUCCESS, FAIL or PENDING) last picked on any rating row; stays null
     * until a label is tapped.
     */
    private String mProblemString;


    public ChatAdapter(Activity context, List<XMessage> data) {
        super(data);
        mSendAvatar = ImConfigStorage.getInstance().getGmAVAER();
        // mContext is the base adapter's context field, used here for Glide and the emotion-text
        // helper.
        this.mContext = context;
        mRequestOptions = new RequestOptions()
                .error(R.mipmap.icon_default_avatar)
                .placeholder(R.mipmap.icon_default_avatar)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        setMultiTypeDelegate(new MultiTypeDelegate<XMessage>() {
            @Override
            protected int getItemType(XMessage chat) {
                // Same-sender test as in the bind methods, so the chosen layout and the filled
                // content agree on direction.
                boolean isSend = chat.getSenderId() == IMManager.getManager().getIMUid();
                int type = TYPE_RECEIVE_TEXT;
                // Types 1 and 322 both use the text layouts; 322 additionally forces the time
                // label visible in setContent.
                if (1 == chat.getMsgType() || 322 == chat.getMsgType()) {
                    type = isSend ? TYPE_SEND_TEXT : TYPE_RECEIVE_TEXT;
                } else if (3 == chat.getMsgType()) {
                    type = isSend ? TYPE_SEND_IMAGE : TYPE_RECEIVE_IMAGE;
                } else if (2 == chat.getMsgType()) {
                    type = isSend ? TYPE_SEND_AUDIO : TYPE_RECEIVE_AUDIO;
                } else if (94 == chat.getMsgType()) {
                    type = isSend ? TYPE_SEND_ORDER : TYPE_RECEIVE_ORDER;
                } else if (95 == chat.getMsgType()) {
                    type = isSend ? TYPE_SEND_GOODS : TYPE_RECEIVE_GOODS;
                } else if (411 == chat.getMsgType()) {
                    // Types 411 and 99 share one layout whatever the sender, and convert leaves
                    // such rows unfilled.
                    type = TYPE_SEND_411;
                } else if (99 == chat.getMsgType()) {
                    type = TYPE_SEND_411;
                } else if (85 == chat.getMsgType()) {
                    // Type 85 maps to the rating layout for both directions.
                    type = TYPE_EVALUATE;
                } else if (90 == chat.getMsgType()
                        || 91 == chat.getMsgType()
                        || 92 == chat.getMsgType()) {
                    // Types 90, 91, 92 and 301 share the guide layout, which convert fills with
                    // the message body only.
                    type = TYPE_GUIDE_MSG;
                } else if (301 == chat.getMsgType()) {
                    type = TYPE_GUIDE_MSG;
                } else {
                    // Any type not listed falls back to a text layout chosen by direction, so
                    // unknown messages still get a row.
                    type = isSend ? TYPE_SEND_TEXT : TYPE_RECEIVE_TEXT;
                }


                return type;
            }
        });
        // Each code returned by getItemType must be registered here, or the base adapter has no
        // layout to inflate for it.
        getMultiTypeDelegate()
                .registerItemType(TYPE_SEND_TEXT, SEND_TEXT)
                .registerItemType(TYPE_RECEIVE_TEXT, RECEIVE_TEXT)

                .registerItemType(TYPE_SEND_IMAGE, SEND_IMAGE)
                .registerItemType(TYPE_RECEIVE_IMAGE, RECEIVE_IMAGE)

                .registerItemType(TYPE_SEND_AUDIO, SEND_AUDIO)
                .registerItemType(TYPE_RECEIVE_AUDIO, RECEIVE_AUDIO)

                .registerItemType(TYPE_SEND_ORDER, SEND_ORDER)
                .registerItemType(TYPE_RECEIVE_ORDER, RECEIVE_ORDER)

                .registerItemType(TYPE_SEND_GOODS, SEND_GOODS)
                .registerItemType(TYPE_RECEIVE_GOODS, RECEIVE_GOODS)
                .registerItemType(TYPE_SEND_411, R.layout.item_411_send)
                .registerItemType(TYPE_EVALUATE, RECEIVE_RATINGBAR)
                .registerItemType(TYPE_GUIDE_MSG, R.layout.item_guide_start_end);
    }


    /**
     * Only swaps the backing list; nothing is notified here, so the caller has to refresh the
     * RecyclerView afterwards.
     */
    public void setData(List<XMessage> chatList) {
        mData = chatList;
    }

    @Override
    protected void convert(final BaseViewHolder helper, XMessage chat) {
        // Rows for types 411 and 99 are left as inflated, with no content, status or click
        // handlers.
        if (chat.getMsgType() == 411 || chat.getMsgType() == 99) {
            return;
        }
        // Guide rows only show the message body and skip the avatar, time, status and click steps
        // below.
        if (helper.getItemViewType() == TYPE_GUIDE_MSG) {

            helper.setText(R.id.chat_item_content_text, chat.getMsgBody());

            return;
        }
        // Content first, then status, then clicks; setOnClick reads views that the content step
        // has already shown or hidden.
        setContent(helper, chat);
        setStatus(helper, chat);
        setOnClick(helper, chat);

    }


    /**
     * Only text (1), audio (2) and image (3) messages the current user sent get markers: -1 means
     * sending, -2 failed, 0 delivered. Any other status value leaves both markers as the recycled
     * view had them.
     */
    private void setStatus(BaseViewHolder helper, XMessage item) {
        if (item.getMsgType() == 1 || item.getMsgType() == 2) {
            boolean isSend = item.getSenderId() == IMManager.getManager().getIMUid();
            if (isSend) {
                int status = item.getStatus();
                if (status == -1) {
                    helper.setVisible(R.id.chat_item_progress, true)
                            .setVisible(R.id.chat_item_fail, false);
                } else if (status == -2) {
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, true);
                } else if (status == 0) {
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, false);
                }
            }
        } else if (item.getMsgType() == 3) {
            boolean isSend = item.getSenderId() == IMManager.getManager().getIMUid();
            if (isSend) {
                int status = item.getStatus();
                if (status == -1) {
                    // Image messages in the sending state show neither the spinner nor the fail
                    // icon, unlike text and audio.
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, false);
                } else if (status == -2) {
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, true);
                } else if (status == 0) {
                    helper.setVisible(R.id.chat_item_progress, false)
                            .setVisible(R.id.chat_item_fail, false);
                }
            }
        }

    }

    private void setContent(BaseViewHolder helper, XMessage item) {

        // Hidden by default so a recycled holder does not keep a stale time label.
        helper.setVisible(R.id.item_tv_time, false);
        // The first row always shows its time; later rows show it only when more than 60,000 ms
        // passed since the previous message, e.g. 65,000 ms after the prior row shows it while
        // exactly 60,000 ms does not.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.item_tv_time, true);
            helper.setText(R.id.item_tv_time, ImUtils.getChattingDateStrFromTimeMillis(item.getSendTime()));
        } else if (item.getSendTime() - mData.get(helper.getLayoutPosition() - 1).getSendTime() > 60 * 1000) {
            helper.setText(R.id.item_tv_time, ImUtils.getChattingDateStrFromTimeMillis(item.getSendTime()));
            helper.setVisible(R.id.item_tv_time, true);
        }


        boolean isSend = item.getSenderId() == IMManager.getManager().getIMUid();
        setUserContent(isSend, helper, item);

        // A message status of 1 marks a revoked message: the revoke notice replaces the message
        // body container.
        boolean isRevoked = item.getMsgStatus() == 1;
        helper.setGone(R.id.item_tv_revoke, isRevoked);
        helper.setGone(R.id.rel_msg, !isRevoked);

        // The notice wording depends on direction: "you recalled a message" for own messages, "the
        // other side recalled a message" otherwise.
        if (isSend) {
            helper.setText(R.id.item_tv_revoke, "你撤回了一条消息");
        } else {
            helper.setText(R.id.item_tv_revoke, "对方撤回了一条消息");
        }
        if (isSend) {
            helper.getView(R.id.ll_text_send).setVisibility(View.VISIBLE);
        }

        // Revoked rows stop here, so their body, images and parsed extras are never bound.
        if (isRevoked) {
            return;
        }


        if (item.getMsgType() == 1) {
            TextView textView = helper.getView(R.id.chat_item_content_text);
            // Text messages go through the emotion helper, which turns the body into displayable
            // content sized against the target TextView.
            textView.setText(ImUtils.getEmotionContent(mContext, textView, item.getMsgBody()));

        } else if (item.getMsgType() == 322) {
            helper.setText(R.id.chat_item_content_text, item.getMsgBody());
            // Type 322 shows its own time even when the previous message is under a minute older.
            helper.setText(R.id.item_tv_time, ImUtils.getChattingDateStrFromTimeMillis(item.getSendTime()));
            helper.setVisible(R.id.item_tv_time, true);
        } else if (item.getMsgType() == 3) {
            // Sent images load from the local path and received ones from the server path, both
            // asking the IM manager with the same argument 2.
            String preUrl = isSend ? IMManager.getManager().getLocalImagePath(item, 2) : IMManager.getManager().getServerImagePath(item, 2);
            Glide.with(mContext).load(preUrl).into((ImageView) helper.getView(R.id.bivPic));
        } else if (item.getMsgType() == 2) {
            // 语音消息不在此处设置内容
        } else if (item.getMsgType() == 94) {
            // Order details are JSON in the message extra; an unparsable extra or a missing
            // extPara leaves the row with whatever the recycled views held.
            ChatOrderBean chatOrderBean = GsonUtil.fromJson(item.getExtra(), ChatOrderBean.class);
            if (chatOrderBean == null || chatOrderBean.getExtPara() == null) {
                return;
            }

            helper.setText(R.id.tv_order_num, chatOrderBean.getExtPara().getTitle());
            // The price gets a ¥ prefix; the number and creation time get fixed Chinese labels.
            helper.setText(R.id.tv_order_price, "¥" + chatOrderBean.getExtPara().getGoodsPrice());
            helper.setText(R.id.tv_order_no, "订单编号：" + chatOrderBean.getExtPara().getOrderId());
            helper.setText(R.id.tv_order_time, "创建时间：" + chatOrderBean.getExtPara().getGoodsDodt());
            Glide.with(mContext).load(chatOrderBean.getExtPara().getImageUrl()).into((ImageView) helper.getView(R.id.riv_goods));

        } else if (item.getMsgType() == 95) {
            ChatGoodsBean chatOrderBean = GsonUtil.fromJson(item.getExtra(), ChatGoodsBean.class);
            if (chatOrderBean == null || chatOrderBean.getExtPara() == null) {
                return;
            }
            helper.setText(R.id.tv_goods_name, chatOrderBean.getExtPara().getTitle());
            // For goods cards the displayed price comes from the content field of extPara.
            helper.setText(R.id.tv_ogoods_price, "¥" + chatOrderBean.getExtPara().getContent());
            Glide.with(mContext).load(chatOrderBean.getExtPara().getImageUrl()).into((ImageView) helper.getView(R.id.riv_goods));

        } else if (item.getMsgType() == 85) {
            // Rating messages carry their saved problem state and score in the extra; a failed
            // parse yields a null state and a score of 0, treated as not yet rated.
            ChatTypeTextBean typeTextBean = GsonUtil.fromJson(item.getExtra(), ChatTypeTextBean.class);
            final String problemState = typeTextBean == null ? null : typeTextBean.getProblemState();
            final int score = typeTextBean == null ? 0 : typeTextBean.getScore();
            // Only received rating rows get the problem-status choices; sent ones show just the
            // shared rating layout.
            if (!isSend) {
                // Three labels in this order (solved, unsolved, to follow up) map to positions 0,
                // 1 and 2 used for preselection below.
                List<String> list = new ArrayList<>();
                list.add("已解决");
                list.add("未解决");
                list.add("待跟进");
                RecyclerView problemRv = helper.getView(R.id.item_problem_rv);
                problemRv.setLayoutManager(new GridLayoutManager(mContext, 3));
                final ItemProblemStatusAdapter itemProblemStatusAdapter = new ItemProblemStatusAdapter(mContext, list);
                problemRv.setAdapter(itemProblemStatusAdapter);

                // A tap is ignored once a problem state was already saved; otherwise the label
                // becomes the code stored in mProblemString and that cell is highlighted.
                itemProblemStatusAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (problemState != null && !problemState.isEmpty()) {
                            return;
                        }

                        String tem = (String) adapter.getData().get(position);
                        if ("已解决".equals(tem)) {
                            mProblemString = "SUCCESS";
                        } else if ("未解决".equals(tem)) {
                            mProblemString = "FAIL";
                        } else if ("待跟进".equals(tem)) {
                            mProblemString = "PENDING";
                        }
                        itemProblemStatusAdapter.setSelectPosition(position);
                    }
                });


                // A positive score means the rating was submitted, so the saved state is
                // highlighted: SUCCESS selects position 0, FAIL 1, PENDING 2, anything else clears
                // the choice.
                if (score > 0) {
                    if (problemState.equals("SUCCESS")) {
                        itemProblemStatusAdapter.setSelectPosition(0);
                    } else if (problemState.equals("FAIL")) {
                        itemProblemStatusAdapter.setSelectPosition(1);
                    } else if (problemState.equals("PENDING")) {
                        itemProblemStatusAdapter.setSelectPosition(2);
                    } else {
                        itemProblemStatusAdapter.setSelectPosition(-1);
                    }
                }

            }


        } else if (item.getMsgType() == 90
                || item.getMsgType() == 92
                || item.getMsgType() == 301) {
            helper.setText(R.id.chat_item_content_text, item.getMsgBody());

        } else if (item.getMsgType() == 91) {
            helper.setText(R.id.chat_item_content_text, "视频语音通话已经结束");
        }
    }

    /**
     * Own messages use the configured avatar; received messages fetch one asynchronously, from
     * service info when the group type is 1 and the group chat type is 3000, otherwise from the
     * sender's user info for group types 1 and 2. Other group types get no avatar request, so the
     * header keeps its previous image.
     */
    private void setUserContent(boolean isSend, BaseViewHolder helper, final XMessage item) {
        if (isSend) {
            ImUtils.loadHeaderImage(mContext, mSendAvatar, (ImageView) helper.getView(R.id.chat_item_header));
        } else if (item.getGroupType() == 1 && item.getGroupChatType() == 3000) {
            IMServiceInfoManager.getmInstance().getServiceInfo(item.getGroupId(), new IMServiceInfoManager.ServiceInfoCallBack() {
                @Override
                public void onServiceInfo(GmServiceInfo info) {
                    String avatar = info.getAvatar();
                    // An empty avatar keeps whatever the header shows, so no request is made with
                    // an empty URL.
                    if (!TextUtils.isEmpty(avatar)) {
                        Glide.with(mContext).load(avatar)
                                .apply(mRequestOptions)
                                .into((ImageView) helper.getView(R.id.chat_item_header));
                    }
                }
            });

        } else if (item.getGroupType() == 1 || item.getGroupType() == 2) {
            // The sender id is passed to the user-info manager as a string.
            IMUserInfoManager.getmInstance().getUserInfoSendId(String.valueOf(item.getSenderId()), new IMUserInfoManager.UserInfoCallBack() {
                @Override
                public void onUserInfo(GmUserInfo info) {
                    String avatar = info.getAvatar();
                    if (!TextUtils.isEmpty(avatar)) {
                        Glide.with(mContext).load(avatar)
                                .apply(mRequestOptions)
                                .into((ImageView) helper.getView(R.id.chat_item_header));
                    }
                }
            });
        }
    }


    /**
     * Guide rows get no handlers. Every other row routes header taps to onHeaderClick; sent rows
     * also route the fail icon to onSendFailClick, then one type-specific handler is attached.
     * Handlers capture the holder and read getLayoutPosition at tap time, so positions follow
     * later inserts or removals.
     */
    private void setOnClick(final BaseViewHolder helper, final XMessage item) {
        if (item.getMsgType() == 90
                || item.getMsgType() == 91
                || item.getMsgType() == 92
                || item.getMsgType() == 301) {
            return;
        }
        helper.setOnClickListener(R.id.chat_item_header, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onHeaderClick(item, helper.getLayoutPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        boolean isSend = item.getSenderId() == IMManager.getManager().getIMUid();
        if (isSend) {

            // Sent rating rows return before the fail icon and the rating handlers, so only
            // received rating rows can be rated and submitted.
            if (item.getMsgType() == 85) {
                return;
            }

            helper.setOnClickListener(R.id.chat_item_fail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onSendFailClick(item, helper.getLayoutPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (item.getMsgType() == 2) {
            helper.getView(R.id.rlAudio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Registers rlAudio as a child-click view with the base adapter, so taps on audio
            // bubbles reach the adapter's item-child click listener.
            helper.addOnClickListener(R.id.rlAudio);

        } else if (item.getMsgType() == 3) {
            View bivPic = helper.getView(R.id.bivPic);
            bivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onImageClick(item, helper.getLayoutPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            bivPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onLongClickImage(bivPic, item, helper.getLayoutPosition());
                    // Returning false leaves the long press unconsumed, so other handling of the
                    // gesture still runs.
                    return false;
                }
            });
        } else if (item.getMsgType() == 1) {
            final View contentLayout = helper.getView(R.id.chat_item_layout_content);
            contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onLongClickText(contentLayout, item, helper.getLayoutPosition());
                    return false;
                }
            });
        } else if (item.getMsgType() == 94) {
            helper.getView(R.id.chat_item_layout_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onOrderClick(item, helper.getLayoutPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        } else if (item.getMsgType() == 95) {
            helper.getView(R.id.chat_item_layout_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onGoodsClick(item, helper.getLayoutPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        } else if (item.getMsgType() == 85) {
            ChatTypeTextBean typeTextBean = GsonUtil.fromJson(item.getExtra(), ChatTypeTextBean.class);
            int score = typeTextBean == null ? 0 : typeTextBean.getScore();

            // The rating bar is looked up inside the content layout of the rating row.
            RatingBar ratingBar = helper.getView(R.id.chat_item_layout_content).findViewById(R.id.item_ratingbar);
            ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float RatingCount) {
                    // Fractional ratings are truncated, e.g. 3.5 stars stores 3.
                    mSelectStarCount = (int) RatingCount;
                }
            });

            final TextView textView = helper.getView(R.id.item_problem_submit);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Submission needs at least one star and a picked problem state; otherwise
                        // a centered toast asks the user to rate. Both values are the adapter-wide
                        // fields, so they reflect the last change on any rating row.
                        if (mSelectStarCount > 0 && !TextUtils.isEmpty(mProblemString)) {
                            onItemClickListener.onRatingSubmitClick(item, helper.getLayoutPosition(), mSelectStarCount, mProblemString);
                        } else {
                            ToastUtils.showCenterToast("请进行评价");
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // An already scored rating shows its stars and "submitted", and stops the bar and
            // button being clickable; otherwise the bar resets to zero stars and the button reads
            // "submit".
            if (score > 0) {
                ratingBar.setStar(score);
                ratingBar.setClickable(false);
                textView.setClickable(false);
                textView.setText("已提交");
            } else {
                ratingBar.setStar(0f);
                ratingBar.setClickable(true);
                textView.setText("提交");
            }


        }
    }


    /**
     * The only receiver of row taps; set or replaced by addItemClickListener.
     */
    private onItemClickListener onItemClickListener;

    /**
     * Callbacks for row taps; every method gets the message and its current adapter position.
     */
    public interface onItemClickListener {
        void onSendFailClick(XMessage message, int position);


        void onImageClick(XMessage message, int position);

        /**
         * 点击语音
         */
        void onVoiceClick(ImageView imageView, XMessage message, int position);

        void onHeaderClick(XMessage message, int position);

        void onLongClickText(View view, XMessage message, int position);

        void onLongClickImage(View view, XMessage message, int position);

        void onOrderClick(XMessage message, int position);

        void onGoodsClick(XMessage message, int position);

        /**
         * 好评点击提交
         */
        void onRatingSubmitClick(XMessage message, int position, int score, String problemState);

    }

    /**
     * Replaces any previously set listener instead of adding a second one.
     */
    public void addItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
