/*
 * Wraps one AMap location client in a lazily created singleton that keeps requesting fixes and
 * hands them to registered callbacks. addListener records a callback, installs ClientListener on
 * the client once and starts location. Each fix from the client, or the cached fix pulled by
 * refreshLastLocation, goes through reportLocation. With error code 0, reportLocation stores the
 * fix as lastLocation, calls the quality callback and then every listener. Failed fixes reach no
 * callback. For any non-null fix it logs a debug text report that ends with the fix's quality
 * report.
 */
package com.quavitec.location;

import android.support.v4.util.SparseArrayCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {
    /**
     * 错误提示
     */
    private static final SparseArrayCompat<String> errorMessages;

    static {
        errorMessages = new SparseArrayCompat<>();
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
     * Created on first getInstance call and never replaced afterwards.
     */
    private static LocationManager instance;
    /**
     * Built once in the constructor with its options already set, before any listener is attached.
     */
    private final AMapLocationClient locationClient;
    /**
     * Replaced by each successful report, and by refreshLastLocation, which assigns the client's
     * cached fix even when it is null or failed.
     */
    private AMapLocation lastLocation;
    /**
     * Stays null until the first addListener call, so ClientListener is installed on the client
     * only once.
     */
    private ClientListener locationListener;
    /**
     * addListener skips duplicates, and reportLocation iterates over a copy of this list.
     */
    private List<LocationCallback> listeners = new ArrayList<>();
    private QualityCallback qualityCallback;

    /**
     * BZApplication.getInstance() must already return the application, because the client is built
     * from it here.
     */
    private LocationManager() {
        BZApplication app = BZApplication.getInstance();
        locationClient = new AMapLocationClient(app);
        locationClient.setLocationOption(createClientOption());
    }

    /**
     * The null check is repeated inside the lock so that two threads racing on the first call
     * build only one manager.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null listener is ignored, but the call still installs the client listener and starts
     * location. Every call calls startLocation again, even when location is already running.
     * Returns this so calls can be chained.
     */
    public LocationManager addListener( LocationCallback listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        if (locationListener == null) {
            locationClient.setLocationListener(locationListener = new ClientListener());
        }
        startLocation();
        return this;
    }

    /**
     * 创建配置
     *
     * @return 配置
     */
    private AMapLocationClientOption createClientOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 5 * 60 * 1000 = 300000 ms, so with once-location off the client repeats a high-accuracy
        // fix with an address every five minutes.
        option.setInterval(5 * 60 * 1000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        return option;
    }

    /**
     * Removing a listener that is not registered does nothing. Removing the last one does not stop
     * the client, so fixes keep being reported and logged.
     */
    public LocationManager removeListener( LocationCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
        return this;
    }

    public void startLocation() {
        if (locationClient != null) {
            synchronized (LocationManager.class) {
                // Holds the same class lock as getInstance and refreshLastLocation.
                locationClient.startLocation();
            }
        }
    }

    /**
     * Runs the client's cached fix through the normal report path, so a successful cached fix is
     * sent to every listener again as if it were new.
     */
    public void refreshLastLocation() {
        if (locationClient != null) {
            synchronized (LocationManager.class) {
                this.lastLocation = locationClient.getLastKnownLocation();
                reportLocation(lastLocation);
            }
        }
    }

    /**
     * Null before any fix or refresh. After refreshLastLocation it can hold a failed fix.
     */
    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    private void reportLocation(AMapLocation msg) {
        if (msg != null) {
            StringBuffer sb = new StringBuffer();
            if (msg.getErrorCode() == 0) {
                // Only successful fixes update lastLocation here. For a fix from
                // refreshLastLocation the reference is already equal, so the assignment is
                // skipped.
                if (this.lastLocation != msg) this.lastLocation = msg;
                sb.append("定位成功").append("\n");
                sb.append("定位类型: ").append(msg.getLocationType()).append("\n");
                sb.append("经    度    : ").append(msg.getLongitude()).append("\n");
                sb.append("纬    度    : ").append(msg.getLatitude()).append("\n");
                sb.append("精    度    : ").append(msg.getAccuracy()).append("米").append("\n");
                sb.append("提供者    : ").append(msg.getProvider()).append("\n");

                sb.append("速    度    : ").append(msg.getSpeed()).append("米/秒").append("\n");
                sb.append("角    度    : ").append(msg.getBearing()).append("\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : ").append(msg.getSatellites()).append("\n");
                sb.append("国    家    : ").append(msg.getCountry()).append("\n");
                sb.append("省            : ").append(msg.getProvince()).append("\n");
                sb.append("市            : ").append(msg.getCity()).append("\n");
                sb.append("城市编码 : ").append(msg.getCityCode()).append("\n");
                sb.append("区            : ").append(msg.getDistrict()).append("\n");
                sb.append("区域 码   : ").append(msg.getAdCode()).append("\n");
                sb.append("地    址    : ").append(msg.getAddress()).append("\n");
                sb.append("兴趣点    : ").append(msg.getPoiName()).append("\n");
                // The quality callback runs before any listener, and only for successful fixes.
                if (qualityCallback != null) {
                    qualityCallback.onQualityLocation(msg);
                }
                // A copy: a callback may remove itself (IndexFrag.onLocation does).
                for (LocationCallback callback : new ArrayList<>(listeners)) {
                    if (callback != null) {
                        callback.onLocation(msg);
                    }
                }
            } else {
                // 定位失败
                sb.append("定位失败").append("\n");
                // This failure branch only logs, so listeners never learn that a request failed.
                sb.append("错误码:").append(msg.getErrorCode()).append("\n");
                sb.append("错误信息:").append(msg.getErrorInfo()).append("\n");
                sb.append("错误描述:").append(msg.getLocationDetail()).append("\n");
            }

            // The quality report is appended for both successful and failed fixes.
            sb.append("***定位质量报告***").append("\n");
            sb.append("* WIFI开关：").append(msg.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
            sb.append("* GPS状态：").append(getGpsStatusText(msg.getLocationQualityReport().getGPSStatus())).append("\n");
            sb.append("* GPS星数：").append(msg.getLocationQualityReport().getGPSSatellites()).append("\n");
            sb.append("* 网络类型：").append(msg.getLocationQualityReport().getNetworkType()).append("\n");
            sb.append("* 网络耗时：").append(msg.getLocationQualityReport().getNetUseTime()).append("\n");
            sb.append("****************").append("\n");
            // The text is built on every fix but is only used for this debug log.
            Logger.debug(sb.toString());
        } else {
            Logger.debug("定位异常");
        }
    }

    /**
     * Only one quality callback is held. Setting a new one replaces the old one, and null turns it
     * off.
     */
    public void setQualityCallback(QualityCallback qualityCallback) {
        this.qualityCallback = qualityCallback;
    }

    /**
     * 获取当前GPS状态的字符串
     *
     * @param GPSStatus GPS状态码
     * @return 状态描述
     */
    private String getGpsStatusText(int GPSStatus) {
        // Maps the quality report's GPS status codes 0 to 4 to advice text, for example 2 gives
        // the GPS-off message. Any other code adds no text to the report.
        String str = "";
        switch (GPSStatus) {
            case 0:
                str = "GPS状态正常";
                break;
            case 1:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case 2:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case 3:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return str;
    }

    /**
     * Called with each successful fix, after the quality callback.
     */
    public interface LocationCallback {
        /**
         * 当定位返回
         *
         * @param location 当前位置信息
         */
        void onLocation(AMapLocation location);
    }

    /**
     * Used through the single slot set by setQualityCallback. It is called before the listeners on
     * each successful fix.
     */
    public interface QualityCallback {
        /**
         * 当定位返回
         *
         * @param location 当前位置信息
         */
        void onQualityLocation(AMapLocation location);
    }

    /**
     * Forwards every fix the client delivers, successful or not, to reportLocation.
     */
    private class ClientListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation msg) {
            reportLocation(msg);
        }
    }
}
