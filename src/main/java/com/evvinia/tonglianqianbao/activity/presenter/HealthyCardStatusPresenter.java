/*
 * Decides where a health-related menu item leads once the user's health card status is known.
 * Constructing the presenter sends the status query at once. The reply either sends the user to
 * add a card, registers a card, or calls jumpToNext, which routes by the item's jump type.
 * cardInfo and healthyStatus are static, so each new presenter replaces them, and the public
 * static jumpToNext acts on the most recently constructed item.
 */
package com.evvinia.tonglianqianbao.activity.presenter;

import com.evvinia.tonglianqianbao.activity.account.AddHealthyCardActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.adapter.bean.HealthyStatusVo;
import com.evvinia.tonglianqianbao.adapter.bean.InsuranceItem;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonParams;

public class HealthyCardStatusPresenter implements RequestCallback {
	private BaseActivity activity;

	private static InsuranceItem.InsuranceOption cardInfo;
	private static HealthyStatusVo healthyStatus;
	private AipApplication app;

	public HealthyCardStatusPresenter(BaseActivity activity, InsuranceItem.InsuranceOption cardInfo) {
		super();
		this.activity = activity;
		HealthyCardStatusPresenter.cardInfo = cardInfo;
		app = (AipApplication)this.activity.getApplication();
		queryStatus();
	}

	private void queryStatus() {
		JsonParams params = new JsonParams();
		params.put("YHBH", app.appConfig.userId);
		ApiClient.queryHealthyCardStatus(activity, params, new ApiResponseHandler(this, "queryHealthyCardStatus"));
	}

	private void registerCard() {
		JsonParams params = new JsonParams();
		params.put("YHBH", app.appConfig.userId);
		ApiClient.registerHealthyCard(activity, params, new ApiResponseHandler(this, "registerHealthyCard"));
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
	public void onRequestSuccess(JsonParams jsonParams, String methodUri) {
		if ("queryHealthyCardStatus".equals(methodUri)) {
			healthyStatus = new HealthyStatusVo(jsonParams);
			// If SFZH is false, AddHealthyCardActivity is launched. If SFZH is true and SFZC is
			// false, the card is registered, and that success reply then calls jumpToNext. With
			// both true, the item jumps onward unless its target is LIFE0009 and SFBDJK is false,
			// in which case LIFE0038 is requested instead.
			if (healthyStatus.SFZH) {
				if (healthyStatus.SFZC) {

					if (healthyStatus.SFBDJK || !"LIFE0009".equals(cardInfo.getTarget())) {
						jumpToNext(activity);
					} else {
						new FunctionDispatcher(activity).requestFunctionMapping("LIFE0038", "001");
					}
				} else {
					// 注册健康卡
					registerCard();
				}
			} else {
				AddHealthyCardActivity.launch(activity, healthyStatus, cardInfo.getTarget());
			}
		} else if ("registerHealthyCard".equals(methodUri)) {
			jumpToNext(activity);
		}
	}

	@Override
	public void onRequestError(JsonParams jsonParams, String methodUri) {
		// Both requests share this handler, so either failure only shows the server message and
		// the flow stops.
		AlertDialogHelper.showMessage(activity, jsonParams.getString("message"));
	}

	public void onRequestCancel(String methodUri) {
	}

	/**
	 * 跳转到下一页面
	 */
	public static void jumpToNext(BaseActivity activity) {
		// Does nothing when no presenter has set cardInfo, or when the jump type is not 1, 2 or 3.
		if (cardInfo != null) {
			if ("1".equals(cardInfo.getJumpType())) {
				// Three targets go through function mapping. For any other target, type 1 treats
				// the target as an id resource name in the app package; an unknown name gives
				// getIdentifier's 0.
				if (!"LIFE0038".equals(cardInfo.getTarget()) && !"LIFE0039".equals(cardInfo.getTarget())
						&& !"LIFE0043".equals(cardInfo.getTarget())) {
					new FunctionDispatcher(activity).dispatchResourceId(
							activity.getResources().getIdentifier(cardInfo.getTarget(), "id", activity.getPackageName()));
				} else {
					new FunctionDispatcher(activity).requestFunctionMapping(cardInfo.getTarget(), "001");
				}
			} else if ("2".equals(cardInfo.getJumpType())) {
				MerchantWebActivity.startWithService(activity, cardInfo.getMerchantId(), cardInfo.getTarget(), "",
						"", cardInfo.getParams());
			} else if ("3".equals(cardInfo.getJumpType())) {
				MerchantWebActivity.startWithUrl(activity, cardInfo.getTarget());
			}
		}
	}

}
