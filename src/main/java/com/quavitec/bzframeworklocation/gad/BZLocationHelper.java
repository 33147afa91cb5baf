/*
 * Wraps an AMap location client as a lazily created, process-wide singleton that runs continuous
 * high-accuracy location with address lookup every five minutes. Callers get it from init() and
 * register OnReceiveLocationListener objects with addLocationListener, which attaches the internal
 * adapter and starts location. Each fix goes through logLocation, whether the client pushes it to
 * the adapter or requestLocation pulls the last known one. On error code 0, logLocation stores the
 * fix, notifies the change provider and then each listener, and logs a report; failures are only
 * logged. Starting, stopping and reading the last known location lock on the class object.
 */
package com.quavitec.bzframeworklocation.gad;

import android.support.v4.util.SparseArrayCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.log.BZLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 高德地图定位服务
 */
public class BZLocationHelper {
    /**
     * Volatile so that the double-checked lock in init hands other threads a fully constructed
     * instance.
     */
    private static volatile BZLocationHelper instance;
    private final AMapLocationClient locationClient;// 定位sdk的核心类
    /**
     * Null means no adapter is attached to the client; addLocationListener creates and attaches
     * one, and unregisterLocationListener detaches it and clears this.
     */
    private LocationListenerAdapter locationListener;// 定位监听器
    /**
     * Single optional callback, told of each successful fix before the listener list; null turns
     * it off.
     */
    private OnLocationChangeProvider locationChangeProvider;// 回调的位置发生改变
    private List<OnReceiveLocationListener> listeners = new ArrayList<>();// 位置接收监听器，支持多个接口
    /**
     * Set by logLocation on each successful fix, but requestLocation overwrites it directly with
     * whatever the client last knew, so getLocation can return null or a failed fix.
     */
    private AMapLocation lastLocation;// 最后定位的位置
    private static final SparseArrayCompat<String> errorMessages = new SparseArrayCompat<>();// 错误码
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    public final static int DEFAULT_SCAN_SPAN = 5 * 60 * 1000;// 默认5分钟更新一次，单位毫秒

