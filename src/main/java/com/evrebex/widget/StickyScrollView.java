/*
 * A LinearLayout subclass that stacks three children (a top panel kept above the visible area, a
 * center panel, and a bottom panel holding a list) and moves them together by scrolling its own
 * content. Touch interception decides, for each vertical drag, whether the children or this layout
 * handles it. It bases that choice on the scroll offset captured at press and on the listIsTop and
 * listIsBottom flags that outside code sets. Drags move the content directly with scrollTo. On
 * release a Scroller animates to one of a few resting offsets, and computeScroll applies it frame
 * by frame. Resting positions, pull-up loads and every offset change go out through
 * OnPageChangeListener, and loadingMoreFinish ends a load.
 */
package com.evrebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import co.zenlenix.utils.ByAppUtil;
import co.zenlenix.utils.ByBigDecimalUtil;
import co.zenlenix.utils.ByL;

import com.evrebex.R;
import com.evrebex.widget.scroll.SpringingHorizontalScrollView;

/**
 * <pre>
 *     desc   : 滚动布局控制
 * </pre>
 */
public class StickyScrollView extends LinearLayout {
    /**
     * Receives page, load-more and offset callbacks; every call site checks it for null, so
     * leaving it unset is allowed.
     */
    private OnPageChangeListener onPageChangeListener;

    private Context mContext;
    /**
     * Children at index 0, 1 and 2, captured in init's posted runnable and null until it runs. The
     * touch code casts the center and bottom ones to RelativeLayout, so other child types fail
     * there.
     */
    private View mTopChildView, mCenterChildView, mBottomChildView;
    /**
     * Set through setListIsTop; when true, a first-floor drag in either direction can be taken
     * over by this layout while the center panel is not fully scrolled away.
     */
    private boolean listIsTop = true;
    /**
     * Set through setListIsBottom; when true, an upward drag past the center range becomes a
     * damped pull-up that can start loading more.
     */
    private boolean listIsBottom = false;
    private int downY;// 按下Y轴坐标
    private int upY;// 抬起Y轴坐标
    private Scroller mScroller;// 移动计算类

    /**
     * Press position, compared with the latest move position to decide whether a gesture is mostly
     * vertical.
     */
    float i_down_x = 0.0f;
    float i_down_y = 0.0f;

    float i_move_x = 0.0f;
    float i_move_y = 0.0f;


    /**
     * getScrollY() captured at ACTION_DOWN in onInterceptTouchEvent. onTouchEvent measures every
     * drag step from this snapshot, not from the live offset.
     */
    private int scrollY = 0;

    public StickyScrollView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * This view's own layout params, read in init. scrollToPosition changes their topMargin, so
     * the parent must supply margin params or the cast in init fails.
     */
    ViewGroup.MarginLayoutParams layoutParamsChildView;

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();


    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    /**
     * 加载更多状态标记
     */
    private boolean isloadingmore = false;

    /**
     * Stored only; interception and touch handling read it to turn upward drags into a pull-up
     * load.
     */
    public void setListIsBottom(boolean listIsBottom) {
        ByL.e("设置这是1楼大于中间布局-setListIsBottom--底部：" + listIsBottom);
        this.listIsBottom = listIsBottom;
    }

    /**
     * 上拉加载的最大高度
     */
    private int maxtop = 0;

    /**
     * 获取子布局
     */
    private void init() {
        // Release threshold: maxtop is 150 passed through ByAppUtil.dip2px. Half the drag distance
        // is compared against it, and against half of it for loading more.
        maxtop = ByAppUtil.dip2px(mContext, 150);
        // Children are read in a posted runnable so they exist by then; until it runs, the view
        // fields and layoutParamsChildView are null.
        post(new Runnable() {
            @Override
            public void run() {
                ByL.e("子布局的个数：" + getChildCount());
                mTopChildView = getChildAt(0);
                mCenterChildView = getChildAt(1);
                mBottomChildView = getChildAt(2);
                ByL.e("子布局高度：" + mTopChildView.getMeasuredHeight());
                layoutParamsChildView = (MarginLayoutParams) getLayoutParams();
            }
        });
    }

