package com.evvinia.tonglianqianbao.constant;

/**
 * 应用常量
 */
public class AppConstants {

    /** 当前用户的键后缀(推送转账提醒的存储键) */
    public static String userId = "";

    /** 理财宝产品的机构与份额代码，理财产品列表加载时存入 */
    public static String lcbProductLcjg;
    public static String lcbProductLcsh;

    /** 我的保险 (H5, placeholder) */
    public static final String MY_INSURANCE_TITLE = "我的保险";
    public static final String MY_INSURANCE_URL = "https://wallet.example/insurance/my.html";

    /** 随薪借 (outside H5 platform, placeholders) */
    public static final String SXJ_SYS_ID = "SXJ0001";
    public static final String SXJ_HELP_URL = "https://wallet.example/sxj/help.html";
    public static final String SXJ_PLATFORM_URL = "https://wallet.example/sxj/index.html";
    public static final String SXJ_CIPHER_KEY = "0000000000000000";
}
