/*
 * Bridges the video meeting SDK to IM chat and in-app navigation through one shared instance. init
 * registers the current user with the guide module, which is found in the native context. It then
 * makes this object that module's network delegate and installs four callbacks on GMeetingManager.
 * Text sent from a meeting is repackaged as an XMessage and sent over IM, using chat parameters
 * re-read from ImConfigStorage each time. Goods and order card taps turn the card's query string
 * into a route URL and push it with the navigation bar hidden.
 */
package com.privonia.nativ.gmimchat;

import android.content.Context;
import android.util.Log;

import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.model.CardInfo;
import com.cyroza.rtc.model.GMVideoUserInfo;
import com.cyroza.rtc.model.GoodsInfo;
import com.cyroza.rtc.model.RTCMessage;
import com.cyroza.rtc.ui.callback.CardCallback;
import com.cyroza.rtc.ui.callback.GIMCallback;
import com.cyroza.rtc.ui.callback.GMeetingCallback;
import com.cyroza.rtc.ui.callback.GoodsCardCallback;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.direct.DirectManager;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.ChatTypeTextBean;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;
import com.privonia.nativ.gmshoppingguide.Igmshoppingguide;
import com.privonia.nativ.gmshoppingguide.bean.VideoShoppingGuideInfoBean;
import com.privonia.nativ.gmshoppingguide.guideinterface.VideoShoppingGuideNetDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavVideoShoppingGuideManager implements VideoShoppingGuideNetDelegate {


    private static NavVideoShoppingGuideManager mInstance;

    /**
     * Forwards each outgoing meeting message into the IM group chat. The group and sender come
     * from the stored chat parameters and the IM client's own user id.
     */
    GIMCallback mGimCallback = new GIMCallback() {
        @Override
        public void sendRtcMessage(RTCMessage rtcMessage) {
            // Parameters are reloaded from storage on every send and kept in initParame, which
            // isCustomerType then reads, so a change in storage takes effect on the next message.
            initParame = ImConfigStorage.getInstance().getGuideChatInitParame();


            XMessage xMessage = XMessage.createSendMessage(1);
            xMessage.setGroupType(initParame.getChatType());
            xMessage.setMsgBody(rtcMessage.getMsgBody());
            xMessage.setGroupId(initParame.getGroupId());
            xMessage.setSenderId(IMManager.getManager().getIMUid());
            xMessage.setSenderName(rtcMessage.getSenderName());
            xMessage.setGroupName(initParame.getGroupName());
            // Customer-service chats also carry channel, platform and shop routing, plus a JSON
            // extra built from ChatTypeTextBean. Because isCustomerType already requires chat type
            // 1 and group chat type 3000, the two setters below restate those same values.
            if (isCustomerType()) {
                xMessage.setChannelId(initParame.getChannelId());
                xMessage.setPlatformId(initParame.getPlatFormId());
                xMessage.setShopId(initParame.getShopId());
                xMessage.setGroupType(1);
                xMessage.setGroupChatType(3000);
                ChatTypeTextBean chatTypeTextBean = new ChatTypeTextBean();
                chatTypeTextBean.setOrgi(initParame.getChannelId());
                chatTypeTextBean.setEntryType(initParame.getEntryType());
                chatTypeTextBean.setDataType(1);
                chatTypeTextBean.setMessage(rtcMessage.getMsgBody());
                chatTypeTextBean.setOsName("android");
                xMessage.setExtra(GsonUtil.toJson(chatTypeTextBean));
            }
            Log.i("聊天发送消息", GsonUtil.toJson(xMessage));
            IMManager.getManager().sendMessage(xMessage);
        }
    };

    private ChatInitParame initParame;

    GMeetingCallback mGMeetingCallback = new GMeetingCallback() {
        @Override
        public void invite(List<GMVideoUserInfo> list, String groupId, int type) {


        }
    };


    GoodsCardCallback mGoodsCardCallback = new GoodsCardCallback() {
        @Override
        public void clickShopCart(Context context, String groupId, int type, GoodsInfo goodsInfo) {

        }

        @Override
        public void goodsCardClick(Context context, String groupId, int type, GoodsInfo goodsInfo) {
            // The scheme URL's query is copied onto the goods detail route. For
            // "x?skuId=5&shop=2", param becomes "skuId=5&shop=2" and the pushed URL ends in
            // "?rid=retailGoodsDetail&skuId=5&shop=2".
            String cardExtra = goodsInfo.getSchemeUrl();

            String param = "";
            // Without a "?" param stays empty and the URL ends in a bare "&". With several "?",
            // split with limit -1 and index 1 keeps only the text between the first and second
            // one, so "x?a=1?b=2" gives "a=1".
            if (cardExtra != null && cardExtra.contains("?")) {
                param = cardExtra.split("\\?", -1)[1];
            }
            String url = ChatNetWorkCommonUtils.getChatGoodsHost("release") + "/pages/routeController/index" + "?rid=retailGoodsDetail&" + param;
            Log.d("商品跳转", url);

            Map<String, String> vcParams = new HashMap<>();
            // The pushed page opens with its navigation bar hidden.
            vcParams.put("hideNavbar", "true");
            DirectManager.push(url, vcParams);
        }

        @Override
        public void goodsIconClick(Context context, String groupId, int type) {
        }

        @Override
        public void goodsRankClick(Context context, String groupId, int type, GoodsInfo goodsInfo) {
        }

        @Override
        public void videoMeetingOver(Context context, String groupId, int type) {
        }
    };

    CardCallback cardCallback = new CardCallback() {
        @Override
        public void CardClickEvent(Context context, String groupId, int type, CardInfo cardInfo) {
            // Same query copy as goodsCardClick, but taken from the card's extra text and sent to
            // the order-confirm route instead of goods detail.
            String cardExtra = cardInfo.getExtra();

            String param = "";
            if (cardExtra != null && cardExtra.contains("?")) {
                param = cardExtra.split("\\?", -1)[1];
            }
            String url = ChatNetWorkCommonUtils.getChatGoodsHost("release") + "/pages/routeController/index" + "?rid=retailConfirmOrder&" + param;
            Log.d("订单跳转", url);

            Map<String, String> vcParams = new HashMap<>();
            vcParams.put("hideNavbar", "true");
            DirectManager.push(url, vcParams);
        }
    };

    /**
     * True only when chat type is 1 and group chat type is 3000; chat type 1 with group chat type
     * 2000 gives false. It reads initParame as last loaded by sendRtcMessage.
     */
    public boolean isCustomerType() {
        return initParame.getChatType() == 1
                && initParame.getGroupChatType() == 3000;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers end up sharing one
     * instance.
     */
    public static NavVideoShoppingGuideManager getInstance() {
        if (mInstance == null) {
            synchronized (NavVideoShoppingGuideManager.class) {
                if (mInstance == null) {
                    mInstance = new NavVideoShoppingGuideManager();
                }
            }
        }
        return mInstance;
    }


    private static Igmshoppingguide igmshoppingguide;

    /**
     * Looks the guide module up on first use and caches it only when it implements
     * Igmshoppingguide. Otherwise it returns null and looks again on the next call.
     */
    public static Igmshoppingguide getVideoShoppoingGuideSdkInstance() {
        if (igmshoppingguide == null) {
            NativeModule navNativeModule = NativeContext.sharedInstance().getModuleByProtocol(Igmshoppingguide.class);
            if (navNativeModule instanceof Igmshoppingguide) {
                igmshoppingguide = (Igmshoppingguide) navNativeModule;
            }
        }
        return igmshoppingguide;
    }


    /**
     * Registration passes the IM token already held in ImConfigStorage, so the token must be saved
     * before this runs. The delegate and the meeting callbacks are attached only after
     * registration.
     */
    public void init(boolean debug, Context context, GMVideoUserInfo gmVideoUserInfo, boolean vipFlag) {
        getVideoShoppoingGuideSdkInstance().registerShoppingGuide(debug, context, gmVideoUserInfo, ImConfigStorage.getInstance().getIMTokenBean().getImToken(), vipFlag);
        getVideoShoppoingGuideSdkInstance().setVideoShopiingGuideNetWorkDelegate(this);
        GMeetingManager.getInstance().setIMCallback(mGimCallback);
        GMeetingManager.getInstance().setVideoCallback(mGMeetingCallback);
        GMeetingManager.getInstance().setGoodsCardCallback(mGoodsCardCallback);
        GMeetingManager.getInstance().setCardCallback(cardCallback);
    }


    @Override
    public void startVideoShoppingGuide(VideoShoppingGuideInfoBean bean) {

    }
}
