// Stand-in for the pull-to-refresh library: wraps a scrolling view; a drag down that starts at its top or a drag up
// that starts at its end, as the mode allows, enters the refreshing state and calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private boolean showBottomIndicator;
	private float downY;
	private boolean readyForStart;
	private boolean readyForEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = indicator(context);
		footer = indicator(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
	}

	private static TextView indicator(Context context) {
		TextView view = new TextView(context);
		view.setText("正在刷新…");
		view.setPadding(16, 16, 16, 16);
		view.setVisibility(GONE);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/**
	 * Unlike the library, which moves the content with the finger and shows its loading layout
	 * while pulling, this stub moves nothing and decides only on release: a drag over 48 dp from
	 * an edge that was ready at touch-down starts the refresh.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			readyForStart = isReadyForPullStart();
			readyForEnd = isReadyForPullEnd();
		} else if (event.getAction() == MotionEvent.ACTION_UP && listener != null && !refreshing) {
			float drag = event.getY() - downY;
			float min = 48 * getResources().getDisplayMetrics().density;
			if (drag > min && readyForStart && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
				setRefreshing(header);
				listener.onPullDownToRefresh(this);
			} else if (-drag > min && readyForEnd && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
				setRefreshing(showBottomIndicator ? footer : null);
				listener.onPullUpToRefresh(this);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private void setRefreshing(View indicator) {
		refreshing = true;
		if (indicator != null) {
			indicator.setVisibility(VISIBLE);
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setShowBottomIndicator(boolean show) {
		showBottomIndicator = show;
	}

	public T getRefreshableView() {
		return refreshableView;
	}
}
