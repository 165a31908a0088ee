/*
 * Shows the user's accounts as a grid with a total-asset figure, and keeps them loaded from the
 * server. queryAccountInfo sends one request. Its reply in onRequestSuccess rebuilds accountList
 * in a fixed order, records where each card group or single entry landed, and fires follow-up
 * balance queries. Those replies come back through onRequestSuccess or onRequestError by their
 * string tag, write into the entry found by the recorded index, notify the adapter, and recompute
 * the total from the whole list. Taps on grid items open a page chosen by the entry's account
 * type, and a missing wallet first runs an authentication check that ends in a dialog.
 */
package com.evvinia.tonglianqianbao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.AddAccountActivity;
import com.evvinia.tonglianqianbao.activity.account.AddCardActivity;
import com.evvinia.tonglianqianbao.activity.account.BalanceAccountActivity;
import com.evvinia.tonglianqianbao.activity.account.FaceVerificationActivity;
import com.evvinia.tonglianqianbao.activity.account.GetRedBonusActivity;
import com.evvinia.tonglianqianbao.activity.account.MyCardDetailsActivity;
import com.evvinia.tonglianqianbao.activity.account.MyCouponsListActivity;
import com.evvinia.tonglianqianbao.activity.account.ShitongCardActivity;
import com.evvinia.tonglianqianbao.activity.account.TPointBalanceActivity;
import com.evvinia.tonglianqianbao.activity.account.TonglianCardActivity;
import com.evvinia.tonglianqianbao.activity.authentication.MyAuthenticationRevisionActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.activity.healthcard.HealthCardActivity;
import com.evvinia.tonglianqianbao.adapter.AccountAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.AuthQueryBean;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshBase;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshScrollView;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.fragment.BaseFragment;
import com.bocsoft.ofa.utils.LogUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is its own network callback: each ApiResponseHandler here is built with this
 * fragment and a tag string, and that tag comes back as the param that selects a branch in
 * onRequestSuccess or onRequestError.
 */
public class CloudFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        RequestCallback, CloudDataCallback {
    private static final String TAG = ConvenienceFragment.class.getSimpleName();

    /**
     * Holds appConfig, which supplies the user id, names, security level and refresh flag; it is
     * set at the start of initViews, so every other method needs initViews to have run first.
     */
    private AipApplication application;
    // 功能按钮
    private ImageButton btnSettings;
    // 个人信息
    private TextView tvName;
    private TextView tvSafeLevel;
    private TextView tvAmount;
    // 刷新
    private ImageView ivRefresh;
    // 添加账户
    private ImageView ivAddAccount;
    // 账户信息
    private GridView gvAccountInfo;
    // 领取勋章
    private ImageView ivMedal;
    // 适配器
    private AccountAdapter accountAdapter;
    // 顶部布局
    private RelativeLayout rlAccountHeader = null;
    // 数据源
    private List<Object> accountList = Collections.synchronizedList(new ArrayList<Object>());
    // 下拉刷新容器
    private PullToRefreshScrollView pullScrollView;

