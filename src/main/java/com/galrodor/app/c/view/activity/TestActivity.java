/*
 * A manual test screen, bound with ButterKnife, whose buttons trigger scan, chat, share and
 * navigation features. onClick switches on the view id. Scanning pushes the scanned text as a
 * route, two buttons open single or group chat through ChatInitParame, and two others pass fixed
 * JSON to openChat, which calls a chat manager method by reflection. Every click on a listed id is
 * reported to the Sensors Data tracking helper. createGroup fills groupId and the text field from
 * the server reply, and downLoadFile streams a URL to disk on its own thread.
 */
package com.galrodor.app.c.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyroza.im.manager.IMManager;
import com.galrodor.app.c.R;
import com.galrodor.app.c.network.NetworkMaster;
import com.galrodor.app.c.network.callback.ServiceCallback;
import com.galrodor.app.c.network.networkframe.bean.BaseResp;
import com.galrodor.app.c.network.networkframe.net.exception.ApiException;
import com.galrodor.app.c.utils.ConfigStorage;
import com.privonia.nativ.gmimchat.chat.utils.GsonUtil;
import com.galrodor.app.c.view.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.jsi.OpenChatCallBack;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.direct.DirectManager;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMSdkManager;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;
import com.privonia.nativ.gmimchat.chat.dto.CreateGroupBean;
import com.privonia.nativ.gmshare.Bean.OpenShareUiBean;
import com.privonia.nativ.gmshare.Bean.PosterInfoBean;
import com.privonia.nativ.gmshare.Bean.ResultDataBean;
import com.privonia.nativ.gmshare.Igmshare;
import com.privonia.nativ.gmshare.Nativegmshare;
import com.privonia.nativ.gmshare.ShareUiCallBack;
import com.privonia.nativ.jsi.view.XEngineNavBar;
import com.privonia.nativ.scan.CallBack;
import com.privonia.nativ.scan.IScan;
import com.privonia.nativ.scan.NativeScan;
import com.privonia.nativ.share.IShareManager;
import com.privonia.nativ.share.NativeShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends BaseActivity {

    @BindView(R.id.etGroupId)
    EditText etGroupId;
    @BindView(R.id.btnCreateGroup)
    Button btnCreateGroup;

    @BindView(R.id.btnSendGroup)
    Button btnSendGroup;

    @BindView(R.id.btnSendC)
    Button btnSendC;

    @BindView(R.id.btnsendM)
    Button btnsendM;
    @BindView(R.id.bar_system_msg)
    XEngineNavBar mNavBar;

    /**
     * Shared by the two chat buttons. Each click replaces it with a fresh instance before starting
     * the chat.
     */
    ChatInitParame initParame;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound fields such as mNavBar are null until this call, so it must come before any use of
        // the views.
        ButterKnife.bind(this);
        mNavBar.setLeftTitle("测试");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }


    /**
     * Set only by createGroup's success callback. While it is empty, the send-group button does
     * nothing except tracking.
     */
    private String groupId;

    /**
     * Each listed id is wired up in TestActivity_ViewBinding, whose debouncing listeners call this
     * method.
     */
    @OnClick({R.id.btnCreateGroup, R.id.btnSendC, R.id.btnSendGroup,R.id.btnSystemMsg,R.id.btnsendM,R.id.btnSendShopServer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCreateGroup:
                NativeModule scanModule = NativeContext.sharedInstance().getModuleByProtocol(IScan.class);
                // The module is cast only when it is a NativeScan. The scanned string is passed
                // unchanged to DirectManager.push.
                NativeScan scan = scanModule instanceof NativeScan ? (NativeScan) scanModule : null;
                scan.openScanView(new CallBack() {
                    @Override
                    public void succes(String content) {
                        DirectManager.push(content);
                    }
                });
              break;
            case R.id.btnSendC:
                initParame = new ChatInitParame();
                initParame.setChatType(1);
                // Single chat (type 1) opens with the group id that IMManager returns for the
                // given user id.
                String toUserKey = IMManager.getManager().getGroupIdBySuc(175723153704962l, 1);
                initParame.setGroupId(toUserKey);
                initParame.setGroupName("");
                IMSdkManager.getInstance().startChatActivity(initParame);
                break;
            case R.id.btnSendGroup:
                // This return skips the shared tracking call after the switch, so the click is
                // tracked here instead. groupId only gates this branch, and the chat opens with
                // the fixed id below.
                if (TextUtils.isEmpty(groupId)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                initParame = new ChatInitParame();
                initParame.setChatType(2);
                initParame.setGroupId("c286bae5ccf34042823b98a0f29fe5ba");
                initParame.setGroupName("群聊");
                IMSdkManager.getInstance().startChatActivity(initParame);
                break;
            case R.id.btnSendShopServer:
                String shopCardJson = "{\n" +
                        "    \"shopId\":\"6000000382123451\",\n" +
                        "    \"openShopDto\":{\n" +
                        "        \"scheme\":\"microapp\",\n" +
                        "        \"host\":\"com.gm.microapp.mine\",\n" +
                        "        \"pathname\":\"\",\n" +
                        "        \"fragment\":\"/\"\n" +
                        "    }\n" +
                        "}";
                // This name must match a public method on the chat manager loaded in openChat that
                // takes a String and an OpenChatCallBack.
                String methonName = "openShopChat";
                openChat(shopCardJson,methonName);
                break;
            case R.id.btnSystemMsg:
                String orderJson = "{\n" +
                        "    \"shopId\":\"6000000382123451\",\n" +
                        "    \"openShopDto\":{\"scheme\":\"microapp\",\"host\":\"com.gm.microapp.mine\",\"pathname\":\"\",\"fragment\":\"/\" },\n" +
                        "    \"orderId\":\"111\",\n" +
                        "    \"orderTitle\":\"共计6件商品\",\n" +
                        "    \"goodsPic\":\"https://qzonestyle.gtimg.cn/qzone/app/weishi/client/testimage/256/1.jpg\",\n" +
                        "    \"goodsNum\":\"6\",\n" +
                        "    \"orderPrice\":\"99.9\",\n" +
                        "    \"orderCreateTime\":\"2021-05-10 12:00：00\",\n" +
                        "    \"openOrderDetailsDto\":{\"scheme\":\"microapp\",\"host\":\"com.gm.microapp.mine\",\"pathname\":\"\",\"fragment\":\"\" }\n" +
                        "}";
                String order = "openOrderShopServiceChat";
                openChat(orderJson,order);
                break;
            case R.id.btnsendM:
                HashMap<String, String> map = new HashMap<>();
                map.put("hideNavbar","false");
                // The extra map passes hideNavbar as the string "false" along with the route.
                DirectManager.push( "http://10.2.128.31:8080/#/goodsDetail?id=418",map);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void openShareUI(String type) {
        Nativegmshare iShare = null;
        // The share module is used only when it is a Nativegmshare; any other module ends the
        // method without showing a UI.
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(Igmshare.class);
        if (module instanceof Nativegmshare) {
            iShare = (Nativegmshare) module;
        } else {
            return;
        }
        String shareUiString = "{\"shopWechatGroupImgUrl\":\"\",\"channelList\":[\n" +
                "        {\n" +
                "            \"channel\":\"wx_friend\",\n" +
                "            \"shareType\":\"miniProgram\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"channel\":\"wx_zone\",\n" +
                "            \"shareType\":\"miniProgram\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"channel\":\"gome\",\n" +
                "            \"shareType\":\"miniProgram\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"channel\":\"create_poster\",\n" +
                "            \"shareType\":\"img\"\n" +
                "        }\n" +
                "    ]}";
        OpenShareUiBean openShareUiBean = GsonUtil.fromJson(shareUiString, OpenShareUiBean.class);

        // For type "4", three removals at index 1 shift the list each time. From [wx_friend,
        // wx_zone, gome, create_poster] they leave only wx_friend, and then save_img is appended
        // and the group image URL is set.
        if (type.equals("4")) {

            openShareUiBean.getChannelList().remove(1);
            openShareUiBean.getChannelList().remove(1);
            openShareUiBean.getChannelList().remove(1);
            OpenShareUiBean.ChannelListBean channel = new OpenShareUiBean.ChannelListBean();
            channel.setChannel("save_img");
            channel.setShareType("img");
            openShareUiBean.getChannelList().add(channel);
            openShareUiBean.setShopWechatGroupImgUrl("https://i.picsum.photos/id/658/400/400.jpg?hmac=mo1ioi7RJtmA8U7UCDNYXsibPrMbHXvcnGQe23Hqgl4");

        }

        // Gives the anonymous callback an effectively final copy of iShare, as Java requires for
        // captured locals.
        Nativegmshare finalIShare = iShare;
        iShare.openShareUi(openShareUiBean, new ShareUiCallBack() {
            @Override
            public void resultData(ResultDataBean bean) {

                // Only the create_poster channel builds a poster. Types "1", "2" and "3" set
                // goods, shop or activity as the poster type, while any other type keeps "goods"
                // from the JSON.
                if (bean.getChannel().equals("create_poster")) {
                    String posterInfoBeanString = "{\n" +
                            "        \"posterType\":\"goods\",\n" +
                            "        \"posterImgUrl\":\"https://i.picsum.photos/id/658/400/400.jpg?hmac=mo1ioi7RJtmA8U7UCDNYXsibPrMbHXvcnGQe23Hqgl4\",\n" +
                            "        \"shopLogoUrl\":\"https://i.picsum.photos/id/658/400/400.jpg?hmac=mo1ioi7RJtmA8U7UCDNYXsibPrMbHXvcnGQe23Hqgl4\",\n" +
                            "        \"shopName\":\"海报店铺名称\",\n" +
                            "        \"shopAddress\":\"北京市朝阳区哈哈哈哈哈哈哈哈\",\n" +
                            "        \"rightCornerImg\":\"https://i.picsum.photos/id/658/400/400.jpg?hmac=mo1ioi7RJtmA8U7UCDNYXsibPrMbHXvcnGQe23Hqgl4\",\n" +
                            "        \"minProgramImg\":\"https://i.picsum.photos/id/658/400/400.jpg?hmac=mo1ioi7RJtmA8U7UCDNYXsibPrMbHXvcnGQe23Hqgl4\",\n" +
                            "        \"goodsTitle\":\"海报商品名称\",\n" +
                            "        \"goodsPrice\":\"¥100.00\",\n" +
                            "        \"activityName\":\"这是活动名称\"\n" +
                            "    }";
                    PosterInfoBean bean1 = GsonUtil.fromJson(posterInfoBeanString, PosterInfoBean.class);
                    if (type.equals("1")) {
                        bean1.setPosterType("goods");
                    } else if (type.equals("2")) {
                        bean1.setPosterType("shop");
                    } else if (type.equals("3")) {
                        bean1.setPosterType("activity");
                    }

                    finalIShare.createPoster(bean1);
                } else {
                    IShareManager manager;
                    NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(IShareManager.class);
                    // Other channels look up the share module and return unless it is a
                    // NativeShare, then put the returned share image data into a map.
                    if (module instanceof NativeShare) {
                        manager = (NativeShare) module;
                    } else {
                        return;
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("imgData", bean.getShareImgData());
                }
            }
        });
    }


    /**
     * 打开IM聊天页面
     * @param chatJson 聊天参数json
     * @param openMethod 打开IM聊天页面方法名
     */
    private void openChat(String chatJson,String openMethod) {
        try {
            // The chat manager is loaded by name and built with its no-argument constructor.
            // Renaming it or removing that public constructor makes every chat button fail.
            Class<?> cla = Class.forName("com.galrodor.app.c.view.chat.ChatInfoManager.OpenChatManager");
            final Object object = cla.newInstance();
            // getMethod finds only public methods whose parameter types are exactly String and
            // OpenChatCallBack.
            Method method = cla.getMethod(openMethod, new Class[]{String.class, OpenChatCallBack.class});
            method.invoke(object, chatJson, new OpenChatCallBack() {
                @Override
                public void onResult(String json, int type) {
                    // The returned json and type are shown together in a centred toast.
                    ToastUtils.showCenterToast(json + "   " + type);
                }
            });
        } catch (Exception e) {
            // Any failure, such as a missing class or method or an exception thrown inside the
            // invoked method, is only logged, so the click has no visible effect.
            Log.d(TAG, e.toString());

        }
    }

    private void createGroup() {

        Map<String, Object> map = new HashMap<>();
        // The request body holds the current IM token, the IM user id as a string, the user's
        // nickname and three fixed member keys.
        map.put("imToken", ConfigStorage.getInstance().getIMTokenBean().getImToken());
        map.put("imUserId", IMManager.getManager().getIMUid() + "");
        map.put("nickname", ConfigStorage.getInstance().getUserBean().getCustomerUser().getNickname());
        List<String> userKeyList = new ArrayList<>();


        userKeyList.add("C-56381fbd-1a93-4b25-9ef4-0196bd9f5106");
        userKeyList.add("C-49d8a456-cfbc-47d5-ab42-28236b164c06");
        userKeyList.add("C-209faa75-ef39-490b-8741-ea0ca48f5392");
        map.put("userKeyList", userKeyList);
        NetworkMaster.getInstance().getCommonService().createGroup(map, new ServiceCallback<BaseResp<CreateGroupBean>>() {
            @Override
            public void onSuccess(BaseResp<CreateGroupBean> result) {
                if (result.getCode() == 0) {
                    // On code 0 the new id is stored in groupId, which enables the send-group
                    // branch, and is shown in etGroupId. Any other code shows the server message
                    // as a toast.
                    groupId = result.getData().getGroupId();
                    etGroupId.setText(result.getData().getGroupId());
                } else {
                    ToastUtils.showCenterToast(result.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onInvalid() {

            }
        });

    }


    /**
     * @param urlStr   文件下载url
     * @param fileName 文件保存时名字
     * @param savePath 文件保存的位置
     */
    private void downLoadFile(String urlStr, String fileName, String savePath) {
        // Network and file work run on a new thread, so the method returns at once and gives its
        // caller no result. Errors are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set, at 3000 ms; reads have no timeout set here.
                    conn.setConnectTimeout(3 * 1000);
                    conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                    InputStream inputStream = conn.getInputStream();
                    int fileSize = conn.getContentLength();
                    byte[] buf = new byte[1024];
                    int len = -1;
                    int comFileSize = 0;

                    // 保存文件的路径
                    File fileSavePath = new File(savePath);
                    if (!fileSavePath.exists()) {
                        // mkdir creates only the last directory level, so the parent of savePath
                        // must already exist.
                        fileSavePath.mkdir();
                    }
                    File resultFile = new File(fileSavePath + File.separator + fileName);
                    // try-with-resources closes both the response stream and the file, even when a
                    // read or write throws.
                    try (InputStream in = inputStream; FileOutputStream fos = new FileOutputStream(resultFile)) {
                        while ((len = in.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            comFileSize += len;
                            // Progress is a percentage of the reported content length. For
                            // example, 512 of 2048 bytes gives (512 / 2048) * 100 = 25.
                            int progress = (int) (((float) comFileSize / fileSize) * 100);
                            System.out.println("info: progress == " + progress + "%");
                        }
                    }
                    System.out.println("info:" + url + " download success");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
