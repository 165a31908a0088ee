/*
 * Builds centered message dialogs with one or two buttons that the user can close only through a
 * button. Each dialog fills an optional title row and an optional subtitle row, a scrolling body
 * text and the button labels. Every public show variant ends in one of three full methods (single,
 * double, version). Each of these inflates a layout, binds the views, sets click handlers that
 * dismiss the dialog before calling back, then calls applyWindowStyle and show. A static isShowing
 * flag is shared by all instances. While it is true, a new helper creates no Dialog, so every call
 * on that helper returns without effect.
 */
package com.evvinia.tonglianqianbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.bocsoft.ofa.utils.StringUtil;

public class AlertDialogHelper {
	/**
	 * Shared by every helper so only one dialog is shown at a time. It is set from the show
	 * callback rather than inside show(), and cleared by the dismiss callback or when the decor
	 * view detaches.
	 */
	public static boolean isShowing = false;
	/**
	 * Stays null when the constructor ran while another dialog was showing. Every method below
	 * checks for that and returns quietly.
	 */
	private Dialog dialog = null;
	private Window window;
	private Context context;

	/**
	 * Called from the single button's click handler, after dismiss has been requested.
	 */
	public interface SingleButtonListener {
		public void onOkListener();
	}

	/**
	 * Left maps to the cancel button and right to the ok button. Each is called after dismiss has
	 * been requested.
	 */
	public interface DoubleButtonListener {
		public void onLeftBtnListener();

		public void onRightBtnListener();
	}

