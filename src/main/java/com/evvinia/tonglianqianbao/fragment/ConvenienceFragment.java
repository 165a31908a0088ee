/*
 * Drives a tab screen whose pull-to-refresh list is backed by one Vector of sections: a local
 * service grid, a section that carries a company name, and paged product sections. Taps on these
 * sections open web pages, run function codes or start other screens. A city comes from stored
 * preferences, the city picker or a location fix and feeds requestLocalPlatforms. That reply
 * rebuilds the first two sections, is cached for the next start and loads product page 1, whose
 * reply replaces the old products; later scrolls append further pages. pageIndex, pageKey and
 * secondLevelId carry the paging position between requests, the shown* copies restore it after a
 * failure, and the restarts count inside each product tag lets replies from before the latest
 * restart be dropped.
 */
package com.evvinia.tonglianqianbao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.HJPSecondActivity;
import com.evvinia.tonglianqianbao.activity.account.HuiLiftSecondActivity;
import com.evvinia.tonglianqianbao.activity.account.LocalCitySelectActivity;
import com.evvinia.tonglianqianbao.activity.account.HJPSeckillActivity;
import com.evvinia.tonglianqianbao.activity.account.NotificationCenterActivity;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.adapter.InsuranceAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.HuiLIfeInfoVo;
import com.evvinia.tonglianqianbao.adapter.bean.InsuranceItem;
import com.evvinia.tonglianqianbao.adapter.bean.MerchantCityVo;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.constant.CityCodes;
import com.evvinia.tonglianqianbao.constant.OrgConstants;
import com.evvinia.tonglianqianbao.customview.TransTextView;
import com.evvinia.tonglianqianbao.dao.NotificationDao;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshBase;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshListView;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.view.CountDownView;
import com.baidu.location.BDLocation;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.fragment.BaseFragment;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JSONException;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 汇生活页面
 */
public class ConvenienceFragment extends BaseFragment implements View.OnClickListener, RequestCallback, CloudDataCallback {
    // 地址显示textView
    private TextView addressText;
    // 定位箭头
    private ImageView addressIcon;
    // 切换城市请求码
    private int cityRequestCode = 1003;
    private ImageView life0014Image = null;
    private ImageView life0002Image = null;
    // 本地化服务与品直购填充列表
    private PullToRefreshListView huiLifeList;
    private InsuranceAdapter adapter;
    /**
     * Rows shown by the list, in order: the service grid at index 0, the type 2 section at index 1
     * once filled, then product sections appended page by page; the adapter is built on this same
     * Vector.
     */
    Vector<InsuranceItem> sections = new Vector<InsuranceItem>();
    // 品直购当前页数
    private int pageIndex = 1;
    // 品值购请求key
    private String pageKey = "";
    // 品值购二层级获取key
    private String secondLevelId = "";
    /**
     * Set from each product reply's SFJS value; the scroll listener reads it before asking for
     * another page.
     */
    private boolean hasNextPage = true;
    /**
     * Updated in onScroll; true while the last row of the list is on screen.
     */
    private boolean atListEnd = false;
    // 正在加载
    private boolean isLoading = false;
    // The page, key and second-level id of the last product page shown; a failed load goes back to them.
    private int shownPageIndex = 1;
    private String shownPageKey = "";
    private String shownSecondLevelId = "";
    // Restarts from page 1 so far; a product reply tagged with an older count answers a request made before the last restart.
    private int restarts = 0;

    // 品值购保险选中索引
    private int selectedSectionIndex = 0;
    /**
     * Item index within the selected section; kept with the section index so the later tag reply
     * can find the same option.
     */
    private int selectedItemIndex = 0;
    /**
     * Current province and city names, sent as codes with each local-platform request and changed
     * by the city picker, a confirmed location fix or stored preferences.
     */
    private String province = "";
    private String city = "";

    // 全局对象
    private AipApplication appContext;
    // 顶部公告栏
    private LinearLayout notificationLayout;
    private TransTextView notificationText;
    private ImageView notificationCloseButton;
    private NotificationDao notificationDao;
    // 消息中心
    private ImageView msgInfoIcon;
    private ImageView msgSignIcon;

    /**
     * 创建初始化的view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with a null parent; the view fields stay null until initViews fills them from
        // this layout.
        return inflateView(R.layout.activity_main_convenient, (ViewGroup) null);
    }

    /**
     * 初始化View
     */
    @Override
    public void onInit() {
        // All view lookups, listeners, the adapter and the first request for local services are
        // set up in initViews.
        initViews();
    }

