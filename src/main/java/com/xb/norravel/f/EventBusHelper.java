/*
 * Thin static wrappers over the default greenrobot EventBus for posting login-state events and for
 * guarded subscriber registration.
 */
package com.xb.norravel.f;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    /**
     * 发送事件
     */
    public static void postEvent(LoginStateEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 注册
     */
    public static void registerEventBus(Object subscriber) {
        // The guard makes repeat calls harmless; EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * 解注册
     */
    public static void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
