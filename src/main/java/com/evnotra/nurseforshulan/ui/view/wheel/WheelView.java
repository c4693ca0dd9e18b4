package com.evnotra.nurseforshulan.ui.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. Its rows come from a {@link WheelViewAdapter} (each row is the
 * adapter's item view for that position); the row in the middle, between two lines, is the current item. The
 * wheel is dragged or flung with a finger and always comes to rest on a row.
 * <p>
 * {@link OnWheelChangedListener}s hear every change of the current item (also while it moves),
 * {@link OnWheelScrollListener}s when a finger starts it moving and when it has stopped.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int MIN_ITEM_HEIGHT_DP = 36;

	private WheelViewAdapter viewAdapter;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemViews.clear();
			itemHeight = 0;
			setCurrentItem(currentItem);
			if (getWidth() > 0) {
				ensureItemHeight(getWidth());
			}
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	/** Row views by position, made once per adapter. */
	private final SparseArray<View> itemViews = new SparseArray<>();
	/** Parent handed to the adapter's getView; rows are drawn by this view, never attached. */
	private FrameLayout itemParent;

	private int currentItem = 0;
	/** How far the rows are moved from resting on the current item, in px (down is positive). */
	private float scrollOffset = 0;
	private int itemHeight = 0;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

	private GestureDetector gestureDetector;
	private OverScroller scroller;
	private int lastScrollerY;
	private boolean isScrollingPerformed = false;
	/** The scroller is running (a fling or a settle). */
	private boolean scrollerActive = false;
	/** The running scroller settles onto a row (rather than flinging). */
	private boolean justifying = false;
	private boolean touching = false;

	private final Paint linePaint = new Paint();
	private final Paint shadePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemParent = new FrameLayout(context);
		scroller = new OverScroller(context);
		linePaint.setColor(Color.parseColor("#D9D9D9"));
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (scrollerActive) {
					scroller.forceFinished(true);
					scrollerActive = false;
					justifying = false;
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				startScroller(false);
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// a tap above or below the middle moves the wheel onto that row
				if (itemHeight > 0) {
					int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
					if (rows != 0) {
						startScrolling();
						startScroller(true);
						scroller.startScroll(0, 0, 0, -rows * itemHeight - Math.round(scrollOffset), 300);
						postInvalidateOnAnimation();
					}
				}
				return true;
			}
		});
	}

	/** Sets the rows' adapter; the current item is kept (within the new count). */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		itemViews.clear();
		itemHeight = 0;
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		}
		// measure the row height now: the adapter may be swapped while the wheel is moving
		if (getWidth() > 0) {
			ensureItemHeight(getWidth());
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves the wheel onto a row at once; the changed listeners hear it if the row differs. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		scrollOffset = 0;
		notifyChanged(old, currentItem);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	/** Moves the rows by dy px, stepping the current item as rows cross the middle. */
	private void doScroll(float dy) {
		int count = getItemsCount();
		ensureItemHeight(getWidth());
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollOffset += dy;
		int old = currentItem;
		int item = currentItem;
		while (scrollOffset > itemHeight / 2f && item > 0) {
			item--;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f && item < count - 1) {
			item++;
			scrollOffset += itemHeight;
		}
		// past either end the wheel gives only half a row
		scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
		if (item != old) {
			currentItem = item;
			notifyChanged(old, item);
		}
		invalidate();
	}

	/** Settles the wheel on the nearest row. */
	private void justify() {
		if (Math.abs(scrollOffset) >= 1) {
			startScroller(true);
			scroller.startScroll(0, 0, 0, -Math.round(scrollOffset), 200);
			postInvalidateOnAnimation();
		} else {
			scrollOffset = 0;
			invalidate();
			finishScrolling();
		}
	}

	private void startScroller(boolean justify) {
		scroller.forceFinished(true);
		lastScrollerY = 0;
		justifying = justify;
		scrollerActive = true;
	}

	@Override
	public void computeScroll() {
		if (!scrollerActive) {
			return;
		}
		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		int delta = y - lastScrollerY;
		lastScrollerY = y;
		if (delta != 0) {
			doScroll(delta);
		}
		// a fling that runs into an end stops there
		boolean atEnd = (currentItem == 0 && scrollOffset >= itemHeight / 2f)
				|| (currentItem == getItemsCount() - 1 && scrollOffset <= -itemHeight / 2f);
		if (!justifying && atEnd) {
			scroller.forceFinished(true);
			more = false;
		}
		if (more && !scroller.isFinished()) {
			postInvalidateOnAnimation();
			return;
		}
		scrollerActive = false;
		justifying = false;
		if (!touching) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			// no fling or tap move started: settle now
			if (!scrollerActive && isScrollingPerformed) {
				justify();
			}
		}
		return true;
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemParent);
			if (view != null) {
				itemViews.put(index, view);
			}
		}
		return view;
	}

	private void measureItem(View view, int width) {
		int ws = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
		int hs = itemHeight > 0 ? MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(ws, hs);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private void ensureItemHeight(int width) {
		if (itemHeight > 0 || getItemsCount() == 0) {
			return;
		}
		int min = (int) (MIN_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		View view = getItemView(currentItem);
		if (view == null) {
			itemHeight = min;
			return;
		}
		view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = Math.max(min, view.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = 0;
			for (int i = 0; i < getItemsCount() && i < 50; i++) {
				View v = getItemView(i);
				if (v == null) {
					continue;
				}
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width, v.getMeasuredWidth());
			}
		}
		ensureItemHeight(width);
		int min = (int) (MIN_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		int wanted = (itemHeight > 0 ? itemHeight : min) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(widthMode == MeasureSpec.UNSPECIFIED ? width : resolveSize(width, widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		int width = getWidth();
		int height = getHeight();
		if (count > 0) {
			ensureItemHeight(width);
			float centerTop = height / 2f - itemHeight / 2f;
			int half = (height / itemHeight) / 2 + 2;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				if (i < 0 || i >= count) {
					continue;
				}
				View view = getItemView(i);
				if (view == null) {
					continue;
				}
				measureItem(view, width);
				canvas.save();
				canvas.translate(0, centerTop + (i - currentItem) * itemHeight + scrollOffset);
				view.draw(canvas);
				canvas.restore();
			}
			// lines round the middle row
			float top = centerTop;
			float bottom = centerTop + itemHeight;
			canvas.drawLine(0, top, width, top, linePaint);
			canvas.drawLine(0, bottom, width, bottom, linePaint);
		}
		// fade the rows towards the top and bottom
		float fade = height / 3f;
		shadePaint.setShader(new LinearGradient(0, 0, 0, fade, Color.argb(220, 255, 255, 255),
				Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, fade, shadePaint);
		shadePaint.setShader(new LinearGradient(0, height - fade, 0, height, Color.argb(0, 255, 255, 255),
				Color.argb(220, 255, 255, 255), Shader.TileMode.CLAMP));
		canvas.drawRect(0, height - fade, width, height, shadePaint);
	}
}