    /**
     * Optional; all callbacks are skipped while it is null.
     */
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * Posted after init's runnable, which was queued in the constructor, so the children and
     * params are set before the margin changes. topfinish fires once the new params are applied.
     */
    public void scrollToPosition() {
        this.post(new Runnable() {
            @Override
            public void run() {
                // A negative top margin equal to the top child's height lifts that child above
                // this view's edge, so offset 0 shows the center panel first; a 900 px top child
                // gives topMargin -900.
                layoutParamsChildView.topMargin = -mTopChildView.getMeasuredHeight();
                ByL.e("正常magin:" + layoutParamsChildView.topMargin);
                setLayoutParams(layoutParamsChildView);
                if (onPageChangeListener != null) {
                    onPageChangeListener.topfinish();
                }
            }
        });
    }

    /**
     * 是否拦截子View事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ByL.e("--onInterceptTouchEvent---Parent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                i_down_x = ev.getX();
                i_down_y = ev.getY();
                downY = (int) ev.getY();
                // Snapshot shared with onTouchEvent for the whole gesture.
                scrollY = getScrollY();
                if (mScroller != null) {//当正在执行的动作完成时，根据getCurr的要求停止在该位置。
                    // While an animation still runs, the press is left to the children and the
                    // animation continues; only a finished scroller is discarded here.
                    if (!mScroller.isFinished()) {
                        return false;
                    }
                    mScroller.forceFinished(true);
                    mScroller = null;
                }
                ByL.e("--onInterceptTouchEvent---Parent——按下" + getScrollY());
                break;
            case MotionEvent.ACTION_MOVE://移动
                i_move_x = ev.getX();
                i_move_y = ev.getY();
                ByL.e("--onInterceptTouchEvent---Parent——按移动" + getScrollY());

                ByL.e("--onInterceptTouchEvent---Parent——判断：i_move_y："
                        + i_move_y + "i_down_y：" + i_down_y + "i_move_x：" + i_move_x + "i_down_x：" + i_down_x);
                // A drag counts as vertical only after more than 10 px of vertical travel that
                // also exceeds the horizontal travel. dx 4 with dy 15 qualifies; dx 20 with dy 15
                // does not, and super decides.
                if (Math.abs(i_move_y - i_down_y) > 10 && Math.abs(i_move_x - i_down_x) < Math.abs(i_move_y - i_down_y)) {
                    // Positive means the finger moved down.
                    float isup = ev.getY() - i_down_y;
                    ByL.e("--onInterceptTouchEvent---Parent——按移动一楼：" + getScrollY() + "二楼：" + mTopChildView.getMeasuredHeight());
                    // Second floor: the offset has reached the top child's height in magnitude, so
                    // the top panel is fully pulled in. Down drags stay with that panel, and up
                    // drags are taken here to push it away.
                    if (Math.abs(getScrollY()) >= mTopChildView.getMeasuredHeight()) {
                        ByL.e("这是2楼");
                        if (isup > 0) {
                            ((RelativeLayout) mTopChildView).requestDisallowInterceptTouchEvent(true);
                            ByL.e("设置这是2楼  向下滑");
                            return false;
                        } else {
                            ((RelativeLayout) mTopChildView).requestDisallowInterceptTouchEvent(false);
                            ByL.e("设置这是2楼  向上滑");
                            return true;
                        }
                    } else {
                        ByL.e("这是1楼");
                        // First floor, downward: taken only when the list is at its top and the
                        // pressed offset lies within the center height; otherwise it falls through
                        // to super.
                        if (isup > 0) {//向下滑动
                            ByL.e("设置这是1楼向下滑动：是否置顶" + listIsTop);
                            if (listIsTop && Math.abs(scrollY) <= mCenterChildView.getMeasuredHeight()) {
                                mCenterChildView = getChildAt(1);
                                mBottomChildView = getChildAt(2);
                                ((RelativeLayout) mCenterChildView).requestDisallowInterceptTouchEvent(false);
                                ((RelativeLayout) mBottomChildView).requestDisallowInterceptTouchEvent(false);
                                //置顶，让中间布局以上全部滑动
                                return true;
                            }
                        } else {//向上滑动
                            ByL.e("这是1楼向上滑动：是否置顶：" + listIsTop);
                            // Upward with the list at its top and the center not fully scrolled
                            // away: intercept so the whole stack scrolls instead of the list.
                            if (listIsTop && Math.abs(scrollY) < mCenterChildView.getMeasuredHeight()) {
                                ByL.e("设置这是1楼小于中间布局,并且listview在顶部");
                                ((RelativeLayout) mCenterChildView).requestDisallowInterceptTouchEvent(false);
                                ((RelativeLayout) mBottomChildView).requestDisallowInterceptTouchEvent(false);

                                ((SpringingHorizontalScrollView) mBottomChildView
                                        .findViewById(R.id.gskc_hsv_body))
                                        .requestDisallowInterceptTouchEvent(false);
                                return true;
                            } else {
                                ByL.e("设置这是1楼大于中间布局---是否滚动到底部：" + listIsBottom);
                                // The list has reached its bottom, so the upward drag is taken for
                                // the pull-up load.
                                if (listIsBottom) {
                                    ByL.e("设置这是1楼大于中间布局---上拉加载");
                                    ((RelativeLayout) mCenterChildView).requestDisallowInterceptTouchEvent(false);
                                    ((RelativeLayout) mBottomChildView).requestDisallowInterceptTouchEvent(false);

                                    ((SpringingHorizontalScrollView) mBottomChildView
                                            .findViewById(R.id.gskc_hsv_body))
                                            .requestDisallowInterceptTouchEvent(false);
                                    return true;
                                } else {
                                    // Otherwise the list keeps the drag. Per ViewGroup rules, a
                                    // child's disallow request also propagates up through this
                                    // view, so this layout stops intercepting for the rest of the
                                    // gesture.
                                    ByL.e("设置这是1楼大于中间布局");
                                    ((RelativeLayout) mCenterChildView).requestDisallowInterceptTouchEvent(true);
                                    ((RelativeLayout) mBottomChildView).requestDisallowInterceptTouchEvent(true);
                                    ((SpringingHorizontalScrollView) mBottomChildView
                                            .findViewById(R.id.gskc_hsv_body))
                                            .requestDisallowInterceptTouchEvent(false);
                                    return false;
                                }
                            }
                        }
                    }
                }
                break;
        }
        // Horizontal or short moves and other actions use LinearLayout's default interception.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Moves the content with scrollTo while dragging and chooses a resting animation on release.
     * Negative offsets reveal the top panel; positive ones up to the center height hide the center
     * panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ByL.e("--onTouchEvent---Parent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                downY = (int) event.getY();
                i_down_x = event.getX();
                i_down_y = event.getY();
                ByL.e("按下的位置：" + downY);
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                ByL.e("移动-----");
                upY = (int) event.getY();
                i_move_x = event.getX();
                i_move_y = event.getY();
                // Same vertical-gesture test as interception, here on the integer Y values.
                if (Math.abs(upY - downY) > 10 && Math.abs(i_move_x - i_down_x) < Math.abs(i_move_y - i_down_y)) {
                    float isup = upY - i_down_y;
                    if (Math.abs(scrollY) < mTopChildView.getMeasuredHeight()) {//滚动在一楼上
                        ByL.e("onTouchEvent这是1楼");
                        if (isup > 0) {//下滑
                            ByL.e("滚动的距离：" + scrollY + "、、、中央布局的高度："
                                    + mCenterChildView.getMeasuredHeight());
                            // From the resting position or already pulled down, the top panel
                            // follows at half finger speed; press 500 and move 700 give offset 100
                            // and scrollTo(0, -100).
                            if (scrollY <= 0) {//从置顶位置下滑，带阻尼拉出二楼
                                int offset = (upY - downY) / 2;
                                ByL.e("下滑进二楼下滑-按下的位置：" + downY + "移动的位置：" + upY + "topMagin:" + offset);
                                scrollTo(0, -offset);
                            } else if (Math.abs(scrollY) <= mCenterChildView.getMeasuredHeight()) {//跟随手指下滑，最多到置顶位置
                                // Inside the center range the content follows the finger one to
                                // one, clamped at 0. From scrollY 300 a 120 px drag gives 180, and
                                // a 400 px drag stops at 0.
                                int offset = upY - downY;
                                ByL.e("下滑一楼置顶下滑-按下的位置：" + downY + "移动的位置：" + upY + "topMagin:" + offset);
                                if (scrollY - offset <= 0) {
                                    scrollTo(0, 0);
                                } else {
                                    scrollTo(0, scrollY - offset);
                                }
                            } else {
                                // A snapshot beyond the center height pins the content there.
                                scrollTo(0, mCenterChildView.getMeasuredHeight());
                            }
                        } else if (!listIsBottom && Math.abs(getScrollY()) <= mCenterChildView.getMeasuredHeight()) {//上滑，最多滚过中间布局
                            // Upward travel is added to the snapshot: scrollY 100 with upY - downY
                            // of -150 gives 250. A result whose magnitude exceeds the center
                            // height is replaced by that height.
                            int offset = scrollY - (upY - downY);
                            ByL.e("上滑-按下的位置：" + downY + "移动的位置：" + upY + "topMagin:" + offset
                                    + "getscrolly:" + getScrollY() + "getMeasuredHeight:"
                                    + mCenterChildView.getMeasuredHeight());
                            if (Math.abs(-offset) > mCenterChildView.getMeasuredHeight()) {
                                scrollTo(0, mCenterChildView.getMeasuredHeight());
                            } else {
                                scrollTo(0, offset);
                            }
                        } else if (isup < 0) {//listview在底部，带阻尼上拉
                            // With the list at its bottom, or the offset past the center range,
                            // the upward drag is added at half speed: the pull-up used for loading
                            // more.
                            int offset = Math.abs(upY - downY) / 2;
                            ByL.e("滚动的位置：" + offset + "scroll位置：" + scrollY);
                            scrollTo(0, offset + scrollY);
                        }
                    } else {
                        ByL.e("onTouchEvent这是2楼");
                        // On the second floor only upward drags move the content, at half speed,
                        // pushing the top panel back.
                        if (isup < 0) {
                            int offset = Math.abs(upY - downY) / 2;
                            ByL.e("滚动的位置：" + offset + "scroll位置：" + scrollY);
                            scrollTo(0, offset + scrollY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:// 离开-上滑和下滑
                upY = (int) event.getY();
                if (Math.abs(upY - downY) > 10 && Math.abs(i_move_x - i_down_x) < Math.abs(i_move_y - i_down_y)) {
                    // Half the drag, compared with maxtop to choose the resting position; a 400 px
                    // drag gives 200.
                    int absY = (upY - downY) / 2;
                    float isup = upY - i_down_y;
                    ByL.e("up-离开-----:" + absY + "滚动的高度：" + getScrollY());
                    if (Math.abs(scrollY) < mTopChildView.getMeasuredHeight()) {//滚动在一楼上
                        ByL.e("up-离开-----getScrollY() 小于 mTopChildView.getMeasuredHeight() isup:" + isup);
                        if (isup > 0) {
                            if (getScrollY() <= 0) {//从中间下滑
                                // A short pull animates back to 0 over 400 ms.
                                if (absY < maxtop) {//正常下滑，停止在置顶位置
                                    mScroller = new Scroller(mContext);
                                    int scrollY = getScrollY();
                                    int tv = -scrollY;
                                    ByL.e("up-离开1-----起始:" + scrollY + "终点：" + tv);
                                    mScroller.startScroll(0, scrollY, 0, tv, 400);
                                    postInvalidate();
                                } else if (absY >= maxtop) {//滑动到最底部（第二个布局的底部紧贴屏幕底部）
                                    mScroller = new Scroller(mContext);
                                    int scrollY = getScrollY();
                                    int tv = mTopChildView.getMeasuredHeight() + scrollY;
                                    ByL.e("up-离开2-----起始:" + scrollY + "终点：" + tv);
                                    // The distance is ByBigDecimalUtil.add of the top height and
                                    // current offset, plus 0.5, rounded up. If add returns the
                                    // sum, a 1000 px top child at -300 gives ceil(700.5) = 701,
                                    // ending at -1001. That is just past the top height, so later
                                    // gestures take the second-floor branches.
                                    double ceil = Math.ceil(ByBigDecimalUtil.add(mTopChildView.getMeasuredHeight(), scrollY, 2) + 0.5);
                                    ByL.e("up-离开-----滚动的高度:" + scrollY + "总高度：" + ceil + "布局的高度：" + mTopChildView.getMeasuredHeight());
                                    mScroller.startScroll(0, scrollY, 0, -(int) ceil, 400);
                                    postInvalidate();
                                    if (onPageChangeListener != null) {//下滑到第一页的操作
                                        // Reports that the first page (the top panel) is now
                                        // shown.
                                        onPageChangeListener.OnPageChange(true);
                                    }
                                }
                            } else {//非置顶状态，在第一个布局中下滑，置顶
                                ByL.e("up-离开--下滑getScrollY1大于0---" + getScrollY());
                                // A partly scrolled center snaps back to 0 over 200 ms.
                                if (getScrollY() > 0 && getScrollY() < mCenterChildView.getMeasuredHeight()) {
                                    ByL.e("up-离开--滚动");
                                    mScroller = new Scroller(mContext);
                                    mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 200);
                                    postInvalidate();
                                }
                            }


                        } else {//上滑
                            ByL.e("up-离开--上滑getScrollY2大于0---" + getScrollY());
                            // A partly hidden center finishes scrolling to exactly the center
                            // height over 200 ms.
                            if (!listIsBottom && getScrollY() > 0 && getScrollY() < mCenterChildView.getMeasuredHeight()) {//滚动在一楼末尾和二楼的开头
                                mScroller = new Scroller(mContext);
                                mScroller.startScroll(0, getScrollY(), 0, mCenterChildView.getMeasuredHeight() - getScrollY(), 200);
                                postInvalidate();
                            } else {//listview滚动到底部
                                // A pull-up shorter than half of maxtop springs back to the center
                                // height and reports hideChange.
                                if (Math.abs(absY) < maxtop / 2) {//非加载更多的距离
                                    mScroller = new Scroller(mContext);
                                    mScroller.startScroll(0, getScrollY(), 0, mCenterChildView.getMeasuredHeight() - getScrollY(), 400);
                                    postInvalidate();
                                    if (onPageChangeListener != null) {
                                        onPageChangeListener.hideChange();
                                    }
                                } else {//加载更多的距离（超过最大高度时）
                                    ByL.e("up-离开--上滑getScrollY2大于0---" + getScrollY());
                                    // A longer pull-up starts no animation. The content stays
                                    // where the drag left it until loadingMoreFinish runs, and
                                    // loadingStatusChange asks the listener to load.
                                    isloadingmore = true;
                                    if (onPageChangeListener != null) {
                                        onPageChangeListener.loadingStatusChange();
                                    }
                                }
                            }


                        }
                    } else {//第二个fragment界面的滚动监听
                        if (isup < 0) {//上滑
                            // Pushed up less than maxtop: return to the second-floor offset,
                            // computed with the same formula as the long pull-down.
                            if (Math.abs(absY) < maxtop) {//上滑距离不足，恢复视图
                                ByL.e("复原1----");
                                mScroller = new Scroller(mContext);
                                int scrollY = getScrollY();
                                double ceil = Math.ceil(ByBigDecimalUtil.add(mTopChildView.getMeasuredHeight(), scrollY, 2) + 0.5);
                                mScroller.startScroll(0, scrollY, 0, -(int) ceil, 400);
                                postInvalidate();
                            } else { //上滑超过最大高度，回到第二个界面
                                ByL.e("复原2----");
                                mScroller = new Scroller(mContext);
                                int scrollY = getScrollY();
                                // Pushed far enough: animate to 0 and report the second page
                                // through OnPageChange(false).
                                mScroller.startScroll(0, scrollY, 0, -scrollY, 400);
                                postInvalidate();
                                if (onPageChangeListener != null) {//滚动到第二页，需要隐藏的监听
                                    onPageChangeListener.OnPageChange(false);
                                }
                            }
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Drops any running animation, then animates from the current offset back to 0 over 400 ms; no
     * listener is told.
     */
    public void reSet(){
        if (mScroller!=null){
            mScroller.forceFinished(true);
            mScroller=null;
        }
        mScroller = new Scroller(mContext);
         int scrollY = getScrollY();
        ByL.e("复原2----mscrollY："+scrollY);
        mScroller.startScroll(0, scrollY, 0, -scrollY, 400);
        postInvalidate();
    }

