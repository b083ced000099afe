package com.jalterel.yoyo.custom.dota;

/**
 * Description: 这里是对 Manifest.xml 里面定义的常量的封装
 */
public final class Manifest {

    // 自定义权限定义
    public static final class permission {
        // 极光推送的接收权限
        public static final String JPUSH_MESSAGE = "com.jalterel.yoyo.custom.dota.permission.JPUSH_MESSAGE";
    }
    
}
