/*
 * Enum of bank kinds, one constant per bank plus AWBankTypeNone; ordinals follow declaration
 * order, so inserting a constant shifts those after it.
 */
package com.evvinia.tonglianqianbao.constant;

/**
 * 银行类型，由BankCodeMapper按银行编码解析得到
 */
public enum BankType {
    AWBankTypeNone,
    AWBankTypeBOC,
    AWBankTypeICBC,
    AWBankTypeCCB,
    AWBankTypeABC,
    AWBankTypeCMB,
    AWBankTypeBCM,
    AWBankTypeCMBC,
    AWBankTypeCITIC,
    AWBankTypeCIB,
    AWBankTypePSBC,
    AWBankTypePingAn,
    AWBankTypeSPDB,
    AWBankTypeBankOfShanghai,
    AWBankTypeCEB,
    AWBankTypeGDB,
    AWBankTypeCDB,
    AWBankTypeHaNa,
    AWBankTypeHXB,
    AWBankTypeChinaRCU,
    AWBankTypeHKBEA,
    AWBankTypeHSBC,
    AWBankSRCB
}
