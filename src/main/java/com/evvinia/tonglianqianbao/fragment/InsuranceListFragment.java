/*
 * Shows a paged insurance list with pull-down refresh and pull-up paging, and routes taps on each
 * item's option buttons to native pages, H5 pages or dispatched functions. loadInsuranceList sends
 * the current pageIndex and nextPageKey. onRequestSuccess stores the returned key, clears items on
 * page 1 and appends the new rows. It also enables pull-up only while the server reports more
 * pages. shownPage and shownPageKey record the last page that loaded, and onRequestError restores
 * pageIndex and nextPageKey from them. The first load comes from onInit, or from
 * setUserVisibleHint when the tab becomes visible with an empty list.
 */
package com.evvinia.tonglianqianbao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.HJPSecondActivity;
import com.evvinia.tonglianqianbao.activity.account.HJPSeckillActivity;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.adapter.InsuranceAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.FunctionBean;
import com.evvinia.tonglianqianbao.adapter.bean.InsuranceItem;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshBase;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshListView;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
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
 * 保险列表页
 *
 */
public class InsuranceListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RequestCallback {
    /**
     * 我的保险
     */
    private TextView myInsuranceView;
    /**
     * 下拉刷新控件
     */
    private PullToRefreshListView refreshList;

    /**
     * One-based page number, sent as DQYM.
     */
    private int pageIndex = 1;
    /**
     * Empty means start from the beginning; it is only sent when non-empty.
     */
    private String nextPageKey = "";// 下一页的开始键

    private InsuranceAdapter adapter;
    /**
     * The adapter holds this same list, so rows are added and cleared here and then shown with
     * notifyDataSetChanged.
     */
    private List<InsuranceItem> items = new ArrayList<InsuranceItem>();

