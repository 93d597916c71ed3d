/*
 * Wraps the Android LocationManager so a WebView caller can start and stop location updates. A
 * Criteria built from the accuracy and power fields selects the best enabled provider, and a fixed
 * listener is registered on it. Each fix, and the last known one at start, is wrapped in a
 * Geolocation and handed to the single GeoDataListener. Start and stop outcomes return to the
 * caller as a JSON string through CommandResult. Set the listener before calling start so it also
 * receives the immediate last-known fix.
 */
package mapsdk.deep.com.sensor.geoLocationSensor;

import sdk.internal.common.log.LogUtil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;

import mapsdk.deep.com.CommandResult;
import mapsdk.deep.com.JsBridge.CallbackValue;
import mapsdk.deep.com.entity.Geolocation;

public class GeoLocationSensor {
    //准确性:
    //ACCURACY_COARSE - 低精度。对应于网络位置（蜂窝、WiFi）。
    //ACCURACY_FINE - 高精度。对应于GPS。
    public int accuracy = 1;

    //耗电性：
    //NO_REQUIREMENT - 无要求。
    //POWER_LOW - 低耗电。
    //POWER_HIGH - 高耗电。
    public int power = 3;

    public Context context;
    public LocationManager locationManager;
    public Criteria criteria;
    public String TAG = "GeoLocationSensor";
    public GeoDataListener geoDataListener = null;

    public GeoLocationSensor(Context mContext)  {
        context = mContext;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        criteria = new Criteria();
        // Criteria reads accuracy and power only here. Later changes go through setAccuracy and
        // setPower, which also update criteria.
        criteria.setAccuracy(accuracy);
        criteria.setAltitudeRequired(false);//是否要求海拔信息
        criteria.setBearingRequired(false);//是否要求方位信息。这是个特殊的信息，只有那些具有“飞行”属性的对象（比如航空器和船只），对方位这个概念比较看重。对于像人或者汽车，方位的概念就没有多大的意义。
        criteria.setCostAllowed(true);//是否允许付费
        criteria.setPowerRequirement(power);//对电量的要求，如低电耗，中等电耗，高电耗
    }

    /**
     * stop passes this same instance to removeUpdates, which unregisters exactly what
     * requestLocationUpdates registered.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) return;
            LogUtil.log(TAG, "GeoLocation 位置拿到了");
            emitLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * 对外数据改变后数据回调
     */
    private void emitLocation(Location location) {
        // getLastKnownLocation can return null, so this check keeps a missing fix from reaching
        // the listener. Fixes that arrive before a listener is set are dropped.
        if (location != null) {
            Geolocation geolocation = new Geolocation(location);
            if (geoDataListener != null) {
                geoDataListener.onChange(geolocation);
            }
        }
    }

    /**
     * 添加地理位置监听器
     */
    @SuppressLint("MissingPermission")
    public void addLocationChangeListener(CommandResult command) {
        // Either fine or coarse permission is enough to proceed; with neither, the method reports
        // the missing permission through the command result and returns.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callBackToWebView(command, "Start Location Failed: location permission not granted!");
            return;
        } else {
            // destroy sets locationManager to null, so a later start fetches the service again
            // here.
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            // If criteria was cleared, it is rebuilt with fixed values 1 and 2, not with the
            // current accuracy and power fields.
            if (criteria == null) {
                criteria = new Criteria();
                criteria.setAccuracy(1);    //高精度
                criteria.setAltitudeRequired(false);//是否要求海拔信息
                criteria.setBearingRequired(false);//是否要求方位信息。这是个特殊的信息，只有那些具有“飞行”属性的对象（比如航空器和船只），对方位这个概念比较看重。对于像人或者汽车，方位的概念就没有多大的意义。
                criteria.setCostAllowed(true);//是否允许付费
                criteria.setPowerRequirement(2);//对电量的要求，如低电耗，中等电耗，高电耗
            }

            // With enabledOnly set to true, getBestProvider returns null when no enabled provider
            // matches. The branch below then forces GPS.
            String provider = locationManager.getBestProvider(criteria, true);
            LogUtil.log(TAG, "获取最好的provider是:" + provider);
            LogUtil.log(TAG, "获取criteria.getAccuracy()是:" + criteria.getAccuracy());
            LogUtil.log(TAG, "获取criteria.getPowerRequirement()是:" + criteria.getPowerRequirement());
            if (provider == null) {
                LogUtil.log(TAG, "provider强制转为GPS");
                provider = LocationManager.GPS_PROVIDER;
            }
            //minTime是1000ms   minDistance表示多少米范围内发生位置变化才通知
            locationManager.requestLocationUpdates(provider, 1000L, 1, locationListener);
            // The last known fix is read after registering so the listener can get a position
            // without waiting for the first update. The 1000 ms minimum interval and 1 m minimum
            // distance apply only to the updates that follow.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                LogUtil.log(TAG, "locationManager.getLastKnownLocation(provider)的位置为空");
            }
            emitLocation(location);
            // Success is reported once registration is done, whether or not a last-known location
            // existed.
            callBackToWebView(command, "Start Location Success!");
            LogUtil.log(TAG, "GeoLocation addLocationChangeListener 定位开启");
        }
    }

    /**
     * callback to webView
     */
    public void callBackToWebView(CommandResult result, String message) {
        if (result != null) {
            // The message is passed as both the first and third argument, with null in between.
            CallbackValue<String> commandResult = new CallbackValue<>(message, null, message);
            String resultStr = new Gson().toJson(commandResult);
            result.onCommandResult(resultStr);
        }
    }

    /**
     * Unregisters without sending a WebView callback, because stop receives null, then drops the
     * manager reference.
     */
    public void destroy() {
        stop(null);
        locationManager = null;
    }

    /**
     * 配置定位精确度
     */
    public void setAccuracy(int accuracy) {
        // An update already running keeps its provider. The new accuracy only affects provider
        // choice on the next start.
        this.accuracy = accuracy;
        if (criteria != null) {
            criteria.setAccuracy(accuracy);
        }
    }

    public void setGeoDataListener(GeoDataListener geoDataListener) {
        this.geoDataListener = geoDataListener;
    }

    /**
     * 配置省电模式
     */
    public void setPower(int power) {
        // Like setAccuracy, this takes effect only when start next picks a provider.
        this.power = power;
        if (criteria != null) {
            criteria.setPowerRequirement(power);
        }
    }

    public void start(CommandResult command) {
        addLocationChangeListener(command);
    }

    /**
     * The command may be null, as it is from destroy. In that case callBackToWebView sends
     * nothing.
     */
    public void stop(CommandResult command) {
        locationManager.removeUpdates(locationListener);
        callBackToWebView(command, "Stop Location Success!");
        LogUtil.log(TAG, "GeoLocation stopGps 定位开启");
    }

    /**
     * Receives one converted Geolocation per fix. Only one listener is held at a time.
     */
    public interface GeoDataListener {
        void onChange(Geolocation bean);
    }

}
