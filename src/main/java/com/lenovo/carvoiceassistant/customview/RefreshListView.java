/*
 * Adds pull-to-refresh and load-more to a ListView by changing the top padding of an extra header
 * row and footer row. Padding of minus the row's height hides the row, and zero shows it.
 * onTouchEvent follows one press and drag, and a release past the threshold starts a refresh.
 * onScrollStateChanged starts a load when scrolling stops with the last row on screen. Each busy
 * flag blocks its own trigger until the owner calls hideHeaderView or hideFooterView.
 */
package com.lenovo.carvoiceassistant.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.map.OnListViewRefreshListener;

/**
 * A ListView with a pull-down header (pulled past its height and released, it calls
 * OnDownPullRefresh) and a load-more footer (scrolling to the end calls onLoadingMore once per load).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private View mHeader;
	private View mFooter;
	private TextView mHeaderState;
	private int mHeaderHeight;
	private int mFooterHeight;
	/**
	 * Y of the tracked press, or -1 when none is tracked; moves are ignored while it is negative.
	 */
	private float mDownY = -1;
	private boolean mRelease;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private OnListViewRefreshListener mListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.listview_header, null);
		mHeaderState = (TextView) mHeader.findViewById(R.id.tv_listview_header_state);
		// measure(0, 0) asks for the natural size with no limit, so an 80 px header gets top
		// padding -80 and starts fully hidden.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		addHeaderView(mHeader);
		mFooter = inflater.inflate(R.layout.listview_footer, null);
		mFooter.measure(0, 0);
		mFooterHeight = mFooter.getMeasuredHeight();
		mFooter.setPadding(0, -mFooterHeight, 0, 0);
		addFooterView(mFooter);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnListViewRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0 || mRefreshing || getFirstVisiblePosition() != 0)
				break;
			// Half the drag distance, lifted by the header height. With an 80 px header, a 200 px
			// drag gives 20 (release) and a 100 px drag gives -30 (keep pulling). An upward drag
			// stays at or below -80 and falls through, so the list scrolls normally.
			int top = (int) (ev.getY() - mDownY) / 2 - mHeaderHeight;
			if (top > -mHeaderHeight) {
				mHeader.setPadding(0, top, 0, 0);
				mRelease = top > 0;
				mHeaderState.setText(mRelease ? R.string.map_listview_header_release
						: R.string.map_listview_header_pulldown);
				// Consuming the move stops the list from scrolling while the header stretches.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mRelease) {
				mRelease = false;
				mRefreshing = true;
				mHeader.setPadding(0, 0, 0, 0);
				mHeaderState.setText(R.string.map_listview_header_refreshing);
				if (mListener != null)
					mListener.OnDownPullRefresh();
			} else if (!mRefreshing) {
				mHeader.setPadding(0, -mHeaderHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !mLoadingMore && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			// Blocks further calls until hideFooterView clears it.
			mLoadingMore = true;
			mFooter.setPadding(0, 0, 0, 0);
			if (mListener != null)
				mListener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void hideHeaderView() {
		mRefreshing = false;
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		mHeaderState.setText(R.string.map_listview_header_pulldown);
	}

	public void hideFooterView() {
		mLoadingMore = false;
		mFooter.setPadding(0, -mFooterHeight, 0, 0);
	}
}