    /**
     * Set from SFJS on each successful load, and the reason pull-up is switched on or off.
     */
    private boolean lastPage = true;// 是否是最后一页
    /**
     * The page and continuation key of the last page shown; a failed load goes back to them.
     */
    private int shownPage = 1;
    private String shownPageKey = "";
    private AipApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateView(R.layout.item_hlc_info, null);
        return root;
    }

    /**
     * 初始化view
     */
    @Override
    public void onInit() {
        // Set first here; setUserVisibleHint tests it to know whether onInit has run.
        app = (AipApplication) getActivity().getApplication();
        myInsuranceView = (TextView) findView(R.id.tv_my_insurance);
        myInsuranceView.setOnClickListener(this);

        refreshList = (PullToRefreshListView) findView(R.id.prlv_info);
        refreshList.setShowIndicator(false);
        // Starts with pull-down only. Pull-up is turned on after a reply says more pages remain.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshList.setOnRefreshListener(refreshListener);
        refreshList.setOnItemClickListener(this);

        adapter = new InsuranceAdapter(getActivity(), items);
        refreshList.setAdapter(adapter);
        adapter.setCountDownListener(new CountDownView.CountDownListener() {

            @Override
            public void onTick(long mills) {
            }

            @Override
            public void onFinish() {
                // When any item's countdown ends, paging is reset to page one with no key. On
                // success the whole list is then replaced, because page 1 clears items.
                pageIndex = 1;
                nextPageKey = "";
                loadInsuranceList();
            }
        });
        adapter.setOnItemButtonClickListener(new InsuranceAdapter.OnItemButtonClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Reads the item and option indices that the adapter stored in the button's tags
                // to find the tapped option.
                int position = (Integer) v.getTag(R.id.native_product_one);
                int childPosition = (Integer) v.getTag(R.id.native_product_two);
                InsuranceItem.InsuranceOption optionVo = items.get(position)
                        .getOptions().get(childPosition);
                // Filled and sent to analytics only in the branches that log; the other paths
                // discard it.
                Map<String, String> map = new HashMap<String, String>();
                if (null != optionVo) {

                    // A non-native item always opens its own URL, whatever option was tapped.
                    if (!items.get(position).isNative()) {// 跳转h5
                        MerchantWebActivity.startWithUrl(getActivity(),
                                items.get(position).getUrl());
                    } else {
                        // 不能跳转的
                        if (!optionVo.isJumpable()) {
                            // For options that cannot be opened: an empty notice shows a generic
                            // hint, a notice starting with "http" opens as an agreement page with
                            // request code 10010, and any other notice is shown as text.
                            if (StringUtil.isEmpty((Object) optionVo.getNotice())) {

                                AlertDialogHelper.showMessage(getActivity(),
                                        getString(R.string.hjp_unjump_hint));

                            } else if (optionVo.getNotice().startsWith("http")) {
                                // 是http 开头的 直接跳转，否则弹框
                                AgreementH5Activity
                                        .start(getActivity(), 10010,
                                                optionVo.getNotice());
                            } else {
                                AlertDialogHelper
                                        .showMessage(getActivity(),
                                                optionVo.getNotice());

                            }
                            return;
                        }// 能跳转的
                        else {
                            // An item of type "ns" opens the seckill page regardless of the
                            // option's fields.
                            if ("ns".equals(items.get(position).getType())) {
                                HJPSeckillActivity.start(getActivity());
                            } else {
                                // Category is checked before jumpType. Category "3" opens a
                                // second-level page for the target. Category "2" is dispatched
                                // directly only with target HJP0002; with any other target it
                                // falls through to the jumpType checks.
                                if ("3".equals(optionVo.getCategory())) {
                                    HJPSecondActivity.start(getActivity(),
                                            optionVo.getTarget());
                                } else if ("2".equals(optionVo.getCategory())
                                        && "HJP0002".equals(optionVo.getTarget())) {
                                    new FunctionDispatcher((BaseActivity) getActivity())
                                            .dispatchFunction(optionVo.getTarget(),
                                                    optionVo.getMerchantId(), "");
                                    // The key handed to MobclickAgent.onEvent depends on the branch: "local" for
                                    // native jumps, "area" for type-2 jumps, "link" for type-3
                                    // hyperlinks.
                                    map.put("local", optionVo.getTitle());
                                    MobclickAgent.onEvent(getActivity(), "pinzhitechan", map);

                                } else if ("1".equals(optionVo.getJumpType())) {//
                                    // 跳native页面

                                    FunctionDispatcher dispatcher = new FunctionDispatcher(
                                            (BaseActivity) getActivity());
                                    // Extra jump info is passed only when the option has it and it
                                    // is non-empty; otherwise an empty string is sent.
                                    if (optionVo.hasJumpInfo()
                                            && !StringUtil.isEmpty((Object) optionVo.getJumpInfo())) {

                                        dispatcher.dispatchFunction(
                                                optionVo.getTarget(), optionVo.getMerchantId(),
                                                optionVo.getJumpInfo());
                                    } else {
                                        dispatcher.dispatchFunction(
                                                optionVo.getTarget(), optionVo.getMerchantId(), "");
                                    }
                                    map.put("local", optionVo.getTitle());
                                    MobclickAgent.onEvent(getActivity(), "pinzhitechan", map);
                                } else if ("2".equals(optionVo.getJumpType())) {// 跳图标
                                    // H5
                                    // 或
                                    // action
                                    FunctionDispatcher dispatcher = new FunctionDispatcher(
                                            (BaseActivity) getActivity());
                                    // Copies the option into a FunctionBean so the dispatcher can
                                    // resolve it as an icon-style action.
                                    FunctionBean data = new FunctionBean();
                                    data.copyFrom(optionVo);
                                    dispatcher.dispatchAction(data);
                                    map.put("area", optionVo.getTitle());
                                    MobclickAgent.onEvent(getActivity(), "pinzhitechan", map);
                                } else if ("3".equals(optionVo.getJumpType())) {// 跳超链接
                                    // H5
                                    MerchantWebActivity.startWithUrl(
                                            getActivity(), optionVo.getTarget());
                                    map.put("link", optionVo.getTitle());
                                    MobclickAgent.onEvent(getActivity(), "pinzhitechan", map);
                                }
                            }

                        }

                    }

                }

            }
        });
        // First load for this fragment; later loads come from refresh, countdown end or the tab
        // becoming visible with no items.
        loadInsuranceList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onInit has run (the pager may call this first) the load is left to onInit.
        if (isVisibleToUser && app != null) {
            // Only an empty list triggers a load, so switching back to a tab that already has
            // items does not refetch.
            if (items.isEmpty()) {
                loadInsuranceList();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * 刷新监听
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resets paging. The old items stay on screen until a successful reply clears them.
            pageIndex = 1;
            nextPageKey = "";
            loadInsuranceList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Incremented before the request. onRequestError goes back to the last page shown, so
            // the next pull-up retries the same page.
            pageIndex++;
            loadInsuranceList();
        }
    };

    /**
     * 获取保险列表
     */
    private void loadInsuranceList() {
        JsonParams param = new JsonParams();
        param.putString("YHBH", app.appConfig.userId);
        param.putString("XTLX", "android");
        param.putInt("DQYM", pageIndex);
        // Fixed page size of 25 rows.
        param.putInt("YEDX", 25);
        // Only later pages carry a start key. The first page sends none because nextPageKey is
        // reset to an empty string.
        if (!StringUtil.isEmpty((Object) nextPageKey)) {
            param.putString("QSHH", nextPageKey);
        }
        ApiClient.queryInsuranceList(this.getActivity(), param, new ApiResponseHandler(this, "doQueryLCBXList"));
    }

    @Override
    public void onRequestStart() {
        showLoadingDialog();
    }

    @Override
    public void onRequestFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void onRequestSuccess(JsonParams param, String apicode) {
        if ("doQueryLCBXList".equals(apicode)) {
            refreshList.onRefreshComplete();
            // The server's end key becomes the start key for the next pull-up.
            nextPageKey = param.getString("JSHH");
            // Only "1" marks the last page; any other value, or a missing field, means more pages
            // remain.
            lastPage = "1".equals(param.getString("SFJS"));
            JsonArray array = param.getJsonArray("BKLB");
            // Page 1 replaces the list and later pages append to it. For example, pulling down
            // after three pages of 25 leaves 25 rows.
            if (pageIndex == 1) {
                items.clear();
            }
            if (lastPage) {// 如果是最后一页
                // On the last page, pull-up is turned off so no request asks past the end.
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            if (!StringUtil.isEmpty(array)) {
                for (int i = 0; i < array.length(); i++) {
                    JsonParams jsonObject = array.getJsonParams(i);
                    InsuranceItem item = new InsuranceItem(jsonObject);
                    items.add(item);
                }
            }
            adapter.notifyDataSetChanged();
            // Recorded only after a successful load, so a later error falls back to the page that
            // is actually on screen.
            shownPage = pageIndex;
            shownPageKey = nextPageKey;
        }
    }

    @Override
    public void onRequestError(JsonParams param, String apicode) {
        if ("doQueryLCBXList".equals(apicode)) {
            refreshList.onRefreshComplete();
            // Goes back to the last page shown and its key, so a failed pull-up retries its page
            // and a failed pull-down keeps paging after the list still shown.
            pageIndex = shownPage;
            nextPageKey = shownPageKey;
        }
        // Shown for any failed request, not only the list query.
        AlertDialogHelper.showMessage(getActivity(),
                param.getString("message"));
    }

    public void onRequestCancel(String apicode) {
    }

    @Override
    public void onClick(View v) {
        // Only the my-insurance text view uses this listener, so the view id is not checked. It
        // opens that page in the merchant web view with an empty extra JSON.
        MerchantWebActivity.startWithExtJson(getActivity(), AppConstants.MY_INSURANCE_TITLE,
                AppConstants.MY_INSURANCE_URL, "");
    }
}
