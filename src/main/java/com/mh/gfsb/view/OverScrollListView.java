package com.mh.gfsb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.gfsb.R;

/**
 * 下拉刷新列表: a ListView that shows a header (set by setPullToRefreshHeaderView, normally
 * R.layout.header) while the user pulls down from the top, and asks its OnRefreshListener to
 * reload when released far enough. The owner calls finishRefreshing() when its load is done.
 */
public class OverScrollListView extends ListView {

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener {
		/** A refresh started, by a pull or by startRefreshingManually(identifier). */
		void onRefresh(Object identifier);

		/** finishRefreshing() was called and the header is hidden again. */
		void onRefreshAnimationEnd();
	}

	// 下拉超过这个距离(dp)松开才刷新
	private static final int PULL_DISTANCE_DP = 60;

	private OnRefreshListener mOnRefreshListener;
	private View mHeaderView;
	private View mHeaderContainer;
	private View mDownArrow;
	private View mRefreshingBar;
	private TextView mRefreshText;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY = -1;
	private int mPullDistance;

	public OverScrollListView(Context context) {
		super(context);
		init(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPullDistance = (int) (PULL_DISTANCE_DP
				* context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Adds the given view as the (not selectable) list header. Its parts are found by id:
	 * vg_header_container, iv_down_arrow, pb_refreshing, tv_refresh; missing ones are skipped.
	 */
	public void setPullToRefreshHeaderView(View headerView) {
		if (mHeaderView != null) {
			removeHeaderView(mHeaderView);
		}
		mHeaderView = headerView;
		if (headerView == null) {
			mHeaderContainer = null;
			mDownArrow = null;
			mRefreshingBar = null;
			mRefreshText = null;
			return;
		}
		mHeaderContainer = headerView.findViewById(R.id.vg_header_container);
		if (mHeaderContainer == null) {
			mHeaderContainer = headerView;
		}
		mDownArrow = headerView.findViewById(R.id.iv_down_arrow);
		mRefreshingBar = headerView.findViewById(R.id.pb_refreshing);
		View text = headerView.findViewById(R.id.tv_refresh);
		mRefreshText = text instanceof TextView ? (TextView) text : null;
		addHeaderView(headerView, null, false);
		if (mRefreshing) {
			showRefreshing();
		} else {
			hideHeader();
		}
	}

	/**
	 * 手动刷新: shows the refreshing header and calls onRefresh(identifier). Ignored while a
	 * refresh is already running.
	 */
	public void startRefreshingManually(Object identifier) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mPulling = false;
		showRefreshing();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(identifier);
		}
	}

	/**
	 * 刷新结束: hides the header and calls onRefreshAnimationEnd().
	 */
	public void finishRefreshing() {
		mRefreshing = false;
		mPulling = false;
		hideHeader();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefreshAnimationEnd();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderView != null && !mRefreshing) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mDownY = isAtTop() ? ev.getY() : -1;
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY < 0) {
					if (isAtTop()) {
						mDownY = ev.getY();
					}
					break;
				}
				float dy = ev.getY() - mDownY;
				if (dy > 0) {
					mPulling = true;
					showPulling(dy >= mPullDistance);
				} else if (mPulling) {
					mPulling = false;
					hideHeader();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean release = mPulling && mDownY >= 0
						&& ev.getY() - mDownY >= mPullDistance
						&& (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
				mDownY = -1;
				if (release) {
					startRefreshingManually(null);
				} else if (mPulling) {
					mPulling = false;
					hideHeader();
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	// 列表是否在顶部
	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	private void showPulling(boolean overDistance) {
		mHeaderContainer.setVisibility(View.VISIBLE);
		if (mRefreshingBar != null) {
			mRefreshingBar.setVisibility(View.GONE);
		}
		if (mDownArrow != null) {
			mDownArrow.setVisibility(View.VISIBLE);
			mDownArrow.setRotation(overDistance ? 180 : 0);
		}
		if (mRefreshText != null) {
			mRefreshText.setText(overDistance ? "松开刷新" : "下拉刷新");
		}
	}

	private void showRefreshing() {
		if (mHeaderContainer == null) {
			return;
		}
		mHeaderContainer.setVisibility(View.VISIBLE);
		if (mDownArrow != null) {
			mDownArrow.setVisibility(View.GONE);
		}
		if (mRefreshingBar != null) {
			mRefreshingBar.setVisibility(View.VISIBLE);
		}
		if (mRefreshText != null) {
			mRefreshText.setText("正在刷新...");
		}
	}

	private void hideHeader() {
		if (mHeaderContainer != null) {
			mHeaderContainer.setVisibility(View.GONE);
		}
	}
}
