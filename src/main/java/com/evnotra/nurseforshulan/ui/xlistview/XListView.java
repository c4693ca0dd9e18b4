package com.evnotra.nurseforshulan.ui.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more.
 * <p>
 * A refresh header is always the first header (position 0, zero height while idle), so item
 * positions given to click listeners start at getHeaderViewsCount(). Pulling down at the top and
 * releasing past the header's height calls {@link IXListViewListener#onRefresh()} until
 * {@link #stopRefresh()}. When load-more is enabled a footer shows "查看更多"; tapping it, pulling up
 * at the end, or a scroll that comes to rest at the end calls {@link IXListViewListener#onLoadMore()}
 * until {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger travel is divided by this before it moves the header or footer. */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int HEADER_HEIGHT_DP = 60;
	private static final int PULL_LOAD_MORE_DP = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener listener;
	private OnScrollListener userScrollListener;

	private LinearLayout headerContainer;
	private View headerContent;
	private TextView headerHint;
	private ProgressBar headerProgress;
	private int headerContentHeight;
	private ValueAnimator headerAnimator;

	private LinearLayout footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private ValueAnimator footerAnimator;

	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;

	private float lastY = -1;
	private boolean userScrolled = false;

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

	private void init(Context context) {
		super.setOnScrollListener(this);
		headerContentHeight = dp(HEADER_HEIGHT_DP);

		// Header: a container whose height follows the pull; its content sits at the bottom.
		headerContainer = new LinearLayout(context);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer.setGravity(Gravity.BOTTOM);

		LinearLayout hc = new LinearLayout(context);
		hc.setOrientation(LinearLayout.HORIZONTAL);
		hc.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		int ps = dp(22);
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(ps, ps);
		plp.rightMargin = dp(8);
		hc.addView(headerProgress, plp);
		headerProgress.setVisibility(View.GONE);
		headerHint = new TextView(context);
		headerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerHint.setTextColor(Color.GRAY);
		hc.addView(headerHint);
		headerContent = hc;
		headerContainer.addView(hc, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerContentHeight));
		setHeaderState(STATE_NORMAL);
		// ListView measures a header whose height is 0 as wrap_content, so the container sits in a
		// wrapper whose LinearLayout keeps the 0.
		LinearLayout header = new LinearLayout(context);
		header.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// Footer: a "load more" line, hidden until load-more is enabled.
		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout fc = new LinearLayout(context);
		fc.setOrientation(LinearLayout.HORIZONTAL);
		fc.setGravity(Gravity.CENTER);
		int pad = dp(12);
		fc.setPadding(0, pad, 0, pad);
		footerProgress = new ProgressBar(context);
		fc.addView(footerProgress, new LinearLayout.LayoutParams(plp));
		footerProgress.setVisibility(View.GONE);
		footerHint = new TextView(context);
		footerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerHint.setTextColor(Color.GRAY);
		fc.addView(footerHint);
		footerContent = fc;
		footerView.addView(fc, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerContent.setVisibility(View.GONE);
		setFooterState(STATE_NORMAL);
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * Turns pull-to-refresh on or off. Off also hides the header content.
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Turns load-more on or off. Off hides the footer; on shows "查看更多" again, even after a
	 * load that is still running.
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			footerContent.setVisibility(View.GONE);
			setFooterBottomPadding(0);
		}
	}

	/**
	 * Ends a refresh: the header folds away.
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
		}
		resetHeaderHeight();
	}

	/**
	 * Ends a load-more: the footer shows "查看更多" again (if still enabled).
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (enablePullRefresh && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
						&& (footerContent.getPaddingBottom() > dp(12) || deltaY < 0)) {
					updateFooterPull(-deltaY / OFFSET_RADIO);
				}
				break;
			default:
				// up or cancel
				lastY = -1;
				if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
					if (enablePullRefresh && !pullRefreshing && getHeaderHeight() > headerContentHeight) {
						pullRefreshing = true;
						setHeaderState(STATE_LOADING);
						if (listener != null) {
							listener.onRefresh();
						}
					}
					resetHeaderHeight();
				}
				int pulled = footerContent.getPaddingBottom() - dp(12);
				if (pulled > 0) {
					if (enablePullLoad && pulled > dp(PULL_LOAD_MORE_DP)) {
						startLoadMore();
					}
					resetFooterPull();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			userScrolled = true;
		} else if (userScrolled) {
			userScrolled = false;
			// A scroll that comes to rest with the footer on screen loads the next page.
			if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
					&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
				startLoadMore();
			}
		}
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
		setHeaderHeight((int) (getHeaderHeight() + delta));
		if (enablePullRefresh && !pullRefreshing) {
			setHeaderState(getHeaderHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	/**
	 * Animates the header to its resting height: the content height while refreshing, else 0.
	 */
	private void resetHeaderHeight() {
		int from = getHeaderHeight();
		int to = pullRefreshing ? headerContentHeight : 0;
		if (pullRefreshing && from < headerContentHeight) {
			to = headerContentHeight;
		}
		if (from == to) {
			return;
		}
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
		headerAnimator = ValueAnimator.ofInt(from, to);
		headerAnimator.setDuration(250);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	private void setHeaderState(int state) {
		switch (state) {
			case STATE_READY:
				headerProgress.setVisibility(View.GONE);
				headerHint.setText("松开刷新数据");
				break;
			case STATE_LOADING:
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText("正在加载...");
				break;
			default:
				headerProgress.setVisibility(View.GONE);
				headerHint.setText("下拉刷新");
				break;
		}
	}

	private void setFooterState(int state) {
		switch (state) {
			case STATE_READY:
				footerProgress.setVisibility(View.GONE);
				footerHint.setText("松开载入更多");
				break;
			case STATE_LOADING:
				footerProgress.setVisibility(View.VISIBLE);
				footerHint.setText("正在加载...");
				break;
			default:
				footerProgress.setVisibility(View.GONE);
				footerHint.setText("查看更多");
				break;
		}
	}

	private void setFooterBottomPadding(int extra) {
		footerContent.setPadding(0, dp(12), 0, dp(12) + Math.max(0, extra));
	}

	private void updateFooterPull(float delta) {
		if (footerAnimator != null) {
			footerAnimator.cancel();
		}
		int extra = (int) (footerContent.getPaddingBottom() - dp(12) + delta);
		setFooterBottomPadding(extra);
		if (!pullLoading) {
			setFooterState(extra > dp(PULL_LOAD_MORE_DP) ? STATE_READY : STATE_NORMAL);
		}
		setSelection(getCount() - 1);
	}

	private void resetFooterPull() {
		int from = footerContent.getPaddingBottom() - dp(12);
		if (footerAnimator != null) {
			footerAnimator.cancel();
		}
		footerAnimator = ValueAnimator.ofInt(from, 0);
		footerAnimator.setDuration(250);
		footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setFooterBottomPadding((Integer) animation.getAnimatedValue());
			}
		});
		footerAnimator.start();
		if (!pullLoading) {
			setFooterState(STATE_NORMAL);
		}
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
