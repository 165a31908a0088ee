/*
 * Shows the user's finance products in a pull-to-refresh expandable list and routes taps to
 * product pages, external links or analytics events. onInit calls initView, which hands
 * productList and sideProductList to the adapter and starts loadProducts. ApiResponseHandler
 * routes each reply to onRequestSuccess with an apicode naming the request. The product reply
 * refills both lists in place: the first "C" product becomes a single group, and every "C" product
 * becomes one of its children. Group and child click handlers index those same lists by position,
 * so list order must match the adapter's rows.
 */
package com.evvinia.tonglianqianbao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.InviteFriendQrcodeActivity;
import com.evvinia.tonglianqianbao.activity.account.SxjProductIntroduceActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.activity.digmoney.BYBProductDetailActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.DJSFinanceListActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.DJSProductDetailActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.LCBFinanceInfoActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.XLBHomeActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.XLBMyFinanceActivity;
import com.evvinia.tonglianqianbao.adapter.FinanceProductAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.FinanceProductVo;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.customview.PullExpandableListView;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshBase;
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
 * 理财首页
 */
public class FinanceProductFragment extends BaseFragment implements
        View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        RequestCallback, PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    private PullExpandableListView listView;
    private FinanceProductAdapter adapter;
    private Button myFinanceButton;
    /**
     * Set in initView and read by both request builders for appConfig.userId, so neither request
     * may run before initView.
     */
    private AipApplication app;

    private List<FinanceProductVo> productList = new ArrayList<FinanceProductVo>();// 理财产品列表，包含一般产品与大金所(保持原有顺序)
    private List<FinanceProductVo> sideProductList = new ArrayList<FinanceProductVo>();// 大金所不同时限理财列表

    public FinanceProductFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is not passed to the inflater; the fragment's root is built from
        // activity_main_finance alone.
        View root = inflateView(R.layout.activity_main_finance, null);
        return root;
    }

    @Override
    public void onInit() {
        // Builds the views and fires the first product query, so the list loads once per onInit.
        initView();
    }

    @Override
    public void onClick(View v) {
        // Only the my-finance button is registered with this listener. Every analytics event in
        // this fragment uses the event id "huilicai" with the screen area under the "local" key.
        switch (v.getId()) {
            case R.id.btn_my_finance:
                // 跳转到我的理财
                XLBMyFinanceActivity.start(getActivity());
                Map<String, String> map = new HashMap<String, String>();
                map.put("local", "我的理财");
                MobclickAgent.onEvent(getActivity(), "huilicai", map);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // groupPosition indexes productList directly, which only works because the adapter was
        // given this same list and builds its groups in the same order.
        FinanceProductVo groupVo = productList.get(groupPosition);

        if (FinanceProductVo.AD == groupVo.getType()) {// 1为邀请好友项
            Map<String, String> map = new HashMap<String, String>();
            map.put("local", "慧理财推荐好友");
            MobclickAgent.onEvent(getActivity(), "huilicai", map);
            InviteFriendQrcodeActivity.start(getActivity());
            return true;
        } else if (FinanceProductVo.FINANCE == groupVo.getType()) {// 2为产品项
            // The "C" group opens the full term list only when at least three terms were loaded.
            // With fewer terms the tap is consumed and does nothing; its children are already
            // showing because every group is expanded after loading.
            if ("C".equals(groupVo.getLCBK()) && sideProductList.size() >= 3) {
                DJSFinanceListActivity.start(getActivity(), groupVo);
            }
        }
        // Returning true marks every group tap as handled, so ExpandableListView never collapses
        // or expands a group on its own. Groups stay as onRequestSuccess expanded them.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        FinanceProductVo groupVo = productList.get(groupPosition);
        boolean result;

        // The "C" group always skips this test, because its SFJR flag is checked per term further
        // down. Any other product with SFJR false goes to its BJRDZ link and returns true.
        if (!"C".equals(groupVo.getLCBK()) && !groupVo.isSFJR()) {// 跳转至外链
            MerchantWebActivity
                    .startWithUrl(getActivity(), groupVo.getBJRDZ());
            result = true;
        } else {
            if ("B".equals(groupVo.getLCBK())) {// 选择的是福利通

                // No page opens here. The reply handled under "xzbAssetsInfo" in onRequestSuccess
                // decides whether to navigate.
                requestXlbAssets();

                // 友盟统计点击福利通
                Map<String, String> map = new HashMap<String, String>();
                map.put("local", "福利通");
                MobclickAgent.onEvent(getActivity(), "huilicai", map);

            } else if ("C".equals(groupVo.getLCBK())) {// 选择的是大金所
                // childPosition indexes sideProductList, so the children of the "C" group must
                // line up one-to-one with that list, in the order the products arrived.
                FinanceProductVo sideVo = sideProductList.get(childPosition);
                if (sideVo.isSFJR()) {
                    DJSProductDetailActivity.start(getActivity(),
                            sideVo.getCPMC(), sideVo.getCPDM(),
                            sideVo.getCPLX(), sideVo.getLCJG(),
                            sideVo.getLCSH());
                    // 友盟统计点击大金所
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("local", "大金所");
                    MobclickAgent.onEvent(getActivity(), "huilicai", map);
                } else {// 跳转至外链
                    MerchantWebActivity
                            .startWithUrl(getActivity(), sideVo.getBJRDZ());
                }
            } else if ("E".equals(groupVo.getLCBK())) {
                SxjProductIntroduceActivity.launch(getActivity());
            } else if ("F".equals(groupVo.getLCBK())
                    && groupVo.getCPDM().equals(AppConstants.LCB_PRODUCT_CODE)) {
                // 友盟统计点击理财宝
                Map<String, String> map = new HashMap<String, String>();
                map.put("local", "理财宝");
                MobclickAgent.onEvent(getActivity(), "huilicai", map);
                // Passes the tapped product's own LCJG, LCSH and code, not the values cached in
                // AppConstants during loading.
                LCBFinanceInfoActivity.start(getActivity(),
                        groupVo.getLCJG(), groupVo.getLCSH(),
                        groupVo.getCPDM());
            } else if (!"F".equals(groupVo.getLCBK())
                    && !"G".equals(groupVo.getLCBK())) {
                // Among the letters that are neither "F" nor "G", only "H" acts. Any other letter,
                // such as "A" or "D", opens nothing and the method still returns false.
                if ("H".equals(groupVo.getLCBK())) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("local", "众安马上还");
                    MobclickAgent.onEvent(getActivity(), "huilicai", map);
                    new FunctionDispatcher(
                            (BaseActivity) getActivity()).dispatchResourceId(R.id.LIFE0036);
                }
            } else {
                // 友盟统计点击半月宝
                Map<String, String> map = new HashMap<String, String>();
                map.put("local", "半月宝");
                MobclickAgent.onEvent(getActivity(), "huilicai", map);
                // Reached for "G", or for "F" whose product code differs from LCB_PRODUCT_CODE.
                // For example, a "G" product fails both the "F" test and the not-"F"-not-"G" test,
                // so it lands here.
                BYBProductDetailActivity.start(getActivity(),
                        groupVo.getCPMC(), groupVo.getCPDM(),
                        groupVo.getCPLX(), groupVo.getLCJG(),
                        groupVo.getLCSH());
            }
            // Every in-app branch returns false; only the external-link case above returns true.
            result = false;
        }

        return result;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        // Pull-down repeats the full query; the lists are replaced only if the reply holds
        // products. The pull-up callback below does nothing.
        loadProducts();

    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {

    }

    /**
     * 页面初始化
     */
    private void initView() {
        app = (AipApplication) getActivity().getApplication();
        listView = (PullExpandableListView) findView(R.id.plv_finance_list);

        adapter = new FinanceProductAdapter(getActivity());
        // The adapter gets the fragment's own list objects, which start empty. onRequestSuccess
        // refills them in place and sets them again.
        adapter.setData(productList, sideProductList);
        listView.setAdapter(adapter);

        myFinanceButton = (Button) findView(R.id.btn_my_finance);

        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        myFinanceButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        loadProducts();

    }

    /**
     * 拉取理财产品信息
     */
    private void loadProducts() {
        JsonParams param = new JsonParams();
        param.putString("YHBH", app.appConfig.userId);
        // CXRQ is today's date formatted with DateUtil.DATE_PATTERN.
        param.putString("CXRQ", DateUtil.formatNow(DateUtil.DATE_PATTERN));
        ApiClient.queryFinanceProducts(getActivity(), param,
                new ApiResponseHandler(this, "doFinanceProduct"));
    }

    /**
     * 请求福利通资产
     */
    private void requestXlbAssets() {
        JsonParams param = new JsonParams();
        param.putString("YHBH", app.appConfig.userId);
        // The handler tags the reply "xzbAssetsInfo", which onRequestSuccess uses to tell it apart
        // from the product query.
        ApiClient.queryAssetsInfo(getActivity(), param,
                new ApiResponseHandler(this, "xzbAssetsInfo"));

    }

    @Override
    public void onRequestStart() {
        showLoadingDialog();

    }

    @Override
    public void onRequestFinish() {
        dismissLoadingDialog();
        // Runs after either request, so the assets query also ends any pull-to-refresh state that
        // is still showing.
        listView.onRefreshComplete();

    }

    @Override
    public void onRequestSuccess(JsonParams param, String apicode) {
        if ("doFinanceProduct".equals(apicode)) {// 理财产品查询
            JsonArray productArray = param.getJsonArray("LCCP");
            // A missing or empty LCCP array leaves both lists and the screen as they were, without
            // clearing old products.
            if (!StringUtil.isEmpty(productArray)
                    && productArray.length() > 0) {
                productList.clear();
                sideProductList.clear();
                // Makes only the first "C" product a group. For example, products A, C1, C2, C3, F
                // give productList A, C1, F and sideProductList C1, C2, C3, with the "C" group in
                // the first C's place.
                boolean isAddSide = false;
                for (int i = 0; i < productArray.length(); i++) {
                    FinanceProductVo productVo = new FinanceProductVo(
                            FinanceProductVo.FINANCE, productArray.getJsonParams(i));
                    // Matching here ignores case; the letter is then kept as "C", which the click
                    // handlers and the adapter compare against exactly.
                    if ("C".equalsIgnoreCase(productVo.getLCBK())) {// 添加至大金所列表中(大金所一种产品，只有期限不同)
                        productVo.setLCBK("C");
                        if (!isAddSide) {
                            isAddSide = true;
                            productList.add(productVo);
                        }
                        sideProductList.add(productVo);
                    } else {
                        productList.add(productVo);
                        if (productVo.getCPDM().equals(AppConstants.LCB_PRODUCT_CODE)) {// 存下该产品的信息，方便去往产品介绍页
                            // These are static fields, so the values outlive this fragment. They
                            // are overwritten on every load that contains the product and kept
                            // when it is absent.
                            AppConstants.lcbProductLcjg = productVo
                                    .getLCJG();
                            AppConstants.lcbProductLcsh = productVo
                                    .getLCSH();
                        }
                    }

                }
                adapter.setData(productList, sideProductList);
                adapter.notifyDataSetChanged();

                // Each group is expanded in code because onGroupClick consumes every tap, so users
                // could not open groups themselves.
                for (int i = 0; i < productList.size(); i++) {
                    listView.expandGroupAt(i);
                }
            }
        } else if ("xzbAssetsInfo".equals(apicode)) {// 福利通资产查询成功
            JsonArray listArray = param.getJsonArray("CPDM");
            if (!StringUtil.isEmpty(listArray)
                    && listArray.length() > 0) {
                // 查询是否持有福利通
                for (int i = 0; i < listArray.length(); i++) {
                    JsonParams jsonObject = listArray
                            .getJsonParams(i);
                    // The first entry whose LCBK is "B" opens the transfer page and stops the
                    // scan. If no entry matches, nothing happens and no message is shown.
                    if (jsonObject != null
                            && "B".equals(jsonObject.getString("LCBK"))) {
                        // 跳转至转入转出页面
                        XLBHomeActivity.start(getActivity());
                        return;
                    }
                }

            } else {
                // A reply with no CPDM entries is reported with a fixed message instead of
                // navigating.
                AlertDialogHelper.showMessage(getActivity(), "获取福利通信息为空");
            }
        }
    }

    @Override
    public void onRequestError(JsonParams param, String apicode) {
        // The same dialog serves both requests and shows the reply's "message" field.
        AlertDialogHelper.showMessage(getActivity(),
                param.getString("message"));
    }

    public void onRequestCancel(String apicode) {
        showToast(R.string.cancel);

    }

}
