/*
 * Collects device, network, telephony and app attributes as strings through independent static
 * methods. Each method reads a system service, a Build field, a sysfs file or the filesystem at
 * the moment it is called. No state is shared between calls and no call order is needed; a Context
 * is passed wherever a system service is read. Yes/no answers come back as the YES and NO codes
 * rather than booleans, except in the WiFi check, and most failed or empty lookups collapse to
 * NO_INFO, so callers can join results without null checks.
 */
package com.cyroza.ecmall.core.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class DeviceFingerprintUtils {

    /**
     * Flag methods return YES ("1") or NO ("2"), so a negative answer is "2", not "0".
     */
    public static final String YES = "1";
    public static final String NO = "2";
    /**
     * Placeholder returned in place of null or an empty string when a value can't be read.
     */
    public static final String NO_INFO = "unknown";

    /**
     * Reads versionName of the package named in AppConfig, which need not be the context's own
     * package. A missing package or any other exception is printed and leaves NO_INFO, and a null
     * or empty versionName also maps to NO_INFO.
     */
    public static String getAppVersionName(Context context) {
        String versionName = NO_INFO;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(AppConfig.APP_PACKAGENAME, 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return NO_INFO;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前客户端的默认语言
     */
    public static String getDeviceLanguage() {
        LocaleUtil.getDefault().getLanguage();
        return LocaleUtil.getDefault().toString();
    }

    /**
     * 是否支持蓝牙
     */
    public static String getDeviceBluetoothSurpport() {
        // A null default adapter means there is no Bluetooth hardware; whether Bluetooth is
        // switched on is not checked here.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙
            return NO;
        } else {
            return YES; //设备支持
        }
    }

    /**
     * 蓝牙是否连接
     */
    public static String isBluetoothConnected() {
        // YES only when the adapter exists, is enabled, and at least one of the A2DP, headset or
        // health profiles reports STATE_CONNECTED. A missing or disabled adapter gives NO.
        boolean isBluetoothConnected = false;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                //只有在蓝牙已经开启的情况下，判断连接状态才有意义
                int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP); // 可操作a2dp设备
                int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET); //可操作蓝牙手环，耳机
                int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);// 可操作蓝牙健康设备
                // -1 marks no connected profile. The first connected profile in A2DP, headset,
                // health order is stored, but only whether any matched affects the result.
                // Example: headset connected and A2DP disconnected gives STATE_CONNECTED here and
                // "1" as the result.
                int bluetoothStatus = -1;
                if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothStatus = a2dp;
                } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothStatus = headset;
                } else if (health == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothStatus = health;
                }
                if (bluetoothStatus != -1) {
                    isBluetoothConnected = true;
                }
            } else {
                isBluetoothConnected = false; //蓝牙未开启
            }
        }

        return isBluetoothConnected ? YES : NO;
    }

    /**
     * 获取本机蓝牙的mac地址
     */
    public static String getDeviceBluetoothAddress() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙
            return NO_INFO;
        }
        String address = null;
        // The address is read only while the adapter is enabled, so a disabled adapter gives
        // NO_INFO even though the hardware exists.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            address = bluetoothAdapter.getAddress();
        }
        if (TextUtils.isEmpty(address)) {
            return NO_INFO;
        }
        return address;
    }

    /**
     * 获取本地联网的方式
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceNetType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returned unchanged when no network is active or connecting, and for any type or subtype
        // not handled in the switch.
        String ret = "NETWORK_TYPE__DISABLE_ATTRIBUTE__";
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            // The literals are ConnectivityManager type values. 1 (WiFi), 6 (WiMAX) and 9
            // (ethernet) are all reported as "WIFI", and 0 is mobile; other types keep the default
            // string.
            switch (activeNetworkInfo.getType()) {
                case 1:
                case 6:
                case 9:
                    ret = "WIFI";
                    break;
                case 0:
                    // The literals are TelephonyManager network subtypes: for example 13 (LTE)
                    // gives "4G" and 3 (UMTS) gives "3G". A mobile subtype not listed, such as 0,
                    // 7 or 11, keeps the default string even though the network is connected.
                    switch (activeNetworkInfo.getSubtype()) {
                        case 1:
                        case 2:
                            ret = "2G";
                            break;
                        case 3:
                        case 4:
                        case 6:
                        case 5:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                            ret = "3G";
                            break;
                        case 13:
                        case 15:
                        case 14:
                            ret = "4G";
                            break;
                    }
                    break;
            }
        }
        return ret;
    }

    /**
     * 当前联网方式是否为WiFi
     */
    @SuppressLint("MissingPermission")
    public static boolean getDeviceConnectNetIsWifi(Context context) {
        // Uses the same type test as getDeviceNetType, so WiMAX and ethernet count as WiFi, and a
        // network that is still connecting counts as connected.
        boolean isConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            switch (activeNetworkInfo.getType()) {
                case 1:
                case 6:
                case 9:
                    isConnect = true;
                    break;
            }
        }
        return isConnect;
    }

    /**
     * Reads the WiFi MAC by running cat on wlan0's sysfs address file and keeping the first output
     * line, trimmed. No output, an IOException or a blank line yields NO_INFO. The context
     * argument is not used.
     */
    public static String getDeviceMac(Context context) {
        String macSerial = null;
        String line = "";
        Process pp = null;
        try {
            // 读取绑定wifi 网卡的mac地址
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // line starts as "" so the loop runs at least once. It stops at the first non-null
            // line or when the stream ends.
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The three process streams are closed and the process destroyed on every path,
            // including when reading threw.
            if (pp != null) {
                try {
                    pp.getInputStream().close();
                    pp.getOutputStream().close();
                    pp.getErrorStream().close();
                } catch (IOException ignored) {
                }
                pp.destroy();
            }
        }
        if (TextUtils.isEmpty(macSerial)) {
            return NO_INFO;
        }
        return macSerial;
    }

    /**
     * 获取本机的ip地址
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceIpAddress(Context context) {
        // The WiFi address is tried first. If WiFi is off or has no address, ip stays null and the interface scan
        // below is used instead. Any exception falls through to NO_INFO.
        String ip = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                // 获取wifi状态下的手机IP信息
                WifiInfo info = wifiManager.getConnectionInfo();
                // An address of 0 means WiFi is on but holds no address, so it is treated as
                // missing and the interface scan takes over.
                if (info != null && info.getIpAddress() != 0) {
                    ip = long2ip(info.getIpAddress());
                }
            }
            if (null == ip) {
                ip = getLocalIpAddress();
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(ip)) {
            return NO_INFO;
        }
        return ip;
    }

    /**
     * 获取本机的内网ip地址
     */
    public static String getLocalIpAddress() {
        // Returns the first address, in interface enumeration order, that is neither loopback nor
        // link-local. This may be an IPv6 address or one from a non-WiFi interface. A
        // SocketException is logged through BDebug and gives NO_INFO.
        String nullIpInfo = NO_INFO;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            BDebug.e("获取内网ip失败", ex.toString());
        }
        return nullIpInfo;
    }

    /**
     * 获取当前WiFi网络的广播地址
     */
    public static String getBroadcastAddress(Context context) {
        String nullIpInfo = NO_INFO;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Only a null DhcpInfo returns NO_INFO. With no lease, ipAddress and netmask are 0, ~0
        // sets every bit, and the result is 255.255.255.255.
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null) {
            return nullIpInfo;
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        String broadAddress = null;
        try {
            // An InetAddress made without a hostname prints as "/a.b.c.d", so the slash is
            // removed.
            broadAddress = InetAddress.getByAddress(quads)
                    .toString().replaceAll("/", "");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if (null != broadAddress) {
            return broadAddress;
        } else {
            return nullIpInfo;
        }
    }

    /**
     * Formats epoch milliseconds in the device's default time zone and locale; for example, 0 in a
     * UTC zone gives "1970-01-01 00:00:00". A null Long throws NullPointerException when unboxed.
     */
    public static String getSystemTime(Long time) {

        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = format.format(date);

        if (TextUtils.isEmpty(timeStr)) {
            return NO_INFO;
        }
        return timeStr;
    }

    /**
     * 获取网关信息
     */
    public static String getDeviceWifiGateWay(Context context) {
        String gateWayIp = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo d = wifiManager.getDhcpInfo();
            int ip = d.gateway;
            gateWayIp = long2ip(ip);
        } catch (Exception e) {
            return NO_INFO;
        }
        return gateWayIp;
    }

    /**
     * 获取子网掩码
     */
    public static String getDeviceWifiNetMask(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo d = wifiManager.getDhcpInfo();
            int ip = d.netmask;
            return long2ip(ip);
        } catch (Exception e) {
            return NO_INFO;
        }
    }

    private static String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }

    /**
     * 是否是网络漫游标示
     * <p>
     * 是否是移动网络漫游
     */
    public static String isRoamingNetwork(Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as not roaming rather than unknown.
        if (null == phoneManager) {
            // 赋予默认值
            return NO;
        }
        boolean isRoaming = phoneManager.isNetworkRoaming();
        if (isRoaming) {
            return YES;
        } else {
            // 否
            return NO;
        }
    }

    /**
     * 返回SIM卡运营商的国际代码
     */
    public static String getCarrierIsoCountryCode(Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == phoneManager) {
            // 赋予默认值
            return NO_INFO;
        }
        String carrierIsoCountryCode = null;
        // Reads the same SIM country ISO value as getDeviceSimConutry, so the two methods return
        // identical results.
        carrierIsoCountryCode = phoneManager.getSimCountryIso();
        if (!TextUtils.isEmpty(carrierIsoCountryCode)) {
            return carrierIsoCountryCode;
        } else {
            return NO_INFO;
        }
    }

    /**
     * 返回SIM卡运营商的国家 如：CN cn
     */
    public static String getDeviceSimConutry(Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == phoneManager) {
            // 赋予默认值
            return NO_INFO;
        }
        String carrierIsoCountryCode = null;
        carrierIsoCountryCode = phoneManager.getSimCountryIso();
        if (!TextUtils.isEmpty(carrierIsoCountryCode)) {
            return carrierIsoCountryCode;
        } else {
            return NO_INFO;
        }
    }

    /**
     * Returns the telephony device ID, with NO_INFO for a missing service or an empty ID.
     * Exceptions thrown by getDeviceId, such as SecurityException without the phone-state
     * permission, are not caught here and reach the caller.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == phoneManager) {
            // 赋予默认值
            return NO_INFO;
        }
        String deviceId = phoneManager.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return NO_INFO;
        }
        return deviceId;
    }

    public static String getDeviceSerial() {
        String serial = null;
        try {
            // From API 26 the serial comes from Build.getSerial(). Any exception it throws, such
            // as SecurityException, is swallowed, and the result then becomes NO_INFO.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = android.os.Build.SERIAL;// 序列号
            }
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(serial)) {
            return NO_INFO;
        }
        return serial;
    }

    /**
     * Returns Build.VERSION.RELEASE; the context is not used.
     */
    public static String getDeviceSoftwareVersion(Context context) {
        String softwareVersion = null;
        softwareVersion = android.os.Build.VERSION.RELEASE; // 设备软件版本
        if (TextUtils.isEmpty(softwareVersion)) {
            return NO_INFO;
        }
        return softwareVersion;
    }

    /**
     * 获取当前语言环境的国家/地区代码
     */
    public static String getCarrierMobileCountryCode(Context context) {
        try {
            Configuration config = context.getResources().getConfiguration();
            // This is the country of the resources' configuration locale, not a telephony value.
            // An empty country comes back as "" rather than NO_INFO; only an exception gives
            // NO_INFO.
            String country = config.locale.getCountry();//获取一个字符串表示当前国家/地区。
            return country;
        } catch (Exception e) {
            return NO_INFO;
        }
    }

    /**
     * 国内的移动网络号码
     * <p>
     * mcc和mnc共同构成了一个运营商ID
     */
    @SuppressLint("MissingPermission")
    public static String getCarrierMobileNetworkCode(Context c) {
        TelephonyManager telephonyManager = (TelephonyManager) c
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return NO_INFO;
        }
        String mCarrierMobileNetworkCode = telephonyManager.getSubscriberId();
        if (!TextUtils.isEmpty(mCarrierMobileNetworkCode)
                && mCarrierMobileNetworkCode.length() >= 5) {
            // IMSI digits 0 to 2 are the MCC and digits 3 to 4 are the MNC, so substring(3, 5)
            // yields two digits; for example, "31026..." gives "26". A three-digit MNC is cut to
            // its first two digits. A missing IMSI or one shorter than five characters gives
            // NO_INFO.
            return mCarrierMobileNetworkCode.substring(3, 5);
        }
        return NO_INFO;
    }

    public static String isDebuggerConnected(Context context) {
        boolean isDebug = false;
        ApplicationInfo ai = context.getApplicationInfo();
        if (ai == null) {
            return NO;
        }
        // Tests the manifest's FLAG_DEBUGGABLE, so it reports a debuggable build, not a debugger
        // that is attached right now.
        isDebug = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        return isDebug ? YES : NO;
    }

    /**
     * 获取SIM卡运营商的名称
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceSimProviderName(Context c) {
        TelephonyManager mTelephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == mTelephonyManager) {
            return NO_INFO;
        }
        String imsi = mTelephonyManager.getSubscriberId();
        String simProviderName = "";
        if (TextUtils.isEmpty(imsi)) {
            return NO_INFO;
        }
        // Matches the IMSI's first five digits against fixed prefixes to pick a display name. An
        // unmatched prefix gives NO_INFO, as does a missing service or IMSI.
        if (imsi.startsWith("46000") || imsi.startsWith("46002")
                || imsi.startsWith("46007")) {
            simProviderName = "中国移动";
        } else if (imsi.startsWith("46001")) {
            simProviderName = "中国联通";
        } else if (imsi.startsWith("46003")) {
            simProviderName = "中国电信";
        } else {
            simProviderName = NO_INFO;
        }
        return simProviderName;
    }

    /**
     * 设备是否做过ROOT处理
     */
    public static String getDeviceRootState() {
        boolean root = false;
        try {
            // YES when su exists at either of these two paths; other locations are not checked,
            // and an exception leaves NO.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                root = false;
            } else {
                root = true;
            }
        } catch (Exception e) {
        }
        return root ? YES : NO;
    }

}
