package com.evvinia.tonglianqianbao.constant;

/**
 * 机构常量
 */
public class OrgConstants {

    /** 机构代码(JGDM)，为null时请求不带该字段 */
    public static String orgCode = null;
}