    /**
     * 数据回调（定位或消息刷新）
     */
    @Override
    public void onTabChanged(Object... datas) {
        // Only a one-element array is handled: a BDLocation goes to the location check and an
        // Integer refreshes the message dot and the service badges; any other shape or a null
        // array is ignored.
        if (datas != null) {
            // 定位
            if (datas.length == 1 && datas[0] instanceof BDLocation) {
                handleLocation((BDLocation) datas[0]);
            } else if (datas.length == 1 && datas[0] instanceof Integer) {
                refreshMsgSign();
                refreshSignFlags();
            }
        }
    }

    /**
     * 处理点击
     */
    @Override
    public void onClick(View v) {
        FunctionDispatcher dispatcher;
        // Ids not matched here fall through to the dispatcher, which is handed the view id; this
        // includes the LIFE0014 and LIFE0002 images registered in initViews.
        switch (v.getId()) {
            // 切换城市
            case R.id.iv_address_icon:
            case R.id.tv_address:
                // The request code must equal the one checked in onActivityResult, or the chosen
                // city is never applied.
                startActivityForResult(new Intent(getActivity(), LocalCitySelectActivity.class),
                        cityRequestCode);
                break;
            // 跳转消息中心
            case R.id.iv_msg_info:
                NotificationCenterActivity.start(getActivity());
                break;
            // 关闭公告
            case R.id.iv_notify_close2:
                notificationLayout.setVisibility(View.GONE);
                notificationText.stopScroll();
                // Emptying the stored urgent notices keeps the closed bar from being filled again
                // from storage.
                SharedPrefUtil.putJsonArray("notifiUrgentMsgKeys", new JsonArray());
                break;
            // 分发处理
            default:
                dispatcher = new FunctionDispatcher((com.bocsoft.ofa.activity.BaseActivity) getActivity());
                dispatcher.dispatchResourceId(v.getId());
                break;
        }
    }

    /**
     * Shown when the tag reply is empty or none of the user's tags matches the selected product.
     */
    private void showPermissionDenied() {
        // Confirming only closes the dialog; the restricted product stays closed.
        new AlertDialogHelper(getActivity()).showSingleButtonDialog(
                "该专区限“福利通”或理财用户使用，您还未开通此项功能，请先去慧理财购买理财宝，解锁特权吧！", "知道了，继续逛逛",
                new AlertDialogHelper.SingleButtonListener() {
                    @Override
                    public void onOkListener() {
                    }
                });
    }

    /**
     * 处理品直购点击
     */
    private void handleItemClick() {
        // Reads the option at the indices saved by the item click listener; the cast needs each
        // entry of the section's option list to be an InsuranceOption.
        InsuranceItem.InsuranceOption option = (InsuranceItem.InsuranceOption) sections.get(selectedSectionIndex).getOptions()
                .get(selectedItemIndex);
        if (option != null) {
            // A section that is not native opens its own URL, whatever option was tapped.
            if (!sections.get(selectedSectionIndex).isNative()) {
                // 非网站接入跳转
                MerchantWebActivity.startWithUrl(getActivity(), sections
                        .get(selectedSectionIndex).getUrl());
            } else {
                // An option that cannot be jumped to shows its notice: no notice gives the default
                // hint, a value starting with http opens as an H5 page, and any other text is
                // shown as a message.
                if (!option.isJumpable()) {
                    if (StringUtil.isEmpty((Object) option.getNotice())) {
                        AlertDialogHelper.showMessage(getActivity(),
                                getString(R.string.hjp_unjump_hint));
                    } else
                    if (option.getNotice().startsWith("http")) {
                        AgreementH5Activity.start(getActivity(), 10010, option.getNotice());
                    } else {
                        AlertDialogHelper.isShowing = false;
                        AlertDialogHelper.showMessage(getActivity(), option.getNotice());
                    }
                } else {
                    // Options with tag ids need a server check first: the loading dialog stays up
                    // until the doGetAllTag reply, which calls jumpToProduct or
                    // showPermissionDenied for the option at the same saved indices.
                    if (StringUtil.isEmpty((Object) option.getTagIds())) {
                        jumpToProduct();
                    } else {
                        // 需校验用户标签
                        showLoadingDialog();
                        requestAllTags();
                    }
                }
            }
        }
    }