    /**
     * 刷新listview的适配器数据后，重新恢复滚动状态和个别view的触发事件
     */
    public void loadingMoreFinish() {
        //恢复滚动条位置
        if (mScroller != null) {
            mScroller.forceFinished(true);
            mScroller = null;
        }

        // Returns to the center height, where an ordinary pull-up release also settles, then
        // clears the loading flag.
        mScroller = new Scroller(mContext);
        mScroller.startScroll(0, getScrollY(), 0, mCenterChildView.getMeasuredHeight() - getScrollY(), 400);
        postInvalidate();
        //恢复点击事件
        isloadingmore = false;

        ((RelativeLayout) mCenterChildView).requestDisallowInterceptTouchEvent(true);
        ((RelativeLayout) mBottomChildView).requestDisallowInterceptTouchEvent(true);
        ((SpringingHorizontalScrollView) mBottomChildView
                .findViewById(R.id.gskc_hsv_body))
                .requestDisallowInterceptTouchEvent(true);
        ((ViewPager) mBottomChildView
                .findViewById(R.id.tab_viewpager))
                .requestDisallowInterceptTouchEvent(true);
        // Runs last so this layout and its ancestors end with interception allowed, clearing the
        // flag that the child calls above propagated upward.
        requestDisallowInterceptTouchEvent(false);


    }

