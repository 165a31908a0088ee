// Stand-in for the outside ofa framework's com.bocsoft.ofa.fragment.BaseFragment (written from its callers).
package com.bocsoft.ofa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bocsoft.ofa.activity.BaseActivity;

/** The tabs' base: inflateView in onCreateView, then the set-up hook onInit() once the view exists. */
public class BaseFragment extends Fragment {

    public View inflateView(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(getActivity()).inflate(layoutRes, parent, false);
    }

    public View findView(int id) {
        return getView().findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit();
    }

    /** Set-up hook: finds the views and starts the tab's work. */
    public void onInit() {
    }

    /** The hosting BaseActivity's loading dialog. */
    public void showLoadingDialog() {
        ((BaseActivity) getActivity()).showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        ((BaseActivity) getActivity()).dismissLoadingDialog();
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textRes) {
        showToast(getString(textRes));
    }
}