	/**
	 * Creates the Dialog with the custom_dialog style and wires the listeners that keep isShowing
	 * in step. If isShowing is already true, nothing is created and context stays null, leaving an
	 * inert helper.
	 */
	public AlertDialogHelper(Context context) {
		if (!isShowing) {
			this.context = context;
			this.dialog = new Dialog(context, R.style.custom_dialog);
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					isShowing = true;
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isShowing = false;
				}
			});
			// A dialog torn down with its activity (rotation, finish) gets no dismiss callback, but
			// its window is still removed.
			dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					isShowing = false;
				}
			});

		}

	}

	/**
	 * 在alert类中获取静态的show方法
	 */
	public static void showMessage(Context context, String hint) {
		// The empty title and subtitle hide both header rows. The null listener is skipped by the
		// click handler, so the button only closes the dialog. These five arguments select the
		// title, subtitle, hint, button, listener overload.
		AlertDialogHelper alert = new AlertDialogHelper(context);
		alert.showSingleButtonDialog("", "", hint, "确认",
				null);
	}

	/**
	 * Turns off both outside-touch and back-key cancellation, so the buttons are the only way to
	 * close the dialog. It then sets the window width from the default display. It must run after
	 * setContentView and before show, which is the order the show methods use.
	 */
	private void applyWindowStyle(boolean isTopMargin, boolean isUnBackCanceled) {
		if (null == dialog || "".equals(dialog)) {
			return;
		}
		/** 设定点击非提示框外部区域不做任何消失处理 **/
		dialog.setCanceledOnTouchOutside(false);
		/** 不能按返回键取消 **/
		dialog.setCancelable(false);
		window = dialog.getWindow();
		/** 获取屏幕尺寸 **/
		Display display = window.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		/**
		 * 设定屏幕宽度
		 */
		params.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(params);
	}

	/**
	 * 取消、确定按钮选择框(不能通过点击区域、回退键消失)
	 */
	public void showDoubleButtonDialog(String title, String subTitle,
			String hint, boolean isTopMargin, boolean isUnBackCanceled,
			String leftBtnText, String rightBtnText,
			final DoubleButtonListener listener) {
		// This is the full two-button form that the shorter overloads delegate to. A title or
		// subtitle that StringUtil.isEmpty reports as empty has its row set to GONE, so passing ""
		// removes that row from the layout. The hint is always set, even when empty.
		if (null == dialog || "".equals(dialog)) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_double_btn, null);
		dialog.setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_subtitle = (TextView) view
				.findViewById(R.id.tv_second_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.toast_tv_hint);
		Button btn_cancel = (Button) view.findViewById(R.id.alert_cancel_btn);
		Button btn_ok = (Button) view.findViewById(R.id.alert_ok_btn);
		// Lets a long hint scroll inside its TextView instead of being cut off.
		tv_hint.setMovementMethod(ScrollingMovementMethod.getInstance());
		/** title **/
		if (StringUtil.isEmpty((Object) title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		/** subtitle **/
		if (StringUtil.isEmpty((Object) subTitle)) {
			tv_subtitle.setVisibility(View.GONE);
		} else {
			tv_subtitle.setVisibility(View.VISIBLE);
			tv_subtitle.setText(subTitle);
		}
		/** content **/
		tv_hint.setText(hint);
		/** 左边取消按钮 **/
		btn_cancel.setText(leftBtnText);
		/** 右边确定按钮 **/
		btn_ok.setText(rightBtnText);
		// Dismisses before calling back, so the listener runs with this dialog already closing. A
		// null listener leaves the button as a plain close.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (null != listener) {
					listener.onLeftBtnListener();
				}
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (null != listener) {
					listener.onRightBtnListener();
				}
			}
		});
		// Styling and showing come last, after the content view and handlers are in place.
		applyWindowStyle(isTopMargin, isUnBackCanceled);
		show();
	}

	/**
	 * 单按钮选择框(不能通过点击区域、回退键消失)
	 */
	public void showSingleButtonDialog(String title, String subTitle,
			String hint, String buttonText, boolean isTopMargin,
			boolean isUnBackCanceled, final SingleButtonListener listener) {
		// This is the full single-button form behind the shorter overloads and showMessage. It
		// uses the same row-hiding and scrolling rules as the two-button form, with only an ok
		// button.
		if (null == dialog || "".equals(dialog)) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_only_btn, null);
		dialog.setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_subtitle = (TextView) view
				.findViewById(R.id.tv_second_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.toast_tv_hint);
		Button btn_ok = (Button) view.findViewById(R.id.alert_ok_btn);
		tv_hint.setMovementMethod(ScrollingMovementMethod.getInstance());
		/** title **/
		if (StringUtil.isEmpty((Object) title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		/** subtitle **/
		if (StringUtil.isEmpty((Object) subTitle)) {
			tv_subtitle.setVisibility(View.GONE);
		} else {
			tv_subtitle.setVisibility(View.VISIBLE);
			tv_subtitle.setText(subTitle);
		}
		/** content **/
		tv_hint.setText(hint);
		/** 确定按钮 **/
		btn_ok.setText(buttonText);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as the two-button handlers: dismiss first, then the optional
				// callback.
				dismiss();
				if (null != listener) {
					listener.onOkListener();
				}
			}
		});
		applyWindowStyle(isTopMargin, isUnBackCanceled);
		show();
	}

	/**
	 * Does nothing on an inert helper. If another dialog is visible, a second helper therefore
	 * shows nothing.
	 */
	public void show() {
		if (this.dialog == null || "".equals(this.dialog)) {
			return;
		}
		this.dialog.show();
	}

	/**
	 * Only closes the dialog. isShowing is reset by the dismiss listener wired in the constructor,
	 * not here.
	 */
	public void dismiss() {
		if (this.dialog == null || "".equals(this.dialog)) {
			return;
		}
		this.dialog.dismiss();
	}

	/**
	 * Returns null for an inert helper, so callers must check the result before using the window.
	 */
	public Window getDialogWindow() {
		if (this.dialog == null || "".equals(this.dialog)) {
			return null;
		}
		return this.dialog.getWindow();
	}

	/**
	 * 标准取消、确定按钮选择框
	 */
	public void showDoubleButtonDialog(String hint, String leftBtnText,
			String rightBtnText, final DoubleButtonListener listener) {
		// The empty title and subtitle hide both header rows, leaving only the hint and two
		// buttons.
		showDoubleButtonDialog("", "", hint, false, false, leftBtnText,
				rightBtnText, listener);
	}

	/**
	 * 带标题取消、确定按钮选择框
	 */
	public void showDoubleButtonDialog(String title, String hint,
			String leftBtnText, String rightBtnText,
			final DoubleButtonListener listener) {
		// The subtitle row is hidden and only the title is shown above the hint.
		showDoubleButtonDialog(title, "", hint, false, false, leftBtnText,
				rightBtnText, listener);
	}

	/**
	 * 带标题和分标题的取消、确定按钮选择框
	 */
	public void showDoubleButtonDialog(String title, String subTitle,
			String hint, String leftBtnText, String rightBtnText,
			final DoubleButtonListener listener) {
		showDoubleButtonDialog(title, subTitle, hint, false, false, leftBtnText,
				rightBtnText, listener);
	}

	/**
	 * 重载带标题确定按钮选择框
	 */
	public void showSingleButtonDialog(String title, String hint,
			String buttonText, final SingleButtonListener listener) {
		// Arguments are title, hint, then button text. The subtitle row is hidden.
		showSingleButtonDialog(title, "", hint, buttonText, false, false,
				listener);
	}

	/**
	 * 重载标准确定按钮选择框
	 */
	public void showSingleButtonDialog(String hint, String buttonText,
			final SingleButtonListener listener) {
		// Hint-only form: both header rows are hidden.
		showSingleButtonDialog("", "", hint, buttonText, false, false, listener);
	}

	/**
	 * 重载带标题和分标题确定按钮选择框
	 */
	public void showSingleButtonDialog(String title, String subTitle,
			String hint, String buttonText, final SingleButtonListener listener) {
		showSingleButtonDialog(title, subTitle, hint, buttonText, false, false,
				listener);
	}

	/**
	 * 取消、确定按钮选择框(不能通过点击区域、回退键消失)
	 */
	public void showVersionDialog(String title, String subTitle, String hint,
			String leftBtnText, String rightBtnText,
			final DoubleButtonListener listener) {
		// Binds the same view ids as the two-button dialog, but inflates dialog_version, and its
		// styling flags are fixed at false. The click handlers follow the same rule: dismiss, then
		// call the listener if present.
		if (null == dialog || "".equals(dialog)) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_version, null);
		dialog.setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_subtitle = (TextView) view
				.findViewById(R.id.tv_second_title);
		TextView tv_hint = (TextView) view.findViewById(R.id.toast_tv_hint);
		Button btn_cancel = (Button) view.findViewById(R.id.alert_cancel_btn);
		Button btn_ok = (Button) view.findViewById(R.id.alert_ok_btn);
		tv_hint.setMovementMethod(ScrollingMovementMethod.getInstance());
		/** title **/
		if (StringUtil.isEmpty((Object) title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		/** subtitle **/
		if (StringUtil.isEmpty((Object) subTitle)) {
			tv_subtitle.setVisibility(View.GONE);
		} else {
			tv_subtitle.setVisibility(View.VISIBLE);
			tv_subtitle.setText(subTitle);
		}
		/** content **/
		tv_hint.setText(hint);
		/** 左边取消按钮 **/
		btn_cancel.setText(leftBtnText);
		/** 右边确定按钮 **/
		btn_ok.setText(rightBtnText);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (null != listener) {
					listener.onLeftBtnListener();
				}
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (null != listener) {
					listener.onRightBtnListener();
				}
			}
		});
		applyWindowStyle(false, false);
		show();
	}
}
