/*
 * Runs one chat screen. It reads a ChatInitParame from the launching intent and stores it and its
 * group id in ImConfigStorage. It binds the views, then builds a ChatActivityPresenter that takes
 * over loading history and sending text, image, audio, card and 411 messages. For customer-type
 * chats it shows a product or order card parsed from the entry data and requests an IM session,
 * which is handed to the presenter and announced with a type-411 message. Adapter callbacks open
 * images, play voice, resend, jump to order or goods pages and submit ratings. findView and
 * initContent must run before the presenter is built, because the presenter receives mAdapter,
 * rvChatList and swipeChat.
 */
package com.privonia.nativ.gmimchat.chat.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.camera.cameraImpl.GlideLoader;
import com.privonia.nativ.camera.cameraImpl.ImagePicker;
import com.privonia.nativ.core.utils.PermissionsUtils;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.core.utils.XEngineProvider;
import com.privonia.nativ.direct.DirectManager;
import com.privonia.nativ.gmimchat.ChatNetWorkCommonUtils;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMSdkManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMServiceInfoManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMStatusManager;
import com.privonia.nativ.gmimchat.chat.adapter.ChatAdapter;
import com.privonia.nativ.gmimchat.chat.adapter.GuideMoudleAdapter;
import com.privonia.nativ.gmimchat.chat.dialog.FullImageDialog;
import com.privonia.nativ.gmimchat.chat.dialog.OpenVideoDialog;
import com.privonia.nativ.gmimchat.chat.dto.ChatGoodsBean;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.ChatOrderBean;
import com.privonia.nativ.gmimchat.chat.dto.ChatType411Bean;
import com.privonia.nativ.gmimchat.chat.dto.ChatTypeTextBean;
import com.privonia.nativ.gmimchat.chat.dto.DirectPushDTO;
import com.privonia.nativ.gmimchat.chat.dto.GmServiceInfo;
import com.privonia.nativ.gmimchat.chat.dto.ImsessiionidBean;
import com.privonia.nativ.gmimchat.chat.dto.OrderDetailsDTO;
import com.privonia.nativ.gmimchat.chat.dto.ProductDetailsDTO;
import com.privonia.nativ.gmimchat.chat.dto.VideoShoppingGuideMoudleListBean;
import com.privonia.nativ.gmimchat.chat.presenter.ChatActivityPresenter;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.privonia.nativ.gmimchat.chat.utils.ImUtils;
import com.privonia.nativ.gmimchat.chat.utils.LogUtil;
import com.privonia.nativ.gmimchat.chat.utils.MediaManager;
import com.privonia.nativ.gmimchat.chat.widget.ChatUiHelper;
import com.privonia.nativ.gmimchat.chat.widget.IndicatorView;
import com.privonia.nativ.gmimchat.chat.widget.RecordButton;
import com.privonia.nativ.gmimchat.chat.widget.StateButton;
import com.privonia.nativ.gmimchat.chat.widget.WrapContentHeightViewPager;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;
import com.privonia.nativ.gmimchat.manager.ImConfigStorage;
import com.privonia.nativ.gmshoppingguide.bean.VideoShoppingGuideInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.gmimchat.R;

/**
 * Implements OnRefreshListener for pulling down to load older messages, and OnClickListener for
 * the input bar, card and shop buttons; onClick tells them apart by view id.
 */
public class ChatActivity extends AppCompatActivity implements OnRefreshListener, View.OnClickListener {

