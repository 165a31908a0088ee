/*
 * Holds push permission name constants, each built at class load by appending a fixed suffix to
 * the application ID from BuildConfig.
 */
package com.evvinia.cihealthy;

public final class AppPermissions {
    /**
     * 代码维护应用权限声明
     */
    public static final class PushPermissions {

        public static final String MIPUSH_RECEIVE = BuildConfig.APPLICATION_ID+".permission.MIPUSH_RECEIVE";  //小米推送
        public static final String JPUSH_MESSAGE = BuildConfig.APPLICATION_ID+".permission.JPUSH_MESSAGE";      //极光推送
        public static final String C2D_MESSAGE = BuildConfig.APPLICATION_ID+ ".permission.C2D_MESSAGE";      //谷歌推送

    }
}