    /**
     * Branches are tried in order and only the first match runs: a section of type ns, then option
     * category 3, then category 2 with target HJP0002, then jump types 1, 2 and 3; an option
     * matching none does nothing. Every branch after the first two logs a pinzhitechan analytics
     * event whose single key (local, area or link) names the kind of jump and holds the option
     * name.
     */
    private void jumpToProduct() {
        InsuranceItem.InsuranceOption option = (InsuranceItem.InsuranceOption) sections.get(selectedSectionIndex)
                .getOptions().get(selectedItemIndex);
        Map<String, String> map = new HashMap<String, String>();
        if ("ns".equals(sections.get(selectedSectionIndex).getType())) {
            HJPSeckillActivity.start(getActivity());
        } else if ("3"
                .equals(option.getCategory())) { // 3：跳转品值购二级界面
            HJPSecondActivity.start(getActivity(), option.getTarget());
        } else if ("2".equals(option.getCategory()) && "HJP0002".equals(option.getTarget())) {
            // Category 2 with target HJP0002 is dispatched as a function code with an empty extra
            // before the jump type is checked, so its jump type is never read.
            new FunctionDispatcher(
                    (com.bocsoft.ofa.activity.BaseActivity) getActivity())
                    .dispatchFunction(option.getTarget(), option.getMerchantId(), "");
            map.put("local", option.getName());
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "pinzhitechan", map);
        } else
        // 功能码跳转
        if ("1".equals(option.getJumpType())) {
            FunctionDispatcher dispatcher = new FunctionDispatcher(
                    (BaseActivity) getActivity());
            // jumpInfo is passed to the dispatcher only when the option says it has one and the
            // value is non-empty; otherwise an empty string is passed.
            if (option.hasJumpInfo()
                    && !StringUtil.isEmpty((Object) option.getJumpInfo())) {
                dispatcher.dispatchFunction(option.getTarget(),
                        option.getMerchantId(), option.getJumpInfo());
            } else {
                dispatcher.dispatchFunction(option.getTarget(),
                        option.getMerchantId(), "");
            }
            map.put("local", option.getName());
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "pinzhitechan", map);
        } else
        // 服务跳转
        if ("2".equals(option.getJumpType())) {
            // With usable jumpInfo the service receives a JSON object that holds just that value
            // under jumpInfo, in place of the option's own params string.
            if (option.hasJumpInfo()
                    && !StringUtil.isEmpty((Object) option.getJumpInfo())) {
                JsonParams params = new JsonParams();
                params.putString("jumpInfo", option.getJumpInfo());
                MerchantWebActivity.startWithService(getActivity(),
                        option.getMerchantId(), option.getTarget(), "", "",
                        params.toString());
            } else {
                MerchantWebActivity.startWithService(getActivity(),
                        option.getMerchantId(), option.getTarget(), "", "",
                        option.getParams());
            }
            map.put("area", option.getName());
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "pinzhitechan", map);
        } else
        // 直接跳转
        if ("3".equals(option.getJumpType())) {
            MerchantWebActivity.startWithUrl(getActivity(),
                    option.getTarget());
            map.put("link", option.getName());
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "pinzhitechan", map);
        }
    }

    /**
     * Both indicators read stored state, so they are read again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMsgSign();
        refreshSignFlags();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 切换城市
        if (Activity.RESULT_OK == resultCode && cityRequestCode == requestCode) {
            // 获取选择的地址信息
            MerchantCityVo cityvo = (MerchantCityVo) data
                    .getSerializableExtra("selectCity");
            // A result without the selectCity extra is ignored; one with an empty province or city
            // name only shows a toast and keeps the current city.
            if (cityvo != null) {
                if (StringUtil.isEmpty((Object) cityvo.getProvince())
                        || StringUtil.isEmpty((Object) cityvo.getCityName())) {
                    showToast("切换城市为空");
                } else {
                    addressText.setText(cityvo.getCityName());
                    province = cityvo.getProvince();
                    city = cityvo.getCityName();
                    // 请求本地数据
                    showLoadingDialog();
                    // Paging is reset before the request because the local-platform reply loads
                    // products with the current pageIndex, pageKey and secondLevelId, which must
                    // point at page 1.
                    pageIndex = 1;
                    pageKey = "";
                    secondLevelId = "";
                    // The city is then saved as province|city, the format loadLocalAddress splits
                    // on the next start, together with the city code looked up from the name.
                    requestLocalPlatforms(province, city);
                    // 保存地址信息
                    SharedPrefUtil.putString("localAppAdressInfo", province
                            + "|" + city);
                    // 保存cityCode
                    SharedPrefUtil.putString("localAppCityCode", CityCodes.getCityCode(city));
                }
            }
        }
    }

    /**
     * Binds views and listeners, then shows any cached local-service reply at once and always asks
     * the server for fresh data for the stored city; the loading dialog appears here only when
     * there is no usable cache.
     */
    private void initViews() {
        appContext = (AipApplication) getActivity().getApplication();
        life0002Image = (ImageView) findView(R.id.LIFE0002);
        life0014Image = (ImageView) findView(R.id.LIFE0014);
        huiLifeList = (PullToRefreshListView) findView(R.id.lv_hui_life);

        addressText = (TextView) findView(R.id.tv_address);
        addressIcon = (ImageView) findView(R.id.iv_address_icon);
        notificationLayout = (LinearLayout) findView(R.id.ll_noti_show2);
        notificationText = (TransTextView) findView(R.id.ttv_noti_info2);
        notificationCloseButton = (ImageView) findView(R.id.iv_notify_close2);
        notificationCloseButton.setOnClickListener(this);
        life0014Image.setOnClickListener(this);
        life0002Image.setOnClickListener(this);
        addressIcon.setOnClickListener(this);
        addressText.setOnClickListener(this);
        msgInfoIcon = (ImageView) findView(R.id.iv_msg_info);
        msgSignIcon = (ImageView) findView(R.id.iv_msg_sign);
        msgInfoIcon.setOnClickListener(this);

        // The adapter is given the sections Vector; code below changes that Vector and then calls
        // notifyDataSetChanged.
        adapter = new InsuranceAdapter(getActivity(), sections);
        adapter.setCountDownListener(new CountDownView.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // When a countdown in a product item ends, product page 1 is loaded again without
                // a loading dialog; the reply replaces the product sections, and restarts is
                // raised so older page replies are dropped.
                pageIndex = 1;
                pageKey = "";
                secondLevelId = "";
                loadPinZhiGouPage();
            }
        });
        adapter.setOnItemButtonClickListener(itemClickListener);

        huiLifeList.setAdapter(adapter);
        huiLifeList.setShowIndicator(false);
        huiLifeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        huiLifeList.setOnRefreshListener(refreshListener);
        huiLifeList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // hasNextPage is true only when the last reply's SFJS was "1"; the next page is
                // requested only while it is false, the list has stopped scrolling with its last
                // row visible, and no product load is in flight.
                if (!hasNextPage
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && atListEnd && !isLoading) {
                    pageIndex++;
                    // 请求下一页数据
                    showLoadingDialog();
                    loadPinZhiGouPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: first visible row 20 plus 5 visible rows equals 25 rows in total, so
                // the end is reached.
                atListEnd = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });

        // 获取存储的地址信息
        loadLocalAddress();
        // 获取本地缓存解析
        String localData = SharedPrefUtil.getString("huiLiftData");
        // The cached reply fills the service grid before the network answers; a cache that no
        // longer parses is erased so it is not tried again.
        if (!StringUtil.isEmpty((Object) localData)) {
            try {
                JsonParams params = new JsonParams(localData);
                fillServiceSections(params);
            } catch (JSONException e) {
                // 清除缓存数据
                SharedPrefUtil.putString("huiLiftData", "");
                // 显示加载框
                showLoadingDialog();
            }
        } else {
            // 显示加载框
            showLoadingDialog();
        }
        // 请求本地化服务
        requestLocalPlatforms(province, city);

        // Created last, so refreshMsgSign relies on initViews having run before it is called.
        notificationDao = new NotificationDao(getActivity());
    }

    // 刷新监听
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // A pull restarts from the local-platform request, whose reply then reloads product page
        // 1; the pull indicator is cleared by onRefreshComplete in the product reply or in
        // onRequestError.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 重新请求本地化服务
            pageIndex = 1;
            pageKey = "";
            secondLevelId = "";
            requestLocalPlatforms(province, city);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    // 品值购Itemclick
    InsuranceAdapter.OnItemButtonClickListener itemClickListener = new InsuranceAdapter.OnItemButtonClickListener() {

        @Override
        public void onClick(View v) {
            // The section and item indices are read from tags on the clicked view under these two
            // ids.
            int sectionIndex = (Integer) v
                    .getTag(R.id.native_product_one);
            int itemIndex = (Integer) v
                    .getTag(R.id.native_product_two);
            InsuranceItem curItem = ConvenienceFragment.this.sections
                    .get(sectionIndex);
            // Section type 1 is the local service grid and type 3 a product section; taps in any
            // other section type are ignored.
            if (1 == curItem.getSectionType()) {
                if (curItem.getServiceList() != null
                        && !curItem.getServiceList().isEmpty()) {
                    // 本地服务
                    HuiLIfeInfoVo serviceVo = ((HuiLIfeInfoVo) curItem.getServiceList()
                            .get(itemIndex));
                    Map<String, String> map = new HashMap<String, String>();
                    // Entries lacking either a name or a logo URL do nothing; the More services
                    // entry built in fillServiceSections sets both.
                    if (!StringUtil.isEmpty((Object) serviceVo.getName())
                            && !StringUtil.isEmpty((Object) serviceVo.getLogoUrl())) {
                        // Checks run in order: a service not marked SFJR opens its BJRDZ URL, a
                        // status other than 1 shows its test hint or a default text, and only then
                        // does the type choose the jump. The More services entry has SFJR true and
                        // status 1, so it reaches the 99999 branch.
                        if (!serviceVo.isSFJR()) {
                            MerchantWebActivity.startWithUrl(
                                    getActivity(),
                                    serviceVo.getBJRDZ());
                        } else if (1 != serviceVo.getStatus()) {
                            AlertDialogHelper.showMessage(
                                    getActivity(),
                                    StringUtil
                                            .isEmpty((Object) serviceVo
                                                    .getTestHint()) ? "板块调整，目前暂不可使用，请稍后重试"
                                            : serviceVo
                                            .getTestHint());
                        } else if (1 == serviceVo.getType()) { // 功能码
                            FunctionDispatcher dispatcher = new FunctionDispatcher(
                                    (BaseActivity) getActivity());
                            // The function code is resolved as a resource id name; only when it
                            // names LIFE0030 is the displayed city text passed as the extra, and
                            // all others get an empty string.
                            if (R.id.LIFE0030 == ConvenienceFragment.this
                                    .getResources()
                                    .getIdentifier(
                                            serviceVo.getFunctionCode(),
                                            "id",
                                            getActivity()
                                                    .getPackageName())) {
                                dispatcher.dispatchFunction(
                                        serviceVo.getFunctionCode(),
                                        serviceVo.getSysid(),
                                        addressText.getText().toString());
                            } else {
                                dispatcher.dispatchFunction(
                                        serviceVo.getFunctionCode(),
                                        serviceVo.getSysid(),
                                        "");
                            }
                            map.put("local", serviceVo.getName());
                            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "huishenghuo", map);
                        } else if (2 == serviceVo.getType()) { // 接口接入服务
                            MerchantWebActivity.startWithService(
                                    getActivity(),
                                    serviceVo.getSysid(),
                                    serviceVo.getPlatformUrl(),
                                    serviceVo.getService(),
                                    serviceVo.getMethod(),
                                    serviceVo.getExtInformation());
                            map.put("area", serviceVo.getName());
                            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "huishenghuo", map);
                        } else if (3 == serviceVo.getType()) { // 直接跳转
                            MerchantWebActivity.startWithUrl(
                                    getActivity(),
                                    serviceVo.getPlatformUrl());
                            map.put("link", serviceVo.getName());
                            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "huishenghuo", map);
                        } else if (99999 == serviceVo.getType()) {
                            // 更多服务
                            HuiLiftSecondActivity.start(getActivity());
                        }
                    }
                }
            } else if (3 == curItem.getSectionType()) {
                // The indices are kept in fields because the tag check started by handleItemClick
                // finishes later in onRequestSuccess, which reads the same option again.
                selectedSectionIndex = sectionIndex;
                selectedItemIndex = itemIndex;
                handleItemClick();
            }
        }
    };

    /**
     * Reads the province|city value saved by a city switch or location fix; a missing value, or
     * one that does not split into exactly two parts, falls back to 上海市 for both.
     */
    private void loadLocalAddress() {
        String adressInfo = SharedPrefUtil.getString("localAppAdressInfo");
        if (StringUtil.isEmpty((Object) adressInfo)) {
            province = "上海市";
            city = "上海市";
        } else {
            String[] adressInfos = adressInfo.split("\\|");
            // Example: a stored A|B gives province A and city B, while A|B|C splits into three
            // parts and takes the default.
            if (!StringUtil.isEmpty(adressInfos) && adressInfos.length == 2) {
                province = adressInfos[0];
                city = adressInfos[1];
            } else {
                province = "上海市";
                city = "上海市";
            }
        }
        addressText.setText(city);
    }

    /**
     * 填充本地化服务板块
     */
    private void fillServiceSections(JsonParams params) {
        // Builds the grid from the FWLB list of the first BKLB entry and inserts it at index 0,
        // with a type 2 section at index 1; nothing is added when StringUtil.isEmpty reports
        // params empty.
        if (!StringUtil.isEmpty(params)) {
            // 本地化服务
            ArrayList<HuiLIfeInfoVo> serviceVos = new ArrayList<HuiLIfeInfoVo>();
            JsonArray BKLBArray = params.optJsonArray("BKLB");
            if (BKLBArray != null
                    && BKLBArray.length() > 0) {
                JsonArray FWLBArray = BKLBArray.optJsonParams(0).optJsonArray("FWLB");
                for (int i = 0; FWLBArray != null
                        && i < FWLBArray.length(); i++) {
                    // Services whose SJZT equals 2 are left out of the grid.
                    if (0X02 != FWLBArray.optJsonParams(i).optLong("SJZT")) {
                        serviceVos.add(new HuiLIfeInfoVo(FWLBArray.optJsonParams(i)));
                    }
                }
            }
            /************** 添加默认功能（更多服务） *****************/
            HuiLIfeInfoVo moreServiceVo = new HuiLIfeInfoVo();
            // Type 99999 marks the More services entry for the click listener and for
            // refreshSignFlags, which badges it.
            moreServiceVo.setType(99999);
            moreServiceVo.setName("更多服务");
            moreServiceVo.setLogoUrl("http://");
            moreServiceVo.setStatus(1);
            moreServiceVo.setSFJR(true);
            // With more than seven services the entry takes index 7, the eighth cell, and the rest
            // follow it; otherwise it is appended last.
            if (serviceVos.size() > 7) {
                serviceVos.add(7, moreServiceVo);
            } else {
                serviceVos.add(moreServiceVo);
            }


            // 不足8个时补空位
            int len = 8 - serviceVos.size();
            // Blank entries pad the grid to eight cells; e.g. three services plus More give 4
            // entries, then four blanks. With eight or more entries len is zero or negative and
            // nothing is added.
            for (int i = 0; i < len; i++) {
                serviceVos.add(new HuiLIfeInfoVo());
            }
            InsuranceItem huiLifeSec = new InsuranceItem(
                    1, serviceVos);
            // Always puts exactly two sections at the front: index 0 is the local service grid
            // (type 1) and index 1 is the type 2 section. onRequestSuccess removes these two before
            // calling here again, so the two must stay first.
            sections.add(0, huiLifeSec);
            sections
                    .add(1, new InsuranceItem(2));
        }
    }

    /**
     * 处理定位回调
     */
    private void handleLocation(final BDLocation location) {
        // If the stored city name contains the located city, the fix is only saved; otherwise the
        // user is asked before switching, and cancelling changes nothing.
        if (!StringUtil.isEmpty(location)) {
            if (this.city.contains(location.getCity())) {
                // 保存定位地址
                SharedPrefUtil.putString("localAppAdressInfo",
                        location.getProvince() + "|" + location.getCity());
                // 保存最新cityCode
                SharedPrefUtil.putString("localAppCityCode", location.getCityCode());
            } else {
                // Confirming applies the new city on screen and in storage and reloads services
                // and products, the same as choosing a city in the picker.
                new AlertDialogHelper(getActivity()).showDoubleButtonDialog("", "",
                        "系统定位到您在" + location.getCity() + "，需要切换至" + location.getCity() + "吗？", "取消",
                        "确认", new AlertDialogHelper.DoubleButtonListener() {

                            @Override
                            public void onRightBtnListener() {
                                addressText.setText(location.getCity());
                                province = location.getProvince();
                                city = location.getCity();
                                // The new city's products start again from page 1.
                                pageIndex = 1;
                                pageKey = "";
                                secondLevelId = "";
                                requestLocalPlatforms(location.getProvince(),
                                        location.getCity());
                                // 保存定位地址
                                SharedPrefUtil.putString("localAppAdressInfo",
                                        location.getProvince() + "|" + location.getCity());
                                // 保存最新cityCode
                                SharedPrefUtil.putString("localAppCityCode", location.getCityCode());
                            }

                            @Override
                            public void onLeftBtnListener() {

                            }
                        });
            }
        }
    }

    /**
     * 刷新标识
     */
    private void refreshSignFlags() {
        // The badge key is per user: a non-empty array stored under notifiTransMoneyKeys plus the
        // user id turns the badge on, and a missing or empty one turns it off.
        JsonArray transArray = SharedPrefUtil.getJsonArray("notifiTransMoneyKeys"
                + AppConstants.userId);
        boolean isShowSign = transArray != null
                && transArray.length() > 0;
        // 更新汇生活-专享变更标识
        for (InsuranceItem curItem : sections) {
            // 本地化服务（迭代）
            if (1 == curItem.getSectionType()
                    && curItem.getServiceList() != null) {
                // Only the LIFE0003 service and the More services entry get the badge, and only in
                // the first type 1 section, after which the loop stops.
                for (HuiLIfeInfoVo serviceVo : curItem.getServiceList()) {
                    if ("LIFE0003".equals(serviceVo
                            .getFunctionCode())
                            || 99999 == serviceVo.getType()
                            ) {
                        serviceVo.setShowSign(isShowSign);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * 刷新消息标识
     */
    private void refreshMsgSign() {
        // Unread notices are looked up by the configured phone number with a second argument of 1;
        // any result shows the red dot, and null or empty hides it.
        List<Integer> unreadIds = notificationDao
                .queryUnreadIds(appContext.appConfig.phone,
                        1);
        if (null != unreadIds && !unreadIds.isEmpty()) {
            msgSignIcon.setVisibility(View.VISIBLE);
        } else {
            msgSignIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新紧急通知
     */
    private void refreshUrgentNotice() {
        // Stored urgent notices are JSON strings holding a deadline t and a message ms; those
        // whose deadline has not passed are shown in a scrolling bar and written back, so expired
        // ones drop out of storage.
        JsonArray jsonArray = SharedPrefUtil
                .getJsonArray("notifiUrgentMsgKeys");
        // 对存储的公告进行解析比较
        if (jsonArray != null && jsonArray.length() > 0) {
            List<String> notis = new ArrayList<String>();
            JsonArray newJsonArray = new JsonArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String jsonData = jsonArray.getString(i);
                    JsonParams jsonObject = new JsonParams(jsonData);
                    Date deadlineDate = DateUtil.parse(DateUtil.PATTERN_FULL,
                            jsonObject.optString("t"));
                    // A deadline equal to now still counts as live, since only a date strictly
                    // before now is dropped.
                    if (!deadlineDate.before(new Date())) {
                        notis.add(jsonObject.optString("ms"));
                        newJsonArray.put((Object) jsonData);
                    }
                } catch (Exception e) {
                    // 数据是缓存本地，不需要处理失败回调
                    SharedPrefUtil.putJsonArray("notifiUrgentMsgKeys",
                            new JsonArray());
                    // Any entry that cannot be read or parsed wipes all stored notices and returns
                    // without changing the bar.
                    return;
                }
            }
            SharedPrefUtil.putJsonArray("notifiUrgentMsgKeys", newJsonArray);
            if (!notis.isEmpty()) {
                notificationLayout.setVisibility(View.VISIBLE);
                notificationText.setTexts(notis);
                notificationText.startScroll();
            } else {
                notificationLayout.setVisibility(View.GONE);
                notificationText.stopScroll();
            }
        } else {
            notificationLayout.setVisibility(View.GONE);
            notificationText.stopScroll();
        }
    }

    /**
     * 加载品直购页数据
     */
    private void loadPinZhiGouPage() {
        // isLoading stops the scroll listener from asking for another page until this request's
        // reply or error clears it.
        isLoading = true;
        // 品值购请求
        JsonParams params = new JsonParams();
        // 用户标号
        params.putString("YHBH", appContext.appConfig.userId);
        params.putString("XTLX", "android");
        params.putInt("DQYM", pageIndex);
        // Asks for 25 items per page; QSHH carries the JSHH key and EJYID the id from the previous
        // product reply, and both are empty after a reset to page 1.
        params.putInt("YEDX", 25);
        params.putString("QSHH", pageKey);
        params.putString("EJYID", secondLevelId);
        if (OrgConstants.orgCode != null) {
            params.putString("JGDM", OrgConstants.orgCode);
        }
        // Page 1 starts a new run, so restarts is raised and the tag built next differs from every
        // earlier one; later pages reuse the count. Example: the first local-platform request sets
        // restarts to 1, its reply loads page 1 with tag doPinZhiGouSecondModule2, page 2 keeps
        // that tag, and a pull-down raises the count to 3, so a late page 2 reply is dropped.
        if (pageIndex == 1) {
            restarts++;
        }
        ApiClient.doPinZhiGouSecondModule(getActivity(), params,
                new ApiResponseHandler(this, "doPinZhiGouSecondModule" + restarts));
    }

    /**
     * Raising restarts before the request makes any product reply still in flight stale at once;
     * the reply comes back to onRequestSuccess under the tag getLocalPlatform.
     */
    private void requestLocalPlatforms(String province, String city) {
        // Every caller starts the products again from page 1.
        restarts++;
        JsonParams params = new JsonParams();
        // 用户标号
        params.putString("YHBH", appContext.appConfig.userId);
        // 省份
        params.putString("CXSF", CityCodes.getProvinceCode(province));
        // 城市
        params.putString("CXCS", CityCodes.getCityCode(city));
        // 商户分类
        params.putString("SHFL", "01");
        // 机构代码
        if (OrgConstants.orgCode != null) {
            params.putString("JGDM", OrgConstants.orgCode);
        }
        ApiClient.getLocalPlatform(getActivity(), params,
                new ApiResponseHandler(this, "getLocalPlatform"));
    }

    /**
     * Fetches the tags the user holds; the doGetAllTag reply decides whether the selected product
     * may be opened.
     */
    private void requestAllTags() {
        JsonParams params = new JsonParams();
        // 用户标号
        params.putString("YHBH", appContext.appConfig.userId);
        ApiClient.doGetAllTag(this.getActivity(), params, new ApiResponseHandler(this,
                "doGetAllTag"));
    }

    /**
     * No work at request start or finish; dialogs and the pull indicator are handled in the
     * success and error callbacks.
     */
    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {

    }

    /**
     * Replies are told apart by tag: local services, the current product run, or user tags; a
     * product reply from an earlier run matches none and is ignored.
     */
    @Override
    public void onRequestSuccess(JsonParams params, String tag) {
        if ("getLocalPlatform".equals(tag)) {// 本地服务获取
            // The first two sections are the grid and type 2 section from the last fill, so they
            // are removed before a new pair is inserted at the front; with fewer than two, nothing
            // is removed.
            if (!sections.isEmpty()
                    && sections.size() >= 2) {
                sections.remove(0);
                sections.remove(0);
            }
            // The loading dialog is left up here; the product reply that follows, or an error,
            // dismisses it.
            fillServiceSections(params);
            // 填充缓存文件
            SharedPrefUtil.putString("huiLiftData", params.toString());
            // 获取品值购
            loadPinZhiGouPage();
        } else if (("doPinZhiGouSecondModule" + restarts).equals(tag)) {// 品值购二级目录; an older reply is dropped
            dismissLoadingDialog();
            huiLifeList.onRefreshComplete();
            // 首页时只保留非品值购板块
            Vector<InsuranceItem> useSections = new Vector<InsuranceItem>();
            // On page 1 every non-product section is kept and the old products dropped; on later
            // pages useSections stays empty and sections are left as they are. The type 2 section
            // gets the GSMC company name on every product reply.
            for (InsuranceItem section : sections) {
                if (2 == section.getSectionType()) {
                    section.setCompanyName(params.optStringOrDefault("GSMC", ""));
                }
                if (1 == pageIndex && 3 != section.getSectionType()) {
                    useSections.add(section);
                }
            }
            // Sections are replaced only when something was kept, so a page 1 reply finding no
            // non-product section leaves the old list in place.
            if (!useSections.isEmpty()) {
                sections.clear();
                sections.addAll(useSections);
                adapter.notifyDataSetChanged();
            }

            isLoading = false;
            // The JSHH and EJYID values become the keys for the next page, and the shown* copies
            // record this page as the last one displayed.
            pageKey = params.optString("JSHH");
            secondLevelId = params.optString("EJYID");
            shownPageIndex = pageIndex;
            shownPageKey = pageKey;
            shownSecondLevelId = secondLevelId;
            hasNextPage = "1".equals(params.optString("SFJS"));
            JsonArray BKLBArray = params.optJsonArray("BKLB");
            // New product sections from BKLB are appended after the kept ones, one InsuranceItem
            // per entry.
            if (!StringUtil.isEmpty(BKLBArray)) {
                for (int i = 0; i < BKLBArray.length(); i++) {
                    sections.add(new InsuranceItem(BKLBArray.optJsonParams(i)));
                }
                adapter.notifyDataSetChanged();
            }
        } else if ("doGetAllTag".equals(tag)) {
            dismissLoadingDialog();
            // An empty or missing BQLB list means no tag can match, so access is refused at once.
            JsonArray tagArray = params.optJsonArray("BQLB");
            if (tagArray == null
                    || tagArray.length() <= 0) {
                this.showPermissionDenied();
            } else {
                // The option is read at reply time from the indices saved on tap.
                InsuranceItem.InsuranceOption option = (InsuranceItem.InsuranceOption) sections
                        .get(selectedSectionIndex).getOptions()
                        .get(selectedItemIndex);
                // The first user tag whose BQID is contained in the option's tag ids opens the
                // product and ends the check; if none matches, the refusal dialog is shown.
                for (int i = 0; i < tagArray.length(); i++) {
                    if (option.getTagIds() != null
                            && option.getTagIds().contains(
                            tagArray.optJsonParams(i)
                                    .optString("BQID"))) {
                        jumpToProduct();
                        return;
                    }
                }
                this.showPermissionDenied();
            }
        }
    }

    /**
     * Every error hides the loading dialog and ends the pull refresh; the server message is shown
     * for error code c1100, or for any error while no section exists yet.
     */
    @Override
    public void onRequestError(JsonParams params, String tag) {
        dismissLoadingDialog();
        huiLifeList.onRefreshComplete();
        if ("c1100".equals(params.optString("errorCode"))) {
            AlertDialogHelper.showMessage(getActivity(),
                    params.optString("message"));
        } else if (sections == null || sections.isEmpty()) {
            AlertDialogHelper.showMessage(getActivity(),
                    params.optString("message"));
        }
        // Only an error for the current product run clears isLoading; an error from an older run
        // leaves it to the request that replaced that run.
        if (("doPinZhiGouSecondModule" + restarts).equals(tag)) {
            isLoading = false;
        }
        // A failed product page or refresh goes back to the last page shown, so the next scroll
        // asks again for the page after it.
        if (("doPinZhiGouSecondModule" + restarts).equals(tag) || "getLocalPlatform".equals(tag)) {
            // Example: page 3 was shown and scrolling raised pageIndex to 4; if that fails,
            // pageIndex returns to 3 with page 3's keys, so the next scroll asks for 4 again. A
            // failed local-platform request likewise undoes the reset to page 1 made before it.
            pageIndex = shownPageIndex;
            pageKey = shownPageKey;
            secondLevelId = shownSecondLevelId;
        }
    }

    public void onCancel(String tag) {

    }
}
