/*
 * Turns a bank code string from card information into a BankType constant by exact string
 * comparison against fixed lists of eight-character codes, with one else-if branch per bank type.
 * Only the first comma-separated code is used. AWBankTypeNone is returned when the input is empty
 * or matches nothing, and the first branch that matches wins, so branch order decides the result
 * for any value listed in more than one branch.
 */
package com.evvinia.tonglianqianbao.constant;

import com.bocsoft.ofa.utils.StringUtil;

/**
 * bankCode映射类
 */
public class BankCodeMapper {

    // 国开行与农信银共用的占位编码
    private String placeholderCode = "XXXXXXXX";

    /**
     * @param bankCode 信息中返回的bankCode
     * @return 返回的bankType
     */
    public BankType resolveBankType(String bankCode) {
        // Starting from AWBankTypeNone means null, empty and unknown codes all fall through to the
        // same result without a separate branch.
        BankType bankType = BankType.AWBankTypeNone;
        if (!StringUtil.isEmpty(bankCode)) {
            // 含多个编码时只取第一个
            if (bankCode.contains(",")) {
                bankCode = bankCode.substring(0, bankCode.indexOf(","));
            }
            // Comparisons are exact and case-sensitive with no trimming, so " 01040000" with a
            // leading space matches no branch and yields AWBankTypeNone.
            if (bankCode.equals("01040000") ||
                    bankCode.equals("01040036") ||
                    bankCode.equals("01040116") ||
                    bankCode.equals("01040446") ||
                    bankCode.equals("01040458") ||
                    bankCode.equals("01040704") ||
                    bankCode.equals("01040764") ||
                    bankCode.equals("25190344") ||
                    bankCode.equals("99900410")) {
                // Codes are matched as whole strings, so a value that only shares a prefix with
                // these, such as "01049999", is not mapped to this bank type.
                bankType = BankType.AWBankTypeBOC;
            } else if (bankCode.equals("01020000") ||
                    bankCode.equals("01020056") ||
                    bankCode.equals("01020076") ||
                    bankCode.equals("01020116") ||
                    bankCode.equals("01020124") ||
                    bankCode.equals("01020250") ||
                    bankCode.equals("01020276") ||
                    bankCode.equals("01020344") ||
                    bankCode.equals("01020360") ||
                    bankCode.equals("01020380") ||
                    bankCode.equals("01020398") ||
                    bankCode.equals("01020418") ||
                    bankCode.equals("01020442") ||
                    bankCode.equals("01020446") ||
                    bankCode.equals("01020528") ||
                    bankCode.equals("01020586") ||
                    bankCode.equals("01020702") ||
                    bankCode.equals("01020724") ||
                    bankCode.equals("01020826") ||
                    bankCode.equals("01020000") ||
                    bankCode.equals("01020000") ||
                    bankCode.equals("01020000") ||
                    bankCode.equals("01020000") ||
                    bankCode.equals("26470446")) {
                bankType = BankType.AWBankTypeICBC;
            } else if (bankCode.equals("01050000") ||
                    bankCode.equals("01050001") ||
                    bankCode.equals("01059999") ||
                    bankCode.equals("25070344") ||
                    bankCode.equals("25270446") ||
                    bankCode.equals("25330344")) {
                bankType = BankType.AWBankTypeCCB;
            } else if (bankCode.equals("01030000") ||
                    bankCode.equals("01030001") ||
                    bankCode.equals("01033320")) {
                bankType = BankType.AWBankTypeABC;
            } else if (bankCode.equals("03080000") ||
                    bankCode.equals("03080010") ||
                    bankCode.equals("03080344")) {
                bankType = BankType.AWBankTypeCMB;
            } else if (bankCode.equals("03010000") ||
                    bankCode.equals("03010344") ||
                    bankCode.equals("03010446")) {
                bankType = BankType.AWBankTypeBCM;
            } else if (bankCode.equals("03050000") ||
                    bankCode.equals("03050001")) {
                bankType = BankType.AWBankTypeCMBC;
            } else if (bankCode.equals("03020000") ||
                    bankCode.equals("63020000")) {
                bankType = BankType.AWBankTypeCITIC;
            } else if (bankCode.equals("03090000") ||
                    bankCode.equals("03090010") ||
                    bankCode.equals("03330001")) {
                bankType = BankType.AWBankTypeCIB;
            } else if (bankCode.equals("01000000") ||
                    bankCode.equals("61000000") ||
                    bankCode.equals("01004900") ||
                    bankCode.equals("01009999")) {
                bankType = BankType.AWBankTypePSBC;
            } else if (bankCode.equals("03070010") ||
                    bankCode.equals("04105840") ||
                    bankCode.equals("05105840") ||
                    bankCode.equals("03180000")) {
                // Codes in one branch need not share a prefix: "03070010", "04105840" and
                // "03180000" all map to AWBankTypePingAn.
                bankType = BankType.AWBankTypePingAn;
            } else if (bankCode.equals("03100000")) {
                bankType = BankType.AWBankTypeSPDB;
            } else if (bankCode.equals("04010000") ||
                    bankCode.equals("04012900") ||
                    bankCode.equals("04012902")) {
                bankType = BankType.AWBankTypeBankOfShanghai;
            } else if (bankCode.equals("03030000") ||
                    bankCode.equals("63030000")) {
                bankType = BankType.AWBankTypeCEB;
            } else if (bankCode.equals("03060000")) {
                bankType = BankType.AWBankTypeGDB;
            } else if (bankCode.equals(placeholderCode)) {
                bankType = BankType.AWBankTypeCDB;
            } else if (bankCode.equals("03290000")) {
                bankType = BankType.AWBankTypeHaNa;
            } else if (bankCode.equals("03040000") ||
                    bankCode.equals("63040000")) {
                bankType = BankType.AWBankTypeHXB;
            } else if (bankCode.equals(placeholderCode)) {
                bankType = BankType.AWBankTypeChinaRCU;
            } else if (bankCode.equals("03200000") ||
                    bankCode.equals("25020344") ||
                    bankCode.equals("25020446") ||
                    bankCode.equals("63200000")) {
                bankType = BankType.AWBankTypeHKBEA;
            } else if (bankCode.equals("03210001") ||
                    bankCode.equals("25120344") ||
                    bankCode.equals("25130344")) {
                bankType = BankType.AWBankTypeHSBC;
            } else if (bankCode.equals("14012900") ||
                    bankCode.equals("65012900")) {
                bankType = BankType.AWBankSRCB;
            }
        }
        // At most one branch assigns a value because the chain is exclusive, and an unrecognised
        // code returns AWBankTypeNone rather than throwing.
        return bankType;
    }
}
