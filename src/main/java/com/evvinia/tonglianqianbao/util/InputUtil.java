/*
 * Runs the 理财宝 top-up. It converts the amount to fen and opens the pay-password dialog, and only
 * after the password is checked does it send the transfer request with the entered PIN and its
 * key. The listener is called only when that request succeeds. On failure, an alert shows the
 * server's message and the listener is not called.
 */
package com.evvinia.tonglianqianbao.util;

import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.bean.FinanceProductVo;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.pay.PayManager;

public class InputUtil {

    /**
     * Tops up 理财宝 by the typed amount (yuan): asks for the pay password, transfers the amount
     * into the 理财宝 product, then hands the checked password and its key to the listener.
     */
    public static void recharge(final BaseActivity activity, String amount, final FinanceProductVo lcb,
            final PayPasswordHelper.PayPasswordListener listener) {
        // yuanToFen throws on a non-numeric amount before any dialog opens. Its result is a whole
        // number, so Long.valueOf below accepts it, e.g. "12.3" gives 1230.
        final String fen = MoneyUtil.yuanToFen(amount);
        new PayManager(activity).showPayDialog(Long.valueOf(fen), "请输入支付密码", 0L, "", new PayManager.PwdCheckListener() {
            @Override
            public void onPwdChecked(final String pin, final String pwdKey) {
                JsonParams params = new JsonParams();
                params.put("YHBH", ((AipApplication) activity.getApplication()).appConfig.userId);
                params.put("JGBH", lcb.getLCJG());
                params.put("SHDD", ApiClient.generateOrderNo());
                params.put("CPBH", lcb.getCPDM());
                // The same fen text given to the dialog is sent as DDJE, so the password step and
                // the transfer use the same amount.
                params.put("DDJE", fen);
                params.put("ZFMM", pin);
                params.put("KHCZ", "CH");
                // pwdKey is passed beside the params, not inside them, and the same pin and pwdKey
                // are later handed to the listener.
                ApiClient.bybTransferInOut(activity, pwdKey, params, new ApiResponseHandler(new RequestCallback() {
                    @Override
                    public void onRequestSuccess(JsonParams body, String tag) {
                        listener.onPasswordEntered(pin, pwdKey);
                    }

                    @Override
                    public void onRequestError(JsonParams error, String tag) {
                        AlertDialogHelper.showMessage(activity, error.getString("message"));
                    }
                }, "lcbRecharge"));
            }
        });
    }
}
