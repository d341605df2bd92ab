// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): not served by any registry; only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 包着一个可滚动的 view（getRefreshableView），没有头尾行。手指按下时内容已在顶端、松手时向下拖过
 * PULL_DP 就是下拉刷新；按下时已在底端、向上拖过 PULL_DP 就是上拉加载，各自按 Mode 允许时通知
 * OnRefreshListener2。从通知到 onRefreshComplete() 之间不再触发新的刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DP = 48;

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private boolean readyForStart, readyForEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		refreshableView.setOnTouchListener(this::onPullTouch);
	}

	protected abstract T createRefreshableView(Context context);

	/** 第一项完整地显示在顶端（或没有内容）。 */
	protected abstract boolean isReadyForPullStart();

	/** 最后一项完整地显示在底端（或没有内容）。 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	/**
	 * Refresh fires only when the finger lifts, and the content never moves during the drag. The
	 * handmark library instead intercepts the drag, pulls the content down behind a loading
	 * header, and refreshes once it is released past its threshold.
	 */
	private boolean onPullTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			readyForStart = isReadyForPullStart();
			readyForEnd = isReadyForPullEnd();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
			float dy = event.getY() - downY;
			float pull = PULL_DP * getResources().getDisplayMetrics().density;
			if (dy > pull && readyForStart && mode != Mode.PULL_FROM_END) {
				refreshing = true;
				listener.onPullDownToRefresh(this);
			} else if (dy < -pull && readyForEnd && mode != Mode.PULL_FROM_START) {
				refreshing = true;
				listener.onPullUpToRefresh(this);
			}
		}
		// 不消费事件，列表照常滚动和点击。
		return false;
	}
}