    /**
     * Loaded on the first onResume and reused after that; onTabChanged only restarts it once it
     * exists.
     */
    private Animation medalAnimation = null;
    /** 通联卡所在的位置 */
    private int evviniaCardIndex = -1;
    /** 事通卡所在的位置 */
    private int shitongCardIndex = -1;
    /** 健康卡所在的位置 */
    private int healthCardIndex = -1;
    /** 平安欢乐值所在的位置 */
    private int tpointIndex = -1;
    /** 优惠券所在的位置 */
    private int couponIndex = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent view; the child views are looked up later through findView in
        // initViews.
        return inflateView(R.layout.activity_main_cloud, (ViewGroup) null);
    }

    /**
     * Builds the views and sends the first account query, which sets the application and text
     * views that onResume reads.
     */
    @Override
    public void onInit() {
        LogUtil.i("FourFragment", "init");
        initViews();
    }

    @Override
    public void onResume() {
        // needRefresh is cleared before querying, so each time it is set the reload runs once.
        if (application.appConfig.needRefresh) {
            application.appConfig.needRefresh = false;
            // 需要时刷新账户信息
            queryAccountInfo();
        }
        // 用户名
        String userName = application.appConfig.userName;
        // Falls back to the phone number when the user name is empty, e.g. an empty userName with
        // a phone set shows the phone.
        userName = StringUtil.isEmpty((Object) userName) ? application.appConfig.phone : userName;
        tvName.setText(userName);
        // 安全认证等级
        tvSafeLevel.setText("安全认证: " + AppConstants.SAFE_LEVEL_NAMES.get(application.appConfig.securityLevel));
        super.onResume();
        updateCouponSign();
        // The animation is loaded once and started again on every resume.
        if (medalAnimation == null)
            medalAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.main_cloud_medal);
        ivMedal.startAnimation(medalAnimation);
    }

    @Override
    public void onTabChanged(Object... messages) {
        // 更新优惠券角标
        updateCouponSign();
        // The null checks skip the restart until onResume has loaded the animation and initViews
        // has found the medal view.
        if ((medalAnimation != null) && (ivMedal != null)) {
            ivMedal.startAnimation(medalAnimation);
        }

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here, such as the settings button and the header layout wired to this
        // listener in initViews, go to FunctionDispatcher, which acts on the view id.
        switch (v.getId()) {
        // 添加账户
        case R.id.iv_add_account:
            AddAccountActivity.launch(getActivity(), HomeActivity.class.getName());
            break;
        case R.id.iv_medal:
            GetRedBonusActivity.start(getActivity(), true);
            break;
        // 刷新
        case R.id.iv_refresh:
            // The refresh button and the pull-down gesture both show the loading dialog and spin
            // the icon before querying; the dialog is dismissed in the getAccountInfo branch of
            // either reply method.
            showLoadingDialog();
            ivRefresh.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.main_cloud_in_refresh));
            // 查询全部账户信息
            queryAccountInfo();
            break;
        default:
            FunctionDispatcher dispatcher = new FunctionDispatcher((BaseActivity) getActivity());
            dispatcher.dispatchResourceId(v.getId());
            break;
        }
    }

    /**
     * 更新优惠券角标
     */
    private void updateCouponSign() {
        // Marks only the first coupon entry (type 10), which after a successful load sits at
        // position 1, then stops. Nothing happens while the list is empty or holds no coupon entry,
        // as after a failed load.
        if (SharedPrefUtil.getBoolean("notifiCouponMsgKey", false)
                && !accountList.isEmpty()) {
            for (int i = 0; i < accountList.size(); i++) {
                if (accountList.get(i) instanceof AccountsInfoVo
                        && ((AccountsInfoVo) accountList.get(i)).getaType() == 10) {
                    ((AccountsInfoVo) accountList.get(i)).setShowSign(true);
                    // The adapter reads the sign flag from the shared vo in the list, so it must
                    // be notified for the badge to appear.
                    accountAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Order matters: application is set first because every query reads the user id from it, and
     * the adapter is attached before the first query so its reply has an adapter to notify.
     */
    private void initViews() {
        LogUtil.i(TAG, "initCloud");
        application = (AipApplication) getActivity().getApplication();

        // 设置
        btnSettings = (ImageButton) findView(R.id.SETT0013);
        btnSettings.setOnClickListener(this);

        // 勋章
        ivMedal = (ImageView) findView(R.id.iv_medal);
        ivMedal.setOnClickListener(this);

        // 顶部布局
        rlAccountHeader = (RelativeLayout) findView(R.id.SETT0008);
        rlAccountHeader.setOnClickListener(this);

        // 初始化用户名、安全等级、资产总额、刷新按钮、添加账户按钮
        tvName = (TextView) findView(R.id.cloud_tv_name);
        tvAmount = (TextView) findView(R.id.cloud_tv_amount);
        tvSafeLevel = (TextView) findView(R.id.tv_safe_level);
        ivRefresh = (ImageView) findView(R.id.iv_refresh);
        ivAddAccount = (ImageView) findView(R.id.iv_add_account);

        gvAccountInfo = (GridView) findView(R.id.gv_account_info);

        pullScrollView = (PullToRefreshScrollView) findView(R.id.prsv_pull_account_info);

        gvAccountInfo.setOnItemClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivAddAccount.setOnClickListener(this);

        // 账户信息列表样式
        accountAdapter = new AccountAdapter(getActivity(), accountList);
        // The adapter is handed accountList itself, so later changes to the list show once
        // notifyDataSetChanged is called.
        gvAccountInfo.setAdapter(accountAdapter);

        // 下拉刷新
        pullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // PULL_FROM_START allows only the pull-down gesture, which is why onPullUpToRefresh stays
        // empty; onRequestFinish ends the pull spinner.
        pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                showLoadingDialog();
                ivRefresh
                        .startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.main_cloud_in_refresh));
                // 查询全部账户信息
                queryAccountInfo();

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // Cleared because the query below already loads everything, so a following onResume does
        // not query a second time unless the flag is set again.
        application.appConfig.needRefresh = false;
        showLoadingDialog();
        // 查询全部账户信息
        queryAccountInfo();
    }

    /**
     * 通联卡户信息
     */
    private void fillEvviniaCards(JsonArray array){
        // Each returned entry is matched by TLKH against every card in the group, so one reply can
        // update many cards; e.g. a group with cards A and B and a reply listing only B sets B's
        // amount and leaves A unchanged.
        if(entryAt(evviniaCardIndex) instanceof List){
            List<AccountsInfoVo> list = (List<AccountsInfoVo>) accountList.get(evviniaCardIndex);
            // 按卡号填充金额
            for (int j = 0; j < array.length(); j++) {
                JsonParams jsonParams = array.getJsonParams(j);
                String accountNo = jsonParams.getString("TLKH");
                // Entries without a card number are skipped rather than matched.
                if (!StringUtil.isEmpty((Object) accountNo)) {
                    for (AccountsInfoVo infoVo : list) {
                        // 对比业务数据
                        if (accountNo.equals(infoVo.getAccountNo())) {
                            // 填充并刷新金额
                            infoVo.setAllinpaycardAmount(jsonParams);
                        }
                    }
                }
            }
        }

    }

    /**
     * 事通卡户信息
     */
    private void fillShitongCards(JsonParams params) {
        // Only the first WBKLB entry is read, since querySTCard asks for a single card per
        // request; that reply updates the card whose number equals its STKH.
        if (entryAt(shitongCardIndex) instanceof List) {
            List<AccountsInfoVo> list = (List<AccountsInfoVo>) accountList.get(shitongCardIndex);
            // 按卡号填充金额
            JsonArray array = params.getJsonArray("WBKLB");
            if (!StringUtil.isEmpty(array)) {
                if (array.length() > 0) {
                    JsonParams jsonParams = array.getJsonParams(0);
                    String accountNo = jsonParams.getString("STKH");
                    if (!StringUtil.isEmpty((Object) accountNo)) {
                        for (AccountsInfoVo infoVo : list) {
                            // 对比业务数据
                            if (accountNo.equals(infoVo.getAccountNo())) {
                                // 填充并刷新明细
                                infoVo.setShitongcardAmount(array.getJsonParams(0));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 健康卡
     */
    private void fillHealthCards(Long amount) {
        // The amount is written to every card in the health group, without comparing card numbers.
        if (entryAt(healthCardIndex) instanceof List) {
            List<AccountsInfoVo> list = (List<AccountsInfoVo>) accountList.get(healthCardIndex);
            for (AccountsInfoVo infoVo : list) {
                // 填充并刷新明细
                infoVo.setHealthcardAmount(amount);
            }
        }
    }

    /** The entry at a recorded index, or null while the index is -1 or past the current list. */
    private Object entryAt(int index) {
        return index < 0 || index >= accountList.size() ? null : accountList.get(index);
    }

    /**
     * 计算总资产
     */
    private void calculateTotalAmount() {
        // The total is rebuilt from the whole list on each call, so running it after every balance
        // reply does not count anything twice. Example: wallet 10000 with 2000 frozen adds 8000, a
        // Tonglian group of 300 and 200 adds 500, the bank group adds nothing, so the total is
        // 8500.
        Long totalAmount = 0L;
        for (Object item : accountList) {
            if (item instanceof List) {
                List<?> list = (List<?>) item;
                if (list != null && !list.isEmpty()) {
                    AccountsInfoVo vo = (AccountsInfoVo) list.get(0);
                    // Groups of type 4, 9 or 10 never count. Groups of types 3, 7 and 8 count or
                    // not as a whole, based on their first card: if that card is negative, e.g. -2
                    // after a failed balance query, the whole group is left out.
                    if (vo.getaType() == 4
                            || vo.getaType() == 9
                            || vo.getaType() == 10) {
                        continue;
                    } else if (vo.getaType() == 3) {
                        // 首张通联卡金额小于0时整组不计入
                        if (vo.getAmount() < 0)
                            continue;
                        for (AccountsInfoVo k : (List<AccountsInfoVo>) list) {
                            totalAmount += k.getAmount();
                        }
                    } else if (vo.getaType() == 7) {
                        // 事通卡
                        for (AccountsInfoVo k : (List<AccountsInfoVo>) list) {
                            // 首张卡金额有效时计入
                            if (vo.getAmount() >= 0) {
                                totalAmount += k.getAmount();
                            }
                        }
                    } else if (vo.getaType() == 8) {
                        // 健康卡
                        for (AccountsInfoVo k : (List<AccountsInfoVo>) list) {
                            // 首张卡金额有效时计入
                            if (vo.getAmount() >= 0) {
                                totalAmount += k.getAmount();
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "未知列表账户类型 金额计算");
                    }
                }

            } else if (item instanceof AccountsInfoVo) {
                // Single entries: type 5 is multiplied by the account rate and cast to long, and
                // only when not negative; type 1 counts only its unfrozen part, e.g. 5000 with
                // 1200 frozen adds 3800; any other type adds its amount as is.
                AccountsInfoVo vo = (AccountsInfoVo) item;
                if (vo.getaType() == 5) {
                    // 通联豆按比例折算
                    if (vo.getAmount() >= 0)
                        totalAmount += (long) (vo.getAmount() * vo.getAccountRate());
                } else if (vo.getaType() == 1) {
                    // 通联钱包
                    totalAmount += vo.getAmount() - vo.getFreezeAmount();
                } else {
                    // 其他账户
                    totalAmount += vo.getAmount();
                }
            } else {
                // The padding Object added to make the count even lands here and adds nothing.
                LogUtil.d(TAG, "未知账户类型金额计算");
            }
        }
        // The sum goes to formatMoney as a plain decimal string, e.g. "8500", which handles the
        // display format.
        tvAmount.setText(MoneyUtil.formatMoney("" + totalAmount));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Resolves the tapped entry to one vo: the first card for a group, or the entry itself;
        // the padding Object is logged and ignored.
        AccountsInfoVo vo = null;
        if (accountList.get(position) instanceof List<?>) {
            List<?> list = (List<?>) accountList.get(position);
            if (list != null && !list.isEmpty())
                vo = (AccountsInfoVo) list.get(0);
        } else if (accountList.get(position) instanceof AccountsInfoVo)
            vo = (AccountsInfoVo) accountList.get(position);
        else {
            LogUtil.d(TAG, "点击未知账户类型，不做处理");
            return;
        }

        // A null vo means the group at this position is empty. Position 0 is the bank group, which
        // opens add-card. Position 1 opens the coupon list, which also covers the empty
        // placeholder list built in onRequestError.
        if (vo == null && 0 == position) {
            // 添加银行卡
            FaceVerificationActivity.fromAddCard = true;
            AddCardActivity.launch(getActivity());
            return;
        } else if (vo == null && 1 == position) {
            // 优惠券
            MyCouponsListActivity.start(getActivity());
            return;
        }

        // 无账户或金额为-1时不做处理
        if (vo == null || vo.getAmount() == -1L)
            return;

        // Only -1 stops the tap; an entry marked -2 by a failed balance query still opens its
        // page. Amounts handed on are the unfrozen balance, e.g. 5000 minus 1200 frozen opens with
        // 3800.
        switch (vo.getaType()) {
        case 1:
            // 钱包账户 未开通时先做认证校验
            if (!vo.isExists()) {
                showLoadingDialog();
                queryByAction("authenticationQuery");
                return;
            }
            BalanceAccountActivity.launch(getActivity(), vo.getAccountState(),
                    vo.getAmount() - vo.getFreezeAmount(), vo.getAvailableYearLimit());
            break;
        case 2:
            // 通联积分
            TPointBalanceActivity.launch(getActivity(), vo.getAmount() - vo.getFreezeAmount());
            break;
        case 3:
            // 通联卡
            TonglianCardActivity.launch(getActivity());
            break;
        case 4:
            //银行卡
            MyCardDetailsActivity.launch(getActivity(), (List) accountList.get(position));
            break;
        case 5:
            // 通联豆
            TPointBalanceActivity.launch(getActivity(), vo.getAmount());
            break;
        case 7:
            // 事通卡
            ShitongCardActivity.launch(getActivity(), vo.getId(), "" + vo.getAccountState(), vo.getAccountNo(),
                    vo.getAmount() - vo.getFreezeAmount(), vo.getValidDate());
            break;
        case 8:
            // 健康卡
            HealthCardActivity.launch(getActivity(), vo.getAccountNo(), vo.getAmount() - vo.getFreezeAmount());
            break;
        case 9:
            // 暂未开放
            showToast("暂无开放，敬请期待");
            break;
        case 10:
            // 优惠券, 点击后需要取消右上角的标志
            vo.setShowSign(false);
            accountAdapter.notifyDataSetChanged();
            MyCouponsListActivity.start(getActivity());
            break;
        default:
            // 其他
            break;

        }
    }

    /**
     * 账户资料查询结果
     */
    private void handleAuthResult(AuthQueryBean authQuery) {
        // Checks run in a fixed order and the first match wins: face check pending, then three or
        // more bank cards, then an authentication upgrade, and otherwise the add-card prompt. So a
        // user with 3 cards gets the open-wallet offer even when needUpgradeAuth would be true,
        // while 2 cards and no upgrade needed gives the add-card prompt.
        if (authQuery == null) {
            return;
        }

        if (1 == authQuery.getFaceCheckState()) {
            AlertDialogHelper.showMessage(getActivity(), "人脸信息正在审核中，请稍后再试");
            return;
        }
        AlertDialogHelper alertDialog = new AlertDialogHelper(getActivity());

        if (authQuery.getBankCardCount() >= 3) {
            alertDialog.showDoubleButtonDialog("", "", "开通钱包余额账户，即可享受更快速、便捷的支付方式", "取消", "确认",
                    new AlertDialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightBtnListener() {
                            showLoadingDialog();
                            // The reply comes back tagged createAccount: success marks the wallet
                            // entry as existing, failure shows the server message.
                            createAccount();
                        }

                        @Override
                        public void onLeftBtnListener() {
                        }
                    });
            return;
        }
        // 提示需要提升安全认证
        if (authQuery.needUpgradeAuth()) {
            alertDialog.showDoubleButtonDialog("", "", "开通钱包余额需要您提升安全认证至高级，是否现在认证？", "取消", "去认证",
                    new AlertDialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightBtnListener() {
                            MyAuthenticationRevisionActivity.launch(getActivity());
                        }

                        @Override
                        public void onLeftBtnListener() {
                        }
                    });
            return;
        }
        // 需要添加银行卡
        alertDialog.showDoubleButtonDialog("", "", "开通钱包余额需要您添加至少3张不同银行的银行卡，是否现在添加？", "取消", "去添加",
                new AlertDialogHelper.DoubleButtonListener() {
                    @Override
                    public void onRightBtnListener() {
                        // The static flag is set before launching AddCardActivity, the same pair
                        // of steps used for a tap on the empty bank group.
                        FaceVerificationActivity.fromAddCard = true;
                        AddCardActivity.launch(getActivity());
                    }

                    @Override
                    public void onLeftBtnListener() {
                    }
                });

    }

    /**
     * 查询我的优惠券数量
     */
    private void queryCouponQuantity() {
        JsonParams params = new JsonParams();
        params.putString("YHBH", application.appConfig.userId);
        // 可用状态
        params.putString("KYZT", "1");
        // 当前页码
        params.putInt("DQYM", 1);
        // 每页条数
        params.putInt("MYTS", 1);
        // Page 1 with one row per page is enough, because only the total count JLZTS in the reply
        // is read.
        ApiClient.queryCouponList(getActivity(), params,
                new ApiResponseHandler(this, "doQueryMyCouponsQuantity"));
    }

    /**
     * 查询账户信息
     */
    private void queryAccountInfo() {
        JsonParams params = new JsonParams();
        params.putString("YHBH", application.appConfig.userId);
        // The handler tag "getAccountInfo" is the param string that onRequestSuccess and onRequestError
        // compare against.
        ApiClient.queryAccountInfo(getActivity(), params, new ApiResponseHandler(this, "getAccountInfo"));
    }

    /**
     * 查询通联豆余额
     */
    private void queryTpointBalance() {
        JsonParams params = new JsonParams();
        params.putString("YHBH", application.appConfig.userId);
        ApiClient.queryTpointBalance(getActivity(), params,
                new ApiResponseHandler(this, "getUserTpointBalance"));
    }

    /**
     * 金额查询 - 通联卡
     */
    private void queryEvviniaCard(String accountNos) {
        // accountNos is a comma-joined list such as "A,B", so all Tonglian cards share one request
        // and one reply.
        JsonParams params = new JsonParams();
        params.putString("YHBH", application.appConfig.userId);
        params.putString("TLKH", accountNos);
        ApiClient.queryEvviniaCard(getActivity(), params,
                new ApiResponseHandler(this, "queryEvviniaCard"));
    }

    /**
     * 金额查询 - 事通卡
     */
    private void querySTCard(String accountNo) {
        // One request per card; all replies share the same tag, so fillShitongCards matches each
        // one to its card by STKH.
        JsonParams params = new JsonParams();
        params.putString("YHBH", application.appConfig.userId);
        params.putString("STKH", accountNo);
        ApiClient.queryShitongCard(getActivity(), params, new ApiResponseHandler(this, "querySTCard"));
    }

    /**
     * 金额查询 - 健康卡
     */
    private void queryHealthCard(String accountNo) {
        JsonParams params = new JsonParams();
        params.putString("YHBH", application.appConfig.userId);
        ApiClient.queryHealthCard(getActivity(), params, new ApiResponseHandler(this, "queryHealthCard"));
    }

    /**
     * 手动账户/银行卡本人认证校验
     */
    private void queryByAction(String action) {
        JsonParams params = new JsonParams();
        params.putString("YHBH", application.appConfig.userId);
        // The action string becomes the reply tag, so it must match a branch in onRequestSuccess and
        // onRequestError.
        ApiClient.queryAuthentication(getActivity(), params, new ApiResponseHandler(this, action));
    }

    /**
     * 开通钱包余额账户
     */
    private void createAccount() {
        JsonParams params = new JsonParams();
        params.putString("YHBH", application.appConfig.userId);
        params.putString("TYKH", application.appConfig.accountId);
        // 账户类型
        params.putString("ZHLX", "001");
        ApiClient.createAccount(getActivity(), params, new ApiResponseHandler(this, "createAccount"));
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {
        // Ends the pull-to-refresh spinner whenever a request reports it has finished, balance
        // queries included.
        pullScrollView.onRefreshComplete();
    }

    public void onNotice(String noticeContent) {

    }

    @Override
    public void onRequestSuccess(JsonParams response, String param) {
        // 查询账户信息
        if ("getAccountInfo".equals(param)) {
            // The list and every index are reset before rebuilding, so a late balance reply from
            // an earlier load either hits the newly recorded index or, when it is -1, changes
            // nothing.
            dismissLoadingDialog();
            // 先清空数据
            accountList.clear();
            evviniaCardIndex = -1;
            shitongCardIndex = -1;
            healthCardIndex = -1;
            tpointIndex = -1;
            couponIndex = -1;

            // Entries come out in a fixed order: bank group at 0, coupon entry at 1, then wallet,
            // bonus, Tonglian group, Shitong group, health group and the PINGANGAMES entry, each
            // only when present. Example: two bank cards, wallet, bonus and one Tonglian card fill
            // positions 0 to 4.
            JsonParams infoParams = response.getJsonParams("ZHXX");
            // 银行卡
            JsonArray jsonArray = infoParams.getJsonArray("BANKCARD");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Object> bankList = new ArrayList<Object>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JsonParams jsonParams = jsonArray.getJsonParams(i);
                    AccountsInfoVo infoVo = new AccountsInfoVo(0, "银行卡");
                    infoVo.setBankcard(jsonParams);
                    bankList.add(infoVo);
                }
                accountList.add(bankList);
            } else {
                // An empty list still holds position 0, so onItemClick can open add-card there and
                // the coupon entry stays at 1.
                accountList.add(new ArrayList<Object>());
            }
            // 优惠券
            AccountsInfoVo couponVo = new AccountsInfoVo(0, "优惠券");
            couponVo.setaType(10);
            if (SharedPrefUtil.getBoolean("notifiCouponMsgKey", false)) {
                couponVo.setShowSign(true);
            }
            accountList.add(couponVo);
            // The coupon entry always sits at position 1, right after the bank group. couponIndex
            // is set before queryCouponQuantity so the reply can find the entry. updateCouponSign
            // marks this entry by its type 10.
            couponIndex = accountList.indexOf(couponVo);
            queryCouponQuantity();

            // 钱包余额
            JsonParams cashParams = infoParams.getJsonParams("CASH");
            if (cashParams != null) {
                AccountsInfoVo walletVo = new AccountsInfoVo(0, "钱包余额");
                walletVo.setCash(cashParams);
                accountList.add(walletVo);
            }
            // 通联积分
            JsonParams bonusParams = infoParams.getJsonParams("BONUS");
            if (bonusParams != null) {
                AccountsInfoVo bonusVo = new AccountsInfoVo(0, "通联积分");
                bonusVo.setBonus(bonusParams);
                accountList.add(bonusVo);
            }

            // 通联卡信息
            jsonArray = infoParams.getJsonArray("ALLINPAYCARD");
            // Five bound cards is the limit that the add-card entries check under this flag.
            SharedPrefUtil.put("aipCardNumMaxim", jsonArray != null && jsonArray.length() >= 5);
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Object> tlCardList = new ArrayList<>();
                String cardNos = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    AccountsInfoVo infoVo = new AccountsInfoVo(0, "通联卡");
                    infoVo.setAllinpaycard(jsonArray.getJsonParams(i));
                    // Builds a string such as "A,B," with a trailing comma, which is cut before
                    // sending, giving "A,B".
                    cardNos = cardNos + infoVo.getAccountNo() + ",";
                    tlCardList.add(infoVo);
                }
                accountList.add(tlCardList);
                // The index is recorded before the query is sent, because fillEvviniaCards and
                // the failure paths locate the group through it.
                evviniaCardIndex = accountList.indexOf(tlCardList);
                // 通联卡时，批量查询
                if (!StringUtil.isEmpty((Object) cardNos)) {
                    // 删除末尾的，符号
                    queryEvviniaCard((cardNos.substring(0, cardNos.length() - 1)));
                }
            }
            // 事通卡
            jsonArray = infoParams.getJsonArray("STCARD");
            if (jsonArray != null && jsonArray.length() > 0) {
                // Card numbers are kept in a separate list so the per-card queries go out only
                // after the group and its index are in place.
                List<Object> stCardList = new ArrayList<Object>();
                List<String> cardNoList = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AccountsInfoVo infoVo = new AccountsInfoVo(0, "事通卡");
                    infoVo.setShitongcard(jsonArray.getJsonParams(i));
                    cardNoList.add(infoVo.getAccountNo());
                    stCardList.add(infoVo);
                }
                accountList.add(stCardList);
                shitongCardIndex = accountList.indexOf(stCardList);
                for (String accountNo : cardNoList) {
                    querySTCard(accountNo);
                }
            }
            // 健康卡
            jsonArray = infoParams.getJsonArray("HEALTHYCARD");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<String> cardNoList = new ArrayList<String>();
            	List<Object> healthList = new ArrayList<Object>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AccountsInfoVo infoVo = new AccountsInfoVo(0, "健康卡");
                    infoVo.setHealthcard(jsonArray.getJsonParams(i));
                    cardNoList.add(infoVo.getAccountNo());
                    healthList.add(infoVo);
                }
                accountList.add(healthList);
                // Each health card sends its own request, and each reply writes its amount to the
                // whole group through fillHealthCards.
                healthCardIndex = accountList.indexOf(healthList);
                for (String accountNo : cardNoList) {
                    queryHealthCard(accountNo);
                }
            }
            // 平安欢乐值
            JsonParams jsonParams = infoParams.getJsonParams("PINGANGAMES");
            // The entry is added only when the PINGANGAMES params are not empty, and its index is
            // recorded before queryTpointBalance so the reply can find it.
            if (!StringUtil.isEmpty(jsonParams)) {
                AccountsInfoVo tpoint = new AccountsInfoVo(0, "平安欢乐值");
                tpoint.setPinganT(jsonParams);
                accountList.add(tpoint);
                tpointIndex = accountList.indexOf(tpoint);
                queryTpointBalance();
            }

            // 个数为奇数时添加一个空元素
            if (accountList.size() % 2 == 1)
                accountList.add(new Object());
            // Notified after the padding step, so the adapter sees the final even count; e.g. the
            // five entries in the example above become six.
            accountAdapter.notifyDataSetChanged();

            // 计算总资产，依次遍历本地数据元素
            calculateTotalAmount();

        }
        // 通联卡金额
        else if ("queryEvviniaCard".equals(param)) {
            // A non-empty WBKLB fills the matching cards and recomputes the total; an empty one
            // marks every Tonglian card -2, which leaves the group out of later totals.
            JsonArray array = response.getJsonArray("WBKLB");
            if (!StringUtil.isEmpty(array)) {
                fillEvviniaCards(array);
                calculateTotalAmount();
            } else {
                // 标识每张卡的金额都是-2 代表没有查到或者错误
                if (entryAt(evviniaCardIndex) instanceof List<?>) {
                    List<AccountsInfoVo> evviniaCards = (List<AccountsInfoVo>) accountList.get(evviniaCardIndex);
                    for (AccountsInfoVo infoVo : evviniaCards) {
                    	infoVo.setAmount(-2L);
                    }
                }

            }
            accountAdapter.notifyDataSetChanged();
        }

        // 事通卡金额
        else if ("querySTCard".equals(param)) {
            // An empty reply marks every card in the Shitong group -2, not only the card this
            // reply was for.
            if (!StringUtil.isEmpty(response)) {
                fillShitongCards(response);
                calculateTotalAmount();
            } else {
                // -2代表账户错误
                if (entryAt(shitongCardIndex) instanceof List<?>) {
                    List<AccountsInfoVo> shitongCards = (List<AccountsInfoVo>) accountList.get(shitongCardIndex);
                    for (AccountsInfoVo infoVo : shitongCards) {
                        infoVo.setAmount(-2L);
                    }
                }
            }
            accountAdapter.notifyDataSetChanged();
        }
        // 健康卡
        else if ("queryHealthCard".equals(param)) {
            Long amount = response.getLong("KYYE");
            // KYYE is the amount given to the whole health group; an empty value marks each card
            // -2 instead.
            if (!StringUtil.isEmpty(amount)) {
                fillHealthCards(amount);
                calculateTotalAmount();
            } else {
                // -2代表账户错误
                if (entryAt(healthCardIndex) instanceof List<?>) {
                    List<AccountsInfoVo> healthCards = (List<AccountsInfoVo>) accountList.get(healthCardIndex);
                    for (AccountsInfoVo infoVo : healthCards) {
                        infoVo.setAmount(-2L);
                    }
                }
            }
            accountAdapter.notifyDataSetChanged();
        }

        // 查询通联豆余额
        else if ("getUserTpointBalance".equals(param)) {
            Long balance = response.getLong("KYTD");
            // Applied only while tpointIndex still points at a single entry; otherwise neither the
            // entry nor the adapter is touched.
            if (entryAt(tpointIndex) instanceof AccountsInfoVo) {
                AccountsInfoVo tpoint = (AccountsInfoVo) accountList
                        .get(tpointIndex);
                tpoint.setAmount(balance);
                accountAdapter.notifyDataSetChanged();
                calculateTotalAmount();
            }
        }

        // 查询我的优惠券数量
        else if ("doQueryMyCouponsQuantity".equals(param)) {
            long count = response.getLong("JLZTS");
            // A late reply after a failed load finds the placeholder list there and changes nothing.
            if (!(entryAt(couponIndex) instanceof AccountsInfoVo)) return;
            AccountsInfoVo couponVo = (AccountsInfoVo) accountList.get(couponIndex);
            // An empty count shows "--", the same text the failure path uses.
            if (!StringUtil.isEmpty(count)) {
                couponVo.setCouponQuantity(count + "");
            } else {
                couponVo.setCouponQuantity("--");
            }
            accountAdapter.notifyDataSetChanged();
        } else if ("createAccount".equals(param)) {
            // 开通账户成功
            dismissLoadingDialog();
            // Each single entry of type 1 is marked existing, so the next tap on the wallet opens
            // BalanceAccountActivity instead of repeating the authentication query.
            for (Object item : accountList) {
                if (item instanceof AccountsInfoVo  && ((AccountsInfoVo) item).getaType() == 1) {
                    ((AccountsInfoVo) item).setExists(true);
                    accountAdapter.notifyDataSetChanged();
                }
            }

        } else if ("authenticationQuery".equals(param)) {
            // 手动账户/银行卡本人认证校验
            dismissLoadingDialog();
            // The bean is always built here, so handleAuthResult's null check never stops this
            // path.
            AuthQueryBean authQuery = new AuthQueryBean(response);
            handleAuthResult(authQuery);
        }

    }

    @Override
    public void onRequestError(JsonParams response, String param) {
        // Error code c1100 shows the server message for any tag, before the tag-specific handling
        // below.
        if ("c1100".equals(response.getString("errorCode"))) {
            dismissLoadingDialog();
            AlertDialogHelper.showMessage(getActivity(), response.getString("message"));
        }

        // 账户信息
        if ("getAccountInfo".equals(param)) {
            // A failed account load shows a fixed four-entry layout: empty lists at 0 and 1, so
            // taps open add-card and the coupon list, then bare wallet and bonus entries typed 1
            // and 2. Four is even, so no padding is needed.
            dismissLoadingDialog();
            // 先清空数据
            accountList.clear();
            evviniaCardIndex = -1;
            shitongCardIndex = -1;
            healthCardIndex = -1;
            tpointIndex = -1;
            // 银行卡
            accountList.add(new ArrayList<Object>());
            // 优惠券
            accountList.add(new ArrayList<Object>());
            // 钱包余额
            AccountsInfoVo walletVo = new AccountsInfoVo(0, "钱包余额");
            walletVo.setaType(1);
            accountList.add(walletVo);
            // 通联积分
            AccountsInfoVo bonusVo = new AccountsInfoVo(0, "通联积分");
            bonusVo.setaType(2);
            accountList.add(bonusVo);
            accountAdapter.notifyDataSetChanged();
            // The total shows -.-- instead of calling calculateTotalAmount, since no balances were
            // loaded.
            tvAmount.setText("-.--");
        } else if ("queryEvviniaCard".equals(param)) {
            // -2代表账户错误
            if (entryAt(evviniaCardIndex) instanceof List<?>) {
                List<AccountsInfoVo> evviniaCards = (List<AccountsInfoVo>) accountList.get(evviniaCardIndex);
                for (AccountsInfoVo infoVo : evviniaCards) {
                	 infoVo.setAmount(-2L);
                }
            }
            accountAdapter.notifyDataSetChanged();
        } else if ("getUserTpointBalance".equals(param)) {
            if (entryAt(tpointIndex) instanceof AccountsInfoVo) {
                AccountsInfoVo tpoint = (AccountsInfoVo) accountList
                        .get(tpointIndex);
                // -2 marks the failed balance on this entry, as the card groups do.
                tpoint.setAmount(-2L);
            }
            accountAdapter.notifyDataSetChanged();
        } else if ("querySTCard".equals(param)) {
            // -2代表账户错误
            if (entryAt(shitongCardIndex) instanceof List<?>) {
                List<AccountsInfoVo> shitongCards = (List<AccountsInfoVo>) accountList.get(shitongCardIndex);
                for (AccountsInfoVo infoVo : shitongCards) {
                    infoVo.setAmount(-2L);
                }
            }
            accountAdapter.notifyDataSetChanged();
        } else if ("queryHealthCard".equals(param)) {
            // -2代表账户错误
            if (entryAt(healthCardIndex) instanceof List<?>) {
                List<AccountsInfoVo> healthCards = (List<AccountsInfoVo>) accountList.get(healthCardIndex);
                for (AccountsInfoVo infoVo : healthCards) {
                    infoVo.setAmount(-2L);
                }
            }
            accountAdapter.notifyDataSetChanged();
        } else if ("authenticationQuery".equals(param) || // 手动认证
                "createAccount".equals(param)) { // 开通钱包余额账户
            // The authentication check and account opening both show the server message, then
            // close the loading dialog opened before they were sent.
            AlertDialogHelper.showMessage(getActivity(), response.getString("message"));
            dismissLoadingDialog();
        } else if ("doQueryMyCouponsQuantity".equals(param)) {
            // 查询优惠券失败显示--
            if (!(entryAt(couponIndex) instanceof AccountsInfoVo)) return;
            AccountsInfoVo couponVo = (AccountsInfoVo) accountList.get(couponIndex);
            couponVo.setCouponQuantity("--");
            accountAdapter.notifyDataSetChanged();
        }

    }
}
