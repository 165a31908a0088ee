/*
 * Wraps a scrolling view between a header label and a footer label that start at height 0. Every
 * touch event passes through onPull, which records the down point. It decides on a pull once the
 * finger passes the touch slop while the inner view sits at its edge, and it then sizes the label
 * to half the finger travel. showLabel keeps distance equal to the last label height, and the
 * release step compares that with threshold to choose between refreshing and closing. refreshing
 * blocks new pulls and repeated setRefreshing calls until onRefreshComplete clears it.
 */
package com.evvinia.tonglianqianbao.list.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around one scrolling view (the refreshable view). Pulling down while that
 * view is at its top, or (in Mode.BOTH) pulling up while it is at its bottom, opens a header or
 * footer label that follows the finger. Released past the threshold, the label stays open and
 * the listener is called until onRefreshComplete; released short of it, the label closes.
 * setRefreshing starts the same refresh from code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header, footer;
    /**
     * threshold is 60 dp in pixels, for example 120 px at density 2; touchSlop is the platform's
     * minimum travel before a move counts.
     */
    private final int threshold, touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean showIndicator = true, refreshing, pulling, fromEnd;
    private float downY;
    /**
     * Height last given to a label by showLabel, read on release.
     */
    private int distance;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        footer = new TextView(context);
        header.setGravity(Gravity.CENTER);
        footer.setGravity(Gravity.CENTER);
        // Runs inside this constructor, before a subclass's own field initializers, so
        // createRefreshableView cannot rely on subclass fields.
        refreshableView = createRefreshableView(context);
        // super.addView puts the parts into this LinearLayout directly, past any addView override
        // in a subclass. Header and footer get height 0, and the inner view's weight of 1 takes
        // the rest of the space.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** The indicator is the arrow before the pull label. */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /** Opens the header (or, with fromEnd, the footer) and calls the listener, as a released pull does. */
    public void setRefreshing(boolean fromEnd) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // The label opens at exactly threshold height, so a release past it snaps back to that
        // height.
        showLabel(fromEnd, threshold);
        if (listener != null) {
            if (fromEnd) {
                listener.onPullUpToRefresh(this);
            } else {
                listener.onPullDownToRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Both labels close, whichever end the refresh came from.
        showLabel(false, 0);
        showLabel(true, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a pull starts takes the rest of the gesture away from the inner
        // view.
        return onPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down that no child took is kept, so a pull can start on an empty list.
        return onPull(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED;
    }

    private boolean onPull(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !refreshing) {
                    float dy = y - downY;
                    // canScrollVertically(-1) false means the inner view is at its top; only
                    // Mode.BOTH also allows the upward pull at the bottom.
                    if (mode != Mode.DISABLED && dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
                        pulling = true;
                        fromEnd = false;
                    } else if (mode == Mode.BOTH && -dy > touchSlop && !refreshableView.canScrollVertically(1)) {
                        pulling = true;
                        fromEnd = true;
                    }
                }
                if (pulling) {
                    // Half the finger travel, never below 0: moving 300 px down from downY gives a
                    // 150 px label, and moving back above downY keeps it at 0.
                    showLabel(fromEnd, (int) Math.max(0, (fromEnd ? downY - y : y - downY) / 2));
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                // With threshold 120, a release at distance 150 refreshes; a release at 100, or
                // any cancel, closes the label.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= threshold) {
                    setRefreshing(fromEnd);
                } else {
                    showLabel(fromEnd, 0);
                }
                return true;
            default:
                return false;
        }
    }

    private void showLabel(boolean end, int height) {
        TextView label = end ? footer : header;
        distance = height;
        // While refreshing, the loading text replaces both the arrow and the hint; otherwise the
        // hint switches to the release text once height reaches threshold.
        label.setText(refreshing ? "正在加载…" : (showIndicator ? (end ? "↑ " : "↓ ") : "")
                + (height >= threshold ? "松开立即刷新" : end ? "上拉加载更多" : "下拉刷新"));
        label.getLayoutParams().height = height;
        label.requestLayout();
    }
}
