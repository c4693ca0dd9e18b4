// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a vertical layout that
// wraps a scrolling view with a header and a footer line. Dragging down at the top (or up at the
// end) past the line's height and letting go calls the listener and keeps the line showing until
// onRefreshComplete(). Written for this project from its callers; not the library's code.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULLING, RELEASE_TO_REFRESH, REFRESHING
    }

    /** The drag moves the content by this fraction of the finger's travel. */
    private static final float FRICTION = 0.5f;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int indicatorHeight;
    private final int touchSlop;

    private OnRefreshListener2<T> listener;
    private State state = State.RESET;
    /** True while pulling or refreshing from the top, false from the end. */
    private boolean fromStart;
    private boolean dragging;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (48 * getResources().getDisplayMetrics().density);

        headerView = newIndicator(context);
        footerView = newIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        // The header and footer sit just outside the visible area until a pull scrolls them in.
        setPadding(0, -indicatorHeight, 0, -indicatorHeight);
    }

    /** Creates the wrapped scrolling view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row from its top edge. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last row down to its bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Ends the refresh (or any pull) and hides the header and footer again. */
    public void onRefreshComplete() {
        dragging = false;
        setState(State.RESET);
        scrollTo(0, 0);
    }

    private TextView newIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(event.getY());
                }
                if (dragging) {
                    float travel = (event.getY() - initialY) * FRICTION;
                    int offset = (int) Math.max(0, fromStart ? travel : -travel);
                    scrollTo(0, fromStart ? -offset : offset);
                    setState(offset >= indicatorHeight ? State.RELEASE_TO_REFRESH : State.PULLING);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == State.RELEASE_TO_REFRESH && listener != null) {
                        refresh();
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void startDragIfPulled(float y) {
        if (dragging || state == State.REFRESHING) {
            return;
        }
        float dy = y - initialY;
        if (Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 && isReadyForPullStart()) {
            fromStart = true;
            dragging = true;
        } else if (dy < 0 && isReadyForPullEnd()) {
            fromStart = false;
            dragging = true;
        }
        if (dragging) {
            initialY = y;
        }
    }

    private void refresh() {
        setState(State.REFRESHING);
        scrollTo(0, fromStart ? -indicatorHeight : indicatorHeight);
        if (fromStart) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }

    private void setState(State newState) {
        state = newState;
        TextView indicator = fromStart ? headerView : footerView;
        switch (newState) {
            case PULLING:
                indicator.setText(fromStart ? "下拉刷新" : "上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                indicator.setText(fromStart ? "松开刷新" : "松开加载更多");
                break;
            case REFRESHING:
                indicator.setText(fromStart ? "正在刷新..." : "正在加载...");
                break;
            default:
                headerView.setText("");
                footerView.setText("");
                break;
        }
    }
}
