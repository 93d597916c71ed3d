package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the pay backends: the order service's userPay endpoint, the cashier gateway
 * (cashier/ctrSdk/sdk, cashier/payment/paymentInterface) and the wallet gateway (openSdkSign,
 * payPasswordVerify, resetPayPass), with the wallet's page. Orders live in memory; nothing is ever
 * paid here: the gateways hand out pay parameters for Alipay and WeChat
 * (which can't reach their apps or servers here), and no pay password is ever accepted (the keyboard's
 * ciphertext needs its licence).
 *
 * <p>Gateway replies are {op_ret_code:"000", data: Base64(AES(signed JSON))}, errors
 * {op_ret_code, op_ret_msg}; signatures are SHA256withRSA over the sorted string values. The keys
 * were made for this stand-in; the app's halves are in res/values/gpay_gcoin_keys.xml and CipherUtil.
 */
public final class PayBackend implements LocalServer.Part {

    /** Signs the caller JSON (payInfo, the wallet's open-SDK JSON): the app verifies with key type 0. */
    static final String CALLER_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgDRSxKOACKiViLLa8EfDibT6vlowuJwXe3iiVtpGyx0sItp47JmFRn63jmTABPWM74RLRS9Tv5DISqZA7HPkRlt3+7eqSsO79UJ5eptGbHkXPEkXoZB2w3b+34obg4+KHmugTyeWkDvOhxm7FHNQybVaVcV5VmYYchD+mEgVrnPDtioTPnIRfFUISFAhPXOf3O/dlmN/Cpod4tDwsnWdbqaYM8000XJBVB/TfiTj9gVOKo4BjlDaJaFnMATn+EN3etOR57BzNg0vSmz4ZmOcTYIiq+zSF1vpncRkUvsA6Z5LRwzrINJcMYQPlAnZ7sE7Oha+hfTfV+mpPQ6ZGGX0M0W5J5wpJg4dO8ZJgAnaXVFAFU+C4wmHEDC25Bmkn2hR2PBb3h7kxcSf4DCWiTdGKl2UUuv8+5lfMp4VthdS5sEGLDuCFKjU3z6c2S7yMMhE44LJnIR2VCNJSiBoW6hQ4jU0gEv/NpjfktexLhEk2UXl1USJFf8QksCuSqN1iXKQuP6ZsNTbrCTKMYuIux59bLE6RHGOMQFPBVMROLXHhNquFfwLHEbfqy5zW7zec0gElBX/Xo36dDPleQ0C9tYqo+SaiGf3vXsjhX6i6VtwqNXA4ej2w975/yWTQBx2gVgmTox5XNRmXnZ0tpJZSEWvNFPuD4gsqBXKtKOFRkyf9CfnUX/TUqRiKMsh5B1l/cBSQzzsROeYsdJJkiNLH2MqGCVuPKVmIIbXHnZZir5f6F7yBLrQrRE61IzLNVMlobJ0WuWzYQSgL8fmu0a5TeKrlNDxIdBN+mZOFhUp3J=";
    static final String CALLER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDy31Ygj8ux8kJnFu8Z3Xc0sVnvYnkXnkn4PciMYvfRWkAKOOnayRggBlPfQwUgulHNUhysyWN1SrAY7vfuq8FJ1NdA1vaZnSoTbDShrzpAhdHvXPvPKYX/PjQ242zsmgWyJiJZa+iww0psToS6ydDnzypnWfn0sTm2wWZ8m0yMEQIDAQAB";
    /** Signs the gateway replies: the app verifies with key type 2. */
    static final String REPLY_PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgBTYdROZVffHHKR9Tgoh0dpGNa7UHs7ufV0l5N576g+NQC9q84tLpcRgjtuqRJLpcIm17qhQ3uVp+n4NdfCtLpzYKN2KbCPcZqH6UrchRmJ287E+Z3ASwYTqK3++B0N8ZK1NLbCb7JTp8wGS4qdmuFIzIS2SYyqUtwOeVIu82mHxcogJoKcKiLAFYRKrLPIjrHisb24R00+tYep9YV2WB1opGT8UTWGUa31fnp316YubCUNvqDrQB4k1/YA+4jobMe7e7b/iqyJxuZyV9edBUx8HIyCqWmYIWr/v4IoWD2Co1CHCv+rRU8GK/solL9kDlqBIny1j2yCENnNVMmfl0lCT/k7b7zvT9292wjV8CTFOYWrYxrPLKgmrEzNEngQqtt0NrN1N+BD0b2gXwA0IkJjW3Bsa/v30ivPDiaeuX/PUZZJGWnzlMz2z1gNKpLbO6wCFsLR3WVMSYk3Uyafwuy1mAE0GqWYuXj1NJa4Z67k5qhnZ3/PBCCEr7ctGPxoBCM+OP315dN04kz10c0O/s/rGruXzUCLMSed6FYAp/5YxNYW4GDcmjCOwgoqIYLZ40M/2BhMRe+9hJeTfCPhxsuuf2EAJoxVfnL1PFQ4SfV11CMnDuYjHhRPVK0x4rUXIuY5Oi/TNKEUYqPsXmEOQdo4op0yd4WJlFPw2iu1/0wjSTWmo3qU7VfShKz30ljpvXq8ffMYLvu7zjHDTLBgOLkw3wX1BPDImaMdwVas2AOvl6nYgfh9eNlXBc0zEeML1yOnX6o/prlRl9hPrxQnyzs0w4CzVQRzt5c+3U5C";
    /** Verifies the app's signed requests (the app signs with key type 1). */
    static final String REQUEST_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkjAN8S/NRmtfkgsl0uA/K1Zht4MO50s5ns44AiXudchXJ+QTZi38gpekLlIQ2KotK+3O1yTYni9Ryr8tMElggKP74fjdngpBCq/D6obje4Pb7S2O30OJGC2oIcfd5EMvVIN9mFN/3T/uoPP+PBdOV1VpbCLefr9AmAykaJytLZwIDAQAB";
    /** The transport key of the gateway replies' "data". */
    static final String TRANSPORT_KEY = "+sgDpVDOlLWvTUBSoFR17Q==";

