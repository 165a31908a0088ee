/*
 * Builds the rows of the asset list on the account page. Each item is one of four kinds: an
 * account group (a List of AccountsInfoVo), a single AccountsInfoVo, a HuiLIfeInfoVo promotion, or
 * anything else, which renders blank. getView reuses rows through AccountHolder and picks icons by
 * account type code via iconMap and getIconResource. It turns amounts into text, where an amount
 * of -1 means still loading (a spinner animation is shown) and -2 means the lookup failed
 * ("-.--"). Because row views are recycled, each branch sets the visibility of both the info view
 * and the loading view.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.HuiLIfeInfoVo;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint hint to use a SparseArray for the Integer-keyed iconMap below.
 */
@SuppressLint("UseSparseArrays")
/**
 * 资产页面显示列表适配器
 * 
 */
public class AccountAdapter extends BaseAdapter {
    /**
     * Holds mixed element types; getView decides how to draw a row by the runtime type of the
     * element at that position.
     */
    private List<Object> items = null;
    private Context context = null;
    /**
     * Maps account type codes to drawable ids. Type 6 and any code not put here fall back to a
     * default icon in getIconResource.
     */
    private Map<Integer, Integer> iconMap = new HashMap<Integer, Integer>();
    public AccountAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        //余额
        iconMap.put(1, R.drawable.me_zzc_icon_walletbalance);
        //积分
        iconMap.put(2,R.drawable.me_zzc_icon_integral);
        // Type 3 shares no comment with its neighbours; in getView it is shown as a summed amount
        // in yuan.
        iconMap.put(3,R.drawable.me_zzc_icon_wscard);
        //一卡通
        iconMap.put(7, R.drawable.me_zzc_icon_onescard);
        //健康卡
        iconMap.put(8, R.drawable.me_zzc_icon_healthcard);
        //银行卡
        iconMap.put(4, R.drawable.me_zzc_icon_bankcard);
        //会员商圈
        iconMap.put(9, R.drawable.me_zzc_icon_membership);
        //优惠券
        iconMap.put(10, R.drawable.me_icon_coupon);

        //金币
        iconMap.put(5,R.drawable.me_zzc_icon_game);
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