    /**
     * Applies the options before any listener is attached, so the first start already uses the
     * continuous five-minute settings.
     */
    private BZLocationHelper() {
        BZApplication instance = BZApplication.getAppInstance();
        locationClient = new AMapLocationClient(instance);
        // 设置定位参数
        locationClient.setLocationOption(createLocationOption());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a client; later calls just return the existing instance.
     */
    public static BZLocationHelper init() {
        if (instance == null) {
            synchronized (BZLocationHelper.class) {
                if (instance == null) {
                    instance = new BZLocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A listener is added at most once and null is ignored. The adapter is attached to the client
     * when none is (the first call, or after unregisterLocationListener), while location is
     * started on every call.
     */
    public BZLocationHelper addLocationListener(OnReceiveLocationListener locationListener) {
        if (locationListener != null && !listeners.contains(locationListener)) {
            listeners.add(locationListener);
        }
        if (this.locationListener == null) {
            this.locationListener = new LocationListenerAdapter();
            locationClient.setLocationListener(this.locationListener);
        }
        // Called on every add, even when location is already running.
        startLocationIfNeed();
        return this;
    }

    /**
     * Builds a fresh option set on each call: high accuracy, a 300000 ms interval, address data
     * and repeated rather than one-shot fixes.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
        mLocationOption.setInterval(BZLocationHelper.DEFAULT_SCAN_SPAN);// 设置定位间隔,单位毫秒
        mLocationOption.setNeedAddress(true);// 设置返回地址信息
        mLocationOption.setOnceLocation(false);// 设置持续定位，而不是只定位一次
        return mLocationOption;
    }

    /**
     * Only drops the listener from the list; the adapter stays attached and location keeps running
     * until stopLocation or unregisterLocationListener.
     */
    public BZLocationHelper removeLocationListener(OnReceiveLocationListener locationListener) {
        if (locationListener != null) {
            listeners.remove(locationListener);
        }
        return this;
    }

    /**
     * Detaches the adapter from the client and clears the field, so a later addLocationListener
     * registers it again.
     */
    public void unregisterLocationListener() {
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
        }
    }

    /**
     * Calls startLocation on every invocation without checking whether location is already
     * running.
     */
    public void startLocationIfNeed() {
        if (locationClient != null) {
            synchronized (BZLocationHelper.class) {
                locationClient.startLocation();
            }
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            synchronized (BZLocationHelper.class) {
                locationClient.stopLocation();
            }
        }
    }

    /**
     * Pull path: the client's last known location is stored first and then logged, so a successful
     * cached fix reaches the listeners just as a pushed one does.
     */
    public void requestLocation() {
        if (locationClient != null) {
            synchronized (BZLocationHelper.class) {
                lastLocation = locationClient.getLastKnownLocation();
                logLocation(lastLocation);
            }
        }
    }

    public AMapLocation getLocation() {
        return lastLocation;
    }

    static {
        errorMessages.put(62, "无法获取有效定位依据，定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位");
        errorMessages.put(63, "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位");
        errorMessages.put(65, " 定位缓存的结果");
        errorMessages.put(66, " 离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果");
        errorMessages.put(67, " 离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果");
        errorMessages.put(68, "网络连接失败时，查找本地离线定位时对应的返回结果");
        errorMessages.put(162, "请求串密文解析失败，一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件");
        errorMessages.put(163, "服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。");
        errorMessages.put(164, "服务端定位失败");
        errorMessages.put(165, "服务端定位失败");
        errorMessages.put(167, "服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
        errorMessages.put(166, "key无效");
        errorMessages.put(502, " key参数错误，请按照说明文档重新申请KEY");
        errorMessages.put(505, " key不存在或者非法，请按照说明文档重新申请KEY");
        errorMessages.put(601, "  key服务被开发者自己禁用，请按照说明文档重新申请KEY");
        errorMessages.put(602, "  key mcode不匹配，您的ak配置过程中安全码设置有问题，请确保：sha1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请KEY。");
    }

    /**
     * 定位监听器
     */
    private class LocationListenerAdapter implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Every pushed update, successful or not, is handled by logLocation.
            logLocation(location);
        }
    }

    /**
     * 记录定位信息，定位成功时通知监听器
     */
    private void logLocation(AMapLocation location) {
        if (location != null) {
            StringBuffer infos = new StringBuffer();
            // Only error code 0 counts as success; only then is the fix stored and sent to
            // callbacks.
            if (location.getErrorCode() == 0) {
                // The identity check skips the assignment when requestLocation has already stored
                // this same object.
                if (this.lastLocation != location) {
                    this.lastLocation = location;
                }
                infos.append("定位成功" + "\n");
                infos.append("定位类型: " + location.getLocationType() + "\n");
                infos.append("经    度    : " + location.getLongitude() + "\n");
                infos.append("纬    度    : " + location.getLatitude() + "\n");
                infos.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                infos.append("提供者    : " + location.getProvider() + "\n");

                infos.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                infos.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                infos.append("星    数    : " + location.getSatellites() + "\n");
                infos.append("国    家    : " + location.getCountry() + "\n");
                infos.append("省            : " + location.getProvince() + "\n");
                infos.append("市            : " + location.getCity() + "\n");
                infos.append("城市编码 : " + location.getCityCode() + "\n");
                infos.append("区            : " + location.getDistrict() + "\n");
                infos.append("区域 码   : " + location.getAdCode() + "\n");
                infos.append("地    址    : " + location.getAddress() + "\n");
                infos.append("兴趣点    : " + location.getPoiName() + "\n");
                // The provider always hears of a fix before any OnReceiveLocationListener does.
                if (locationChangeProvider != null) {
                    locationChangeProvider.onLocationChange(location);
                }
                // Iterates a copy of the list, so listeners may add or remove listeners from
                // inside onReceiveLocation.
                for (OnReceiveLocationListener listener : new ArrayList<>(this.listeners)) {
                    if (listener != null) {
                        listener.onReceiveLocation(location);
                    }
                }
            } else {
                // On failure, lastLocation is left unchanged here and no callback runs; only the
                // error details are logged.
                infos.append("定位失败" + "\n");
                infos.append("错误码:" + location.getErrorCode() + "\n");
                infos.append("错误信息:" + location.getErrorInfo() + "\n");
                infos.append("错误描述:" + location.getLocationDetail() + "\n");
            }
            infos.append("***定位质量报告***").append("\n");
            // The quality report is appended for both successful and failed fixes.
            infos.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
            infos.append("* GPS状态：").append(describeGpsStatus(location.getLocationQualityReport().getGPSStatus())).append("\n");
            infos.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
            infos.append("* 网络类型：").append(location.getLocationQualityReport().getNetworkType()).append("\n");
            infos.append("* 网络耗时：").append(location.getLocationQualityReport().getNetUseTime()).append("\n");
            infos.append("****************").append("\n");

            // The whole report is written at error level whatever the outcome.
            BZLogger.e(infos.toString());
        } else {
            // Reached, for example, when requestLocation finds no last known location.
            BZLogger.e("定位异常");
        }
    }


    /**
     * 描述GPS的状态
     */
    private String describeGpsStatus(int status) {
        // A status outside 0 to 4 falls through to default and yields an empty description.
        String des = "";
        switch (status) {
            case 0:
                des = "GPS状态正常";
                break;
            case 1:
                des = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case 2:
                des = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case 3:
                des = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                des = "没有GPS定位权限，建议开启gps定位权限";
                break;
            default:
                break;
        }
        return des;
    }

    /**
     * Receives only successful fixes, in registration order, after the change provider.
     */
    public interface OnReceiveLocationListener {
        /**
         * 非常简单的定位监听器
         */
        void onReceiveLocation(AMapLocation location);
    }

    /**
     * Only one provider is held at a time, unlike the listener list.
     */
    public interface OnLocationChangeProvider {
        /**
         * 非常简单的定位监听器
         */
        void onLocationChange(AMapLocation location);
    }

    /**
     * Replaces any earlier provider; passing null stops the callbacks.
     */
    public void setOnLocationChangeProvider(OnLocationChangeProvider locationChangeProvider) {
        this.locationChangeProvider = locationChangeProvider;
    }
}