    /**
     * Created in initContent with an empty list and then shared with the presenter; index 0 of its
     * data is treated as the earliest message when paging history.
     */
    private ChatAdapter mAdapter;
    /**
     * Built at the end of onCreate's setup; every send, history, session and draft call goes
     * through it, so it must be set before any callback fires.
     */
    private ChatActivityPresenter mPresenter;
    private String TAG = ChatActivity.class.getSimpleName();
    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * Only the camera permission is requested, and only before opening the system camera from
     * rlCamera.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA
    };
    TextView tvActionBarTitle;
    LinearLayout llActionbarLeft;
    TextView tvRightTitle;
    RecyclerView rvChatList;
    SmartRefreshLayout swipeChat;
    ImageView mIvAudio;
    EditText etContent;
    RecordButton btnAudio;
    ImageView ivEmo;
    ImageView ivAdd;
    ImageView ivPhoto;
    RelativeLayout rlPhoto;
    RelativeLayout rlCamera;
    private RelativeLayout rlShoppingGuide;
    RelativeLayout bottomLayout;

    StateButton btnSend;
    LinearLayout llContent;
    WrapContentHeightViewPager vpEmoji;
    IndicatorView indEmoji;
    LinearLayout homeEmoji;
    LinearLayout mLlEmotion;
    LinearLayout mLlAdd;
    TextView mTVError;//消息发送失败提示、断网提示TV

    RelativeLayout mRlGoods;
    TextView tvGoodsName;
    TextView tvGoodsMoney;
    TextView tvGoodsMoneyText;
    RoundedImageView rivGoods;
    View inputBottom;
    private GridView guideModuleRv;
    LinearLayout mRootView;


    /**
     * Request code for the system camera; onActivityResult tells it apart from the image picker's
     * code 202, so the two values must stay different.
     */
    private static final int REQUEST_CODE_CAPTURE = 2;
    /**
     * Full path of the photo to capture, written by showCamera before the camera is launched and
     * read back in onActivityResult to send the image.
     */
    String mFilePath;
    private static int PERMISSION_REQUEST_CAMERA = 20;
    private ProductDetailsDTO productDetailsDTO;
    private OrderDetailsDTO orderDetailsDTO;

    /**
     * 初始化聊天的参数
     */
    private ChatInitParame initParame;
    /**
     * Intent extra key; onCreate reads a Serializable ChatInitParame under this key and uses it at
     * once, so a caller must always supply it.
     */
    public static final String ChAT_INIT_PARAME = "ChatInitParame";
    /**
     * Filled only when the session request answers with status "200"; it stays null otherwise.
     */
    private ImsessiionidBean.DataBean imsessionData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // White status bar with dark icons; fitsSystemWindows keeps the layout below the status
        // bar.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        // All view fields are assigned here, so this must come before any code that touches them.
        findView();
        initParame = (ChatInitParame) getIntent().getSerializableExtra(ChAT_INIT_PARAME);

        // Stores the group id and the whole init parameter object in the ImConfigStorage singleton
        // for the current chat.
        ImConfigStorage.getInstance().saveNormalChatGroupId(initParame.getGroupId());
        ImConfigStorage.getInstance().saveChatInitParame(initParame);

        if(initParame.isOfficialCustomerService()||initParame.isVideoShoppingGuide()){//原生视频直播商城相关界面 不需要视频导购
            rlShoppingGuide.setVisibility(View.GONE);
        }else {
            rlShoppingGuide.setVisibility(View.VISIBLE);
        }

        // Only video shopping guide chats load the guide module grid, which fills guideModuleRv
        // when the request succeeds.
        if(initParame.isVideoShoppingGuide()){
            this.getShoppingGuideMoudle();

        }
        tvActionBarTitle.setText(initParame.getGroupName());
        llActionbarLeft.setOnClickListener(v->{
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Creates mAdapter and the input bar; it must run before the presenter builder below,
        // which receives mAdapter.
        initContent();

        //显示草稿
        String msg = IMManager.getManager().getDraftMsg(initParame.getGroupId(), 1);
        // Restores a saved draft. The plain text is set first, then replaced by the
        // emotion-rendered content, and the cursor is placed at the raw draft's length.
        if (!TextUtils.isEmpty(msg)) {
            etContent.setText(msg);
            etContent.setText(ImUtils.getEmotionContent(this, etContent, msg));
            etContent.setSelection(msg.length());
        }


        IMStatusManager.getmInstance().checkIsConnect()//检查是否链接
                .setMChatTVError(mTVError);//链接错误指示控件设置进去
        // The presenter gets the activity, adapter, init parameters, list and refresh layout, so
        // it can update the list and stop the refresh spinner by itself.
        mPresenter = new ChatActivityPresenter.Build()
                .setmActivity(this)
                .setmChatAdapter(mAdapter)
                .setInitParame(initParame)
                .setmRecyclerView(rvChatList)
                .setmSmartRefreshLayout(swipeChat)
                .build();
        //放入presenter
        IMStatusManager.getmInstance().setChatActivityPresenter(mPresenter);

        // Product or order cards and the session request apply only to customer-type chats, as
        // decided by the presenter.
        if (mPresenter.isCustomerType()) {
            RequestOptions mRequestOptions = new RequestOptions()
                    .error(R.mipmap.icon_default_avatar)
                    .placeholder(R.mipmap.icon_default_avatar).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The entry data string is parsed as JSON into the DTO that matches entryType. The
            // card and shop link are shown only when parsing returns non-null. For example,
            // entryType "product" with valid JSON shows the title and "¥" plus the price, and
            // hides the extra money label.
            if (initParame.getEntryType().equals("product")) {
                productDetailsDTO = GsonUtil.fromJson(initParame.getDataStr(), ProductDetailsDTO.class);
                if (productDetailsDTO != null) {
                    tvRightTitle.setVisibility(View.VISIBLE);
                    mRlGoods.setVisibility(View.VISIBLE);
                    tvGoodsMoneyText.setVisibility(View.GONE);
                    tvGoodsName.setText(productDetailsDTO.getGoodsTitle());
                    tvGoodsMoney.setText("¥" + productDetailsDTO.getGoodsPrice());
                    Glide.with(this).load(productDetailsDTO.getGoodsPic()).apply(mRequestOptions).into(rivGoods);
                }
            } else if (initParame.getEntryType().equals("order")) {
                orderDetailsDTO = GsonUtil.fromJson(initParame.getDataStr(), OrderDetailsDTO.class);
                if (orderDetailsDTO != null) {
                    tvRightTitle.setVisibility(View.VISIBLE);
                    mRlGoods.setVisibility(View.VISIBLE);
                    // Order cards also show the extra money label that product cards hide.
                    tvGoodsMoneyText.setVisibility(View.VISIBLE);
                    tvGoodsName.setText(orderDetailsDTO.getOrderTitle());
                    tvGoodsMoney.setText("¥" + orderDetailsDTO.getOrderPrice());
                    Glide.with(this).load(orderDetailsDTO.getGoodsPic()).apply(mRequestOptions).into(rivGoods);
                }
            }
            //只有在客服聊天的时候才需要调用该接口
            getimsessionid(initParame.getEntryType(), initParame.getChannelId());
        }
    }

    /**
     * Requests the guide module list for the stored mallCode; on success the records fill the
     * grid, and on error the server message is shown as a toast.
     */
    private void getShoppingGuideMoudle() {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("mallCode", ImConfigStorage.getInstance().getMallCode());
        IMSdkManager.getInstance().getImNetListeren().getVideoShoppingGuideMoudle(stringObjectMap, new ImServeCallback<VideoShoppingGuideMoudleListBean>() {
            @Override
            public void onSuccess(VideoShoppingGuideMoudleListBean videoShoppingGuideMoudleList) {
                List<VideoShoppingGuideMoudleListBean.VideoShoppingGuideMoudleBean> records = videoShoppingGuideMoudleList.getRecords();
                showGuideMoudle(records);
            }

            @Override
            public void onError(String error) {
                ToastUtils.showCenterToast(error);
            }
        });
    }

    /**
     * Any grid item click requests guider info, the same action as tapping rlShoppingGuide; the
     * clicked record itself is not passed on.
     */
    private void showGuideMoudle(List<VideoShoppingGuideMoudleListBean.VideoShoppingGuideMoudleBean> records) {
        final GuideMoudleAdapter guideMoudleAdapter = new GuideMoudleAdapter(ChatActivity.this, records);
        guideModuleRv.setAdapter(guideMoudleAdapter);
        guideModuleRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoShoppingGuideMoudleListBean.VideoShoppingGuideMoudleBean item = records.get(position);
                getShoppingGuiderInfo();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });

    }

    /**
     * Looks up every view field by id from activity_chat; a missing id would leave that field null
     * and fail when it is first used.
     */
    private void findView() {
        tvActionBarTitle = findViewById(R.id.tv_action_bar_title);
        llActionbarLeft = findViewById(R.id.ll_actionbar_left);
        tvRightTitle = findViewById(R.id.tvRightTitle);
        guideModuleRv = findViewById(R.id.guide_module_rv);
        rvChatList = findViewById(R.id.rv_chat_list);
        swipeChat = findViewById(R.id.swipe_chat);
        mIvAudio = findViewById(R.id.ivAudio);
        etContent = findViewById(R.id.et_content);
        btnAudio = findViewById(R.id.btnAudio);
        ivEmo = findViewById(R.id.ivEmo);
        ivAdd = findViewById(R.id.ivAdd);
        btnSend = findViewById(R.id.btn_send);
        llContent = findViewById(R.id.llContent);
        vpEmoji = findViewById(R.id.vp_emoji);
        indEmoji = findViewById(R.id.ind_emoji);
        homeEmoji = findViewById(R.id.home_emoji);
        ivPhoto = findViewById(R.id.ivPhoto);
        rlPhoto = findViewById(R.id.rlPhoto);
        rlCamera = findViewById(R.id.rlCamera);
        rlShoppingGuide = findViewById(R.id.rlShoppingGuide);
        bottomLayout = findViewById(R.id.bottom_layout);


        mLlEmotion = findViewById(R.id.rlEmotion);
        mLlAdd = findViewById(R.id.llAdd);
        mTVError = findViewById(R.id.tv_error_notice);
        mRlGoods = findViewById(R.id.rl_goods);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsMoney = findViewById(R.id.tv_goods_money);
        tvGoodsMoneyText = findViewById(R.id.tv_goods_money_text);
        rivGoods = findViewById(R.id.riv_goods);
        inputBottom = findViewById(R.id.inputBottom);
        mRootView = findViewById(R.id.mRootView);

        // Each of these views routes to onClick. Setting the listener on btnSend again replaces
        // the same listener, so only one is registered.
        btnSend.setOnClickListener(this);
        rlPhoto.setOnClickListener(this);
        rlCamera.setOnClickListener(this);
        rlShoppingGuide.setOnClickListener(this);
        // The send-card button is not kept in a field; it only needs its click listener.
        findViewById(R.id.tvSendCard).setOnClickListener(this);
        tvRightTitle.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }


    /*
     * 初始化控件
     * */
    protected void initContent() {
        //1、初始化适配器
        mAdapter = new ChatAdapter(this, new ArrayList<>());
        //2、为RecyclerView设置adapter
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // LinearLayoutManager lays items out top to bottom, so the last adapter position is the
        // newest message.
        rvChatList.setLayoutManager(manager);
        rvChatList.setAdapter(mAdapter);
        // Pull-down is the only paging gesture; onRefresh loads messages older than the first one
        // shown.
        swipeChat.setOnRefreshListener(this);
        swipeChat.setEnableLoadMore(false);//是否启用上拉加载功能

        //初始化聊天输入框Bar
        initChatUi();

        //初始化adapter的item点击事件
        mAdapter.addItemClickListener(itemClickListener);

        //如果不加这个，就是在点击输入框以后自动滚动
        rvChatList.setNestedScrollingEnabled(false);
    }

    /**
     * 设置底部输入部分的点击事件 初始化聊天输入框Bar
     */
    private void initChatUi() {

        // 绑定输入栏相关控件
        ChatUiHelper mUiHelper = ChatUiHelper.with(this)
                .bindContentLayout(llContent)
                .bindttToSendButton(btnSend)
                .bindEditText(etContent)
                .bindBottomLayout(bottomLayout)
                .bindEmojiLayout(mLlEmotion)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(ivAdd)
                .bindToEmojiButton(ivEmo)
                .bindAudioBtn(btnAudio)
                .bindAudioIv(mIvAudio)
                .bindPermissionsUtils(permissionsUtils)
                .bindEmojiData();

        // 列表高度变小（如弹出键盘）时滚动到最后一条
        rvChatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list's bottom moves up when the keyboard or a bottom panel opens. For
                // example, oldBottom 1800 and bottom 1100 triggers a scroll to the newest message.
                // post runs the scroll after the new layout has finished.
                if (bottom < oldBottom) {
                    rvChatList.post(new Runnable() {
                        @Override
                        public void run() {
                            // Guards the empty list, where getItemCount() - 1 would be -1 and not
                            // a valid position.
                            if (mAdapter.getItemCount() > 0) {
                                rvChatList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });
        // 触摸列表关闭输入布局或键盘
        rvChatList.setOnTouchListener((v, event) -> {
            // Touching the list collapses the emoji or add panel, hides the keyboard and resets
            // the emoji button icon.
            mUiHelper.hideBottomLayout(false);
            mUiHelper.hideSoftInput();
            etContent.clearFocus();
            ivEmo.setImageResource(R.mipmap.ic_chat_emoji);

            // Returning false lets the RecyclerView still handle the touch, so scrolling and item
            // clicks keep working.
            return false;
        });

        //录音结束回调
        btnAudio.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int voiceLength) {
                LogUtil.d("录音结束回调");
                File file = new File(audioPath);
                // The audio message is sent only if the recorder left a file at the given path;
                // otherwise the recording is dropped without notice.
                if (file.exists()) {
                    mPresenter.sendAudioMessage(audioPath, voiceLength);
                }
            }
        });

    }

    /**
     * Asks for a customer-service session, using the IM user id, the entry type, and the channel
     * id as "orgi". Nothing happens when no network listener is registered in IMSdkManager.
     */
    private void getimsessionid(String entry, String orgi) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("userid", ImConfigStorage.getInstance().getIMTokenBean().getImUserId());
        stringObjectMap.put("entry", entry);
        stringObjectMap.put("orgi", orgi);
        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            IMSdkManager.getInstance().getImNetListeren().getimsessionid(stringObjectMap, new ImServeCallback<ImsessiionidBean>() {
                @Override
                public void onSuccess(ImsessiionidBean imsessiionidBean) {
                    // Only status "200" is acted on; other statuses and onError leave
                    // imsessionData null and send no 411 message.
                    if (imsessiionidBean.getStatus().equals("200")) {
                        imsessionData = imsessiionidBean.getData();

                        // Hands the session to the presenter and caches the service agent's info
                        // under its IM user id before announcing the session.
                        mPresenter.setImSession(imsessionData);
                        GmServiceInfo gmServiceInfo = new GmServiceInfo(imsessionData);
                        IMServiceInfoManager.getmInstance().updateServiceInfo(gmServiceInfo.getImUserId(), gmServiceInfo);

                        // Builds the type-411 handshake from the session's company, orgi and
                        // skill, together with this user's IM uid, entry type, OS name and
                        // nickname. It is sent as JSON through the presenter.
                        ChatType411Bean chatType411Bean = new ChatType411Bean();
                        chatType411Bean.setCompanyid(imsessionData.getCompanyid());
                        chatType411Bean.setOrgi(imsessionData.getOrgi());
                        chatType411Bean.setSkill(imsessionData.getSkill());
                        chatType411Bean.setFromUser(String.valueOf(IMManager.getManager().getIMUid()));
                        chatType411Bean.setEntryType(entry);
                        chatType411Bean.setDataType(411);
                        chatType411Bean.setOsName("android");
                        chatType411Bean.setNickName(ImConfigStorage.getInstance().getGmNickName());

                        String chatType411Json = GsonUtil.toJson(chatType411Bean);
                        mPresenter.send411Message(chatType411Json);

                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }


    /*******************************
     * SmartRefreshLayout 加载
     **********************/
    /**
     * 功能描述:下拉刷新页面（加载历史数据）
     */

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The first adapter item is the earliest loaded message and serves as the cursor for older
        // history; null means nothing is loaded yet.
        XMessage earliestMsg = null;
        if (!mAdapter.getData().isEmpty()) {
            earliestMsg = mAdapter.getData().get(0);
        }
        mPresenter.getMsgList(earliestMsg, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // Reads the text before clearing the field, so the presenter gets what was typed; any
            // check for empty text is left to the presenter.
            mPresenter.sendTextMsg(etContent.getText().toString());
            etContent.setText("");
        } else if (id == R.id.rlPhoto) {
            // Opens the picker for up to 9 still images, with GIFs filtered out. Request code 202
            // is matched in onActivityResult, which reads the "selectItems" extra.
            ImagePicker.getInstance()
                    .setTitle("选择图片")//设置标题
                    .showCamera(false)//设置是否显示拍照按钮
                    .showImage(true)//设置是否展示图片
                    .showVideo(false)//设置是否展示视频
                    .filterGif(true)//设置是否过滤gif图片
                    .setMaxCount(9)//设置最大选择图片数目
                    .setSingleType(true)//设置图片视频不能同时选择
                    .setImageLoader(new GlideLoader())//设置自定义图片加载器
                    .start(ChatActivity.this, 202);//202为图片选择的requestCode
        } else if (id == R.id.rlCamera) {
            // The camera opens only after the permission is granted; a denial does nothing.
            permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    showCamera();
                }

                @Override
                public void forbidPermissions() {
                }
            });

        } else if (id == R.id.rlShoppingGuide) {
            getShoppingGuiderInfo();
        } else if (id == R.id.tvSendCard) {
            // Sends the card that matches entryType, using the DTO parsed in onCreate, then hides
            // the card. For other entry types the card is only hidden.
            if (initParame.getEntryType().equals("product")) {
                mPresenter.sendGoodsMessage(productDetailsDTO);
            } else if (initParame.getEntryType().equals("order")) {
                mPresenter.sendOrderMessage(orderDetailsDTO);
            }
            mRlGoods.setVisibility(View.GONE);
        } else if (id == R.id.tvRightTitle) {
            // Opens the shop page by passing the scheme, host, path, fragment, query and params of
            // the parsed DTO's open-shop target to DirectManager. onCreate makes tvRightTitle
            // visible only after that DTO parsed successfully.
            if (initParame.getEntryType().equals("product")) {
                DirectPushDTO openShopDto = productDetailsDTO.getOpenShopDto();
                DirectManager.push(openShopDto.getScheme(), openShopDto.getHost(), openShopDto.getPathname(), openShopDto.getFragment(), openShopDto.getQuery(), openShopDto.getParams());
            } else if (initParame.getEntryType().equals("order")) {
                DirectPushDTO openShopDto = orderDetailsDTO.getOpenShopDto();
                DirectManager.push(openShopDto.getScheme(), openShopDto.getHost(), openShopDto.getPathname(), openShopDto.getFragment(), openShopDto.getQuery(), openShopDto.getParams());

            }
        }
        // Reports every click to Sensors Data, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Looks up the shopping guider for this group and shop, with empty ctx and skillId. On success
     * it offers a video call dialog; on error it shows the message as a toast.
     */
    private void getShoppingGuiderInfo() {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("userId", ImConfigStorage.getInstance().getIMTokenBean().getImUserId());
        stringObjectMap.put("sGroupId", initParame.getGroupId());
        stringObjectMap.put("ctx", "");
        stringObjectMap.put("skillId", "");
        stringObjectMap.put("storeId", initParame.getShopId());

        if (IMSdkManager.getInstance().getImNetListeren() != null) {
            IMSdkManager.getInstance().getImNetListeren().getShoppingGuidePersonelInfo(stringObjectMap, new ImServeCallback<VideoShoppingGuideInfoBean>() {
                @Override
                public void onSuccess(VideoShoppingGuideInfoBean videoShoppingGuideInfoBean) {
                    new OpenVideoDialog.Builder(ChatActivity.this).setOpenVideoListener(new OpenVideoDialog.OnOpenVideoListener() {
                        @Override
                        public void onSubmit(CountDownTimer mCountDownTimer) {
                            // On confirm, the dialog's countdown is stopped first. The init
                            // parameters are then saved both as the normal and the guide chat
                            // parameters, and the group id as the guide group id, before the video
                            // guide is opened with them.
                            if (mCountDownTimer != null)
                                mCountDownTimer.cancel();
                            ImConfigStorage.getInstance().saveChatInitParame(initParame);
                            //吧groupId拿出来
                            ImConfigStorage.getInstance().saveGuideChatInitParame(initParame);
                            ImConfigStorage.getInstance().saveGuideGroupId(initParame.getGroupId());

                            IMSdkManager.getInstance().openVideoShoppingGuide(videoShoppingGuideInfoBean, initParame);
                        }
                    }).show();
                }

                @Override
                public void onError(String error) {
                    ToastUtils.showCenterToast(error);
                }
            });
        }
    }

    /**
     * 打开相机
     */
    private void showCamera() {
        // 设置图片路径
        File path = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // mkdir creates only the last folder level; the photo goes into Pictures under external
        // storage, named IMG_ plus the current milliseconds and ".jpg".
        if (!path.exists()) {
            path.mkdir();
        }
        mFilePath = path.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, XEngineProvider.getProvider(), new File(mFilePath));
        } else {
            uri = Uri.fromFile(new File(mFilePath));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 202://图片选择器
                    // Catches failures such as a null data intent or extras, so a bad picker
                    // result does not crash the screen.
                    try {
                        ArrayList<String> strings = data.getStringArrayListExtra("selectItems");
                        mPresenter.sendImageMessage(strings);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_CAPTURE:
                    // 发送广播，通知图库更新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mFilePath)));
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add(mFilePath);
                    mPresenter.sendImageMessage(dataList);
                    break;
            }
        }

    }

    /**
     * 评价的入口
     *
     * @param msg
     * @param ratingStarCount
     */
    private void submitRatingCount(XMessage msg, int ratingStarCount, String problemState, int position) {
        // Sends the rating with the message's group id as the video session id, its sender as the
        // guider, the stored user id, the score, the problem status and the message send time as
        // the session end time.
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("videoSessionId", msg.getGroupId());
        stringObjectMap.put("guiderId", "" + msg.getSenderId());
        stringObjectMap.put("customerId", ImConfigStorage.getInstance().getGmUserId());
        stringObjectMap.put("score", ratingStarCount);
        stringObjectMap.put("problemStatus", problemState);
        stringObjectMap.put("sessionEndTime", msg.getSendTime());

        IMSdkManager.getInstance().getImNetListeren().getRating(stringObjectMap, new ImServeCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.showCenterToast("评价成功");
                // On success the rating bubble is rewritten: new body text, and extra JSON
                // carrying the problem state and score. The list is refreshed and scrolled only if
                // this is the last message.
                msg.setMsgBody("评价成功，感谢您的支持~");
                ChatTypeTextBean chatTypeTextBean = GsonUtil.fromJson(msg.getExtra(), ChatTypeTextBean.class);
                chatTypeTextBean.setProblemState(problemState);
                chatTypeTextBean.setScore(ratingStarCount);

                msg.setExtra(GsonUtil.toJson(chatTypeTextBean));
                mAdapter.getData().set(position, msg);
                mAdapter.notifyDataSetChanged();
                if (position == mAdapter.getData().size() - 1) {
                    rvChatList.smoothScrollToPosition(position);
                }

                //必要的逻辑 更换数据库的内容
                IMManager.getManager().updateExtraByMsgId(msg.getGroupId(), msg.getGroupChatType(), msg.getMsgId(), GsonUtil.toJson(chatTypeTextBean));
            }

            @Override
            public void onError(String error) {
                ToastUtils.showCenterToast(error);
            }
        });

    }

    /**
     * 跳转图文详情，借用directmanager跳转
     */
    public static void push(String productInfo) {
        // Passes the raw string to DirectManager with hideNavbar set to "true", so the target page
        // opens without a navigation bar.
        DirectPushDTO productDetails = GsonUtil.fromJson(productInfo, DirectPushDTO.class);
        Map<String, String> params = new HashMap<>();
        params.put("hideNavbar", "true");
        DirectManager.push(productInfo, params);
    }

    /**
     * Keeps the voice playback state across clicks, since the adapter reuses this one listener
     * object for every item.
     */
    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {
        // The bubble icon that is animating now, or null when nothing plays; this field hides the
        // activity's own mIvAudio inside the listener.
        private ImageView mIvAudio;
        // Whether the playing bubble belongs to this user; valid only while mIvAudio is non-null.
        private boolean mPlayingIsSend;

        /**
         * 点击头像
         * @param item
         * @param position
         */
        @Override
        public void onHeaderClick(XMessage item, int position) {
        }

        /**
         * 点击图片
         * @param item
         * @param position
         */
        @Override
        public void onImageClick(XMessage item, int position) {
            String imagePath;
            // Own messages open the local image path and others the server path; the viewer gets a
            // one-item list starting at index 0.
            if (item.getSenderId() == IMManager.getManager().getIMUid()) {//自己
                imagePath = IMManager.getManager().getLocalImagePath(item, 1);
            } else {
                imagePath = IMManager.getManager().getServerImagePath(item, 1);
            }
            List<String> dataSource = new ArrayList<>();
            dataSource.add(imagePath);
            //大图浏览
            FullImageDialog fullImageDialog = new FullImageDialog(ChatActivity.this);
            fullImageDialog.Builder().setImageUrl(dataSource, 0).show();

        }

        /**
         * 点击语音
         * @param item
         * @param position
         */
        @Override
        public void onVoiceClick(ImageView imageView, XMessage item, int position) {
            boolean isSend; //是否显示右边
            // The sender is read from the adapter item at position, which decides the right-side
            // (sent) or left-side (received) animation.
            if (mAdapter.getItem(position).getSenderId() == IMManager.getManager().getIMUid()) {//自己
                isSend = true;

            } else {
                isSend = false;
            }

            // Works as a toggle: any tap while something plays only stops it. For example, tapping
            // A plays A, tapping B stops A, and tapping B again plays B.
            if (mIvAudio != null) {

                //停止动画
                if (mPlayingIsSend) {
                    mIvAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                } else {
                    mIvAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                }
                mIvAudio = null;
                //停止播放
                MediaManager.reset();

            } else {
                mIvAudio = imageView;
                mPlayingIsSend = isSend;
                MediaManager.reset();
                //更换为播放的动画
                if (isSend) {
                    mIvAudio.setBackgroundResource(R.drawable.audio_animation_right_list);
                } else {
                    mIvAudio.setBackgroundResource(R.drawable.audio_animation_left_list);
                }
                // The cast holds because the background was just set to an animation-list
                // drawable.
                AnimationDrawable drawable = (AnimationDrawable) mIvAudio.getBackground();
                drawable.start();
                //播放音频
                MediaManager.playSound(mAdapter.getData().get(position).getOriginalPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //结束播放动画
                        if (isSend) {
                            mIvAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                        } else {
                            mIvAudio.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                        }
                        mIvAudio = null;
                        //结束播放音频
                        MediaManager.release();
                    }
                });
            }

        }

        /**
         * 点击重新发送
         * @param item
         * @param position
         */
        @Override
        public void onSendFailClick(XMessage item, int position) {
            // Resends the same XMessage object through IMManager; the presenter is not involved.
            IMManager.getManager().sendMessage(item);

        }

        /**
         * 点击订单
         * @param item
         * @param position
         */
        @Override
        public void onOrderClick(XMessage item, int position) {
            ChatOrderBean orderBean = GsonUtil.fromJson(item.getExtra(), ChatOrderBean.class);
            if (orderBean != null && orderBean.getExtPara() != null) {
                String schemeUrl = orderBean.getExtPara().getSchemeUrl();
                String querys = "";
                if (schemeUrl != null && schemeUrl.contains("?")) {
                    querys = schemeUrl.split("\\?", -1)[1];
                }
                if (item.getSenderId() == IMManager.getManager().getIMUid()) {
                    push(ChatNetWorkCommonUtils.getChatGoodsHost("release") + "/pages/routeController/index?rid=retailOrderDetail&" + querys);
                } else {
                    push(ChatNetWorkCommonUtils.getChatGoodsHost("release") + "/pages/routeController/index?rid=retailConfirmOrder&" + querys);
                }
            } else {
                ToastUtils.showCenterToast("跳转有误，请重试");
            }
        }

        /**
         * 点击商品
         * @param item
         * @param position
         */
        @Override
        public void onGoodsClick(XMessage item, int position) {
            // Same query handling as for orders; the query is appended to the goods detail route
            // on the release host.
            ChatGoodsBean goodsBean = GsonUtil.fromJson(item.getExtra(), ChatGoodsBean.class);
            if (goodsBean != null && goodsBean.getExtPara() != null) {
                String schemeUrl = goodsBean.getExtPara().getSchemeUrl();
                String querys = "";
                if (schemeUrl != null && schemeUrl.contains("?")) {
                    querys = schemeUrl.split("\\?", -1)[1];
                }
                String hybridGoodsDetail = ChatNetWorkCommonUtils.getChatGoodsHost("release") + "/pages/routeController/index?rid=retailGoodsDetail&" + querys;
                Log.d("商品跳转", hybridGoodsDetail);
                push(hybridGoodsDetail);
            } else {
                ToastUtils.showCenterToast("跳转商品详情有误，请重试");
            }
        }

        /**
         * 提交打分
         * @param item
         * @param position
         * @param ratingStarCount
         * @param problemState
         */
        @Override
        public void onRatingSubmitClick(XMessage item, int position, int ratingStarCount, String problemState) {
            // Passes the stars and problem state to submitRatingCount, which updates this row at
            // position once the server accepts it.
            submitRatingCount(item, ratingStarCount, problemState, position);
        }

        /**
         * 长按图片
         * @param view
         * @param item
         * @param position
         */
        @Override
        public void onLongClickImage(View view, XMessage item, int position) {
            int uid = 1;
            if (item.getSenderId() < IMManager.getManager().getIMUid()) {
                uid = -1;
            } else if (item.getSenderId() == IMManager.getManager().getIMUid()) {
                uid = 0;
            }
            // Long-pressing an image offers only delete, for any sender.
            String[] texts;
                    texts = new String[]{"删除"};
            mPresenter.msgLongClickQPopuWindow(view, item, position,
                    texts);
        }

        /**
         * 长按文本
         * @param view
         * @param item
         * @param position
         */
        @Override
        public void onLongClickText(View view, XMessage item, int position) {
            // Both branches offer copy and delete, so text menus are the same for own and received
            // messages.
            String[] texts;
            boolean isMine = item.getSenderId() == IMManager.getManager().getIMUid();
            if (isMine) {//自己
                texts = new String[]{"复制", "删除"};

            } else {
                texts = new String[]{"复制", "删除"};
            }
            mPresenter.msgLongClickQPopuWindow(view, item, position,
                    texts);

        }
    };


    @Override
    protected void onPause() {
        super.onPause();

        // Marks every message in this group as read each time the screen leaves the foreground,
        // not only when it closes.
        IMManager.getManager().setAllReadByGroupId(initParame.getGroupId(), initParame.getGroupChatType());
    }


    @Override
    protected void onDestroy() {
        // Unregisters the presenter from IMStatusManager first, so connection updates stop
        // reaching a screen that is going away.
        IMStatusManager.getmInstance().clearChatActivityPresenter();

        // The draft is trimmed before saving, so "  hi " is stored as "hi". It is saved before the
        // presenter is destroyed.
        String trim = etContent.getText().toString().trim();
        mPresenter.saveDraffMsg(trim);
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to permissionsUtils, the same instance whose checkPermissions
        // was called from rlCamera.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }
}
