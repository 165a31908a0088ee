/*
 * String constants naming transaction codes, status letters and operation types, grouped only by
 * the comments beside them. Four-digit codes form series by their first two digits, such as 01xx
 * for card operations, 03xx for transfers, 07xx for the wallet and 08xx for real-name checks and
 * card binding; the one- and two-digit codes near the end name operation kinds. Values are plain
 * text, so equal text means equal codes: CODE_0527 and CODE_0527_B both hold "0527", and CODE_10
 * and CODE_10_B both hold "10", whereas CODE_1 "1" and CODE_01 "01" differ under String.equals.
 */
package com.evvinia.tonglianqianbao.constant;

/**
 * The class has no constructor or methods, and every member is public static final and read
 * directly by class name.
 */
public class TransCodes {

    /**
     * These two-digit codes are separate from the two-digit operation codes further down, such as
     * CODE_30, and none of those shares their text.
     */
    public static final String CODE_31 = "31";
    public static final String CODE_32 = "32";

    // key = HAND_SHAKE #手机与卡的安全认证
    public static final String CODE_0402 = "0402";

    // PAY_ATTENTION # 关注微信
    public static final String CODE_0410 = "0410";

    // WECHAT_SHOP_PAY # 购物支付发送微信信息
    public static final String CODE_0409 = "0409";
    // 查询微信配置
    public static final String CODE_0408 = "0408";

    // POS_PSWD_RESET #Pos充值时重置密码
    public static final String CODE_0407 = "0407";

    // key = POS_PSWD_MASTERKEY #使用密码查询主密钥
    public static final String CODE_0406 = "0406";

    // key = POS_TRANSFER_OUT #Pos转出
    public static final String CODE_0405 = "0405";

    // key = SALE #消费
    public static final String CODE_0403 = "0403";

    // key = ACC_IN_QUANCUN #充值预下单
    public static final String CODE_0401 = "0401";

    // key = UPDATE_PASSWORD # 修改密码
    public static final String CODE_0404 = "0404";

    //查询明细
    public static final String CODE_0109 = "0109";

    //key = INIT#激活
    public static final String CODE_0103 = "0103";
    //key = ACC_ACTIVATE#主动激活
    public static final String CODE_0108 = "0108";
    //key = PRE_CONSUME#预消费
    public static final String CODE_0107 = "0107";
    //key=REVERSE#冲正
    public static final String CODE_0106 = "0106";
    //key=FROZEN#冻结
    public static final String CODE_0105 = "0105";
    //key=UNFROZEN#解冻
    public static final String CODE_0104 = "0104";
    //key=RECHARGE#充值
    public static final String CODE_0102 = "0102";
    //key=QUERYBALANCE#查询账户余额
    public static final String CODE_0101 = "0101";

    // key = transferBatch #开始转账批处理接口
    public static final String CODE_0304 = "0304";
    // key = apply #申请转账
    public static final String CODE_0305 = "0305";
    // key = transferBatchStatus #查看转账批次进度
    public static final String CODE_0306 = "0306";
    // key = transferBatchDetail #查看转账批次明细
    public static final String CODE_0307 = "0307";
    // key = accountQuery #查看账户余额
    public static final String CODE_0301 = "0301";

    /**
     * STATUS_A is the one status letter declared apart from the S, P, F, T, R and C group below.
     */
    public static final String STATUS_A = "A";


    // 业务类型转入钱包
    public static final String CODE_0703 = "0703";

    // 钱包.查询账户信息
    public static final String CODE_0702 = "0702";
    // 钱包.收益列表
    public static final String CODE_0704 = "0704";
    // 钱包.提现
    public static final String CODE_0701 = "0701";
    // 业务类型转出钱包
    public static final String CODE_0204 = "0204";
    // 查询卡资产
    public static final String CODE_0202 = "0202";
    // 钱包绑定银行卡
    public static final String CODE_0201 = "0201";
    //查询银行卡信息(快捷)
    public static final String CODE_0203 = "0203";
    //注册
    public static final String CODE_0903 = "0903";
    //实名验证
    public static final String CODE_0902 = "0902";
    //修改密码
    public static final String CODE_0901 = "0901";
    // 账务查询
    public static final String CODE_0801 = "0801";
    //实名身份证验证
    public static final String CODE_0802 = "0802";
    // 获取快捷银行卡列表
    public static final String CODE_0803 = "0803";
    // 获取绑卡验证码
    public static final String CODE_0804 = "0804";
    // 绑卡第一步（获取支付令牌）
    public static final String CODE_0805 = "0805";
    // 绑卡第二步（确认绑卡）
    public static final String CODE_0806 = "0806";
    // 实名验证
    public static final String CODE_0807 = "0807";
    // 删除银行卡
    public static final String CODE_0808 = "0808";
    // 修改支付密码
    public static final String CODE_0809 = "0809";
    // 实名验证第一步校验参数
    public static final String CODE_0810 = "0810";
    // 找回密码实名验证获取验证码
    public static final String CODE_0812 = "0812";
    // 找回密码实名验证验证短信验证码
    public static final String CODE_0813 = "0813";
    // 实名验证第二步绑定银行卡
    public static final String CODE_0814 = "0814";

