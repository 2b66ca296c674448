/*
 * Stand-in for uk.co.imallan:JellyRefreshLayout's PullToRefreshLayout, because no registry serves that library.
 * A FrameLayout around one content view (its first child): dragging down from the top (when the content can't
 * scroll up) pulls the content down; letting go past the header height shows the loading view and calls the
 * PullToRefreshListener; setRefreshing(false) puts the content back.
 * Only the members the app calls: setPullToRefreshListener, setLoadingView, setRefreshing.
 */
package uk.co.imallan.jellyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * One offset value drives the whole pull: setOffset moves the first child down by it and sets the
 * header's height to it in whole pixels. On release, onTouchEvent reads that height back to choose
 * between refreshing and springing back to zero. While mIsRefreshing is set, touches go straight
 * to the content until setRefreshing(false) is called.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface PullToRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final float DRAG_RATE = 0.5f;    // 手指移动与下拉距离之比

    private View mChildView;
    private final FrameLayout mHeader;              // 放加载视图，高度随下拉距离变化
    private PullToRefreshListener mPullToRefreshListener;
    private final int mTouchSlop;
    private final float mHeaderHeight;              // 松手后触发刷新的下拉距离，也是刷新时头部的高度
    private final float mPullHeight;                // 最大下拉距离
    private float mTouchStartY;
    private boolean mIsRefreshing;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = 64 * density;
        mPullHeight = 120 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new FrameLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mChildView = getChildAt(0);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
    }

    public void setPullToRefreshListener(PullToRefreshListener pullToRefreshListener) {
        mPullToRefreshListener = pullToRefreshListener;
    }

    public void setLoadingView(View loadingView) {
        mHeader.removeAllViews();
        mHeader.addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setRefreshing(boolean refreshing) {
        mIsRefreshing = refreshing;
        setOffset(refreshing ? mHeaderHeight : 0);
    }

    private boolean canChildScrollUp() {
        return mChildView != null && mChildView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mTouchStartY > mTouchSlop && !canChildScrollUp()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = (ev.getY() - mTouchStartY) * DRAG_RATE;
                setOffset(Math.max(0, Math.min(offset, mPullHeight)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHeader.getLayoutParams().height >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    if (mPullToRefreshListener != null) {
                        mPullToRefreshListener.onRefresh(this);
                    }
                } else {
                    setOffset(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOffset(float offset) {
        if (mChildView != null) {
            mChildView.setTranslationY(offset);
        }
        mHeader.getLayoutParams().height = (int) offset;
        mHeader.requestLayout();
    }
}