    /**
     * Callbacks fired from touch handling, animations, scrollToPosition and every offset change.
     */
    public interface OnPageChangeListener {
        /**
         * 隐藏视图
         */
        void hideChange();

        /**
         * 顶部状态的监听事件
         *
         * @param i 滚动的纵向距离
         */
        void move(int i);

        /**
         * 是否加载更多操作
         */
        void loadingStatusChange();

        /**
         * 显示或隐藏布局
         *
         * @param b true显示第一个界面 ；false显示第二个界面
         */
        void OnPageChange(boolean b);

        /**
         * 让list置顶
         */
        void topfinish();
    }


    /**
     * 记录底部是否在顶部
     * true 在顶部
     * false 不在顶部
     */
    public void setListIsTop(boolean listIsTop) {
        ByL.e("设置这是1楼向下滑动——设置：" + listIsTop);
        this.listIsTop = listIsTop;
    }


    /**
     * 让ScrollView滑动
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        ByL.e("computeScroll方法呗调用");
        // Null until the first release animation. A finished scroller stays here until the next
        // press, reset or loadingMoreFinish.
        if (mScroller == null) {
            return;
        }
        // Stepped once per frame: a second call would lose the final step.
        boolean scrolling = mScroller.computeScrollOffset();
        ByL.e("computeScrollOffset方法呗调用" + scrolling);
        if (scrolling) {//true表示正在滚动
            ByL.e("scrollTo方法呗调用" + mTopChildView.getMeasuredHeight() + "、、、" + mScroller.getCurrY());
            // Each frame applies the scroller's position and requests another frame until
            // computeScrollOffset reports the end.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onPageChangeListener != null) {
            // Forwards the new vertical offset, so the listener sees every change from drags and
            // animations alike.
            onPageChangeListener.move(t);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports scrollability in both directions whatever the offset, so any code that asks
        // always treats this view as scrollable.
        return true;
    }
}
