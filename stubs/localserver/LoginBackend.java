/*
 * Serves sign-in endpoints from accounts, SMS codes, captcha texts and sessions held in concurrent
 * maps, with the routes registered on a LocalServer by install. Most handlers first call open,
 * which returns the form field body as JSON. When that JSON carries gr, the RSA-unwrapped key must
 * give the SHA-1 hex in gd (taken over key plus ge) before ge is DES-decrypted; otherwise the
 * IllegalArgumentException becomes a 500 reply from LocalServer. issueCode keeps one code per
 * number, and takeCode removes it only on a match, so each code works once. Three wrong passwords
 * in a row make passwordLogin require the captcha stored under the request's JSESSIONID, which is
 * removed on use. loggedIn files the account under a fresh SCN and sets the SCN and DYN_USER_ID
 * cookies that sessionUser reads back, while store checks and forced binds keep their progress
 * under JSESSIONID and SCN respectively.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the login backend: a sign-in service with its own small user store. It opens the
 * request envelope (DES body, its key RSA-wrapped with the certificate in the app's assets, SHA-1
 * check) with the private key made for it (below; the certificate is
 * src/main/assets/rsa_public_key.der), issues SMS codes (a test reads them with {@link #lastCode},
 * as a person reads the SMS), draws captcha images whose text it keeps per session, registers,
 * logs in (cookies DYN_USER_ID and SCN) and ends sessions.
 */
public final class LoginBackend implements LocalServer.Part {

    /** PKCS#8 private key of the local certificate, made for this stand-in. */
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC6O0ICd3B/oF6EQfU7hRG5J+rl6ZfsSU6Eeh7HcMDszef1JdlR9XzD5debOCy3qIpU3iAgVj+LvOFYbgY0IokrA1irdYgcozuzUJyFd5AFnBTatfnRT0NqK6FlEiO+jH5vV5d+Qa79QfCuFqa84RPadwqmMPo9dW3Tfv3c9V6UkyOFMiimo9NKFLPk7VVyxEkVr3K+LZt4HryAMkNqqhT8JNk5rtmY4h2wZpO14ti/5xRKYY72tCVOm37spF0L7EQqAdhN3VkdIJmS5NLj24HD6y9sYLENFA7Id0znGYQehL9SHh7Oc3V35iSAXEkwPa0Qhj65u9jEE+zcOUo9Jd42YgWXMDLSdnEGAQDPGrTwtmrmrPr2I8jzCQKAsKeiZQ4CqlaPcQgJuhCzPDbzvp5rPud0iRE9O1+l2uMbH1wGY7go7blQTCWtndWglDDr8YTNW5uCykzrpLs5fcp8pHl1ufPbZMv5uy+ev5ityLNwlWhdk4QkqawpTHRwmHPbZFTsj3KnDpT1MPjJ61HTCu52mwX6Nu5M37Vkg+/RUvhqeuitWKEasitbekjEbH7XKxx7EQbmhLSvquav9OAm2ooKL7fEc1DMaHmdmcniPsHGVkC28RNxsBPH6jyhacggDoVOIKsGlOjJu6e8RxA4LVs5qh32HBGn72v6k2ovBA3z3Ae0l642uVgZDITGcQV4OoUpmogmt/VG1eGUWXPOwHnVjSA79L4LieEoQFBZzpKIUxbS1ns565MOLXXxjw9OSy7nFJ7sJMmdwaagAOeywSCNmr0M8XugnTThsKvgYRB5ZnVHjzq3GQyDh93MDbh3Q4zHF/4FH8s3/PkMTYrtN6fb0U23n8LO2q9agFWiJFDRnPJ/SBpsSg0TsTDTyKS0Upp5FoeRPzS1OFcV4XBxRpUK/u3zqy6y9sk7/3xWRs9LK/DFdUNAnIzsCVd26p6l4iJx0LCUjEoz9rXP7DkOMCVgrUBOMEP5c85SXToXzT0ckcjWgFDleVs5w1XGpCM2gR/PiNAg202Zh0hOP6hFdX1ruPGCdC6c3Dk5UGKpZj5MDXJOBr0IRXKuwO6KZ6PSDxgFNPSsE84o9an12mSTZFL9G31ZYrma0BI0mqSBSHDcqCI3f/D5CfI7eGyvoc0wj2ACu2PCHrEskJhyfY9/TH4P/50lyEfsgXETxae6Sk+zPMB4aUASDeXyD+D7ahlUCnHsLCsVFhCEWFLiSvbj0Y9ZebPF3eGHSvqUp4rsxFkEmiv4N1ytlzvshF5WWdv9sQoAFIkm0wEc7eL0+SlEh3L9hZYLvVgRD86E0fGBwjK+V594NYOqclm5hdJagNPaxp1SOspXt9ogodikdcSp4Hh4I9S/p4PwMQ2DoQ7AJ+9PBngoPNe/SsQBZzAJAJOCwX4Klrb5jMqRLcpGqTmvutT1dRnNssczauTBsbo/Br3Cjw7M9UIM7Es+ABU/9Ox2KCbWJm6OwO1hMpr2sH2DKS4JCBVebKiYgu6ygrWnj0Cwj53qDmIzZEGwbaFi2c2NCdln8xkwDzj7sfT2mlbg4Hna7ipe/OvkSKVObWvF";

