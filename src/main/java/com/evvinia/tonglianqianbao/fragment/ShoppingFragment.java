/*
 * Shows a set of shortcut buttons above a pull-to-refresh list of product blocks, and sends each
 * tap to a screen or a function. initViews wires the buttons, the list and the adapter's
 * listeners, then makes the first loadProducts call. Later loads come from three places: a
 * pull-down, the adapter's countdown finishing, and an idle scroll that stops at the list end.
 * Each request carries pageIndex and the cursor from the last reply. onRequestSuccess replaces the
 * list on page 1 and appends to it otherwise, while onRequestError rolls the paging fields back to
 * the last page shown.
 */
package com.evvinia.tonglianqianbao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.HJPSecondActivity;
import com.evvinia.tonglianqianbao.activity.account.HJPSeckillActivity;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.activity.presenter.HealthyCardStatusPresenter;
import com.evvinia.tonglianqianbao.adapter.InsuranceAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.InsuranceItem;
import com.evvinia.tonglianqianbao.constant.OrgConstants;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshBase;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshListView;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.tip.TipUtil;
import com.evvinia.tonglianqianbao.util.view.CountDownView;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.fragment.BaseFragment;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品质购fragment类
 *
 */
public class ShoppingFragment extends BaseFragment implements View.OnClickListener, RequestCallback {
	/***品质购初始页码*/
	private int pageIndex = 1;
	private LinearLayout lifeLayout;
	private LinearLayout insuranceLayout;
	private LinearLayout payCodeLayout;
	/***医院充值*/
	private LinearLayout hospitalLayout;
	/***品质购ListView*/
	private PullToRefreshListView productListView;
	/***品质购数据列表*/
	private List<InsuranceItem> productList;
	private InsuranceAdapter productAdapter;
	/***品质购查询索引*/
	private String lastCursor = null;
	/**
	 * Starts true, so scrolling loads nothing until a reply whose SFJS is not "1" sets it false.
	 */
	private boolean lastPage = true;//是否最后一页
	/**
	 * Set by onScroll and true while the last row is visible; the scroll listener reads it when
	 * scrolling stops.
	 */
	private boolean atListEnd = false;
	/**
	 * Set by loadProducts and cleared in onRequestFinish; while it is true the scroll listener
	 * starts no new load.
	 */
	private boolean loading = false;
	/** The page and cursor of the last page shown; a failed load goes back to them. */
	private int shownPage = 1;
	private String shownCursor = null;
	/** Loads from page 1 so far; a reply tagged with an older count answers a request made before the last restart. */
	private int restarts = 0;
	/**
	 * loadProducts reads the user id from this object's appConfig, so it must be set before the
	 * first load.
	 */
	private AipApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.activity_main_pinzhigou, null);
    }

    @Override
    public void onInit() {
        initViews();
    }

	@Override
	public void onClick(View view) {
		// LIFE0014 is dispatched by its own id and the pay code button is dispatched as LIFE0002;
		// the other two buttons build an option and hand it to HealthyCardStatusPresenter.
		switch (view.getId()) {
		case R.id.LIFE0014:
			new FunctionDispatcher((BaseActivity) getActivity()).dispatchResourceId(view.getId());
			break;
		case R.id.LIFE0009:
			// The option starts from empty JsonParams and gets only a jump type, a target and a
			// merchant id, with jump type "1" as the list's trade options use.
			InsuranceItem.InsuranceOption insuranceOption = new InsuranceItem.InsuranceOption(new JsonParams());
			insuranceOption.setJumpType("1");
			insuranceOption.setTarget("LIFE0009");
			insuranceOption.setMerchantId("008310107420132");
			new HealthyCardStatusPresenter((BaseActivity)getContext(), insuranceOption);
			break;
		case R.id.ll_hospital_qr:
			// Same as the insurance case but with no merchant id; list options whose target is
			// LIFE0039 also go to this presenter.
			InsuranceItem.InsuranceOption hospitalOption = new InsuranceItem.InsuranceOption(new JsonParams());
			hospitalOption.setJumpType("1");
			hospitalOption.setTarget("LIFE0039");
			// 医院充值
			new HealthyCardStatusPresenter((BaseActivity)getContext(), hospitalOption);
			break;
		case R.id.ll_pay_code:
			new FunctionDispatcher((BaseActivity) getActivity()).dispatchResourceId(R.id.LIFE0002);
			break;
		default:
			break;
		}
	}

	/** 初始化品质购页面UI */
	private void initViews() {
		// Set first because loadProducts, called at the end of this method, reads it.
		app = (AipApplication) getActivity().getApplication(); // 生成应用实体
		lifeLayout = (LinearLayout) findView(R.id.LIFE0014);
		lifeLayout.setOnClickListener(this);
		payCodeLayout = (LinearLayout) findView(R.id.ll_pay_code);
		payCodeLayout.setOnClickListener(this);
		insuranceLayout = (LinearLayout) findView(R.id.LIFE0009);
		insuranceLayout.setOnClickListener(this);
		// 医院充值
		hospitalLayout = (LinearLayout) findView(R.id.ll_hospital_qr);
		hospitalLayout.setOnClickListener(this);
		productListView = (PullToRefreshListView) findView(R.id.prlv_native_product);
		// The adapter is built on this list; onRequestSuccess changes this same list in place and
		// then calls notifyDataSetChanged.
		productList = new ArrayList<InsuranceItem>();
		productAdapter = new InsuranceAdapter(getActivity(), productList);
		// 品质购刷新回调
		productAdapter.setCountDownListener(new CountDownView.CountDownListener() {

			@Override
			public void onTick(long totalTime) {
					}

			@Override
			public void onFinish() {
				// Reloads from the first page with no cursor, so onRequestSuccess replaces the list
				// instead of appending to it.
				pageIndex = 1;
				lastCursor = null;
				loadProducts();
			}
		});

		// 品质购点击事件
		productAdapter.setOnItemButtonClickListener(new InsuranceAdapter.OnItemButtonClickListener() {

			@Override
			public void onClick(View v) {
				// The block index and the option index are read from tags on the tapped view and
				// used to look up the block and the option in productList.
				int productIndex = (Integer) v.getTag(R.id.native_product_one); // 第
																					// N级
				int goodIndex = (Integer) v.getTag(R.id.native_product_two); // 第
																					// M个
				// 获取品质购
				InsuranceItem product = productList.get(productIndex);
				InsuranceItem.InsuranceOption nativeGood = product.getOptions().get(goodIndex);
				Map<String, String> localMap = new HashMap<String, String>();
				// A null option does nothing. A non-native block opens its URL. A native option
				// that is jumpable is routed by block type, then category, then jump type;
				// otherwise its notice is shown.
				if (nativeGood != null) {
					if (productList.get(productIndex).isNative()) {// 本地商品
						if (nativeGood.isJumpable()) {
							// An "ns" block always opens HJPSeckillActivity, whichever item was tapped.
							if ("ns".equals(productList.get(productIndex).getType())) {
								HJPSeckillActivity.start(getActivity());
							}else{
								// Category is checked before jump type, so a category "3" option
								// always opens HJPSecondActivity with its target, whatever its
								// jump type.
								if("3".equals(nativeGood.getCategory())){
									HJPSecondActivity.start(getActivity(),nativeGood.getTarget());
								}else if("2".equals(nativeGood.getCategory())&&"HJP0002".equals(nativeGood.getTarget())){
									new FunctionDispatcher((BaseActivity) getActivity()).dispatchFunction(nativeGood.getTarget(), nativeGood.getMerchantId(),
											"");
									localMap.put("local", nativeGood.getName());
									MobclickAgent.onEvent(getActivity(), "pinzhitechan", localMap);
								} else if ("1".equals(nativeGood.getJumpType())) { // 品质购类型（交易）
									// These two trade codes go through HealthyCardStatusPresenter, the
									// same path as the hospital button.
									if ("LIFE0038".equals(nativeGood.getTarget()) || "LIFE0039".equals(nativeGood.getTarget())) {//判断交易代码是否为嫁接类业务
										new HealthyCardStatusPresenter((BaseActivity)getContext(), nativeGood);
									} else {
										FunctionDispatcher launcher = new FunctionDispatcher((BaseActivity) getActivity());
										// Jump info is passed only when the option has it and it
										// is non-empty; otherwise an empty string goes in its
										// place.
										if (nativeGood.hasJumpInfo() && !StringUtil.isEmpty((Object) nativeGood.getJumpInfo())) {
											launcher.dispatchFunction(nativeGood.getTarget(), nativeGood.getMerchantId(), nativeGood.getJumpInfo()); //分享商品打开跳转页面
										} else {
											launcher.dispatchFunction(nativeGood.getTarget(), nativeGood.getMerchantId(), "");
										}
									}

									localMap.put("local", nativeGood.getName());
									MobclickAgent.onEvent(getActivity(), "pinzhitechan", localMap);
								} else if ("2".equals(nativeGood.getJumpType())) {// 品质购类型（H5）
									// A target containing aw_service_type=jkts goes to
									// HealthyCardStatusPresenter instead of a web page.
									if (!StringUtil.isEmpty((Object) nativeGood.getTarget())&&nativeGood.getTarget().contains("aw_service_type=jkts")) {//判断服务类型(特殊处理)
										new HealthyCardStatusPresenter((BaseActivity)getContext(), nativeGood);
									} else {
										if (nativeGood.hasJumpInfo() && !StringUtil.isEmpty((Object) nativeGood.getJumpInfo())) {
											// 如果有跳转信息
											JsonParams jsonObject = new JsonParams();
											jsonObject.putString("jumpInfo", nativeGood.getJumpInfo());
											MerchantWebActivity.startWithService(getActivity(), nativeGood.getMerchantId(),
													nativeGood.getTarget(), "", "", jsonObject
															.toString());
										} else {
											MerchantWebActivity.startWithService(getActivity(), nativeGood.getMerchantId(),
													nativeGood.getTarget(), "", "", nativeGood.getParams());
										}
									}

									// The analytics key differs by branch: "local" for trade,
									// "area" for H5 and "link" for external links, all under the
									// same event name.
									localMap.put("area", nativeGood.getName());
									MobclickAgent.onEvent(getActivity(), "pinzhitechan", localMap);
								} else if ("3".equals(nativeGood.getJumpType())) {// 品质购类型（外链）
									MerchantWebActivity.startWithUrl(getActivity(), nativeGood.getTarget());
									localMap.put("link", nativeGood.getName());
									MobclickAgent.onEvent(getActivity(), "pinzhitechan", localMap);
								}
							}
						} else {
							// An empty notice shows the default hint. A notice starting with
							// "http" opens as a page. Any other notice is shown as tip text.
							if (StringUtil.isEmpty((Object) nativeGood.getNotice())) {
								TipUtil.showTip(getActivity(),getString(R.string.hjp_unjump_hint));
							} else if (nativeGood.getNotice().startsWith("http")) {
								AgreementH5Activity.start(getActivity(), 10010, nativeGood.getNotice());
							} else {
								TipUtil.showTip(getActivity(), nativeGood.getNotice());
							}
						}
					} else {
						// A non-native block opens the block's own URL whichever option was
						// tapped, so goodIndex only serves to pick the null check.
						MerchantWebActivity.startWithUrl(getActivity(), productList.get(productIndex).getUrl());
					}
				}
			}
		});

		productListView.setAdapter(productAdapter);
		productListView.setShowIndicator(false);
		// Only pull-down refresh is enabled; further pages come from the scroll listener, not from
		// a pull-up gesture.
		productListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		productListView.setOnRefreshListener(refreshListener);
		productListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (lastPage)
					return;
				// Only the idle state loads, so a fling triggers at most one load. The loading flag blocks a
				// second request for the next page while one is in flight.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListEnd && !loading) {
					// Incremented before the request; onRequestError rolls it back.
					pageIndex++;
					loadProducts();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with 20 rows above the screen, 5 visible and 25 in total, 20 + 5 ==
				// 25 sets atListEnd to true.
				atListEnd = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});

		// 品质购第一次加载
		loadProducts();
	}

	/** 品质购下拉刷新设置 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 顶部刷新动作
			pageIndex = 1;
			lastCursor = null;
			loadProducts();
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 底部加载更多
		}
	};

	/**提交品质购请求*/
	private void loadProducts() {
		// Set before the request is sent so a second idle scroll at the list end cannot queue
		// another load.
		loading = true;
		JsonParams params = new JsonParams();
		params.putString("YHBH", app.appConfig.userId);
		params.putString("XTLX", "android");
		params.putInt("DQYM", pageIndex);
		// The page size is fixed at 25 per request.
		params.putInt("YEDX", 25); // 每页获取25个
		if (OrgConstants.orgCode != null) {
			params.putString("JGDM", OrgConstants.orgCode);
		}
		// The cursor is sent only when non-empty; restarts reset it to null, so a page 1 request
		// carries no QSHH.
		if (!StringUtil.isEmpty((Object) lastCursor)) {
			params.putString("QSHH", lastCursor); // 查询索引
		}
		// For example, the first load makes the tag getCharacterShopping1 and scroll loads reuse
		// it; a pull-down then makes getCharacterShopping2, so a late reply tagged 1 is dropped.
		if (pageIndex == 1)
			restarts++;
		ApiClient.doPinZhiGouSecondModule(getActivity(), params,
				new ApiResponseHandler(this, "getCharacterShopping" + restarts));
	}

	@Override
	public void onRequestStart() {
										showLoadingDialog();
	}

	@Override
	public void onRequestFinish() {
		// Cleared here even for a reply that success or error will drop, so the next idle scroll
		// at the list end may request again.
		loading = false;
		dismissLoadingDialog();
	}

	@Override
	public void onRequestSuccess(JsonParams responseBody, String methodName) {
		// A reply to a request made before the last pull-down or reload is dropped.
		if (("getCharacterShopping" + restarts).equals(methodName)) {
			dismissLoadingDialog();
			productListView.onRefreshComplete();

			// The cursor and the last-page flag are taken from each accepted reply before any
			// items are added.
			lastCursor = responseBody.optString("JSHH");
			lastPage = "1".equals(responseBody.optString("SFJS"));

			JsonArray array = responseBody.optJsonArray("BKLB");

			// Page 1 replaces the list; any later page appends to it.
			if (pageIndex == 1) {
				productList.clear();
			}

			// A missing or empty BKLB adds nothing, but the adapter is still notified and the page
			// is still recorded as shown.
			if (!StringUtil.isEmpty(array)) {
				for (int i = 0; i < array.length(); i++) {
					productList.add(new InsuranceItem(array.getJsonParams(i)));
				}
			}
			productAdapter.notifyDataSetChanged();
			// Recorded only after a successful load, so onRequestError can return to this page and
			// cursor.
			shownPage = pageIndex;
			shownCursor = lastCursor;
		}
	}

	@Override
	public void onRequestError(JsonParams responseBody, String methodName) {
		if (("getCharacterShopping" + restarts).equals(methodName)) {
			productListView.onRefreshComplete();
			// Goes back to the last page shown and its cursor, so a failed scroll asks for the same
			// page again and a failed pull-down keeps paging after the list still shown.
			pageIndex = shownPage;
			lastCursor = shownCursor;
			// The tip text is the reply's message field.
			TipUtil.showTip(getActivity(),responseBody.optString("message"));
		}
	}

	public void onCancel(String tag) {
		showToast(R.string.cancel);
	}
}
