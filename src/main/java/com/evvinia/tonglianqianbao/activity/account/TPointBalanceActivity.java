/*
 * Displays a point balance passed in by launch. A title-bar right button and an image each open
 * MerchantWebActivity with a different load type, and the left title button closes the screen.
 * initView reads the amount from the intent extras, so the screen is expected to be started
 * through launch, which always puts it there.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.bocsoft.ofa.activity.BaseActivity;

/**
 * 我的T点余额界面
 */
public class TPointBalanceActivity extends BaseActivity implements View.OnClickListener {

    private TextView balanceView;

    private ImageView gameEntranceView;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_pingan_t, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.t_point_title);
        getTitleBar().getLeftBtn().setOnClickListener(this);

        rightButton  = getTitleBar().getRightBtn();
        // The right button's layout params are changed to wrap its width and fill the bar's height
        // so its text fits; the cast expects the title bar to lay it out in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rightButton.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.t_point_title_rightButton);
        rightButton.setOnClickListener(this);

        balanceView = (TextView) findViewById(R.id.tv_tpoint_balance);
        gameEntranceView = (ImageView) findViewById(R.id.iv_pingan_game_entrance);
        gameEntranceView.setOnClickListener(this);

        amount = getIntent().getExtras().getLong(KEY_AMOUNT);
        // -2 is shown as three dashes instead of a number; every other value, negatives included,
        // is shown as is.
        if(amount == -2){
            balanceView.setText("---");
        }else{
            balanceView.setText(""+amount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;

            case R.id.btn_right:
                Bundle bundle = new Bundle();
                // Both targets reuse MerchantWebActivity and differ only in the load type in the
                // bundle; false keeps this screen open underneath.
                bundle.putInt(MerchantWebActivity.loadTypeKey, MerchantWebActivity.LOAD_TYPE_LEJOY_DETAIL);
                openActivity(MerchantWebActivity.class, bundle, false);
                break;

            case R.id.iv_pingan_game_entrance:
                Bundle gameBundle = new Bundle();
                gameBundle.putInt(MerchantWebActivity.loadTypeKey, MerchantWebActivity.LOAD_TYPE_GAME);
                openActivity(MerchantWebActivity.class, gameBundle, false);
                break;
        }
    }




    private static final String KEY_AMOUNT = "Amount";
    private long amount;
    private Button rightButton;

    /**
     * Stores the amount under KEY_AMOUNT, which initView reads back with getLong.
     */
    public static void launch(Activity activity, long amount) {
        Intent intent = new Intent(activity, TPointBalanceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_AMOUNT, amount);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
