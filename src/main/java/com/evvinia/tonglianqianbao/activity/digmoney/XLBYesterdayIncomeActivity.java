/*
 * Displays a paged list of daily income entries and an accumulated total fetched from the server.
 * requestIncome sends the user id and the current page, and it tags the response handler with the
 * origin so onRequestSuccess can tell a refresh from a load-more. A pull-down resets page to 1 and
 * replaces the list, while a pull-up advances page and appends to it. After each batch, the pull
 * mode drops to pull-down only once the list holds at least the record count the response reports,
 * which stops further page requests. IncomeAdapter reads the same list object the activity fills,
 * so notifyDataSetChanged is enough to redraw.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.bean.IncomeItem;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshBase;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshListView;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 昨日收益界面
 * 
 */
public class XLBYesterdayIncomeActivity extends BaseActivity implements
		RequestCallback {

	private AipApplication app;
	/**
	 * Shared by reference with IncomeAdapter. It is only cleared or appended to, never reassigned,
	 * so the adapter always sees the current rows.
	 */
	private List<IncomeItem> incomeList = new ArrayList<IncomeItem>();

	private PullToRefreshListView listView;
	private IncomeAdapter adapter;

	private TextView totalAmountText;

	/**
	 * The page number, starting at one, sent as YEMA. It is set to 1 on pull-down and advanced by
	 * one before each pull-up request.
	 */
	private int page = 1;
	/**
	 * Holds the last ZSY value. It is turned into text by concatenating an empty string before
	 * formatting.
	 */
	private long totalIncome = 0;

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_xlb_yesterday_income, 3);
	}

	@Override
	public void initView() {
		getTitleBar().setTitle("上海银行理财");
		app = (AipApplication) getApplication();

		totalAmountText = (TextView) findViewById(R.id.tv_accumulated_amount);
		listView = (PullToRefreshListView) findViewById(R.id.lv_yesterday_income);

		adapter = new IncomeAdapter(ac, incomeList);
		listView.setAdapter(adapter);
		// Both callbacks adjust page before requesting, so each request carries the page it is
		// loading.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				requestIncome("PullDown");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				requestIncome("PullUp");
			}
		});

		// The first load takes the pull-down path, so it starts from page 1 with an empty list.
		requestIncome("PullDown");
	}

	/**
	 * 查询收益信息
	 */
	private void requestIncome(String origin) {
		// The origin becomes the suffix of the handler tag, giving doQueryYesterdayIncome_PullDown
		// or doQueryYesterdayIncome_PullUp, which onRequestSuccess matches exactly. A response for
		// any other origin would be ignored. MYBS is always sent as the same fixed string.
		JsonParams params = new JsonParams();
		params.putString("YHBH", app.appConfig.userId);
		params.putInt("YEMA", page);
		params.putString("MYBS", "20");
		ApiClient.queryYesterdayIncome(ac, params,
				new ApiResponseHandler(this, "doQueryYesterdayIncome_" + origin));
	}

	@Override
	public void onRequestStart() {
		// This is called for every request, so each pull also shows the loading dialog until
		// onRequestFinish.
		showLoadingDialog();
	}

	@Override
	public void onRequestFinish() {
		dismissLoadingDialog();
	}

	@Override
	public void onRequestSuccess(JsonParams response, String tag) {
		if ("doQueryYesterdayIncome_PullDown".equals(tag)) {
			// The refresh indicator is stopped first so it ends even when the parse below returns
			// early.
			listView.onRefreshComplete();
			incomeList.clear();

			// 解析
			JsonParams result = response;
			JsonArray incomeArray = result.getJsonArray("SYLB");
			long recordCount = result.getLong("LBZS");
			totalIncome = result.getLong("ZSY");
			// The total is updated before the null check, so it still shows when no list comes
			// back.
			totalAmountText.setText(MoneyUtil.formatMoney(totalIncome + ""));
			// Without a list, the adapter is still notified so the rows just cleared disappear,
			// and a toast reports that there is no data.
			if (incomeArray == null) {
				adapter.notifyDataSetChanged();
				showToast("暂无查询信息");
				return;
			}
			for (int i = 0; i < incomeArray.length(); i++) {
				JsonParams data = incomeArray.getJsonParams(i);
				IncomeItem item = new IncomeItem(data);
				incomeList.add(item);
			}

			// recordCount comes from LBZS. For example, with LBZS at 45, a list of 40 keeps mode
			// BOTH so pull-up stays available. Once the list holds 45 or more, only pull-down
			// remains.
			if (incomeList.size() >= recordCount) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			adapter.notifyDataSetChanged();
		} else if ("doQueryYesterdayIncome_PullUp".equals(tag)) {
			listView.onRefreshComplete();

			// 解析
			JsonParams result = response;
			JsonArray incomeArray = result.getJsonArray("SYLB");
			long recordCount = result.getLong("LBZS");
			// A pull-up that returns no list appends nothing and leaves the pull mode as it was.
			if (incomeArray == null) {
				showToast("暂无查询信息");
				return;
			}
			for (int i = 0; i < incomeArray.length(); i++) {
				JsonParams data = incomeArray.getJsonParams(i);
				IncomeItem item = new IncomeItem(data);
				incomeList.add(item);
			}
			if (incomeList.size() >= recordCount) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestError(JsonParams response, String tag) {
		// Stops the refresh indicator for either origin, then shows the server's message.
		listView.onRefreshComplete();
		AlertDialogHelper.showMessage(ac, response.getString("message"));
	}

	public void onCancel(String tag) {
		showToast(R.string.cancel);
	}

	public static void start(Activity ac) {
		Intent i = new Intent(ac, XLBYesterdayIncomeActivity.class);
		ac.startActivity(i);
	}

	/**
	 * Adapts the activity's income list, using each row's position as its id.
	 */
	class IncomeAdapter extends BaseAdapter {
		private List<IncomeItem> items;
		private Context context;

		public IncomeAdapter(Context context, List<IncomeItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is supplied. Its TextViews are cached
			// in a ViewHolder kept as the view tag, so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_xlb_yesterday_income, null);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.tv_income_date);
				holder.amountText = (TextView) convertView
						.findViewById(R.id.tv_income_amount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			IncomeItem item = items.get(position);
			String date = item.getDate();
			String amount = item.getAmount();

			// The first row is labeled as yesterday's income instead of showing its date. Every
			// other row shows its date reformatted with PATTERN_SHORT.
			if (position == 0) {
				holder.dateText.setText("昨日收益");
			} else {
				holder.dateText.setText(DateUtil.format(
						DateUtil.PATTERN_SHORT, date));
			}
			// Amounts are always shown with a leading plus sign.
			holder.amountText.setText("+" + MoneyUtil.formatMoney(amount));

			return convertView;
		}
	}

	/**
	 * Holds a row's two TextViews so getView can reuse them.
	 */
	class ViewHolder {
		TextView dateText;
		TextView amountText;
	}
}