    /** One account. */
    public static final class User {
        public final String profileId;
        public volatile String mobile;
        public volatile String loginName;
        public volatile String password;
        public volatile String nickName;
        /** For a store member: the check (fail code) the next store login asks for, or null. */
        public volatile String storeCheck;

        User(String mobile, String loginName, String password) {
            this.profileId = String.valueOf(100000 + USER_IDS.incrementAndGet());
            this.mobile = mobile;
            this.loginName = loginName;
            this.password = password;
            this.nickName = loginName;
        }
    }

    private static final java.util.concurrent.atomic.AtomicInteger USER_IDS = new java.util.concurrent.atomic.AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    /** login name or mobile → account */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** mobile → last code sent to it */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** JSESSIONID → captcha text */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** SCN → logged-in account */
    public final Map<String, User> sessions = new ConcurrentHashMap<>();
    /** password reset token → account */
    private final Map<String, User> resetTokens = new ConcurrentHashMap<>();
    /** login name → wrong passwords in a row */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** member card number → store member */
    public final Map<String, User> storeMembers = new ConcurrentHashMap<>();
    /** JSESSIONID → store member in the middle of a mobile check, and the number the code went to */
    private final Map<String, User> storeChecks = new ConcurrentHashMap<>();
    private final Map<String, String> storeCheckMobiles = new ConcurrentHashMap<>();
    /** SCN → number a forced bind sent its code to */
    private final Map<String, String> bindMobiles = new ConcurrentHashMap<>();
    /** appId → {app name, package name} of the apps allowed to ask for authorization */
    public final Map<String, String[]> apps = new ConcurrentHashMap<>();
    /** short token → account it was issued for */
    public final Map<String, User> shortTokens = new ConcurrentHashMap<>();

    /** Adds an account (what registering does), for a test to start from. */
    public User addUser(String mobile, String password) {
        User user = new User(mobile, mobile, password);
        users.put(mobile, user);
        return user;
    }

    /** Adds an account known by its login name alone (no mobile bound yet). */
    public User addUnboundUser(String loginName, String password) {
        User user = new User(null, loginName, password);
        users.put(loginName, user);
        return user;
    }

    /** Adds a store member: card number, the mobile the store keeps, password, and the check due. */
    public User addStoreMember(String card, String mobile, String password, String storeCheck) {
        User user = new User(mobile, card, password);
        user.storeCheck = storeCheck;
        storeMembers.put(card, user);
        return user;
    }

