/*
 * Adds pull-to-refresh to a ListView through one non-selectable header row whose top padding
 * follows the finger. onTouchEvent turns a downward drag that begins while row 0 is visible into
 * one of four states, and changeHeaderViewByState redraws the header's arrow, spinner, tip text
 * and padding for the current state. A release past the header's measured height calls the
 * registered listener and holds the header open in REFRESHING until the caller invokes
 * onRefreshComplete, which closes it and stamps the update time.
 */
package com.elsazo.shop.andr.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsazo.shop.andr.R;

/**
 * 下拉刷新列表：唯一的表头行来自 pulllist_head，下拉超过表头高度后松开即刷新。
 * 表头占第 0 行，所以 onItemClick 的 position 从 1 开始是数据。
 */
public class RTPullListView extends ListView {

	/** 下拉距离与手指移动距离之比 */
	private static final int RATIO = 3;

	/**
	 * Drags move only between DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH; REFRESHING is entered
	 * only on release and is left through onRefreshComplete, or at once when no listener is set.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	/**
	 * Measured natural height of the header; both the drag threshold and the hidden offset (top
	 * padding headPaddingTop - headHeight) derive from it.
	 */
	private int headHeight;
	private int headPaddingTop;
	private int headPaddingBottom;
	private int state = DONE;
	/**
	 * True once the gesture's starting Y has been taken while row 0 was visible; cleared on up or
	 * cancel so each gesture measures from its own start.
	 */
	private boolean isRecorded;
	private int startY;
	private OnRefreshListener refreshListener;

	public RTPullListView(Context context) {
		super(context);
		init(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.pulllist_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// The original paddings are kept because setHeadTop later overwrites the top one. The
		// header is measured with unspecified specs because it has no parent yet and its height is
		// needed for the offset and the threshold.
		headPaddingTop = headView.getPaddingTop();
		headPaddingBottom = headView.getPaddingBottom();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(unspecified, unspecified);
		headHeight = headView.getMeasuredHeight();

		// Added with no data and as not selectable, so it takes position 0 and taps on it are not
		// item clicks; changeHeaderViewByState then starts it collapsed in DONE.
		addHeaderView(headView, null, false);
		changeHeaderViewByState();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 刷新结束：收起表头并记下更新时间 */
	public void onRefreshComplete() {
		// State is set to DONE first so changeHeaderViewByState takes its default branch and
		// collapses the header; the time is appended to the resource text.
		state = DONE;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
				.format(new Date());
		lastUpdatedTextView.setText(getContext().getString(R.string.updating) + time);
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that started lower in the list begins recording once the list reaches row 0
			// mid-gesture, so the pull is measured from that point.
			if (!isRecorded && getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = y;
			}
			if (isRecorded && state != REFRESHING) {
				// Integer division by RATIO: with headHeight 60, a 200 px drag gives 66, which is
				// RELEASE_TO_REFRESH, while 150 px gives 50, which is PULL_TO_REFRESH; an upward
				// move gives a value of 0 or less and DONE.
				int drag = (y - startY) / RATIO;
				int old = state;
				if (drag <= 0) {
					state = DONE;
				} else if (drag >= headHeight) {
					state = RELEASE_TO_REFRESH;
				} else {
					state = PULL_TO_REFRESH;
				}
				// Header views are rebuilt only when the state changes, but the padding below is
				// updated on every move.
				if (state != old) {
					changeHeaderViewByState();
				}
				// Top padding is drag + headPaddingTop - headHeight, so at drag 0 the header is
				// fully hidden and at drag headHeight it shows at its natural padding;
				// setSelection(0) keeps that row at the top.
				if (state != DONE) {
					// 表头随手指下移
					setHeadTop(drag + headPaddingTop - headHeight);
					setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// REFRESHING pins the header at its natural padding. Without a listener the header
			// closes at once.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				} else {
					state = DONE;
					changeHeaderViewByState();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			isRecorded = false;
			break;
		}
		// This is the method's only return, so every event still reaches ListView and ordinary
		// scrolling and clicks keep working alongside the pull.
		return super.onTouchEvent(event);
	}

	/**
	 * Left and right padding become 0 and the bottom padding keeps its inflated value; only the
	 * top one moves.
	 */
	private void setHeadTop(int top) {
		headView.setPadding(0, top, 0, headPaddingBottom);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			// The 180-degree turn flips the arrow to show that releasing now refreshes.
			arrowImageView.setRotation(180);
			tipsTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			// Shows the header at its natural padding and swaps the arrow for the spinner while
			// the refresh runs.
			setHeadTop(headPaddingTop);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.refreshing);
			break;
		// DONE lands here: a top padding of headPaddingTop - headHeight lifts the header by its
		// full height, and the arrow is reset for the next pull.
		default:
			// 表头高度收为 0
			setHeadTop(headPaddingTop - headHeight);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		}
	}
}
