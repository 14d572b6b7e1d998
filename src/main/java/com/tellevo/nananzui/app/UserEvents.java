package com.tellevo.nananzui.app;

/**
 * EventBus 中与用户相关的事件
 */
public class UserEvents {

    /**
     * 登录、退出或用户资料变化
     */
    public static class UserUpdateEvent {
    }
}