    /**
     * CODE_5001 and CODE_5002 are the only four-digit codes here that do not begin with 0.
     */
    public static final String CODE_5001 = "5001";
    public static final String CODE_5002 = "5002";

    //新增银行卡验证
    public static final String CODE_0303 = "0303";
    //绑定银行卡
    public static final String CODE_0302 = "0302";
    //查询绑定银行卡
    public static final String CODE_0308 = "0308";

    /**
     * 绑定银行卡短信验证
     */
    public static final String CODE_0528 = "0528";
    /**
     * 关闭银行卡
     */
    public static final String CODE_0527 = "0527";
    /**
     * 关闭银行卡B端H5方式
     */
    public static final String CODE_0527_B = "0527";
    /**
     * The 05xx series runs from 0509 to 0528 with gaps at 0511 and 0523, and each constant in it
     * holds distinct text except the two 0527 constants.
     */
    public static final String CODE_0526 = "0526";
    /**
     * 查询是否绑定微信
     */
    public static final String CODE_0525 = "0525";
    /**
     * 代理商加盟
     */
    public static final String CODE_0524 = "0524";
    /**
     * 实名校验发送短信验证码
     */
    public static final String CODE_0509 = "0509";
    /**
     * 实名校验验证验证码
     */
    public static final String CODE_0510 = "0510";
    /**
     * 短信验证服务
     */
    public static final String CODE_0512 = "0512";
    /**
     * 实名校验发送短信验证码
     */
    public static final String CODE_0513 = "0513";
    /**
     * 实名校验验证短信验证码
     */
    public static final String CODE_0514 = "0514";
    /**
     * 获取微信隐藏二维码编号
     */
    public static final String CODE_0515 = "0515";
    /**
     * 获取更新信息
     */
    public static final String CODE_0516 = "0516";
    /**
     * 用户反馈
     */
    public static final String CODE_0517 = "0517";

    /**
     * 获取认证第三方联出信息
     */
    public static final String CODE_0518 = "0518";

    /**
     * 认证记录入库
     */
    public static final String CODE_0519 = "0519";
    /**
     * 语音验证码
     */
    public static final String CODE_0520 = "0520";
    /**
     * 微信是否关注查询
     */
    public static final String CODE_0521 = "0521";
    /**
     * 快捷验证支付密码
     */
    public static final String CODE_0522 = "0522";

    // 银行卡接口
    public static final String CODE_0604 = "0604";
    /**
     * These three codes continue the 06xx series begun under the bank-card interface comment above
     * CODE_0604.
     */
    public static final String CODE_0603 = "0603";
    public static final String CODE_0602 = "0602";
    public static final String CODE_0601 = "0601";

    /**
     * Status letters are exact one-character upper-case strings, so a lower-case "s" does not
     * equal STATUS_S under String.equals.
     */
    public static final String STATUS_S = "S";
    public static final String STATUS_P = "P";
    public static final String STATUS_F = "F";
    public static final String STATUS_T = "T";
    public static final String STATUS_R = "R";
    public static final String STATUS_C = "C";

    // 修改密码
    public static final String CODE_1 = "1";
    // 重置密码
    public static final String CODE_2 = "2";
    // 销户
    public static final String CODE_5 = "5";
    // 补卡
    public static final String CODE_3 = "3";
    // 校验初始化
    public static final String CODE_10 = "10";
    /*消费*/
    public static final String CODE_04 = "04";
    /*消费撤销*/
    public static final String CODE_01 = "01";
    /*查询*/
    public static final String CODE_03 = "03";
    /*冲正*/
    public static final String CODE_05 = "05";
    /*预消费*/
    public static final String CODE_06 = "06";
    /*预消费撤销*/
    public static final String CODE_07 = "07";
    /* 充值*/
    public static final String CODE_02 = "02";
    /*冻结*/
    public static final String CODE_09 = "09";
    /*解冻*/
    public static final String CODE_08 = "08";
    /*激活*/
    public static final String CODE_10_B = "10";
    /*货款*/
    public static final String CODE_11 = "11";

    /* 提现*/
    public static final String CODE_50 = "50";
    /*机构提现*/
    public static final String CODE_51 = "51";
    /*收益发放*/
    public static final String CODE_30 = "30";
}
