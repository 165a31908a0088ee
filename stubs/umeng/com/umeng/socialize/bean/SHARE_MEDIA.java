// Stand-in for the UMeng share SDK's platform names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Three values only; UMeng's enum also has QQ, SINA and more.
     */
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
