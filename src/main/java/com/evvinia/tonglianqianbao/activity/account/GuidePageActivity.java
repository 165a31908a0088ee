/*
 * Runs the first-launch guide as a four-page pager with parallax and a dot indicator. onCreate
 * inflates one view per entry of upImages and wires the login and register buttons on the last
 * page only. The page listener then drives three things: the upper image slides with the swipe,
 * the lower image fades to the picture for the selected page, and the dot row tracks every page
 * but the last, where it is hidden. Pressing login or register records that the guide was seen,
 * clears saved credentials and opens the matching screen.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.PageAdapter;
import com.bocsoft.ofa.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuidePageActivity extends Activity implements View.OnClickListener {

    private List<View> pageViews;

    /**
     * Holds one dot per page except the last, so it has upImages.length - 1 entries, taken from
     * the first children of the layout with id ll.
     */
    private ImageView[] dots;

    private ViewPager viewPager;

    LinearLayout dotsLayout = null;

    /** 显示图片的id */
    private int[] upImages = {R.drawable.guide_up_one, R.drawable.guide_up_two, R.drawable.guide_up_three,
            R.drawable.guide_up_four};

    private int[] upOverImages = {R.drawable.guide_up_one_over, R.drawable.guide_up_two_over,
            R.drawable.guide_up_three_over, R.drawable.guide_up_four_over};

    /** 放置蒙层图片底部的显示图 */
    private ImageView downOverImage;

    private int[] downImages = {R.drawable.guide_down_one, R.drawable.guide_down_two, R.drawable.guide_down_three,
            R.drawable.guide_down_four};

    private Animation fadeAnimation;

    /**
     * Index of the enabled dot; only initDots and setCurrentDot change it.
     */
    private int currentPage = 0;

    /** 屏幕宽度 */
    private int screenWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已有任务被带到前台时直接关闭引导页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.guide_page);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        downOverImage = (ImageView) findViewById(R.id.iv_down_over);
        fadeAnimation = AnimationUtils.loadAnimation(GuidePageActivity.this, R.anim.anim_guide_page_alpha);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels scales the parallax shifts in slidePages.
        screenWidth = dm.widthPixels;

        pageViews = new ArrayList<View>();
        for (int i = 0; i < upImages.length; i++) {
            // 每一屏
            View view = getLayoutInflater().inflate(R.layout.item_guide_page, null);
            ImageView upImage = (ImageView) view.findViewById(R.id.iv_up);
            ImageView upOverImage = (ImageView) view.findViewById(R.id.iv_up_over);
            upImage.setImageResource(upImages[i]);
            upOverImage.setImageResource(upOverImages[i]);

            // Only the last page shows the lower overlay block and gets click handlers for login
            // and register.
            if (i == upImages.length - 1) {
                view.findViewById(R.id.ll_down_over).setVisibility(View.VISIBLE);

                ImageView loginButton = (ImageView) view.findViewById(R.id.btn_login);
                ImageView registerButton = (ImageView) view.findViewById(R.id.btn_register);

                loginButton.setOnClickListener(this);
                registerButton.setOnClickListener(this);
            }

            pageViews.add(view);
        }
        initDots();

        // ViewPager
        viewPager.setAdapter(new PageAdapter(pageViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /** 初始化dots */
    private void initDots() {
        dotsLayout = (LinearLayout) findViewById(R.id.ll);

        // All dots start disabled and tagged with their index, then the first is enabled to match
        // page 0.
        dots = new ImageView[upImages.length - 1];

        // 循环取得小点图片
        for (int i = 0; i < upImages.length - 1; i++) {
            dots[i] = (ImageView) dotsLayout.getChildAt(i);
            dots[i].setEnabled(false);
            dots[i].setTag(i);
        }

        currentPage = 0;
        dots[currentPage].setEnabled(true);
    }

    /**
     * 设置滑动页面时双图切换的效果
     *
     * @param position
     * @param positionOffset
     */
    private void slidePages(int position, float positionOffset) {
        // While swiping from page position toward position + 1, the leaving page's upper image
        // moves left by screenWidth * 3 * offset squared. The arriving page's image comes in from
        // the right by screenWidth * 3 * (1 - offset) squared. On a 1080 px screen at offset 0.5,
        // both shifts are 810 px; at offset 0 the current image sits at 0 and the next at 3240.
        if (position > -1 && position < pageViews.size()) {
            View view = pageViews.get(position);

            int paddingLeft = (int) (screenWidth * 3 * positionOffset * positionOffset);
            ImageView upImage = (ImageView) view.findViewById(R.id.iv_up);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) upImage
                    .getLayoutParams();
            // layout is called directly with the measured size, so only the position changes and
            // the size stays as measured.
            upImage.layout(-paddingLeft, params.topMargin, upImage
                            .getMeasuredWidth() - paddingLeft,
                    params.topMargin + upImage.getMeasuredHeight());
        }

        if (position + 1 > -1 && position + 1 < pageViews.size()) {
            View view = pageViews.get(position + 1);

            int paddingRight = (int) (screenWidth * 3 * (1.0f - positionOffset) * (1.0f - positionOffset));

            ImageView upImage = (ImageView) view.findViewById(R.id.iv_up);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) upImage
                    .getLayoutParams();
            upImage.layout(paddingRight, params.topMargin, upImage
                            .getMeasuredWidth()
                            + paddingRight, params.topMargin
                            + upImage.getMeasuredHeight());
        }
    }

    /**
     * 设置当前显示的dot
     *
     * @param position
     */
    private void setCurrentDot(int position) {
        // Out-of-range or unchanged positions are ignored. dots has no entry for the last page, so
        // callers pass only earlier pages, as onPageSelected does.
        if (position < 0 || position > upImages.length - 1
                || currentPage == position) {
            return;
        }

        dots[position].setEnabled(true);
        dots[currentPage].setEnabled(false);

        currentPage = position;
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Each selected page swaps the lower picture and replays the fade.
            if (position >= 0 && position < downImages.length) {
                downOverImage.setImageResource(downImages[position]);
                // 动画
                downOverImage.startAnimation(fadeAnimation);
            }

            // The last page hides the dot row without moving currentPage, so coming back from it
            // to the page before leaves that page's dot enabled.
            if (upImages.length - 1 == position) {
                dotsLayout.setVisibility(View.INVISIBLE);
            } else {
                dotsLayout.setVisibility(View.VISIBLE);
                // 设置当前点
                setCurrentDot(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 滑动图片
            slidePages(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first marks the guide as seen and blanks several saved entries before either
        // screen opens. These are the gesture password stored under the saved username, the
        // password and the two default entries.
        SharedPrefUtil.put("isGuidePageView", Boolean.valueOf(true));
        SharedPrefUtil.put("gesturePwd"
                + SharedPrefUtil.get("username", ""), "");// 设置手势密码为空
        SharedPrefUtil.put("password", "");// 清除密码
        SharedPrefUtil.put("userDefalut", "");
        SharedPrefUtil.put("systemDefalut", "");
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }

        // The guide always closes after a click, whichever button was pressed.
        finish();
    }
}
