/*
 * Sends two finance queries for the current user id and turns their replies into screen
 * navigation. Each request passes this object to ApiResponseHandler with a tag, "doFinanceProduct"
 * or "xzbAssetsInfo", and onRequestSuccess branches on that tag. The host activity's loading
 * dialog is shown when a request starts and dismissed when it finishes. For the product reply, the
 * public fromTransList flag picks the transaction list or the product info screen. Server errors
 * show the reply's "message" in an alert, and transport errors show a toast.
 */
package com.evvinia.tonglianqianbao.activity.base;

import com.evvinia.tonglianqianbao.activity.digmoney.LCBFinanceInfoActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.LCBTransListActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.XLBHomeActivity;
import com.evvinia.tonglianqianbao.adapter.bean.FinanceProductVo;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * The activity serves as context for the ApiClient calls and as owner of the loading dialog,
 * alerts and toasts.
 */
public class FinanceResponseHandler implements RequestCallback {

    private BaseActivity activity;
    private AipApplication app;

    /**
     * Read only when the product reply arrives, so the caller must set it before that reply comes
     * back; the default false opens the product info screen.
     */
    public boolean fromTransList = false;

    public FinanceResponseHandler(BaseActivity activity, AipApplication app) {
        this.activity = activity;
        this.app = app;
    }

    public void requestFinanceProducts() {
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        // The query date is today, formatted with DateUtil.DATE_PATTERN.
        params.put("CXRQ", DateUtil.formatNow(DateUtil.DATE_PATTERN));
        ApiClient.queryFinanceProducts(activity, params, new ApiResponseHandler(this, "doFinanceProduct"));
    }

    public void requestAssetsInfo() {
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        ApiClient.queryAssetsInfo(activity, params, new ApiResponseHandler(this, "xzbAssetsInfo"));
    }

    @Override
    public void onRequestStart() {
        activity.showLoadingDialog();
    }

    @Override
    public void onRequestFinish() {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onRequestSuccess(JsonParams responseVo, String tag) {
        // Tags are the strings given to ApiResponseHandler in the two request methods, so a
        // renamed tag must be changed in both places.
        if ("doFinanceProduct".equals(tag)) {
            JsonArray productList = responseVo.getJsonArray("LCCP");
            // An absent or empty LCCP array does nothing: no navigation and no message.
            if (!StringUtil.isEmpty(productList) && productList.length() > 0) {
                // the first product whose LCBK is "F", or null when there is none
                FinanceProductVo vo = null;
                for (int i = 0; i < productList.length(); i++) {
                    FinanceProductVo item = new FinanceProductVo(2, productList.getJsonParams(i));
                    // Entries are scanned in server order and the match ignores case, so "f" also
                    // counts; the first match ends the scan.
                    if ("F".equalsIgnoreCase(item.getLCBK())) { vo = item; break; }
                }
                if (fromTransList) {
                    LCBTransListActivity.start(activity, vo.getLCJG(), "");
                } else {
                    LCBFinanceInfoActivity.start(activity, vo.getLCJG(), vo.getLCSH(), vo.getCPDM());
                }
            }
        } else if ("xzbAssetsInfo".equals(tag)) {
            JsonArray dataList = responseVo.getJsonArray("CPDM");
            // Any non-empty CPDM array leads to XLBHomeActivity, and an absent or empty one shows
            // the alert instead.
            if (!StringUtil.isEmpty(dataList) && dataList.length() > 0) {
                for (int i = 0; i < dataList.length(); i++) {
                    JsonParams data = dataList.getJsonParams(i);
                    if (data != null && "B".equals(data.getString("LCBK"))) { break; }
                }
                XLBHomeActivity.start(activity);
            } else {
                AlertDialogHelper.showMessage(activity, "获取福利通信息为空");
            }
        }
    }

    @Override
    public void onRequestError(JsonParams responseVo, String tag) {
        AlertDialogHelper.showMessage(activity, responseVo.getString("message"));
    }

    /**
     * Unlike onRequestError, this path shows a toast rather than a dialog.
     */
    public void onError(String errorMsg) {
        activity.showToast(errorMsg);
    }

}
