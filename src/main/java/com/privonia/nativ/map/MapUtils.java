/*
 * Static helpers for handing navigation to one of three external map apps. They detect which apps
 * are installed by package name, convert coordinates between the Gaode and Baidu systems, and
 * build each app's route URI into an ACTION_VIEW intent bound to that app's package.
 * getMapAppNames supplies the display list MapActivity checks before showing its dialog. Of the
 * open methods, only openBaiDuNavi converts its input, using gaoDeToBaidu, before building the
 * URI.
 */
package com.privonia.nativ.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.privonia.nativ.core.XEngineApplication;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    /*高德地图*/
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    /*百度地图*/
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    /*腾讯地图*/
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    // 3000 * PI / 180，坐标系转换用
    private static final double X_PI = 52.35987755982988;

    /**
     * 检查手机上是否安装了高德地图
     * @return true安装，false未安装
     */
    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstallPackage(PN_TENCENT_MAP);
    }

    /**
     * Fetches every installed package and scans for an exact name match. Each of the three checks
     * repeats the full scan, so getMapAppNames scans three times. A null package list counts as
     * not installed.
     */
    private static boolean isInstallPackage(String packageName) {
        boolean isInstallMap = false;
        //判断指定包名的应用是否已安装
        PackageManager manager = XEngineApplication.getApplication().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                if (pI.packageName.equals(packageName)) {
                    isInstallMap = true;
                    break;
                }
            }
        }
        return isInstallMap;
    }

    /**
     * Names come back in fixed order. For example, with only Baidu and Tencent installed the list
     * is [百度地图, 腾讯地图]. An empty list means none of the three is installed.
     */
    public static List<String> getMapAppNames() {
        List<String> maps = new ArrayList<>();
        if (isGdMapInstalled()) {
            maps.add("高德地图");
        }
        if (isBaiduMapInstalled()) {
            maps.add("百度地图");
        }
        if (isTencentMapInstalled()) {
            maps.add("腾讯地图");
        }
        return maps;
    }

    /**
     * Takes (lat, lon) but returns {lon, lat}. It subtracts the offsets gaoDeToBaidu adds, then
     * reverses its small radius and angle perturbations in polar form. Example: lat 0.006, lon
     * 0.0065 shifts to (0, 0); the radius is 0 - 2e-5·sin(0) = 0, so the result is {0, 0}.
     */
    public static double[] bdToGaoDe(double lat, double lon) {
        double[] gaoDe = new double[2];
        double[] shifted = new double[2];
        shifted[0] = lon - 0.0065;
        shifted[1] = lat - 0.006;
        double[] polar = new double[2];
        polar[0] = Math.sqrt(shifted[0] * shifted[0] + shifted[1] * shifted[1]) - 2.0E-5 * Math.sin(shifted[1] * X_PI);
        polar[1] = Math.atan2(shifted[1], shifted[0]) - 3.0E-6 * Math.cos(shifted[0] * X_PI);
        gaoDe[0] = polar[0] * Math.cos(polar[1]);
        gaoDe[1] = polar[0] * Math.sin(polar[1]);
        return gaoDe;
    }


    /**
     * Takes lon first and returns {lon, lat}. It perturbs the point's radius and angle, then adds
     * fixed offsets. Example: (0, 0) gives radius 0, so only the offsets remain and the result is
     * {0.0065, 0.006}.
     */
    private static double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};
    }

    /**
     * 打开高德地图应用
     * @param originname  起点名字
     * @param destname    终点名字
     * @param origin_lat  起点纬度
     * @param origin_lon  起点经度
     * @param dest_lat    终点纬度
     * @param dest_lon    终点经度
     */
    public static void openGaoDeNavi(Context context,double origin_lat, double origin_lon, String originname, double dest_lat, double dest_lon, String destname) {
        StringBuilder stringBuffer = new StringBuilder("amapuri://route/plan?");
        // Origin parts are added only when origin_lat is nonzero, so a latitude of exactly 0 drops
        // the whole origin. The destination, dev=0 and t=0 are always appended.
        if (origin_lat != 0) {//起点可不传，默认用户当前位置
            stringBuffer.append("sname=").append(originname)
                    .append("&slat=").append(origin_lat)
                    .append("&slon=").append(origin_lon);
        }
        stringBuffer.append("&dlat=").append(dest_lat)    // 终点纬度
                .append("&dlon=").append(dest_lon)    // 终点经度
                .append("&dname=").append(destname)  // 终点名称
                .append("&dev=0")
                .append("&t=0");//导航方式：（0:驾车、1:公交、2:步行）

        // The intent is bound to the Gaode package, so it resolves only when that app is
        // installed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * 打开腾讯地图应用
     *
     * @param origin_lat
     * @param origin_lon
     * @param originName 起点名称
     * @param dest_lat
     * @param dest_lon
     * @param destname   终点名称
     */
    public static void openTencentMap(Context context, double origin_lat, double origin_lon, String originName,double dest_lat, double dest_lon,String destname) {
        // Builds a driving route with the same zero-latitude rule for the origin. Coordinates are
        // written lat,lon, e.g. tocoord=31.2,121.5.
        StringBuilder builder = new StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=mapapp");
        if (origin_lat != 0) {//起点可不传，默认用户当前位置
            builder.append("&from=").append(originName)
                    .append("&fromcoord=").append(origin_lat).append(",").append(origin_lon);
        }
        builder.append("&to=").append(destname)
                .append("&tocoord=").append(dest_lat).append(",").append(dest_lon);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.map");
        intent.setData(Uri.parse(builder.toString()));
        context.startActivity(intent);
    }


    /**
     * 打开百度地图应用
     *
     * @param originname  起点名字
     * @param destname    终点名字
     * @param gd_origin_lat  起点纬度
     * @param gd_origin_lon  起点经度
     * @param gd_dest_lat    终点纬度
     * @param gd_dest_lon    终点经度
     */
    public static void openBaiDuNavi(Context context,double gd_origin_lat, double gd_origin_lon, String originname ,double gd_dest_lat, double gd_dest_lon, String destname) {
        // gaoDeToBaidu takes lon first and returns {lon, lat}, so index 1 is read as latitude. The
        // origin is converted only when its latitude is nonzero. The URI writes lat,lon after
        // latlng:.
        double[] end = gaoDeToBaidu(gd_dest_lon, gd_dest_lat);
        double endLat = end[1];
        double endLon = end[0];
        StringBuilder builder = new StringBuilder("baidumap://map/direction?mode=driving&");
        if (gd_origin_lat != 0) {//起点可不传，默认用户当前位置
            double[] start = gaoDeToBaidu(gd_origin_lon, gd_origin_lat);
            double startLat = start[1];
            double startLon = start[0];
            builder.append("origin=latlng:").append(startLat).append(",").append(startLon)
                    .append("|name:").append(originname);
        }
        builder.append("&destination=latlng:")
                .append(endLat).append(",").append(endLon)
                .append("|name:").append(destname);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.baidu.BaiduMap");
        intent.setData(Uri.parse(builder.toString()));
        context.startActivity(intent);
    }
}
