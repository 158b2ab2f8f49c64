/*
 * ListView with a pull-down refresh header. onTouchEvent follows a drag that starts at the top of
 * the list and moves mHeadState through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING,
 * and changeHeadViewByState redraws the arrow, the progress bar and the tips for each state.
 * onScroll keeps mFirstVisibleItem current, so a pull starts only when the header row is on
 * screen. Releasing in RELEASE_TO_REFRESH calls the listener, and the caller must then call
 * onRefershComplete, or the header stays open in REFRESHING. Pulls are ignored until a listener is
 * set or setmCanRefresh(true) is called.
 */
package com.rentatro.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.worker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可以下拉刷新的ListView: the plain-list twin of PullToRefershExpandableListView, with the same
 * header, states and gestures.
 */
public class PullToFershAndLoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private LinearLayout mHeadView;
	private TextView tv_tips;
	private TextView tv_lastedUpdate;
	private ProgressBar mProgressBar;
	private ImageView iv_arrow;
	private RotateAnimation clockwise_anim;
	private RotateAnimation counterClockwise_anim;

	private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
	/**
	 * Header states held in mHeadState; only DONE hides the header through its padding.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/**
	 * The header moves one pixel for every RATIO pixels of finger travel, so with a 60 px header
	 * the pull must reach 180 px to arm a refresh.
	 */
	private static final int RATIO = 3;

	/**
	 * Set to DONE by addHeadView in the constructor; its Java default of 0 would mean
	 * RELEASE_TO_REFRESH.
	 */
	private int mHeadState;
	/**
	 * Measured once in addHeadView; the top padding that hides the header is its negative.
	 */
	private int mHeadViewHeight;
	/**
	 * Y of the touch where the current pull began; it is valid only while isRecord is true.
	 */
	private int startY;
	/**
	 * 0 means the header row is the first visible item, which is the only position where a pull
	 * can start.
	 */
	private int mFirstVisibleItem = 0;
	/**
	 * Set when the pull reaches RELEASE_TO_REFRESH, so that a later drop back to PULL_TO_REFRESH
	 * plays the reverse arrow turn; cleared once that turn plays or when the finger is lifted.
	 */
	private boolean isBack;
	/**
	 * Whether startY holds the start of this gesture; set on DOWN or on the first MOVE at the top,
	 * and cleared on UP.
	 */
	private boolean isRecord;
	/**
	 * Gates all pull handling in onTouchEvent; setOnRefershListener turns it on.
	 */
	private boolean mCanRefresh = false;
	/**
	 * When set, onRefershComplete scrolls the list back to the first row.
	 */
	private boolean mIsMoveToFirstItemAfterRefresh = false;
	/**
	 * When set, every time the window gains focus the header shows REFRESHING and the listener is
	 * asked for data.
	 */
	private boolean mIsDoRefreshOnUIChanged = false;
	private onRefershListener onRefershListener;

	public PullToFershAndLoadMoreListView(Context context) {
		super(context);
		// A hint of 0 turns off the cache-colour optimisation, so a background that is not a solid
		// colour still shows while the list scrolls.
		setCacheColorHint(0);
		// addHeadView redraws the header in DONE before the animations below exist; this works
		// only because the DONE branch never starts an animation.
		addHeadView();
		// The list listens to its own scrolling to keep mFirstVisibleItem current.
		setOnScrollListener(this);
		// clockwise_anim turns the arrow from 0 to -180 degrees and counterClockwise_anim turns it
		// back.
		clockwise_anim = newArrowAnim(0f, -180f);
		counterClockwise_anim = newArrowAnim(-180f, 0f);
	}

	public void setmCanRefresh(boolean mCanRefresh) {
		this.mCanRefresh = mCanRefresh;
	}

	public void setmIsMoveToFirstItemAfterRefresh(boolean mIsMoveToFirstItemAfterRefresh) {
		this.mIsMoveToFirstItemAfterRefresh = mIsMoveToFirstItemAfterRefresh;
	}

	/**
	 * 在窗口获得焦点时是否主动进行刷新.
	 */
	public void setmIsDoRefreshOnUIChanged(boolean mIsDoRefreshOnUIChanged) {
		this.mIsDoRefreshOnUIChanged = mIsDoRefreshOnUIChanged;
	}

	/**
	 * A null listener is ignored and leaves mCanRefresh as it was; a non-null listener also
	 * enables pulling.
	 */
	public void setOnRefershListener(onRefershListener onRefershListener) {
		if (onRefershListener != null) {
			this.onRefershListener = onRefershListener;
			mCanRefresh = true;
		}
	}

	private RotateAnimation newArrowAnim(float from, float to) {
		// The pivot is at the centre (0.5 of the arrow's own width and height), so the arrow flips
		// in place; the turn lasts 250 ms, runs linearly, and fillAfter keeps the final angle
		// after it ends.
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(250);
		anim.setFillAfter(true);
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}

	/**
	 * Builds the header (arrow or progress bar, tips and last update time), measures it and hides
	 * it above the first row with a negative top padding.
	 */
	private void addHeadView() {
		Context context = getContext();
		mHeadView = new LinearLayout(context);
		mHeadView.setGravity(Gravity.CENTER_VERTICAL);
		mHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		RelativeLayout rl_content = new RelativeLayout(context);
		rl_content.setPadding(0, dip2px(8), 0, dip2px(8));
		rl_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		FrameLayout fl_arrow = new FrameLayout(context);
		RelativeLayout.LayoutParams fl_arrow_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		fl_arrow_lp.leftMargin = dip2px(30);
		fl_arrow_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fl_arrow_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		fl_arrow.setLayoutParams(fl_arrow_lp);
		iv_arrow = new ImageView(context);
		iv_arrow.setMinimumHeight(50);
		iv_arrow.setMinimumWidth(70);
		iv_arrow.setImageResource(R.drawable.arrow);
		fl_arrow.addView(iv_arrow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		fl_arrow.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		rl_content.addView(fl_arrow);

		LinearLayout ll_text = new LinearLayout(context);
		ll_text.setOrientation(LinearLayout.VERTICAL);
		ll_text.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams ll_text_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll_text_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll_text.setLayoutParams(ll_text_lp);
		tv_tips = new TextView(context);
		tv_tips.setText("松开刷新");
		tv_tips.setTextColor(Color.BLACK);
		tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_lastedUpdate = new TextView(context);
		LinearLayout.LayoutParams tv_lastedUpdate_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_lastedUpdate_lp.topMargin = dip2px(6);
		tv_lastedUpdate.setLayoutParams(tv_lastedUpdate_lp);
		tv_lastedUpdate.setText("最近更新:");
		tv_lastedUpdate.setTextColor(Color.BLACK);
		tv_lastedUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		ll_text.addView(tv_tips);
		ll_text.addView(tv_lastedUpdate);
		rl_content.addView(ll_text);
		mHeadView.addView(rl_content);

		// UNSPECIFIED specs let the header report its natural height before the list lays it out.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadViewHeight = mHeadView.getMeasuredHeight();
		// A negative top padding equal to the header's height pushes its content off the top; a 60
		// px header gets a padding of -60.
		mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
		// Added as not selectable with no data, so getHeaderViewsCount and item positions count
		// the header while the adapter does not.
		addHeaderView(mHeadView, null, false);
		mHeadState = DONE;
		changeHeadViewByState();
	}

	private int dip2px(float dipValue) {
		// Rounds to the nearest pixel: 30 dp at density 2.75 gives (int)(82.5 + 0.5) = 83.
		return (int) (dipValue * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 刷新完成后调用该方法
	 */
	public void onRefershComplete() {
		mHeadState = DONE;
		// Stamps the time of this completion into the header's last-update line, formatted with
		// the China locale.
		tv_lastedUpdate.setText("最近更新:" + new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA).format(new Date()));
		changeHeadViewByState();
		// mFirstVisibleItem is reset together with setSelection(0), so the next touch already
		// counts as at the top without waiting for onScroll.
		if (mIsMoveToFirstItemAfterRefresh) {
			mFirstVisibleItem = 0;
			setSelection(0);
		}
	}

	/**
	 * Redraws the header for the current mHeadState, so callers must set the state first. Only
	 * REFRESHING and DONE change the padding; in the two pull states onTouchEvent sets the padding
	 * from the drag.
	 */
	private void changeHeadViewByState() {
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			iv_arrow.setVisibility(View.VISIBLE);
			tv_tips.setText("松开刷新");
			iv_arrow.clearAnimation();
			// clearAnimation comes first, so a turn that is still running restarts from its start
			// angle.
			iv_arrow.startAnimation(clockwise_anim);
			break;
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.clearAnimation();
			// The reverse turn plays only when coming back from RELEASE_TO_REFRESH; entering
			// PULL_TO_REFRESH from DONE leaves the arrow unturned.
			if (isBack) {
				isBack = false;
				iv_arrow.startAnimation(counterClockwise_anim);
			}
			tv_tips.setText("下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the listener loads.
			mHeadView.setPadding(0, 0, 0, 0);
			mProgressBar.setVisibility(View.VISIBLE);
			iv_arrow.clearAnimation();
			iv_arrow.setVisibility(View.GONE);
			tv_tips.setText("正在刷新");
			break;
		case DONE:
			mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
			mProgressBar.setVisibility(View.GONE);
			tv_tips.setText("下拉刷新");
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.clearAnimation();
			break;
		default:
			break;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Setting an adapter counts as an update, so the last-update line shows the current time.
		tv_lastedUpdate.setText("最近更新:" + new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA).format(new Date()));
		super.setAdapter(adapter);
	}

	private void onRefersh() {
		if (onRefershListener != null) {
			onRefershListener.onRefersh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With refreshing off, touches go straight to the normal ListView handling.
		if (mCanRefresh) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is recorded only when the header row is the first visible item.
				if (mFirstVisibleItem == 0) {
					isRecord = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Released before the threshold: the header hides again and no refresh happens.
				if (mHeadState == PULL_TO_REFRESH) {
					mHeadState = DONE;
					changeHeadViewByState();
				} else if (mHeadState == RELEASE_TO_REFRESH) {
					// Released past the threshold: the header stays open and the listener is
					// called once.
					mHeadState = REFRESHING;
					changeHeadViewByState();
					onRefersh();
				}
				// Reset on every release, so the next gesture starts a new pull.
				isBack = false;
				isRecord = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// A drag that began further down starts recording once the list reaches the top,
				// taking the current Y as the start.
				if (!isRecord && mFirstVisibleItem == 0) {
					isRecord = true;
					startY = tempY;
				}
				// While REFRESHING the header stays where it is and drags only scroll the list.
				if (mHeadState != REFRESHING && isRecord) {
					int slideY = tempY - startY;
					if (mHeadState == RELEASE_TO_REFRESH) {
						// setSelection(0) keeps the list pinned at the top while the header is
						// pulled.
						setSelection(0);
						// Back under the threshold returns to PULL_TO_REFRESH (header 60, slide
						// 150: 150 / 3 = 50 < 60); a slide at or above the start point ends the
						// pull.
						if (slideY / RATIO < mHeadViewHeight && slideY > 0) {
							mHeadState = PULL_TO_REFRESH;
							changeHeadViewByState();
						} else if (slideY <= 0) {
							mHeadState = DONE;
							changeHeadViewByState();
						}
					}
					// Not an else-if: a state changed just above is checked again on the same
					// move.
					if (mHeadState == PULL_TO_REFRESH) {
						setSelection(0);
						// Crossing the threshold arms the refresh (header 60: a slide of 180 gives
						// 180 / 3 = 60, while 179 gives 59 and does not), and marks isBack for the
						// later reverse turn.
						if (slideY / RATIO >= mHeadViewHeight) {
							mHeadState = RELEASE_TO_REFRESH;
							isBack = true;
							changeHeadViewByState();
						} else if (slideY <= 0) {
							mHeadState = DONE;
							changeHeadViewByState();
						}
					}
					// Any downward slide from DONE starts a new pull.
					if (mHeadState == DONE && slideY > 0) {
						mHeadState = PULL_TO_REFRESH;
						changeHeadViewByState();
					}
					if (mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
						// The header follows a third of the drag: a slide of 90 with a 60 px
						// header gives padding 30 - 60 = -30, half shown; at 180 the padding is 0
						// and the header is fully shown, and beyond that it stretches further.
						mHeadView.setPadding(0, slideY / RATIO - mHeadViewHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Always passed on, so the list still scrolls and clicks while the header is handled.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Runs on every focus gain, such as on returning from another screen or a dialog, not only
		// the first.
		if (mIsDoRefreshOnUIChanged && hasWindowFocus) {
			mHeadState = REFRESHING;
			changeHeadViewByState();
			doRefershOnUIChangedNotChangeUI();
		}
	}

	/**
	 * Asks the listener for fresh data without showing the header.
	 */
	public void doRefershOnUIChangedNotChangeUI() {
		// Leaves mHeadState alone, so when called directly a hidden header stays hidden; after
		// onWindowFocusChanged the header is open and waits for onRefershComplete.
		onRefersh();
		// Drops any pull in progress, so an active touch does not carry on from its old start
		// point.
		isBack = false;
		isRecord = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
	}

	/**
	 * 刷新的接口
	 */
	public interface onRefershListener {
		/**
		 * Called from onTouchEvent, onWindowFocusChanged or doRefershOnUIChangedNotChangeUI; the
		 * implementation loads the data and ends with onRefershComplete.
		 */
		void onRefersh();
	}
}
