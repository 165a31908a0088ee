// Stand-in for the outside ofa framework's com.bocsoft.ofa.activity.BaseActivity (written from its callers).
package com.bocsoft.ofa.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bocsoft.ofa.R;
import com.bocsoft.ofa.utils.SharedPrefUtil;

/**
 * The screens' base. onCreate runs the two set-up hooks, initLayout() then initView(), and gives
 * the screens their title bar, loading dialog, toasts and the way to open the next screen.
 */
public class BaseActivity extends FragmentActivity {

    /** This activity, under the three names the screens use for it. */
    protected BaseActivity context;
    protected BaseActivity activity;
    protected BaseActivity ac;

    /** Flags that some screens clear for themselves; the stand-in does not act on them. */
    protected boolean needLogin = true;
    protected boolean needGestureLock = true;
    protected boolean defaultEnabled = true;
    /** A colour resource that StartPageActivity sets in its layout hook; the stand-in does not act on it. */
    protected int colorRes;

    private TitleBar titleBar;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity = ac = this;
        SharedPrefUtil.init(this);
        initLayout();
        initView();
    }

    /** First set-up hook: sets the screen's layout. */
    public void initLayout() {
    }

    /** Second set-up hook: finds the views and starts the screen's work. */
    public void initView() {
    }

    /**
     * Shows the layout under the title bar; btn_left goes back until a screen sets its own listener.
     * The second argument is the bar style that every screen passes (3); there is one style here.
     */
    public void setContentLayout(int layoutRes, int style) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = (TitleBar) getLayoutInflater().inflate(R.layout.ofa_title_bar, root, false);
        titleBar.getLeftBtn().setOnClickListener(v -> onBackPressed());
        root.addView(titleBar);
        View content = getLayoutInflater().inflate(layoutRes, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** The title bar that setContentLayout put up, or null for a screen that set its layout itself. */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void showLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(R.layout.ofa_loading);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        });
    }

    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    public void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    public void showToast(int textRes) {
        showToast(getString(textRes));
    }

    public void openActivity(Class<?> target) {
        openActivity(target, null, false);
    }

    public void openActivity(Class<?> target, boolean finish) {
        openActivity(target, null, finish);
    }

    /** Starts the target screen with the extras (may be null), finishing this one when asked. */
    public void openActivity(Class<?> target, Bundle extras, boolean finish) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }
}