    /** An order the app can pay: amount in yuan ("0.01"); nothing here ever marks it paid. */
    public static final class Order {
        public final String orderNo, userId, amount;
        public final long created = System.currentTimeMillis();

        Order(String orderNo, String userId, String amount) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.amount = amount;
        }
    }

    /** What a pay-mode token (payTal) stands for. */
    private static final class PayToken {
        final Order order;
        final String bankCode;

        PayToken(Order order, String bankCode) {
            this.order = order;
            this.bankCode = bankCode;
        }
    }

    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, PayToken> tokens = new ConcurrentHashMap<>();
    /** Paths of the gateway requests in the order they came. */
    public final List<String> gatewayCalls = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void install(LocalServer server) {
        server.route("/service-order/c/service/order/userPay", this::userPay);
        server.route("/cashier/ctrSdk/sdk", r -> gateway(r, this::cashierInfo));
        server.route("/cashier/payment/paymentInterface", r -> gateway(r, this::payment));
        server.route("/gcoin/sdk/openSdkSign", r -> gateway(r, this::openSdkSign));
        server.route("/gcoin/sdk/payPasswordVerify", r -> gateway(r, this::payPasswordVerify));
        server.route("/gcoin/sdk/resetPayPass", r -> gateway(r, this::resetPayPass));
        server.route("/gcoin/h5/", this::page);
    }

    /** A new order of the user, waiting to be paid. */
    public Order placeOrder(String userId, String amount) {
        Order order = new Order("GO" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), userId, amount);
        orders.put(order.orderNo, order);
        return order;
    }

    /**
     * The wallet's open-SDK JSON for a user as the page hands it to wallet.startPage (version, userId,
     * loginPhone, scene, source), signed like the app backend signs it: over the string values.
     */
    public static String openSdkJson(String userId, String loginPhone, String scene) {
        JSONObject json = new JSONObject(true);
        json.put("version", "1.15.22");
        json.put("userId", userId);
        json.put("loginPhone", loginPhone);
        json.put("scene", scene);
        json.put("source", "app");
        json.put("signature", sign(json, CALLER_PRIVATE_KEY));
        return json.toJSONString();
    }

    // --- order service ---------------------------------------------------------------------

    private LocalServer.Reply userPay(LocalServer.Request request) {
        JSONObject body = JSON.parseObject(request.text());
        String orderNo = body == null ? null : body.getString("orderNo");
        Order order = orderNo == null ? null : orders.get(orderNo);
        JSONObject reply = new JSONObject(true);
        if (order == null || !order.userId.equals(body.getString("userId"))) {
            reply.put("code", 40001);
            reply.put("message", "订单不存在");
        } else {
            reply.put("code", 0);
            reply.put("message", "success");
            JSONObject data = new JSONObject(true);
            data.put("payInfo", payInfo(order, body));
            reply.put("data", data);
        }
        reply.put("status", 0);
        return LocalServer.Reply.json(reply);
    }

    /**
     * The cashier's data_json for an order (the fields of gmpay.pay's argument), signed with the
     * caller key; the device fields come from the pay request.
     */
    public static JSONObject payInfo(Order order, JSONObject device) {
        JSONObject payInfo = new JSONObject(true);
        payInfo.put("userNo", order.userId);
        payInfo.put("version", "v.0.1");
        payInfo.put("siteAccount", "gcoin-local");
        payInfo.put("userIp", "127.0.0.1");
        payInfo.put("orderNo", order.orderNo);
        payInfo.put("orderType", device.getString("orderType") == null ? "1" : device.getString("orderType"));
        payInfo.put("payMoney", order.amount);
        payInfo.put("orderMoney", order.amount);
        payInfo.put("orderExpireTime", String.valueOf(order.created + 30 * 60 * 1000L));
        payInfo.put("orderExpireMsg", "订单30分钟内有效");
        payInfo.put("notifyUrl", "http://127.0.0.1/service-order/c/service/order/notify");
        for (String key : new String[]{"deviceVersion", "deviceType", "deviceSysVersion", "mobileSysVersion"}) {
            payInfo.put(key, device.getString(key) == null ? "" : device.getString(key));
        }
        payInfo.put("signature", sign(payInfo, CALLER_PRIVATE_KEY));
        return payInfo;
    }

    // --- gateways --------------------------------------------------------------------------

    private interface Handler {
        /** The reply's data, or throws Refusal. */
        JSONObject handle(JSONObject request, LocalServer.Request raw) throws Refusal;
    }

    private static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private LocalServer.Reply gateway(LocalServer.Request request, Handler handler) throws Exception {
        gatewayCalls.add(request.path);
        JSONObject reply = new JSONObject(true);
        try {
            JSONObject data = handler.handle(JSON.parseObject(request.text()), request);
            data.put("op_ret_code", "000");
            data.put("sub_ret_code", "000000");
            data.put("signature", sign(data, REPLY_PRIVATE_KEY));
            reply.put("op_ret_code", "000");
            reply.put("data", encrypt(data.toJSONString()));
        } catch (Refusal refusal) {
            reply.put("op_ret_code", refusal.code);
            reply.put("op_ret_msg", refusal.getMessage());
        }
        return LocalServer.Reply.json(reply);
    }

    private JSONObject cashierInfo(JSONObject request, LocalServer.Request raw) throws Refusal {
        if (request == null || !verify(request, CALLER_PUBLIC_KEY)) {
            throw new Refusal("E001", "验签失败");
        }
        Order order = orders.get(request.getString("orderNo"));
        if (order == null) {
            throw new Refusal("E002", "订单不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("payMoney", order.amount);
        data.put("title", "收银台");
        data.put("butBackGround", "E53935");
        data.put("amountValue", "FFFFFF");
        data.put("urlImg", "");
        JSONArray modes = new JSONArray();
        modes.add(payMode(order, "支付宝", "ALIPAY", "010"));
        modes.add(payMode(order, "微信支付", "WEIXINPAY", "020"));
        modes.add(payMode(order, "银联支付", "UNIONPAY", "030"));
        data.put("payModeList", modes);
        return data;
    }

    private JSONObject payMode(Order order, String bankName, String bankCode, String payModeType) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new PayToken(order, bankCode));
        JSONObject mode = new JSONObject(true);
        mode.put("bankName", bankName);
        mode.put("bankCode", bankCode);
        mode.put("payModeType", payModeType);
        mode.put("payTal", token);
        return mode;
    }

    private JSONObject payment(JSONObject request, LocalServer.Request raw) throws Refusal {
        PayToken token = request == null ? null : tokens.get(String.valueOf(request.getString("payTal")));
        if (token == null || !token.bankCode.equals(request.getString("bankCode"))) {
            throw new Refusal("E003", "支付方式无效");
        }
        Order order = token.order;
        JSONObject sdkInfo = new JSONObject(true);
        if ("ALIPAY".equals(token.bankCode)) {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", order.orderNo);
            biz.put("total_amount", order.amount);
            biz.put("subject", "订单" + order.orderNo);
            // The order string is signed with the reply key over only the sorted values of biz,
            // with their keys left out. Alipay differs: its app-pay order string is signed with
            // the merchant's private key over all parameters except sign, sorted by key and joined
            // as key=value pairs with &.
            sdkInfo.put("key", "app_id=2021000000000000&biz_content=" + urlEncode(biz.toJSONString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&sign=" + urlEncode(sign(biz, REPLY_PRIVATE_KEY)));
        } else if ("WEIXINPAY".equals(token.bankCode)) {
            JSONObject wx = new JSONObject(true);
            wx.put("appId", "wx0000000000000000");
            wx.put("partnerId", "1900000000");
            // The prepay id is made here from the order number. WeChat Pay issues prepay ids from
            // its own order-placing API, so the WeChat app would not know this one.
            wx.put("prepayId", "wx" + order.orderNo);
            wx.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("packageValue", "Sign=WXPay");
            // The sign is SHA256withRSA over the sorted values, with their keys left out. WeChat
            // Pay differs: its app-pay sign is MD5 or HMAC-SHA256 over the key=value pairs plus
            // the merchant key, or, in its newer API, RSA over the app id, timestamp, nonce and
            // prepay id, one per line.
            wx.put("sign", sign(wx, REPLY_PRIVATE_KEY));
            sdkInfo.put("key", wx.toJSONString());
        }
        JSONObject data = new JSONObject(true);
        data.put("bankCode", token.bankCode);
        data.put("sdkInfo", sdkInfo);
        return data;
    }

    private JSONObject openSdkSign(JSONObject request, LocalServer.Request raw) throws Refusal {
        signedRequest(request);
        for (String key : new String[]{"user_id", "login_name", "scene"}) {
            if (isEmpty(request.getString(key))) {
                throw new Refusal("E004", "缺少" + key);
            }
        }
        String host = raw.header("Host");
        JSONObject data = new JSONObject(true);
        data.put("target_url", "http://" + host + "/gcoin/h5/index.html?scene=" + urlEncode(request.getString("scene"))
                + "&user_id=" + urlEncode(request.getString("user_id")));
        JSONArray whiteList = new JSONArray();
        whiteList.add(host.replaceFirst(":\\d+$", ""));
        data.put("white_list", whiteList);
        return data;
    }

    private JSONObject payPasswordVerify(JSONObject request, LocalServer.Request raw) throws Refusal {
        signedRequest(request);
        payPassword(request.getString("paypass"));
        throw new Refusal("E006", "支付密码错误");
    }

    private JSONObject resetPayPass(JSONObject request, LocalServer.Request raw) throws Refusal {
        signedRequest(request);
        payPassword(request.getString("paypass"));
        payPassword(request.getString("new_paypass"));
        throw new Refusal("E006", "支付密码错误");
    }

    private static void signedRequest(JSONObject request) throws Refusal {
        if (request == null || !verify(request, REQUEST_PUBLIC_KEY)) {
            throw new Refusal("E001", "验签失败");
        }
    }

    /**
     * A pay password arrives as the secure keyboard's ciphertext, which it hands out only under a
     * licence; this stand-in holds no keyboard key, so it can check none and accepts none.
     */
    private static void payPassword(String ciphertext) throws Refusal {
        if (isEmpty(ciphertext)) {
            throw new Refusal("E005", "支付密码不能为空");
        }
    }

    private LocalServer.Reply page(LocalServer.Request request) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>钱包</title></head><body>"
                + "<h3>钱包</h3><p>" + request.query + "</p>"
                + "<button onclick=\"gpay_gcoin_sdk.get_sdk_info(JSON.stringify({back_command_name:'onSdk'}))\">SDK</button>"
                + "<button onclick=\"gpay_gcoin_sdk.back_action('{}')\">返回</button>"
                + "<script>function onSdk(r){document.body.appendChild(document.createTextNode(JSON.stringify(r)));}</script>"
                + "</body></html>";
        return new LocalServer.Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // --- signatures and transport ----------------------------------------------------------

    /** The signed text: the non-empty string values except signature and signature_type, sorted and joined. */
    static String signedText(Map<String, Object> json) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (e.getValue() instanceof String && !((String) e.getValue()).isEmpty()
                    && !"signature".equals(e.getKey()) && !"signature_type".equals(e.getKey())) {
                values.add((String) e.getValue());
            }
        }
        Collections.sort(values);
        return String.join("", values);
    }

    static String sign(Map<String, Object> json, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
            signature.update(signedText(json).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean verify(JSONObject json, String publicKey) {
        try {
            String sign = json.getString("signature");
            if (isEmpty(sign)) {
                return false;
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            signature.update(signedText(json).getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(TRANSPORT_KEY), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String urlEncode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
