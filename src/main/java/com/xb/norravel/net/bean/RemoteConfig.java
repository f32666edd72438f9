/*
 * Holds a remote configuration payload as a Gson-mapped bean, with one nested class per feature
 * section. Lombok's @Data generates accessors, equals, hashCode and toString for the outer class
 * and for each nested class.
 */
package com.xb.norravel.net.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RemoteConfig {

    /**
     * Gson reads this field from the JSON key remote_config, while the other fields are matched by
     * their Java names.
     */
    @SerializedName("remote_config")
    private Config config;

    private KeepLive keepLive;

    private AccountSync accountSync;

    private NotifyGuide notifyGuide;

    /**
     * 上传日志的配置
     */
    private JsonObject uploadLog;

    @Data
    public static class Config {

        /**
         * 刷新配置的频率
         */
        private long refreshFreq;

        // 配置文件的版本
        private String version;
    }

    /**
     * The field initializers only take effect if Gson builds the object through its no-arg
     * constructor; a key missing from the JSON then keeps its initial value.
     */
    @Data
    public static class KeepLive {

        /**
         * 是否开启保活
         */
        private boolean keepLive = false;

        /**
         * 重新显示通知栏的超时时间
         */
        private long reshowNotifyTimeout = 0;

        /**
         * 重新显示通知栏的次数
         */
        private int reshowNotifyCount = 0;

        /**
         * 允许后台运行的时间
         */
        private long blockSuspendTime = 0;

        /**
         * 后台挂起拦截的显示时间
         */
        private long blockSuspendShowTime = 0;

        /**
         * 是否拦截 kill
         */
        private boolean blockKill = false;

        /**
         * 是否拦截 service
         */
        private boolean blockService = false;
    }

    @Data
    public static class AccountSync {

        /**
         * 服务端是否可以进行多端同步，默认是0
         */
        private int syncable = 0;

        /**
         * 端上轮询服务端拉取数据的频率
         */
        private int pollFrequency = 0;

    }

    @Data
    public static class NotifyGuide {

        /**
         * 是否开启通知引导
         */
        private boolean enable = false;

        /**
         * 引导显示的时间间隔
         */
        private long guideInterval;

        /**
         * 引导图的url
         */
        private String guideImage;
    }
}
