/*
 * Lays every adapter item out in one row and scrolls the whole row with scrollTo. The observer
 * only marks dataChanged and requests layout; the next onMeasure or onLayout then calls populate,
 * which rebuilds one child per item with no view reuse. onMeasure sums child widths into
 * contentWidth, and maxScrollX and clamp use it to bound scrollX. A GestureDetector turns touches
 * into drags, Scroller flings driven by computeScroll, and item taps.
 */
package com.elsazo.shop.andr.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：把适配器的所有条目从左到右排成一行，内容超宽时可左右拖动、甩动。
 * 条目不多（一张订单的商品），所以一次建好全部子视图，滚动用 scrollTo。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged = true;
	/**
	 * Sum of measured child widths, without padding; it is valid only after onMeasure and is read
	 * by maxScrollX.
	 */
	private int contentWidth;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any running fling and returns true, so onTouchEvent claims the down and
				// keeps receiving the rest of the gesture.
				scroller.forceFinished(true);
				dragging = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!dragging) {
					// 竖向为主的拖动留给外层列表
					if (e1 != null && Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
						return false;
					}
					dragging = true;
				}
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				// dx is the distance since the last event and is positive when the finger moves
				// left, so adding it moves the content left; clamp keeps the result within
				// 0..maxScrollX.
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (!dragging) {
					return false;
				}
				// Velocity is negated because a leftward fling (negative vx) must increase
				// scrollX; the scroller is bounded to 0..maxScrollX.
				scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScrollX(), 0, 0);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adds scrollX because child bounds are in unscrolled content coordinates; with
				// scrollX 120, a tap at view x 30 maps to content x 150, inside a child spanning
				// 100 to 200.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()
							&& y >= child.getTop() && y < child.getBottom()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 按适配器重建全部子视图 */
	private void populate() {
		dataChanged = false;
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			populate();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int innerHeight = Math.max(0, heightSize - getPaddingTop() - getPaddingBottom());
		int maxHeight = 0;
		contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Children without a fixed width are measured UNSPECIFIED, so each takes its natural
			// width and the row never squeezes them.
			int widthSpec = lp.width > 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec;
			if (lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				// MATCH_PARENT fills the inner height only when the height is exact; otherwise the
				// inner height is an upper bound.
				heightSpec = MeasureSpec.makeMeasureSpec(innerHeight,
						lp.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY
								? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			}
			child.measure(widthSpec, heightSpec);
			contentWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		// With a bounded width the view takes the offered size and any extra content scrolls; when
		// unbounded, it wraps all items plus padding.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? contentWidth + getPaddingLeft() + getPaddingRight()
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (dataChanged) {
			populate();
			measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(left, top, left + w, top + child.getMeasuredHeight());
			left += w;
		}
		// Re-clamps after items shrink; for example, scrollX 300 with a new maximum of 100 becomes
		// 100.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int maxScrollX() {
		// Content 500 wide with 10 padding on each side in a 320-wide view gives 500 + 20 - 320 =
		// 200; content narrower than the view gives 0.
		return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScrollX()));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	/** 内容可滚动或设了条目点击时才接手触摸，否则交给外层列表行 */
	private boolean handlesTouch() {
		return maxScrollX() > 0 || getOnItemClickListener() != null;
	}

	/**
	 * Intercepts only on a MOVE the detector handled, so a plain tap still reaches the child while
	 * a drag is taken over and its later events go to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 子视图先拿到按下事件时，手势检测器也要看到同一串事件
		return handlesTouch() && gestureDetector.onTouchEvent(ev)
				&& ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!handlesTouch()) {
			return false;
		}
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