    /** The last SMS code sent to the number, or null. */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    @Override
    public void install(LocalServer server) {
        server.route("/profile/userLogin.jsp", r -> passwordLogin(r));
        server.route("/profile/profileNewRequire/fastLogin.jsp", this::fastLogin);
        server.route("/profile/profileNewRequire/register.jsp", this::register);
        server.route("/profile/generateMobileVerifictioncode.jsp", this::sendRegisterCode);
        server.route("/mprofile/register/sendCode.jsp", this::sendRegisterCode);
        server.route("/profile/profileNewRequire/checkIsNeedCaptcha.jsp", r -> ok().with("isNeedCaptcha", "N").reply());
        server.route("/profile/profileNewRequire/buryingPoint.jsp", r -> ok().reply());
        server.route("/profile/pictureCheckCode.jsp", this::newCaptcha);
        server.route("/profile/captchaImage.jsp", this::captchaImage);
        server.route("/profile/profileNewRequire/aBillPassInfo.jsp", this::agreements);
        server.route("/agreement/", r -> new LocalServer.Reply(200, "text/html;charset=utf-8",
                "<html><body>agreement</body></html>".getBytes(StandardCharsets.UTF_8)));
        server.route("/mprofile/quicklogin/getLogoLogin.jsp", r -> ok().with("logoUrl", "").reply());
        server.route("/profile/quicklogin/quickLoginList.jsp", this::thirdLoginList);
        server.route("/profile/alipaySign.jsp", r -> alipaySign());
        server.route("/profile/userAutoLogin.jsp", this::autoLogin);
        server.route("/profile/userProfileA.jsp", this::profile);
        server.route("/profile/userLogout.jsp", this::logout);
        server.route("/profile/profileNewRequire/syLoginInit.jsp", this::oneKeyLoginInit);
        server.route("/profile/pwdreset/checkUserName.jsp", this::checkUserName);
        server.route("/profile/pwdreset/validateVerifyCode.jsp", this::validateResetCode);
        server.route("/profile/pwdreset/findBackPassword.jsp", this::findBackPassword);
        server.route("/profile/hqmMobileBind.jsp", this::storeMemberLogin);
        server.route("/profile/profileNewRequire/hqmPwdRest.jsp", this::storePasswordReset);
        server.route("/profile/profileNewRequire/hqm/sendMobileVerifictioncode.jsp", this::storeSendCode);
        server.route("/profile/profileNewRequire/hqm/validateMobileVerifictioncode.jsp", this::storeValidateCode);
        server.route("/profile/profileNewRequire/hqm/updatePassWord.jsp", this::updatePassword);
        server.route("/profile/profileNewRequire/snsBindMobileSendCode.jsp", this::snsBindSendCode);
        server.route("/profile/profileNewRequire/snsBindMobilevalidateCode.jsp", this::snsBindValidate);
        server.route("/profile/profileNewRequire/forceBindMobile/sendMobileVerifictioncode.jsp", this::forceBindSendCode);
        server.route("/profile/profileNewRequire/forceBindMobile/validateMobileVerifictioncode.jsp", this::forceBindValidate);
        server.route("/mprofile/auth/checkApp.jsp", this::checkApp);
        server.route("/mprofile/auth/getShortToken.jsp", this::shortToken);
    }

    // ---- the envelope

    /** The JSON inside the request's envelope (form field body: ge, gr, gd), or {} without one. */
    JSONObject open(LocalServer.Request request) throws Exception {
        String body = request.param("body");
        if (body == null || body.isEmpty()) {
            return new JSONObject();
        }
        JSONObject envelope = JSON.parseObject(body);
        if (!envelope.containsKey("gr")) {
            return envelope;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey());
        String key = new String(rsa.doFinal(Base64.getMimeDecoder().decode(envelope.getString("gr"))), StandardCharsets.UTF_8);
        String ge = envelope.getString("ge");
        if (!sha1Hex(key + ge).equalsIgnoreCase(envelope.getString("gd"))) {
            throw new IllegalArgumentException("envelope check failed");
        }
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return JSON.parseObject(new String(des.doFinal(Base64.getDecoder().decode(ge)), StandardCharsets.UTF_8));
    }

    private static PrivateKey privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    private static String sha1Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- replies

    private static final class Json extends JSONObject {
        Json with(String key, Object value) {
            put(key, value);
            return this;
        }

        LocalServer.Reply reply() {
            return LocalServer.Reply.json(toJSONString());
        }
    }

    private static Json ok() {
        return new Json().with("isSuccess", "Y");
    }

    private static Json fail(String failCode, String failReason) {
        return new Json().with("isSuccess", "N").with("failCode", failCode).with("failReason", failReason);
    }

    private static Json profileOf(User user) {
        return ok().with("profileID", user.profileId).with("loginName", user.loginName)
                .with("nikeName", user.nickName).with("mobile", user.mobile)
                .with("memberIcon", "").with("isActivated", "Y");
    }

