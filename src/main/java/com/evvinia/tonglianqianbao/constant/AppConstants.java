/*
 * Application-wide static values: fixed H5 addresses and partner system codes, a few mutable
 * fields that screens set and read (userId is rewritten by AppConfig on every read of the login
 * reply), and lookup tables that turn server codes into display names. The tables are filled once
 * in the static block and read with get.
 */
package com.evvinia.tonglianqianbao.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用常量
 * 外部H5地址(均为占位)、合作方系统编号和名称对照表
 */
public class AppConstants {

    /** 当前用户的键后缀(推送转账提醒的存储键) */
    public static String userId = "";

    /** 理财宝产品的机构与份额代码，理财产品列表加载时存入 */
    public static String lcbProductLcjg;
    /**
     * Like lcbProductLcjg above, this stays null until it is stored, so readers must expect null.
     */
    public static String lcbProductLcsh;

    /** 我的保险 (H5, placeholder) */
    public static final String MY_INSURANCE_TITLE = "我的保险";
    public static final String MY_INSURANCE_URL = "https://wallet.example/insurance/my.html";

    /** 随薪借 (outside H5 platform, placeholders) */
    public static final String SXJ_SYS_ID = "SXJ0001";
    public static final String SXJ_HELP_URL = "https://wallet.example/sxj/help.html";
    public static final String SXJ_PLATFORM_URL = "https://wallet.example/sxj/index.html";
    public static final String SXJ_CIPHER_KEY = "0000000000000000";

    /**
     * IS_TEST is a compile-time constant, so code that branches on it is fixed when the code is
     * built.
     */
    public static class Env {
        /** 测试环境开关 */
        public static final boolean IS_TEST = false;
    }

    /** 理财宝产品代码 */
    public static final String LCB_PRODUCT_CODE = "LCB0001";

    /** 学杂费缴费参数，打开学杂费页面前存入 */
    public static String educationPayParam;

    // 外部H5页面 (placeholders)
    public static final String ABOUT_URL = "https://wallet.example/html/about.html";
    public static final String MERCHANT_URL = "https://wallet.example/html/merchant/login.html";
    public static final String LCFX_EXAM_URL = "https://wallet.example/html/risk/exam";
    public static final String GAME_URL = "https://wallet.example/game/login?";
    public static final String IMAGE_URL = "https://wallet.example/image/login?";
    public static final String CLINIC_URL = "https://wallet.example/html/clinic/index.html";
    public static final String CARD_APPLY_URL = "https://wallet.example/html/card/apply.html";
    public static final String TARGET_URL_GAME = "https://wallet.example/game/index.html";
    public static final String TARGET_URL_DETAIL = "https://wallet.example/game/detail.html";
    /** 签名串后缀 (placeholder) */
    public static final String SIGN_SUFFIX = "SIGNSUFFIX";

    // 合作方系统编号 (placeholders)
    public static final String ORDER_SYS_ID_1 = "ORDER01";
    public static final String ORDER_SYS_ID_2 = "ORDER02";
    public static final String ORDER_SYS_ID_3 = "ORDER03";
    public static final String ORDER_SYS_ID_4 = "ORDER04";
    public static final String ORDER_SYS_ID_5 = "ORDER05";
    public static final String ORDER_SYS_ID_6 = "ORDER06";
    public static final String SPECIAL_SYS_ID_1 = "SPECIAL01";
    public static final String SPECIAL_SYS_ID_2 = "SPECIAL02";
    public static final String CLOSE_ON_BACK_SYS_ID = "CLOSEBACK01";
    public static final String NGW_SYS_ID = "NGW01";
    public static final String NGW_URL = "https://wallet.example/ngw/index.html";

    /** 实名等级 (appConfig.authLevel) */
    public static final Map<Long, String> REAL_NAME_LEVELS = new HashMap<Long, String>();
    /** 安全认证等级 (appConfig.securityLevel) */
    public static final Map<Long, String> SAFE_LEVEL_NAMES = new HashMap<Long, String>();
    /** 理财风险承受类型 (LCFGLX) */
    public static final Map<String, String> RISK_TYPE_NAMES = new HashMap<String, String>();
    /** 奖品类别 */
    public static final Map<Integer, String> PRIZE_CLASS_NAMES = new HashMap<Integer, String>();
    /** 券类型 (奖品类别为2时) */
    public static final Map<Integer, String> PRIZE_COUPON_TYPE_NAMES = new HashMap<Integer, String>();
    /** 退款状态 */
    public static final Map<Long, String> REFUND_STATUS_NAMES = new HashMap<Long, String>();

    static {
        // Keys are Long, so a lookup needs a long value: get(2L) finds 中级实名, while get(2) passes
        // an Integer key and returns null.
        REAL_NAME_LEVELS.put(1L, "初级实名");
        REAL_NAME_LEVELS.put(2L, "中级实名");
        REAL_NAME_LEVELS.put(3L, "高级实名");
        // Level 0 has a name here, unlike REAL_NAME_LEVELS, whose keys start at 1.
        SAFE_LEVEL_NAMES.put(0L, "低");
        SAFE_LEVEL_NAMES.put(1L, "中");
        SAFE_LEVEL_NAMES.put(2L, "高");
        // Keys are the strings "1" to "5", not numbers.
        RISK_TYPE_NAMES.put("1", "保守型");
        RISK_TYPE_NAMES.put("2", "谨慎型");
        RISK_TYPE_NAMES.put("3", "稳健型");
        RISK_TYPE_NAMES.put("4", "积极型");
        RISK_TYPE_NAMES.put("5", "激进型");
        // Class 2 has no entry here; PRIZE_COUPON_TYPE_NAMES holds the names for that class.
        PRIZE_CLASS_NAMES.put(1, "现金红包");
        PRIZE_CLASS_NAMES.put(3, "通联积分");
        PRIZE_CLASS_NAMES.put(4, "实物奖品");
        PRIZE_COUPON_TYPE_NAMES.put(1, "满减券");
        PRIZE_COUPON_TYPE_NAMES.put(2, "折扣券");
        PRIZE_COUPON_TYPE_NAMES.put(3, "代金券");
        // Keys are Long, as in REAL_NAME_LEVELS.
        REFUND_STATUS_NAMES.put(0L, "退款中");
        REFUND_STATUS_NAMES.put(1L, "退款成功");
        REFUND_STATUS_NAMES.put(2L, "退款失败");
    }

    /** 卡类型名称：1储蓄卡，2信用卡，其它为空串 */
    public static String getCardTypeName(String cardType) {
        // Codes are compared as the two-character strings "01" and "02", so "1", null or any other
        // value gives the empty string.
        return "01".equals(cardType) ? "储蓄卡" : "02".equals(cardType) ? "信用卡" : "";
    }
}
