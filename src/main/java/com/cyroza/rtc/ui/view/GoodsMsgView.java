/*
 * Runs an overlay with three parts: a message list, a single-goods panel (slideLayout) and a
 * shopping-cart card (cardLayout) whose goods scroll sideways. showGoods and showCard each hide
 * the other panel, fill their own views, then restart one shared 15-second timer on the handler.
 * When the timer fires, hideCards hides both panels. The close buttons hide them at once and
 * cancel the timer. Clicks on the panels, QR image, add button, ranking box and cart items go to
 * the GoodsMsgCallback set by the owner, and nothing is reported while it is null. Styling comes
 * from the GMeetingManager skin config when present, with built-in fallbacks.
 */
package com.cyroza.rtc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.model.CardInfo;
import com.cyroza.rtc.model.GoodsInfo;
import com.cyroza.rtc.model.PromotionTagData;
import com.cyroza.rtc.model.RTCMessage;
import com.cyroza.rtc.model.ShopCart;
import com.cyroza.rtc.ui.CardAdapter;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.rtc.ui.MsgAdapter;
import com.cyroza.rtc.ui.videolayout.Utils;
import com.cyroza.rtc.utils.DrawableUtil;
import com.cyroza.rtc.utils.HorizontalItemDecoration;
import com.cyroza.smart.utils.GMLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class GoodsMsgView extends RelativeLayout implements View.OnClickListener {
    //延时隐藏卡片
    private static final int MESSAGE_HIDE_CARDS=1;
    private LinearLayout imLayout;
    private ImageView secondCloseButton;
    private Button addButton;
    private RecyclerView imRecyclerView;
    private MsgAdapter msgAdapter=null;
    private ImageView closeButton;
    private RelativeLayout slideLayout;
    private RelativeLayout cardLayout;
    private ImageView cardImage;
    private ImageView qrImageView;
    private TextView subtitleView;
    private TextView priceView;
    private GoodsMsgCallback callback;
    private TextView customNameView;
    private TextView destNameView;
    private TextView cardAllView;
    private RecyclerView cardRecyclerView;
    private CardAdapter cardAdapter;

    private LinearLayout scrollLayout;

    private TagsGroupView tagsGroupView;                    // 促销标签容器
    private TextView evaluationNumView;                     // 评价数
    private FrameLayout rankingContainer;                   // 排名容器
    private TextView rankingNameView;                       // 榜单名称
    private TextView rankingNumView;                        // 排名第几、TOP几


    /**
     * Bound to the looper of the thread that builds the view, so hideCards runs on that thread.
     * Every sender removes any pending MESSAGE_HIDE_CARDS before posting a new one, so at most one
     * hide is queued and each show restarts the full delay.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==MESSAGE_HIDE_CARDS){
                hideCards();
            }
        }
    };

    public GoodsMsgView(Context context) {
        this(context,null);
    }

    /**
     * initViews must run first because initImList and initCardList use the RecyclerViews it looks
     * up. The root view is also its own click listener; its clicks reach onClick, where only the
     * analytics call applies unless the id matches a handled one.
     */
    public GoodsMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initImList();
        initCardList();
        setOnClickListener(this);
    }

    /**
     * 初始化消息列表控件
     */
    private void initImList(){
        LinearLayoutManager layoutManager= new LinearLayoutManager(getContext());
        imRecyclerView.setLayoutManager(layoutManager);
        msgAdapter= new MsgAdapter();
        imRecyclerView.setAdapter(msgAdapter);
    }

    private void initViews(){
        // Inflates meeting_shopcard straight into this layout (attachToRoot true), so each
        // findViewById below searches the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.meeting_shopcard,this,true);
        closeButton=findViewById(R.id.card_close);
        slideLayout=findViewById(R.id.slide_layout);
        cardImage=findViewById(R.id.card_image);
        subtitleView=findViewById(R.id.card_subtitle);
        priceView=findViewById(R.id.card_price);
        qrImageView=findViewById(R.id.card_qr);
        ImageView spaceImageView=findViewById(R.id.card_qr_space);
        imLayout=findViewById(R.id.im_layout);
        imRecyclerView=findViewById(R.id.im_recycler_view);
        cardLayout=findViewById(R.id.card_layout);
        customNameView = findViewById(R.id.customName);
        destNameView = findViewById(R.id.destName);
        cardAllView = findViewById(R.id.txt_cardall);
        cardRecyclerView = findViewById(R.id.recycler_view);
        addButton = findViewById(R.id.btn_cardadd);
        secondCloseButton = findViewById(R.id.card_close2);

        //增加优惠水平布局
        scrollLayout = findViewById(R.id.ll_srollView);

        tagsGroupView = findViewById(R.id.tgv_promotion_tags);
        evaluationNumView = findViewById(R.id.tv_evaluation_num);
        rankingContainer = findViewById(R.id.fl_ranking_list_container);
        rankingNameView = findViewById(R.id.tv_ranking_list_name);
        rankingNumView = findViewById(R.id.tv_ranking_list_num);

        // The skin's shopcart image replaces the default w_shop icon on both the QR image and the
        // spacer only when the config exists and the resource id is non-zero, so 0 counts as not
        // set.
        if (GMeetingManager.getInstance().getMeetingSkinConfig()!=null&&GMeetingManager.getInstance().getMeetingSkinConfig().getShopcartImage()!=0){
            qrImageView.setImageResource(GMeetingManager.getInstance().getMeetingSkinConfig().getShopcartImage());
            spaceImageView.setImageResource(GMeetingManager.getInstance().getMeetingSkinConfig().getShopcartImage());
        }else {
            qrImageView.setImageResource(R.drawable.w_shop);
            spaceImageView.setImageResource(R.drawable.w_shop);
        }

        //设置drawable
        Drawable drawable= DrawableUtil.getButtonBackground(getContext());
        // When DrawableUtil returns null, the background from the layout is kept.
        if (drawable!=null){
            addButton.setBackground(drawable);
        }

        qrImageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        slideLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        secondCloseButton.setOnClickListener(this);
        rankingContainer.setOnClickListener(this);
    }

    /**
     * Builds a fresh horizontal LinearLayoutManager for the card list, the same orientation
     * initCardList sets.
     */
    public void setHorizontalLayout() {
        if (cardRecyclerView!=null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
            cardRecyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onClick(View v) {
        // Besides hiding both panels, the pending timer is removed so no queued hide is left
        // behind.
        if (v.getId() == R.id.card_close || v.getId() == R.id.card_close2) {
            hideCards();
            if (handler.hasMessages(MESSAGE_HIDE_CARDS)) {
                handler.removeMessages(MESSAGE_HIDE_CARDS);
            }
        } else if (v.getId() == R.id.slide_layout) {
            if (null != callback) {
                callback.onSlideClick();
            }
        } else if (v.getId() == R.id.card_qr) {
            if (null != callback) {
                callback.onQrClick();
            }
        } else if(v.getId() == R.id.btn_cardadd){
            if (callback != null) {
                GMLog.d("cardAdapter TAOGOU_ACTION_ADDCLICK");
                callback.onCardItemAction(1, 3);
            }
        } else if (v.getId() == R.id.fl_ranking_list_container) {
            if (null != callback) {
                callback.onRankingClick();
            }
        }
        // Tracking runs for every click, including ids no branch matches and clicks made while
        // callback is null.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setGoodsMsgCallBack(GoodsMsgCallback callback){
        this.callback=callback;
    }

    /**
     * Replaces the whole list and redraws it with notifyDataSetChanged. imLayout is changed only
     * while it is GONE, so it appears with the first non-empty list and then stays visible even if
     * later lists are empty. messages must not be null, since size() is read.
     */
    public void updateMessages(List<RTCMessage> messages){
        if(msgAdapter!=null){
            if(imLayout.getVisibility()==GONE){
                imLayout.setVisibility(messages.size()>0? VISIBLE: GONE);
            }
            msgAdapter.setMessages(messages);
            msgAdapter.notifyDataSetChanged();
            imRecyclerView.smoothScrollToPosition(messages.size());
        }
    }

    /**
     * Shows the cart card and hides the goods panel. Only cardType 1 fills the card from
     * getShopCart(); other types make the card visible with whatever it showed before. For every
     * type the 15-second hide timer is restarted.
     */
    public void showCard(CardInfo cardInfo) {

        cardLayout.setVisibility(VISIBLE);
        if (slideLayout.getVisibility() == VISIBLE) {
            slideLayout.setVisibility(GONE);
        }
        if(1 == cardInfo.getCardType()){
        ShopCart shopCart = cardInfo.getShopCart();
        // The header reads role/name, e.g. role "A" with the six-character name "abcdef" gives
        // "A/abcd..." through truncateName.
        StringBuilder customName =new StringBuilder();
        if(!TextUtils.isEmpty(shopCart.getGuideRole())){
            customName.append(shopCart.getGuideRole()+"/");
        }
        customName.append(truncateName(shopCart.getGuideName()));
        // 拼接购物车和顾客信息
        if(!TextUtils.isEmpty(shopCart.getCustomerName())){
            customName.append("向");
            //更改主题色
            DrawableUtil.applyThemeColor(destNameView);
            destNameView.setVisibility(VISIBLE);
        }else{
            destNameView.setVisibility(GONE);
        }
        // 设置信息展示和颜色
        customNameView.setText(customName.toString());
        destNameView.setText(truncateText(shopCart.getCustomerName(),4));
        StringBuilder result = new StringBuilder();
        // The summary is built as HTML and shown through Html.fromHtml, so &nbsp; becomes a
        // non-breaking space and font tags color the amounts.
        result.append(String.format(getResources().getString(R.string.card_all), shopCart.getGoodsTotalNum())).append("&nbsp;&nbsp;");
        // The discount part is added only when the trimmed reduced price is non-empty; the total
        // part below is always added. Both amounts get the skin theme color when one is set, else
        // #B20FD3.
        if(!TextUtils.isEmpty(shopCart.getReducedPrice().trim())){
            result.append("预计优惠:");
                if(GMeetingManager.getInstance().getMeetingSkinConfig()!=null&&!TextUtils.isEmpty(GMeetingManager.getInstance().getMeetingSkinConfig().getThemeColor())) {
                    result.append(String.format("<font color=\"%s\">",GMeetingManager.getInstance().getMeetingSkinConfig().getThemeColor()));
                }else {
                    result.append("<font color=\"#B20FD3\">");
                }
            result.append(shopCart.getReducedPrice())
                    .append("</font>").append("&nbsp;&nbsp;");
        }
        result.append("合计:");
        if(GMeetingManager.getInstance().getMeetingSkinConfig()!=null&&!TextUtils.isEmpty(GMeetingManager.getInstance().getMeetingSkinConfig().getThemeColor())) {
            result.append(String.format("<font color=\"%s\">",GMeetingManager.getInstance().getMeetingSkinConfig().getThemeColor()));
        }else {
            result.append("<font color=\"#B20FD3\">");
        }
        result.append(shopCart.getTotalPrice()).append("</font>");
        // With a discount the result reads: the count text, two spaces, 预计优惠: and the colored
        // discount, two spaces, then 合计: and the colored total.
        cardAllView.setText(Html.fromHtml(result.toString()));

        List<GoodsInfo> materials = shopCart.getGoodsList();
        // A missing or empty goods list replaces the previous cart's goods.
        if (materials == null){
            materials = new ArrayList<GoodsInfo>();
        }
        updateGoodsList(materials);

        // The add button is hidden when isShowAddBtn() returns true and shown when it returns
        // false.
        if (GMeetingManager.getInstance().isShowAddBtn()) {
            //隐藏加号
            addButton.setVisibility(GONE);
        } else {
            addButton.setVisibility(VISIBLE);
        }
        }
        if(handler.hasMessages(MESSAGE_HIDE_CARDS)){
            handler.removeMessages(MESSAGE_HIDE_CARDS);
        }
        Message message= Message.obtain();
        message.what=MESSAGE_HIDE_CARDS;
        // 定时取消弹窗
        handler.sendMessageDelayed(message, 15000L);

    }

    /**
     * 初始化Card列表
     */
    private void initCardList() {
        // The item spacing of 5 is added once here, since RecyclerView keeps every decoration
        // added and a second one would add space again.
        LinearLayoutManager layoutManager= new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardRecyclerView.setLayoutManager(layoutManager);
        cardAdapter = new CardAdapter();
        cardRecyclerView.setAdapter(cardAdapter);
        cardRecyclerView.addItemDecoration(new HorizontalItemDecoration(5,getContext()));
        // cardAdapter 监听列表点击
        cardAdapter.setListener(new CardAdapter.CardItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                GMLog.d("cardAdapter onItemClick position:"+pos);
                // Clicks on positions the adapter has no goods for are ignored. Otherwise the
                // position is sent as a string with first argument 1 and action 2.
                if(cardAdapter.getGoodsInfo(pos)==null){
                    return;
                }
                if(callback !=null){
                    callback.onCardItemAction(1
                            ,2
                            ,String.valueOf(pos));
                }
            }
        });
    }

    /**
     * scrollLayout shows only for more than three goods: four items make it visible, three hide
     * it. The adapter then gets the list and redraws fully.
     */
    private void updateGoodsList(List<GoodsInfo> goods){
        if(cardAdapter!=null){
            scrollLayout.setVisibility(goods.size()>3 ? VISIBLE:GONE);
            cardAdapter.setGoodsInfos(goods);
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any exception from Color.parseColor, such as an unknown format or a null label, falls back
     * to #B20FD3, so a bad tag color still draws the tag.
     */
    private int parseColorOrDefault(String label) {
        try {
            return Color.parseColor(label);
        } catch (Exception ex) {
            return Color.parseColor("#B20FD3");
        }
    }

    /**
     * Null goods leave the view as it is and start no timer. Otherwise the cart card is hidden,
     * the goods panel is shown and filled, the image is loaded and the hide timer is restarted.
     */
    public void showGoods(GoodsInfo goodsInfo){
        if(goodsInfo==null){
            return;
        }
        if (cardLayout.getVisibility()==VISIBLE){
            cardLayout.setVisibility(GONE);
        }
        slideLayout.setVisibility(VISIBLE);
        subtitleView.setText(goodsInfo.getTitle());
        // 展示价格处理
        StringBuffer sb = new StringBuffer();
        sb.append(goodsInfo.getContent());
        // The theme color is applied to priceView only when the skin defines one; otherwise it
        // keeps its current color.
        if(GMeetingManager.getInstance().getMeetingSkinConfig()!=null&&!TextUtils.isEmpty(GMeetingManager.getInstance().getMeetingSkinConfig().getThemeColor())) {
            //更改主题色
            DrawableUtil.applyThemeColor(priceView);
        }
        priceView.setText(sb.toString());

        // 添加商品促销标签
        if (goodsInfo.getPromotionLabels() != null && goodsInfo.getPromotionLabels().size() > 0) {
            tagsGroupView.removeAllViews();
            for (PromotionTagData promotionTagData : goodsInfo.getPromotionLabels()) {
                if (promotionTagData == null || TextUtils.isEmpty(promotionTagData.getLabelName())) {
                    continue;
                }
                // Each tag gets its own drawable: a 1 px stroke and 3 px corners in the tag color,
                // and its text uses the same color.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_promotion_tag, null);
                TextView promotionTag = view.findViewById(R.id.tv_promotion_tag);
                promotionTag.setText(promotionTagData.getLabelName());
                promotionTag.setTextColor(parseColorOrDefault(promotionTagData.getLabelColor()));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setStroke(1, parseColorOrDefault(promotionTagData.getLabelColor()));
                gradientDrawable.setCornerRadius(3);
                promotionTag.setBackground(gradientDrawable);
                tagsGroupView.addView(view);
            }
            if (tagsGroupView.getChildCount() > 0) {
                tagsGroupView.setVisibility(VISIBLE);
            } else {
                tagsGroupView.setVisibility(GONE);
            }
        } else {
            tagsGroupView.setVisibility(GONE);
        }

        //评价数
        if (!TextUtils.isEmpty(goodsInfo.getAppraiseNum())) {
            evaluationNumView.setText(goodsInfo.getAppraiseNum());
            evaluationNumView.setVisibility(VISIBLE);
        } else {
            evaluationNumView.setVisibility(GONE);
        }
        //榜单
        if (!TextUtils.isEmpty(goodsInfo.getRankLabel()) && !TextUtils.isEmpty(goodsInfo.getRankText())) {
            rankingNameView.setText(goodsInfo.getRankLabel());
            rankingNumView.setText(goodsInfo.getRankText());
            rankingContainer.setVisibility(VISIBLE);
        } else {
            rankingContainer.setVisibility(GONE);
        }

        //设置四角圆角
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .disallowHardwareConfig()
                .transform(new GlideRoundTransform(Utils.dip2px(getContext(),5), GlideRoundTransform.CornerType.ALL));

        Glide.with(getContext()).load(goodsInfo.getImageUrl())
                .apply(options)
                .into(cardImage);
        qrImageView.setVisibility(CardUrlHolder.getUrl().equals("") ? View.VISIBLE : View.GONE);
        if(handler.hasMessages(MESSAGE_HIDE_CARDS)){
            handler.removeMessages(MESSAGE_HIDE_CARDS);
        }
        Message message=Message.obtain();
        message.what=MESSAGE_HIDE_CARDS;
        // 默认15s会自动消失
        handler.sendMessageDelayed(message, 15000L);
    }

    /**
     * Hides both panels but leaves the message list and any pending timer message alone. A later
     * timer firing on panels that are already hidden has no visible effect.
     */
    public void hideCards() {
        if (slideLayout.getVisibility() == View.VISIBLE) {
            slideLayout.setVisibility(GONE);
        }
        if(cardLayout.getVisibility()==View.VISIBLE){
            cardLayout.setVisibility(GONE);
        }
    }

    /**
     * Names longer than five characters keep the first four plus "...", so a six-character name
     * becomes four characters and an ellipsis, while a five-character name stays whole. name must
     * not be null.
     */
    private String truncateName(String name) {
        if (name.length() > 5) {
            return name.substring(0, 4) + "..."; // 如果名字长度大于5个字符，截取前4个字符并添加省略号
        } else {
            return name; // 如果名字长度不超过5个字符，则显示完整名字
        }
    }

    /**
     * Uses the same rule with a given limit: with maxLength 4, "abcdef" gives "abcd..." and "abcd"
     * is unchanged.
     */
    private String truncateText(String text, int maxLength) {
        if (text.length() > maxLength) {
            return text.substring(0, maxLength) + "..."; // 截取文本内容
        } else {
            return text; // 如果文本内容不超过 maxLength 个字符，则显示完整文本
        }
    }

    /**
     * Receives the view's user actions once set with setGoodsMsgCallBack. onCardItemAction gets 1
     * and an action code: 2 with the position string for item clicks, or 3 with no strings for the
     * add button.
     */
    public interface GoodsMsgCallback {
        void onSlideClick();
        void onQrClick();
        void onCardItemAction(int pos, int action, String... msg);
        void onRankingClick();
    }
}