    /** Logs the user in: a new session whose cookies the reply sets. */
    private LocalServer.Reply loggedIn(User user, Json reply) {
        String scn = UUID.randomUUID().toString().replace("-", "");
        sessions.put(scn, user);
        return reply.reply().header("Set-Cookie", "DYN_USER_ID=" + user.profileId + "; Path=/")
                .header("Set-Cookie", "SCN=" + scn + "; Path=/");
    }

    private User sessionUser(LocalServer.Request request) {
        String scn = request.cookies().get("SCN");
        return scn == null ? null : sessions.get(scn);
    }

    private String session(LocalServer.Request request) {
        String session = request.cookies().get("JSESSIONID");
        return session == null ? "" : session;
    }

    /** The request's JSESSIONID; a reply given to a request without one sets the new one. */
    private String sessionOf(LocalServer.Request request, Map<String, String> newSession) {
        String session = request.cookies().get("JSESSIONID");
        if (session == null) {
            session = UUID.randomUUID().toString().replace("-", "");
            newSession.put("JSESSIONID", session);
        }
        return session;
    }

    private static LocalServer.Reply withSession(LocalServer.Reply reply, Map<String, String> newSession) {
        String session = newSession.get("JSESSIONID");
        return session == null ? reply : reply.header("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
    }

    private String issueCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return code;
    }

    /** The password rule: at least 6 characters. */
    private static boolean weak(String password) {
        return password == null || password.length() < 6;
    }

    /** Checks the code sent to the number; a code is good once. */
    private boolean takeCode(String mobile, String code) {
        return mobile != null && code != null && codes.remove(mobile, code);
    }

    // ---- endpoints

    private LocalServer.Reply passwordLogin(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        String loginName = in.getString("loginName");
        String password = in.getString("passWord");
        if (loginName == null || password == null) {
            return fail("E000", "请输入账号和密码").reply();
        }
        if (failures.getOrDefault(loginName, 0) >= 3) {
            String expected = captchas.remove(session(request));
            if (expected == null || !expected.equalsIgnoreCase(in.getString("captcha"))) {
                return fail("E003", "请输入正确的验证码").with("isNeedCaptcha", "Y").reply();
            }
        }
        User user = users.get(loginName);
        if (user == null) {
            return fail("E002", "该账号未注册，是否注册?").reply();
        }
        if (!user.password.equals(password)) {
            int count = failures.merge(loginName, 1, Integer::sum);
            return fail("E004", "账号或密码错误").with("isNeedCaptcha", count >= 3 ? "Y" : "N").reply();
        }
        failures.remove(loginName);
        if (user.mobile == null) {
            // logged in, but the account must bind a mobile before it counts (identify level 3)
            return loggedIn(user, profileOf(user).with("isSuccess", "N").with("isActivated", "N")
                    .with("identifyLevel", "3").with("failReason", "请绑定手机号"));
        }
        return loggedIn(user, profileOf(user));
    }

    private LocalServer.Reply fastLogin(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        String mobile = in.getString("mobile");
        String type = in.getString("type");
        if (mobile == null || mobile.isEmpty()) {
            return fail("E000", "请输入手机号").reply();
        }
        if ("1".equals(type) || "3".equals(type)) {
            issueCode(mobile);
            return ok().with("mobile", mobile).with("clientSupport", "Y").reply();
        }
        if (!takeCode(mobile, in.getString("verifyCode"))) {
            return fail("E001", "验证码错误").reply();
        }
        User user = users.get(mobile);
        if (user == null) {
            user = addUser(mobile, UUID.randomUUID().toString());
        }
        return loggedIn(user, profileOf(user));
    }

    private LocalServer.Reply sendRegisterCode(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        String mobile = in.getString("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return fail("E000", "请输入手机号").reply();
        }
        if ("11".equals(in.getString("operateType")) && users.containsKey(mobile)) {
            return fail("E0002", "手机号码已注册").reply();
        }
        issueCode(mobile);
        return ok().with("successMessage", "验证码已发送").reply();
    }

    private LocalServer.Reply register(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        String mobile = in.getString("mobile");
        String password = in.getString("passWord");
        if (users.containsKey(mobile)) {
            return fail("E0002", "手机号码已注册").reply();
        }
        if (!takeCode(mobile, in.getString("verifyCode"))) {
            return fail("E001", "验证码错误").reply();
        }
        if (weak(password)) {
            return fail("E005", "密码至少6位").reply();
        }
        return loggedIn(addUser(mobile, password), profileOf(users.get(mobile)));
    }