        // A view-holder pattern: views are looked up once per inflated row and stored as its tag,
        // so recycled rows skip findViewById.
        final AccountHolder holder;
        View view;
        if (convertView == null) {
            holder = new AccountHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_cloud_account, null);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.infoView = (TextView) view.findViewById(R.id.tv_info);
            holder.loadingView = (ImageView) view.findViewById(R.id.iv_amount_loading);
            holder.emptyView = (ImageView) view.findViewById(R.id.iv_empty);
            holder.transSignView = (ImageView) view.findViewById(R.id.iv_trans_sign);
            holder.statusSignView = (ImageView) view.findViewById(R.id.iv_status_sign);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AccountHolder) view.getTag();
        }

        // The empty marker depends only on the row index, not on the item, so it follows positions
        // 2 and 3 even if the list order changes.
        if(position == 2 || position ==3){
            holder.emptyView.setVisibility(View.VISIBLE);
        }else {
            holder.emptyView.setVisibility(View.GONE);
        }

        // Hidden first on every bind; only the HuiLIfeInfoVo branch may show it again, so a
        // recycled row never keeps a stale status mark.
        holder.statusSignView.setVisibility(View.GONE);
      if (items.get(position) instanceof List) {

            // Unchecked cast: the elements of a group list are assumed to be AccountsInfoVo; the
            // first one supplies the icon, label and transfer sign for the whole group.
            List<AccountsInfoVo> accounts = (List<AccountsInfoVo>) items.get(position);
          if (accounts != null && !accounts.isEmpty()) {
                AccountsInfoVo firstAccount = accounts.get(0);
              holder.iconView.setImageResource(getIconResource(firstAccount.getaType()));
              holder.nameView.setText(firstAccount.getLable());
              if (firstAccount.isShowSign()) {
                  holder.transSignView.setVisibility(View.VISIBLE);
              } else {
                  holder.transSignView.setVisibility(View.GONE);
              }
              // -1：金额获取中；-2：金额获取失败
              int totalAmount = 0;
              // Folds the group into one number. A -1 anywhere wins and stops the loop; a -2
              // freezes the total so later real amounts are not added, though a later -1 still
              // overrides it. Example: [100, -2, 50] gives -2, [100, 50] gives 150, and [100, -2,
              // -1] gives -1.
              for (AccountsInfoVo accountsInfoVo : accounts) {
                  if (-1L == accountsInfoVo.getAmount()) {
                      totalAmount = -1;
                      break;
                  } else if (-2L == accountsInfoVo.getAmount()) {
                      totalAmount = -2;
                  } else if (-2 != totalAmount) {
                      totalAmount += accountsInfoVo.getAmount();
                  }
              }

              if (-1 == totalAmount) {
                  holder.infoView.setVisibility(View.GONE);
                  holder.loadingView.setVisibility(View.VISIBLE);
                  // Assumes the loading view's drawable is an AnimationDrawable; the other
                  // branches stop it before hiding the view so a recycled row does not keep
                  // animating.
                  AnimationDrawable anim = (AnimationDrawable) holder.loadingView.getDrawable();
                  anim.start();
              } else if (-2 == totalAmount) {
                  holder.infoView.setVisibility(View.VISIBLE);
                  AnimationDrawable anim = (AnimationDrawable) holder.loadingView.getDrawable();
                  anim.stop();
                  holder.loadingView.setVisibility(View.GONE);
                  holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                  holder.infoView.setText("-.--");
              } else {
                  holder.infoView.setVisibility(View.VISIBLE);
                  AnimationDrawable anim = (AnimationDrawable) holder.loadingView.getDrawable();
                  anim.stop();
                  holder.loadingView.setVisibility(View.GONE);

                  // For groups, types 3, 7 and 8 show the summed amount in yuan, while type 4,
                  // type 9 and any other type show how many accounts are in the group, e.g. three
                  // bank cards show "3 张".
                  if (4 == firstAccount.getaType()) {
                      holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                      holder.infoView.setText(accounts.size() + " 张");
                  } else if (3 == firstAccount.getaType()) {
                      holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                      // The sum is passed to MoneyUtil.formatMoney as a decimal string built by
                      // concatenation.
                      holder.infoView.setText(MoneyUtil.formatMoney("" + totalAmount) + " 元");
                  } else if (7 == firstAccount.getaType()) {
                      holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                      holder.infoView.setText(MoneyUtil.formatMoney("" + totalAmount) + " 元");
                  } else if (9 == firstAccount.getaType()) {
                      holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                      holder.infoView.setText(accounts.size() + " 张");
                  } else if (8 == firstAccount.getaType()) {
                      holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                      holder.infoView.setText(MoneyUtil.formatMoney("" + totalAmount) + " 元");
                  } else {
                      holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                      holder.infoView.setText(accounts.size() + " 张");
                  }
              }
          } else {
              holder.infoView.setVisibility(View.VISIBLE);
              AnimationDrawable anim = (AnimationDrawable) holder.loadingView.getDrawable();
              anim.stop();
              holder.loadingView.setVisibility(View.GONE);

              // An empty group at position 0 is drawn as an "add a bank card" prompt with the bank
              // card icon and a distinct text color; empty groups elsewhere are blanked.
              if (position == 0) {
                  holder.iconView.setImageResource(iconMap.get(4));

                  holder.nameView.setText("银行卡");

                  holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color0));
                  holder.infoView.setText("立即添加");
              } else {
                  // A white color resource id is used as the image, which blanks the icon.
                  holder.iconView.setImageResource(com.exocr.exocr.R.color.white);
                  holder.nameView.setText("");
                  holder.infoView.setText("");
              }
          }

      } else if (items.get(position)instanceof AccountsInfoVo) {

            AccountsInfoVo account = (AccountsInfoVo) items.get(position);
            holder.iconView.setImageResource(this.getIconResource(account.getaType()));

            holder.nameView.setText(account.getLable());

            if (account.isShowSign()) {
                holder.transSignView.setVisibility(View.VISIBLE);
            } else {
                holder.transSignView.setVisibility(View.GONE);
            }

          if (-1L == account.getAmount()) {
              holder.infoView.setVisibility(View.GONE);
              holder.loadingView.setVisibility(View.VISIBLE);
              AnimationDrawable anim = (AnimationDrawable) holder.loadingView.getDrawable();
              anim.start();
          } else if (-2L == account.getAmount()) {
              holder.infoView.setVisibility(View.VISIBLE);
              AnimationDrawable anim = (AnimationDrawable) holder.loadingView.getDrawable();
              anim.stop();
              holder.loadingView.setVisibility(View.GONE);
              holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
              holder.infoView.setText("-.--");
          } else {
              holder.infoView.setVisibility(View.VISIBLE);
              AnimationDrawable anim = (AnimationDrawable) holder.loadingView.getDrawable();
              anim.stop();
              holder.loadingView.setVisibility(View.GONE);
              // A type 1 balance shows the amount minus the frozen amount when the account exists,
              // e.g. amount 1000 and frozen 200 gives formatMoney("800"); otherwise it offers to
              // open the account.
              if (1 == account.getaType()) {
                  if (account.isExists()) {
                      holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                      holder.infoView.setText(MoneyUtil.formatMoney(""
                              + (account.getAmount() - account.getFreezeAmount())) + " 元");
                  } else {
                      holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color0));
                      holder.infoView.setText("立即开通");
                  }
              } else if (2 == account.getaType()) {//积分
                  holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                  holder.infoView.setText( account.getAmount() + " 点");
              }else if (5 == account.getaType()) {//金币
                  holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                  holder.infoView.setText( account.getAmount() + " 点");
              } else if (10 == account.getaType()) {//优惠券
                  holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                  holder.infoView.setText( account.getCouponNum() + " 张");
              }
              else {
                  holder.infoView.setTextColor(context.getResources().getColor(R.color.ime_text_color));
                  holder.infoView.setText("" + account.getAmount());
              }
          }
      }
      else if (items.get(position)instanceof HuiLIfeInfoVo) {

          // A recycled row may have hidden the info view while an amount was loading.
          holder.infoView.setVisibility(View.VISIBLE);
          holder.loadingView.setVisibility(View.GONE);
          // The promotion row has no transfer sign; the info and loading views are reset here too
          // because recycled rows may come from any branch.
          holder.transSignView.setVisibility(View.GONE);
          // 此日期之前显示状态标记
          Date signEndDate = new Date(2017 - 1900, 04-1, 01, 0, 0, 0);
          Date localDate = new Date();
          // The status mark shows only while the current time is before the cutoff; it was hidden
          // earlier in getView, so after the cutoff it stays hidden.
          if (signEndDate.after(localDate)) {
              holder.statusSignView.setVisibility(View.VISIBLE);
          }
          holder.iconView.setImageResource(R.drawable.me_iconsxj);

          holder.nameView.setText("随薪借");
          holder.infoView.setTextColor(context.getResources().getColor(R.color.account_orage_text));
          holder.infoView.setText("“随”享品质生活");
      }
      else {
          // Any item of an unrecognised type is drawn as an empty row with the animation stopped.
          holder.infoView.setVisibility(View.VISIBLE);
          AnimationDrawable anim = (AnimationDrawable) holder.loadingView.getDrawable();
          anim.stop();
          holder.loadingView.setVisibility(View.GONE);

          holder.iconView.setImageResource(com.exocr.exocr.R.color.white);

          holder.nameView.setText("");

          holder.infoView.setText("");
      }
        return view;
    }


    /**
     * 账户类型获取图标id
     * 
     * @param accountType
     *            账户类型
     * @return 资源id
     */
    private int getIconResource(final int accountType) {
        // Falls back to a default drawable when the type code has no entry, so callers always get
        // a usable resource id.
        Integer id = iconMap.get(accountType);
        if (null == id) {
            id = R.drawable.qcertification_icon_cmblogo_unidentification;
        }
        return id;
    }

    /**
     * Caches the seven child views of one row; created only when a row is inflated and read back
     * from the view's tag afterwards.
     */
    class AccountHolder {
        ImageView iconView;
        TextView nameView;
        TextView infoView;
        ImageView loadingView;
        ImageView emptyView;
        ImageView transSignView;
        ImageView statusSignView;
    }

}
