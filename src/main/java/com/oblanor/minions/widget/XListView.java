/*
 * A ListView with a pull-down header that triggers refresh and a pull-up footer that triggers
 * load-more. Touch moves change the header's visible height or the footer's bottom margin. On
 * release, thresholds decide whether to call the XListViewListener, and a Scroller animates the
 * header or footer back, with computeScroll applying each frame to whichever one scrollTarget
 * names. The view registers itself as its own scroll listener to track totalItemCount, and it
 * forwards events to any listener set by callers. Callers end a refresh or a load with stopRefresh
 * and stopLoadMore.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.oblanor.minions.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * An outside scroll listener of this type is also called on each header pull step and on each
     * animation frame.
     */
    public interface OnScrollUpdateListener extends OnScrollListener {
        void onScrollUpdate(View view);
    }

    public interface XListViewListener {
        void onLoadMore();

        void onRefresh();
    }

    private RelativeLayout headerContent;
    private TextView headerTime;
    private XListViewHeader headerView;
    private int headerContentHeight;
    private XListViewFooter footerView;
    /**
     * -1 marks that no touch position has been recorded yet; onTouchEvent sets it back to -1 on
     * release.
     */
    private float lastY = -1.0f;
    private Scroller scroller;
    private OnScrollListener scrollListener;
    private XListViewListener xListViewListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean loadingMore;
    /**
     * Item count reported by the last onScroll, with the header and footer included; it is used to
     * tell when the last row is visible.
     */
    private int totalItemCount;
    /**
     * 0 sends Scroller values to the header height; any other value sends them to the footer
     * bottom margin.
     */
    private int scrollTarget;
    private boolean refreshing = false;
    private boolean footerAdded = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void computeScroll() {
        // Runs while an animation started by resetHeaderHeight or resetFooterMargin is in
        // progress. Each frame applies the current value and posts another invalidate so the next
        // frame is drawn.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            // 通知滚动更新
            notifyScrollUpdate();
        }
        super.computeScroll();
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // 自身接收滚动事件，再转发给外部设置的监听器
        super.setOnScrollListener(this);
        headerView = new XListViewHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        addHeaderView(headerView);
        footerView = new XListViewFooter(context);
        // The header content height is known only after layout, so it is read once on the first
        // global layout. It then serves as the refresh threshold in onTouchEvent,
        // resetHeaderHeight and updateHeaderHeight, and is 0 until then.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerContentHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void notifyScrollUpdate() {
        if (this.scrollListener instanceof OnScrollUpdateListener) {
            ((OnScrollUpdateListener) this.scrollListener).onScrollUpdate(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A move can arrive without this view having seen the down event, so the first event it
        // sees seeds the last position.
        if (lastY == -1.0f) {
            lastY = event.getRawY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down. The drag is divided by 1.8, so a
                // 90 px move changes the header or footer by 50 px.
                float deltaY = event.getRawY() - lastY;
                lastY = event.getRawY();
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // 拉动header
                    updateHeaderHeight(deltaY / 1.8f);
                    // 通知滚动更新
                    notifyScrollUpdate();
                } else if ((getLastVisiblePosition() == totalItemCount - 1)
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 拉动footer
                    updateFooterMargin(-deltaY / 1.8f);
                }
                break;
            // Every action other than down and move, cancel included, ends the gesture here.
            case MotionEvent.ACTION_UP:
            default:
                lastY = -1;// 复位
                // At release with the first row visible, refresh starts only if the header was
                // pulled taller than its content. For example, with 150 px shown against 120 px of
                // content, resetHeaderHeight then settles the header at 120 px instead of 0.
                if (getFirstVisiblePosition() == 0) {
                    // 触发刷新
                    if (pullRefreshEnable && (headerView.getVisiableHeight() > headerContentHeight)) {
                        refreshing = true;
                        headerView.setState(XListViewHeader.STATE_LOADING);
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh();
                        }
                    }
                    // 回弹头部
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // 触发加载
                    if (pullLoadEnable && (footerView.getBottomMargin() > 50)) {
                        // 50 px is the same margin at which updateFooterMargin switches the footer
                        // to its ready hint.
                        startLoadMore();
                    }
                    // 回弹底部
                    resetFooterMargin();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void resetFooterMargin() {
        int footerMargin = footerView.getBottomMargin();
        if (footerMargin > 0) {
            scrollTarget = 1;
            // Animates the margin from its current value down to 0 over 400 ms.
            scroller.startScroll(0, footerMargin, 0, -footerMargin, 400);
            invalidate();
        }
    }

    private void resetHeaderHeight() {
        int headerHeight = headerView.getVisiableHeight();
        if (headerHeight == 0) {// 没显示header
            return;
        }
        // While refreshing, a header pulled no taller than its content is left where it is.
        if (refreshing && (headerHeight <= headerContentHeight)) {// 刷新但未到达临界
            return;
        }
        int targetTopPosition = 0;
        // Example: with a shown height of 300, content of 120 and refreshing set, dy is -180 and
        // the header settles at 120. When not refreshing, dy is -300 and the header collapses to
        // 0.
        if (refreshing && (headerHeight > headerContentHeight)) {// 刷新并到达临界
            targetTopPosition = headerContentHeight;
        }
        scrollTarget = 0;
        scroller.startScroll(0, headerHeight, 0, targetTopPosition - headerHeight, 400);
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 确保footer只添加一次，且在setAdapter之前添加。
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the listener instead of registering it, because the view itself stays the
        // registered listener and forwards each event to it.
        scrollListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Disabling collapses the footer content to zero height and removes its click handler.
        // Enabling clears any leftover loading flag and lets a tap on the footer start a load.
        if (!pullLoadEnable) {
            footerView.hideContent();
            footerView.setOnClickListener(null);
        } else {
            loadingMore = false;
            footerView.showContent();
            footerView.setState(XListViewFooter.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * enable or disable pull down refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!pullRefreshEnable) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set last refresh time
     *
     * @param time
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void setXListViewListener(XListViewListener l) {
        xListViewListener = l;
    }

    private void startLoadMore() {
        // While loadingMore is set, updateFooterMargin leaves the footer state alone and a pull or
        // tap starts no second load. stopLoadMore clears it.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // Because refreshing is now false, resetHeaderHeight animates the header back to 0.
            resetHeaderHeight();
        }
    }

    private void updateFooterMargin(float delta) {
        int margin = footerView.getBottomMargin();
        margin = margin + (int) delta;
        // The hint changes only when loading is enabled and no load is running, so a running load
        // keeps its progress display. A negative margin is ignored by setBottomMargin, which keeps
        // its previous value.
        if (pullLoadEnable && !loadingMore) {
            if (margin > 50) {
                footerView.setState(XListViewFooter.STATE_READY);
            } else {
                footerView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(margin);
    }

    private void updateHeaderHeight(float delta) {
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());

        // getVisiableHeight reports the height from the last layout pass, so this comparison can
        // lag one pass behind the height just set.
        if (pullRefreshEnable && !refreshing) {// 未处于刷新状态，更新箭头
            if (headerView.getVisiableHeight() > headerContentHeight) {
                headerView.setState(XListViewHeader.STATE_READY);
            } else {
                headerView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        setSelection(0);// scroll to top each time
    }

}