    private LocalServer.Reply newCaptcha(LocalServer.Request request) {
        String session = request.cookies().get("JSESSIONID");
        LocalServer.Reply reply;
        if (session == null) {
            session = UUID.randomUUID().toString().replace("-", "");
        }
        captchas.put(session, String.format("%04d", random.nextInt(10000)));
        reply = ok().with("photoUrl", "/profile/captchaImage.jsp?t=" + System.nanoTime()).reply();
        return reply.header("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
    }

    /** The captcha of the session, for a test to type as a person reads it from the image. */
    public String captchaOf(String session) {
        return captchas.get(session);
    }

    private LocalServer.Reply captchaImage(LocalServer.Request request) throws Exception {
        String text = captchas.get(session(request));
        return new LocalServer.Reply(text == null ? 404 : 200, "image/png", text == null ? new byte[0] : digitsPng(text));
    }

    private LocalServer.Reply agreements(LocalServer.Request request) throws Exception {
        String host = request.header("Host");
        JSONArray list = new JSONArray();
        list.add(new JSONObject().fluentPut("content", "《用户协议》").fluentPut("url", "http://" + host + "/agreement/user.html")
                .fluentPut("serviceIntroduce", ""));
        list.add(new JSONObject().fluentPut("content", "《隐私政策》").fluentPut("url", "http://" + host + "/agreement/privacy.html")
                .fluentPut("serviceIntroduce", ""));
        return ok().with("contentList", list).reply();
    }

    /** One-key login is offered; the carrier's own terms come with the pre-fetched number. */
    private LocalServer.Reply oneKeyLoginInit(LocalServer.Request request) {
        JSONArray list = new JSONArray();
        list.add(new JSONObject().fluentPut("content", "《用户协议》").fluentPut("url", "http://" + request.header("Host") + "/agreement/user.html"));
        return ok().with("oneClickLoginFlag", "Y").with("appid", "onekey-local").with("logoUrl", "").with("agreementList", list).reply();
    }

    private LocalServer.Reply thirdLoginList(LocalServer.Request request) {
        JSONArray list = new JSONArray();
        String[][] providers = {{"wechart", "微信"}, {"qq", "QQ"}, {"sina", "微博"}, {"alipay", "支付宝"}, {"gomestores", "门店会员"}};
        for (String[] provider : providers) {
            list.add(new JSONObject().fluentPut("loginCode", provider[0]).fluentPut("loginName", provider[1]).fluentPut("imgPath", ""));
        }
        return ok().with("quickloginResponse", list).with("announcement", "").with("highlightcontent", "").reply();
    }

    /**
     * The Alipay row's auth request: the login's auth parameters for this stand-in's own app, a new
     * target id each request, signed (RSA2, SHA256withRSA) with this stand-in's own key.
     */
    private LocalServer.Reply alipaySign() throws Exception {
        String content = "apiname=com.alipay.account.auth&app_id=2021000000000001&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000001&product_id=APP_FAST_LOGIN"
                + "&scope=kuaijie&sign_type=RSA2&target_id=" + UUID.randomUUID().toString().replace("-", "");
        java.security.Signature signature = java.security.Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey());
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        String sign = java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(signature.sign()), "UTF-8");
        return ok().with("signRequest", content + "&sign=" + sign).reply();
    }

    private LocalServer.Reply autoLogin(LocalServer.Request request) {
        User user = sessionUser(request);
        return user == null ? fail("E001", "登录已失效").reply() : profileOf(user).reply();
    }

    private LocalServer.Reply profile(LocalServer.Request request) {
        User user = sessionUser(request);
        return user == null ? fail("E001", "登录已失效").with("isSessionExpired", "Y").reply() : profileOf(user).reply();
    }

    private LocalServer.Reply logout(LocalServer.Request request) {
        String scn = request.cookies().get("SCN");
        if (scn != null) {
            sessions.remove(scn);
        }
        return ok().reply().header("Set-Cookie", "SCN=; Max-Age=0; Path=/")
                .header("Set-Cookie", "DYN_USER_ID=; Max-Age=0; Path=/");
    }

    private LocalServer.Reply checkUserName(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        User user = users.get(String.valueOf(in.getString("loginName")));
        if (user == null) {
            return fail("E002", "该账号不存在").reply();
        }
        issueCode(user.mobile);
        return ok().with("userName", user.loginName).with("successMessage", "验证码已发送至" + user.mobile).reply();
    }

    private LocalServer.Reply validateResetCode(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        User user = users.get(String.valueOf(in.getString("loginName")));
        if (user == null) {
            user = users.get(String.valueOf(in.getString("mobile")));
        }
        if (user == null || !takeCode(user.mobile, in.getString("verifyCode"))) {
            return fail("E001", "验证码错误").reply();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        resetTokens.put(token, user);
        return ok().with("token", token).reply();
    }

    private LocalServer.Reply findBackPassword(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        User user = resetTokens.remove(String.valueOf(in.getString("verifyCode")));
        String password = in.getString("newPassword");
        if (user == null) {
            return fail("E001", "请重新验证手机").reply();
        }
        if (weak(password)) {
            return fail("E005", "密码至少6位").reply();
        }
        user.password = password;
        return ok().reply();
    }

    // ---- store members

    private LocalServer.Reply storeMemberLogin(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        Map<String, String> newSession = new java.util.HashMap<>();
        String session = sessionOf(request, newSession);
        String expected = captchas.remove(session);
        if (expected == null || !expected.equalsIgnoreCase(in.getString("captcha"))) {
            return withSession(fail("E003", "请输入正确的验证码").with("isNeedCaptcha", "Y").reply(), newSession);
        }
        User member = storeMembers.get(String.valueOf(in.getString("loginName")));
        if (member == null || !member.password.equals(in.getString("passWord"))) {
            return withSession(fail("", "会员卡号或密码错误").reply(), newSession);
        }
        if (member.storeCheck != null) {
            // the store's mobile is checked first: the code goes to it now
            storeChecks.put(session, member);
            storeCheckMobiles.put(session, member.mobile);
            issueCode(member.mobile);
            return withSession(fail(member.storeCheck, "请验证门店预留手机号").with("digit", 6).with("ttl", 60)
                    .with("hqmLoginIntroduce", "").with("hqmBindTips", "").reply(), newSession);
        }
        return withSession(loggedIn(member, profileOf(member)), newSession);
    }

    /** A store member's new password goes by SMS to the mobile the store keeps (read with lastCode). */
    private LocalServer.Reply storePasswordReset(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        User member = storeMembers.get(String.valueOf(in.getString("cardId")));
        if (member == null) {
            return fail("3001", "会员卡号不存在").reply();
        }
        if (!member.mobile.equals(in.getString("phone"))) {
            return fail("3004", "手机号与门店预留手机号不一致，请找回密码").reply();
        }
        member.password = issueCode(member.mobile);
        return ok().reply();
    }

    private LocalServer.Reply storeSendCode(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        String session = session(request);
        User member = storeChecks.get(session);
        if (member == null) {
            return fail("E001", "请重新登录").reply();
        }
        String mobile = in.getString("mobile");
        mobile = mobile == null || mobile.isEmpty() ? member.mobile : mobile;
        storeCheckMobiles.put(session, mobile);
        issueCode(mobile);
        return ok().with("digit", 6).with("ttl", 60).with("hqmBindTips", "").reply();
    }

    /** A checked code either asks for the new number (phone change) or ends the check logged in. */
    private LocalServer.Reply storeValidateCode(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        String session = session(request);
        User member = storeChecks.get(session);
        String mobile = storeCheckMobiles.get(session);
        if (member == null || !takeCode(mobile, in.getString("code"))) {
            return fail("E001", "验证码错误").reply();
        }
        boolean storeMobile = mobile.equals(member.mobile);
        if ("5440".equals(member.storeCheck) && storeMobile) {
            return ok().with("hqmNewPhoneTips", "请输入新手机号码").reply();
        }
        member.mobile = mobile;
        storeChecks.remove(session);
        return loggedIn(member, ok());
    }

    private LocalServer.Reply updatePassword(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        User user = sessionUser(request);
        String password = in.getString("passWord");
        if (user == null) {
            return fail("E001", "登录已失效").reply();
        }
        if (weak(password)) {
            return fail("E005", "密码至少6位").reply();
        }
        user.password = password;
        user.storeCheck = null;
        return ok().reply();
    }

    // ---- binding a mobile

    /** After a third-party login: a number with no account is a new user (failCode 400, password asked). */
    private LocalServer.Reply snsBindSendCode(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        String mobile = in.getString("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return fail("E000", "请输入手机号").reply();
        }
        issueCode(mobile);
        return users.containsKey(mobile) ? ok().with("bindUser", "N").reply() : fail("400", "新用户请设置登录密码").reply();
    }

    private LocalServer.Reply snsBindValidate(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        String mobile = in.getString("mobile");
        if (!takeCode(mobile, in.getString("code"))) {
            return fail("E001", "验证码错误").reply();
        }
        User user = users.get(mobile);
        if (user != null) {
            return loggedIn(user, ok().with("isNewUser", "N"));
        }
        String password = in.getString("pwd");
        if (weak(password)) {
            return fail("E005", "密码至少6位").reply();
        }
        return loggedIn(addUser(mobile, password), ok().with("isNewUser", "Y"));
    }

    private LocalServer.Reply forceBindSendCode(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        User user = sessionUser(request);
        String mobile = in.getString("mobile");
        if (user == null) {
            return fail("E001", "登录已失效").reply();
        }
        if (users.containsKey(mobile)) {
            return fail("E0002", "该手机号已绑定其他账号").reply();
        }
        bindMobiles.put(request.cookies().get("SCN"), mobile);
        issueCode(mobile);
        return ok().reply();
    }

    private LocalServer.Reply forceBindValidate(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        User user = sessionUser(request);
        String mobile = user == null ? null : bindMobiles.get(request.cookies().get("SCN"));
        if (!takeCode(mobile, in.getString("code"))) {
            return fail("E001", "验证码错误").reply();
        }
        user.mobile = mobile;
        users.put(mobile, user);
        return ok().reply();
    }

    // ---- authorization of another app

    private LocalServer.Reply checkApp(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        String[] app = apps.get(String.valueOf(in.getString("appId")));
        if (app == null) {
            return fail("201", "应用未授权").reply();
        }
        return ok().with("failCode", "200").with("appName", app[0]).with("packageName", app[1])
                .with("serverTime", String.valueOf(System.currentTimeMillis())).reply();
    }

    private LocalServer.Reply shortToken(LocalServer.Request request) throws Exception {
        JSONObject in = open(request);
        User user = sessionUser(request);
        if (user == null || !user.profileId.equals(in.getString("profileID"))) {
            return fail("E001", "登录已失效").reply();
        }
        if (!apps.containsKey(String.valueOf(in.getString("appId")))) {
            return fail("201", "应用未授权").reply();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        shortTokens.put(token, user);
        return ok().with("failCode", "200").with("tcode", token)
                .with("expiretime", String.valueOf(System.currentTimeMillis() + 300000)).reply();
    }

    // ---- captcha image: the digits drawn as seven-segment blocks in a small PNG

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    static byte[] digitsPng(String digits) throws Exception {
        int width = digits.length() * 14 + 4, height = 24;
        boolean[][] ink = new boolean[height][width];
        for (int d = 0; d < digits.length(); d++) {
            int bits = SEGMENTS[digits.charAt(d) - '0'], x = 4 + d * 14;
            if ((bits & 1) != 0) fill(ink, x, 2, 8, 2);
            if ((bits & 2) != 0) fill(ink, x + 8, 2, 2, 10);
            if ((bits & 4) != 0) fill(ink, x + 8, 11, 2, 10);
            if ((bits & 8) != 0) fill(ink, x, 20, 8, 2);
            if ((bits & 16) != 0) fill(ink, x - 2, 11, 2, 10);
            if ((bits & 32) != 0) fill(ink, x - 2, 2, 2, 10);
            if ((bits & 64) != 0) fill(ink, x, 11, 8, 2);
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (boolean[] row : ink) {
            raw.write(0);
            for (boolean on : row) raw.write(on ? 0 : 255);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) packed.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (width >> 8), (byte) width, 0, 0, 0, (byte) height, 8, 0, 0, 0, 0});
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void fill(boolean[][] ink, int x, int y, int w, int h) {
        for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) ink[j][i] = true;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(n >>> 24); out.write(n >>> 16); out.write(n >>> 8); out.write(n);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long c = crc.getValue();
        out.write((int) (c >>> 24)); out.write((int) (c >>> 16)); out.write((int) (c >>> 8)); out.write((int) c);
    }
}
