package com.evvinia.tonglianqianbao.pay;

import static org.junit.Assert.assertEquals;

import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.tonglianqianbao.constant.FeeInfo;

import org.junit.Test;

public class PayFeeCalculatorTest {

    @Test
    public void feeRulesAreDescribedInYuanAndPercent() throws Exception {
        FeeInfo fixed = new FeeInfo(new JsonParams("{\"JFFS\":1,\"DBFY\":200,\"FDFY\":0,\"minFee\":0}"));
        assertEquals("固定手续费2.00元", PayFeeCalculator.describeFeeRule(fixed));
        FeeInfo ratio = new FeeInfo(new JsonParams("{\"JFFS\":2,\"FYBL\":0.006,\"minFee\":100,\"FDFY\":2500}"));
        assertEquals("收取0.6%手续费，最低1.00元，最高25.00元", PayFeeCalculator.describeFeeRule(ratio));
    }
}
