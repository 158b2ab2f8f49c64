/*
 * Adds a pull-down refresh header to an ExpandableListView, driven by four states: DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. The header is built in code at construction,
 * measured once, and hidden with a negative top padding equal to its height. onScroll tracks
 * whether the list is at its top, and onTouchEvent uses finger travel divided by RATIO to move
 * between states and reveal the header; changeHeadViewByState then redraws it. Releasing in
 * RELEASE_TO_REFRESH enters REFRESHING and notifies the listener, and the caller must then call
 * onRefershComplete to return to DONE and hide the header again. A refresh can also start whenever
 * the window gains focus, if that flag is set.
 */
package com.rentatro.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.worker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可以下拉刷新的ExpandableListView
 */
public class PullToRefershExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private LinearLayout mHeadView;
	private TextView tv_tips;
	private TextView tv_lastedUpdate;
	private ProgressBar mProgressBar;
	private ImageView iv_arrow;

	private RotateAnimation clockwise_anim; // 顺时针
	private RotateAnimation counterClockwise_anim; // 逆时针

	private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/**
	 * Finger travel is divided by this before being compared with the header height, so with a 60
	 * px header the user must drag 180 px to reach RELEASE_TO_REFRESH.
	 */
	private static final int RATIO = 3;

	/**
	 * Holds one of the four state constants and starts as DONE in addHeadView.
	 */
	private int mHeadState;// 当前头部视图的状态
	/**
	 * Measured once in addHeadView and used both as the hidden offset and as the release
	 * threshold.
	 */
	private int mHeadViewHeight;// 头部视图的默认高度
	/**
	 * The Y position used as the drag anchor, taken when a gesture is first recorded while the
	 * list is at its top.
	 */
	private int startY;// 用户触摸屏幕时的初始值
	/**
	 * Updated by onScroll; drag tracking only starts while this is 0, which means the header row
	 * is the first visible position.
	 */
	private int mFirstVisibleItem = 0;// 第一个可见Item的索引

	/**
	 * Set on entering RELEASE_TO_REFRESH so that a later drop back to PULL_TO_REFRESH plays the
	 * reverse arrow rotation exactly once.
	 */
	private boolean isBack;// 用于判断是否从松开刷新状态退回到下拉刷新状态
	/**
	 * True once startY has been anchored for the current gesture, and cleared on ACTION_UP.
	 */
	private boolean isRecord;// 用于记录是否记录了第一次触摸屏幕时的数据
	/**
	 * Gates all of the refresh logic in onTouchEvent; when false, touches go straight to the
	 * superclass.
	 */
	private boolean mCanRefresh = false;// 标识当前Adapter中的数据是否可以进行下拉刷新
	private boolean mIsMoveToFirstItemAfterRefresh = false;// 用于判断刷新结束后是否将刷新点移到第一项
	private boolean mIsDoRefreshOnUIChanged = false;// 在UI发生改变时是否进行刷新

	private OnRefershListener onRefershListener;

	public PullToRefershExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefershExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefershExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public boolean ismCanRefresh() {
		return mCanRefresh;
	}

	public void setmCanRefresh(boolean mCanRefresh) {
		this.mCanRefresh = mCanRefresh;
	}

	public boolean ismIsMoveToFirstItemAfterRefresh() {
		return mIsMoveToFirstItemAfterRefresh;
	}

	public void setmIsMoveToFirstItemAfterRefresh(boolean mIsMoveToFirstItemAfterRefresh) {
		this.mIsMoveToFirstItemAfterRefresh = mIsMoveToFirstItemAfterRefresh;
	}

	public boolean ismIsDoRefreshOnUIChanged() {
		return mIsDoRefreshOnUIChanged;
	}

	/**
	 * 在窗口获得焦点时是否主动进行刷新.
	 *
	 * @param mIsDoRefreshOnUIChanged
	 *            : 是否主动刷新
	 */
	public void setmIsDoRefreshOnUIChanged(boolean mIsDoRefreshOnUIChanged) {
		this.mIsDoRefreshOnUIChanged = mIsDoRefreshOnUIChanged;
	}

	public OnRefershListener getOnRefershListener() {
		return onRefershListener;
	}

	public void setOnRefershListener(OnRefershListener onRefershListener) {
		// A null argument is ignored, so the previous listener and the flag stay as they were.
		if (onRefershListener != null) {// 当且仅当传进一个非null的OnRefershListener时才设置mCanRefresh为true
			this.onRefershListener = onRefershListener;
			mCanRefresh = true;
		}
	}

	/**
	 * addHeadView must run first because setAdapter and onRefershComplete write to
	 * tv_lastedUpdate. It can run before the animations exist because the DONE branch it triggers
	 * starts no animation.
	 */
	private void init(Context context) {
		// 去除默认的背景色
		setCacheColorHint(0);
		// 去除长按监听
		setOnLongClickListener(null);
		// ui组件内容的布局
		addHeadView();
		// 添加滚动的监听器
		setOnScrollListener(this);
		initArrowAnim(0);
	}

	private void initArrowAnim(int time) {
		// Any non-positive time falls back to 250 ms, so the 0 passed from init gives 250 ms.
		time = time > 0 ? time : 250;
		// 加载箭头动画
		LinearInterpolator mLinearInterpolator = new LinearInterpolator();// 匀速
		// Rotates the arrow from 0 to -180 degrees about its centre, and fillAfter keeps it
		// flipped once the animation ends.
		clockwise_anim = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		clockwise_anim.setDuration(time);
		clockwise_anim.setFillAfter(true);
		clockwise_anim.setInterpolator(mLinearInterpolator);

		// The reverse turn, from -180 back to 0 degrees, is used when the drag falls back below
		// the threshold.
		counterClockwise_anim = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		counterClockwise_anim.setDuration(time);
		counterClockwise_anim.setFillAfter(true);
		counterClockwise_anim.setInterpolator(mLinearInterpolator);
	}

	/**
	 * 配置ListView的头部视图并添加到Listview头部.
	 */
	private void addHeadView() {
		// ui组件的总布局
		mHeadView = new LinearLayout(getContext());
		mHeadView.setGravity(android.view.Gravity.CENTER_VERTICAL);
		mHeadView.setOrientation(LinearLayout.HORIZONTAL);
		// AbsListView.LayoutParams is used because the header becomes a child of the list.
		AbsListView.LayoutParams ll_base_lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mHeadView.setLayoutParams(ll_base_lp);

		RelativeLayout rl_head_contentLayout = new RelativeLayout(getContext());
		rl_head_contentLayout.setPadding(0, dip2px(getContext(), 8), 0, dip2px(getContext(), 8));
		LinearLayout.LayoutParams rl_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rl_head_contentLayout.setLayoutParams(rl_base_lp);
		genericHeadContentLayout(rl_head_contentLayout);
		mHeadView.addView(rl_head_contentLayout);
		// The header is measured before it is attached, so its height is known without waiting for
		// a layout pass.
		measureView(mHeadView);
		mHeadViewHeight = mHeadView.getMeasuredHeight();
		// A top padding equal to minus the full height pushes the content above the list's top
		// edge, which hides the header until a drag reduces the padding.
		mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
		mHeadView.invalidate();
		// Added as a non-selectable header with no data, so it counts as list position 0.
		this.addHeaderView(mHeadView, null, false);
		mHeadState = DONE;
		changeHeadViewByState();
	}

	/**
	 * 配置ListView的头部视图的内容(ProgressBar、警告和时间文本、箭头)
	 * 
	 * @param rl_head_contentLayout
	 *            容纳ListView的头部视图要显示的内容的容器
	 */
	private void genericHeadContentLayout(RelativeLayout rl_head_contentLayout) {
		genericArrowAndProgressBar(rl_head_contentLayout);
		genericWarnAndLastedUpdate(rl_head_contentLayout);
	}

	/**
	 * 配置ListView的头部视图的内容(ProgressBar、箭头)
	 * 
	 * @param rl_head_contentLayout
	 *            容纳ListView的头部视图要显示的内容的容器
	 */
	private void genericArrowAndProgressBar(RelativeLayout rl_head_contentLayout) {
		FrameLayout mFrameLayout = new FrameLayout(getContext());
		RelativeLayout.LayoutParams mLayoutParams_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams_lp.leftMargin = dip2px(getContext(), 30);
		mLayoutParams_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParams_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mFrameLayout.setLayoutParams(mLayoutParams_lp);

		iv_arrow = new ImageView(this.getContext());
		// These minimum sizes are raw pixels, not dip.
		iv_arrow.setMinimumHeight(50);
		iv_arrow.setMinimumWidth(70);
		FrameLayout.LayoutParams iv_arrow_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.gravity = android.view.Gravity.CENTER;
		iv_arrow.setImageResource(R.drawable.arrow);
		iv_arrow.setLayoutParams(iv_arrow_lp);

		// The progress bar shares the centred FrameLayout with the arrow, and each state shows at
		// most one of them.
		mProgressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleSmall);
		FrameLayout.LayoutParams mProgressBar_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mProgressBar_lp.gravity = android.view.Gravity.CENTER;
		mProgressBar.setLayoutParams(mProgressBar_lp);
		mProgressBar.setVisibility(View.GONE);

		mFrameLayout.addView(iv_arrow);
		mFrameLayout.addView(mProgressBar);

		rl_head_contentLayout.addView(mFrameLayout);
	}

	/**
	 * 刷新完成后调用该方法
	 */
	public void onRefershComplete() {
		mHeadState = DONE;
		// The timestamp is refreshed only here and in setAdapter.
		tv_lastedUpdate.setText("最近更新:" + new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA).format(new Date()));
		changeHeadViewByState();
		if (mIsMoveToFirstItemAfterRefresh) {
			// mFirstVisibleItem is reset at once so the next touch can anchor without waiting for
			// an onScroll callback.
			mFirstVisibleItem = 0;
			PullToRefershExpandableListView.this.setSelection(0);
		}
	}

	/**
	 * 配置ListView的头部视图的内容(更新时间和警告文本)
	 * 
	 * @param rl_head_contentLayout
	 *            容纳ListView的头部视图要显示的内容的容器
	 */
	private void genericWarnAndLastedUpdate(RelativeLayout rl_head_contentLayout) {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams ll_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.setLayoutParams(ll_lp);

		tv_tips = new TextView(getContext());
		LinearLayout.LayoutParams tv_tips_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_tips.setLayoutParams(tv_tips_lp);
		tv_tips.setText("松开刷新");
		tv_tips.setTextColor(Color.BLACK);
		tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		tv_lastedUpdate = new TextView(getContext());
		LinearLayout.LayoutParams tv_lastedUpdate_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_lastedUpdate_lp.topMargin = dip2px(getContext(), 6);
		tv_lastedUpdate.setLayoutParams(tv_lastedUpdate_lp);
		tv_lastedUpdate.setText("最近更新:");
		tv_lastedUpdate.setTextColor(Color.BLACK);
		tv_lastedUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		ll.addView(tv_tips);
		ll.addView(tv_lastedUpdate);
		rl_head_contentLayout.addView(ll);
	}

	/**
	 * 用于计算view的宽度和高度
	 * 
	 * @param view
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 means UNSPECIFIED with size 0, so the width is resolved against no
		// real constraint.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lHeight = lp.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; WRAP_CONTENT and MATCH_PARENT are negative,
		// so they fall through to UNSPECIFIED and the content decides the height, which is the
		// case for this header.
		if (lHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 根据当前的状态改变视图
	 */
	private void changeHeadViewByState() {
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			tv_tips.setVisibility(View.VISIBLE);
			tv_lastedUpdate.setVisibility(View.VISIBLE);
			iv_arrow.setVisibility(View.VISIBLE);
			tv_tips.setText("松开刷新");
			// Any running animation is cleared first so the flip restarts from its beginning.
			iv_arrow.clearAnimation();
			iv_arrow.startAnimation(clockwise_anim);
			break;
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			tv_tips.setVisibility(View.VISIBLE);
			tv_lastedUpdate.setVisibility(View.VISIBLE);
			iv_arrow.setVisibility(View.VISIBLE);
			// The arrow is reset each time, and the reverse rotation plays only when coming back
			// from RELEASE_TO_REFRESH.
			iv_arrow.clearAnimation();
			if (isBack) {
				isBack = false;
				iv_arrow.clearAnimation();
				iv_arrow.startAnimation(counterClockwise_anim);
			}
			tv_tips.setText("下拉刷新");
			break;
		case REFRESHING:
			changeReferingState();
			break;
		case DONE:
			// Restoring the negative padding hides the header again.
			mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
			mProgressBar.setVisibility(View.GONE);
			tv_lastedUpdate.setVisibility(View.VISIBLE);
			tv_tips.setText("下拉刷新");
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.clearAnimation();
			iv_arrow.setImageResource(R.drawable.arrow);
			break;
		default:
			break;
		}
	}

	/**
	 * 改变正在刷新的状态下的视图
	 */
	private void changeReferingState() {
		// Zero padding shows the header at its natural height for as long as the refresh runs.
		mHeadView.setPadding(0, 0, 0, 0);
		mProgressBar.setVisibility(View.VISIBLE);
		iv_arrow.clearAnimation();
		iv_arrow.setVisibility(View.GONE);
		tv_tips.setText("正在刷新");
		tv_lastedUpdate.setVisibility(View.VISIBLE);
	}

	/**
	 * dip为单位的尺寸值转换为px为单位的尺寸值
	 * 
	 * @param context
	 * @param dipValue
	 * @return 返回转换后简尺寸值
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 30 dip at density
		// 2.625 gives 78.75 + 0.5, which becomes 79.
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The timestamp is set before the adapter is installed; tv_lastedUpdate already exists
		// because the constructors call init.
		tv_lastedUpdate.setText("最近更新:" + new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA).format(new Date()));
		super.setAdapter(adapter);
	}

	/**
	 * 进行刷新的回调
	 */
	private void onRefersh() {
		if (onRefershListener != null) {
			onRefershListener.onRefersh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Both branches set the same anchor; a DOWN event while the list is not at its top
				// records nothing, and a later MOVE event can anchor once the list reaches the
				// top.
				if (mFirstVisibleItem == 0 && !isRecord) {
					isRecord = true;
					startY = (int) ev.getY();
				} else if (mFirstVisibleItem == 0 && isRecord) {
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release during REFRESHING changes nothing, so the header stays visible;
				// PULL_TO_REFRESH falls back to DONE, and RELEASE_TO_REFRESH starts the refresh.
				if (mHeadState != REFRESHING) {
					if (mHeadState == DONE) {
					}
					if (mHeadState == PULL_TO_REFRESH) {
						mHeadState = DONE;
						changeHeadViewByState();
					}
					if (mHeadState == RELEASE_TO_REFRESH) {
						mHeadState = REFRESHING;
						changeHeadViewByState();
						onRefersh();
					}
				}
				isBack = false;
				// Clearing this makes the next gesture pick a fresh anchor.
				isRecord = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// Anchors on the first move at the top if the DOWN event happened while the list
				// was scrolled.
				if (!isRecord && mFirstVisibleItem == 0) {
					isRecord = true;
					startY = tempY;
				}
				// Drags made during REFRESHING leave the header alone.
				if (mHeadState != REFRESHING && isRecord) {
					int slideY;
					// 处于RELEASE_TO_REFRESH状态
					if (mHeadState == RELEASE_TO_REFRESH) {
						// Keeps the list pinned at its top while the header follows the finger.
						PullToRefershExpandableListView.this.setSelection(0);
						// 往上推了
						slideY = tempY - startY;
						// With a 60 px header, a slide of 150 gives 50, which is below 60, so the
						// state falls back to PULL_TO_REFRESH; a slide of -10 returns it to DONE.
						if (slideY / RATIO < mHeadViewHeight && slideY > 0) {
							mHeadState = PULL_TO_REFRESH;
							changeHeadViewByState();
						} else if (slideY <= 0) {// 上推到顶了
							mHeadState = DONE;
							changeHeadViewByState();
						}
					}
					// 处于PULL_TO_REFRESH状态
					if (mHeadState == PULL_TO_REFRESH) {
						PullToRefershExpandableListView.this.setSelection(0);
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						slideY = tempY - startY;
						// A slide of 180 with a 60 px header gives 60, which reaches the
						// threshold, so the state changes and isBack arms the reverse rotation.
						if (slideY / RATIO >= mHeadViewHeight) {
							mHeadState = RELEASE_TO_REFRESH;
							isBack = true;
							changeHeadViewByState();
						} else if (slideY <= 0) {// 上推到顶了
							mHeadState = DONE;
							changeHeadViewByState();
						}
					}
					// 处于DONE状态
					if (mHeadState == DONE) {
						int slideY1 = tempY - startY;
						if (slideY1 > 0) {
							mHeadState = PULL_TO_REFRESH;
							changeHeadViewByState();
						}
					}

					// Integer division truncates. With a 60 px header, a 90 px drag gives padding
					// -60 + 30 = -30, so half the header shows; in RELEASE_TO_REFRESH the padding
					// becomes zero or more, and the header stretches past its natural height.
					int slideYofRadio = (tempY - startY) / RATIO;
					// 头部视图的显示状态
					if (mHeadState == PULL_TO_REFRESH) {
						mHeadView.setPadding(0, -1 * mHeadViewHeight + slideYofRadio, 0, 0);
					}
					if (mHeadState == RELEASE_TO_REFRESH) {
						mHeadView.setPadding(0, slideYofRadio - mHeadViewHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Every event still reaches the superclass, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Fires on every focus gain while the flag is set, whatever the current state is.
		if (mIsDoRefreshOnUIChanged && hasWindowFocus) {
			doRefershOnUIChanged();
		}
	}

	/**
	 * 在UI发生改变时主动进行刷新
	 */
	private void doRefershOnUIChanged() {
		// Skips the pull states and goes straight to REFRESHING, then clears the touch flags so
		// any gesture in progress anchors again.
		mHeadState = REFRESHING;
		changeHeadViewByState();
		onRefersh();
		isBack = false;
		isRecord = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The count includes the header, so 0 means the header row is at the top.
		mFirstVisibleItem = firstVisibleItem;
	}

	/**
	 * 刷新的接口
	 */
	public interface OnRefershListener {
		/**
		 * Called from onTouchEvent or from a focus change; the implementer should call
		 * onRefershComplete when its work ends, or the header stays in REFRESHING.
		 */
		void onRefersh();
	}

}
