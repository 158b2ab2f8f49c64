/*
 * Builds the whole order detail screen in code as one list row drawn from a single
 * OrderDetialData. getView returns a new tree from getParentListView on every call. That method
 * first reads the order's state and start time and, for state 2, switches the front
 * OrderDetailActivity's receive button to the finish-wash label, either at once or through a
 * repeating Timer kept in TimerUtils. It then adds a header row with the order time and distance,
 * a divider, and a weighted block of field rows that ends in a right-aligned payment summary. Any
 * timer already in TimerUtils is cancelled before a new one is stored, and the new timer cancels
 * and clears itself once it has switched the button.
 */
package com.rentatro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.worker.R;
import com.rentatro.activity.OrderDetailActivity;
import com.rentatro.application.DordatroApplication;
import com.rentatro.model.OrderDetialData;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.FormatUtils;
import com.rentatro.utils.LayoutUtils;
import com.rentatro.utils.StackUtils;
import com.rentatro.utils.TimerUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单详情适配器
 */
public class OrderDetailListViewAdapter extends BaseAdapter {

	/**
	 * Order to display. getParentListView calls getState on it before its own null check, so it
	 * must be non-null by the time a view is built.
	 */
	private OrderDetialData data;
	/**
	 * Used to create every view and to convert dp sizes to pixels.
	 */
	private Context mContext;

	public OrderDetailListViewAdapter(Context mContext, OrderDetialData data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The whole detail page is a single row, so the list always has exactly one item.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; the row is built straight from the data field.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a new tree and reruns the state-2 button and
		// timer check.
		return getParentListView();
	}

	private LinearLayout getParentListView() {
		// The cast throws ClassCastException unless the activity on top of the StackUtils stack is
		// an OrderDetailActivity when the row is built.
		final OrderDetailActivity activity = (OrderDetailActivity) StackUtils.getStackManager().currentActivity();

		// 状态为2且开始已满10秒时，按钮改为完成洗车；未满10秒则定时检查
		if (data.getState() == 2 && System.currentTimeMillis() - (data.getStart_time() * 1000L) >= 1000 * 10)
		{
			// start_time is in seconds, and 1000L widens it to milliseconds as a long. For
			// example, 1,700,000,000 s becomes 1,700,000,000,000 ms, which would overflow an int.
			// The button switches once 10 s have passed since the start.
			// Button changes are posted to the application handler so they run on the thread that
			// owns the views.
			DordatroApplication.getHandler().post(new Runnable() {
				@Override
				public void run() {
					activity.getBut_receiverOrder().setText("完成洗车");
					activity.getBut_receiverOrder().setBackgroundResource(R.drawable.yellow_button_shape);
				}
			});
		}
		else if(data.getState() == 2 && System.currentTimeMillis() - (data.getStart_time() * 1000L) < 1000 * 10){
			// Only one check timer exists at a time. Cancelling the stored one first keeps
			// repeated getView calls from stacking timers.
			Timer timer = TimerUtils.getInstance().getTimer();
			if (timer != null) {
				timer.cancel();
			}

			timer = new Timer();
			TimerUtils.getInstance().setTimer(timer);
			// The first run comes after 10 ms and then every 5000 ms, and each run checks the
			// elapsed time again. For example, if the start was 3 s ago, the runs at about 0 s and
			// 5 s see 3 s and 8 s, and the run at 10 s sees 13 s and switches the button.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so the button change below is
					// posted to the application handler rather than done here.
					if (System.currentTimeMillis() - (data.getStart_time() * 1000L) >= 1000 * 10)
					{
						DordatroApplication.getHandler().post(new Runnable() {
							@Override
							public void run() {
								activity.getBut_receiverOrder().setText("完成洗车");
								activity.getBut_receiverOrder().setBackgroundResource(R.drawable.yellow_button_shape);
							}
						});
						// The timer is read back from TimerUtils and cleared there, so later
						// builds find no stale timer. Cancelling from inside its own task makes
						// this the last run.
						Timer timer = TimerUtils.getInstance().getTimer();
						if (timer != null) {
							timer.cancel();
							TimerUtils.getInstance().setTimer(null);
						}
					}
				}
			}, 10, 1000 * 5);
		}

		// The root fills its parent and stacks the header, the divider and the field block
		// vertically.
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_base_lp);
		ll_base.setBackgroundColor(Color.WHITE);

		// ----------- 第一行（下单时间）-------------
		LinearLayout.LayoutParams ll_orderTime_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 45));
		ll_orderTime_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_orderTime_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		LinearLayout ll_orderTime = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_orderTime_lp);
		// The header is a fixed 45 dp row with 15 dp side margins.
		genericOrderTimeLayout(ll_orderTime);

		ll_base.addView(ll_orderTime);

		// --------------分割线-----------------------
		ll_base.addView(LayoutUtils.havePadingHorizontalLine(mContext, 0, 0, 15, 0, 15, 0));

		// -------------listView 内容--------------
		LinearLayout.LayoutParams ll_listItem_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		ll_listItem_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
		ll_listItem_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
		// Height 0 with weight 1 lets the field block take all the height left below the header
		// and the divider.
		ll_listItem_lp.weight = 1;
		LinearLayout ll_listItem = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_listItem_lp);
		ll_base.addView(ll_listItem);

		// Field rows and the payment summary are added only when data is present.
		if (data != null) {
			genericListItemLayout(ll_listItem);
		}

		return ll_base;
	}
	
	/**
	 * 动态设置listview item布局
	 * @param ll_listItem
	 */
	private void genericListItemLayout(LinearLayout ll_listItem) {
		// 订单编号
		ll_listItem.addView(genericCategoryLayout("订单",  data.getOrders_key(), 20, false));
		// Each colon layout is an empty spacer row, because its only child is GONE.
		ll_listItem.addView(genericColonLayout());

		// 预约时间
		if(data.getReserve()!= null && data.getReserve().equals("1")){
			// reserve_time is a string of seconds and is shown only for reserved orders, when
			// reserve equals "1".
			String time = data.getReserve_time();
			if(!TextUtils.isEmpty(time)){
				// Long.parseLong throws NumberFormatException if the string is not a plain number.
				long date = Long.parseLong(time);
				ll_listItem.addView(genericCategoryLayout("预约时间", FormatUtils.getFormatDate2MinuteHasYear(date *1000, false), 10, false));
				ll_listItem.addView(genericColonLayout());
			}
		}
		
		// 车型
		String[] str = data.getCarinfo().split(" ");
		if (str.length > 1) {
			// carinfo is expected to hold space-separated words, at least two of them. The first
			// two give the car model and the last gives the plate. For example, "A B C123" gives
			// model "A B" and plate "C123". A single word gives no model and is the plate.
			ll_listItem.addView(genericCategoryLayout("车型", str[0] + " " + str[1], 10, false));
		} else {
			// With one word or fewer, the model is left blank and the row gets a 20 dp top margin
			// instead of 10.
			ll_listItem.addView(genericCategoryLayout("车型", "", 20, false));
		}
		ll_listItem.addView(genericColonLayout());

		// 车牌号
		if (str != null) {
			ll_listItem.addView(genericCategoryLayout("车牌", str[str.length - 1], 10, false));
		} else {
			ll_listItem.addView(genericCategoryLayout("车牌", "", 10, false));
		}
		ll_listItem.addView(genericColonLayout());

		// 姓名
		ll_listItem.addView(genericCategoryLayout("姓名",  data.getUname(), 10, false));
		ll_listItem.addView(genericColonLayout());
		
		// 手机
		ll_listItem.addView(genericCategoryLayout("手机", data.getPhone(), 10, true));
		ll_listItem.addView(genericColonLayout());
		
		// 备注
		ll_listItem.addView(genericCategoryLayout("备注", TextUtils.isEmpty(data.getRemark()) ? "无"
                        : data.getRemark(), 10, false, Color.RED));
		ll_listItem.addView(genericColonLayout());

		// 地址
		ll_listItem.addView(genericCategoryLayout("地址", data.getAddress(), 10, false));
		
		//横线
		ll_listItem.addView(LayoutUtils.havePadingHorizontalLine(mContext, 0, 0, 0, 20, 0, 0));
		
		LinearLayout.LayoutParams ll_sum_lp = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_sum_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		LinearLayout ll_sum = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_sum_lp);
		
		LinearLayout ll_price = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_sum_lp);
		
		LinearLayout ll_total = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_sum_lp);
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Right gravity inside the vertical ll_sum lines up the washer type and the price line on
		// its right edge.
		p.gravity = Gravity.RIGHT;
		
		//----------------洗车-----------
		LinearLayout.LayoutParams ll_price_lp = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Wrap-content width keeps ll_sum only as wide as its text, so the spacer in ll_total can
		// push it to the right.
		ll_sum.setLayoutParams(ll_price_lp);
		
		TextView tv_type = new TextView(mContext);
		tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_type.setTextColor(Color.RED);
		// Concatenating with "" turns the washer type into text whatever type the getter returns.
		tv_type.setText(data.getWasher_type() + "");

		View view = new View(mContext);
		LinearLayout.LayoutParams view_lp = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(view_lp);
		// Weight is set after setLayoutParams, but it is the same object, so the weight still
		// applies. The spacer absorbs the free width of ll_total.
		view_lp.weight=1;
		
		TextView tv_label = new TextView(mContext);
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_label.setTextColor(0xffffb100);
		tv_label.setText("已付款");

		TextView tv_price = new TextView(mContext);
		tv_price.setTypeface(Typeface.DEFAULT_BOLD);
		tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
		tv_price.setTextColor(0xffffb100);
		// The pay amount is shown as returned, with a yen sign in front and no number formatting.
		tv_price.setText("¥" + data.getPaymoney());

		ll_price.addView(tv_label);
		ll_price.addView(tv_price);
		
		ll_sum.addView(tv_type, p);
		ll_sum.addView(ll_price, p);
		
		ll_total.addView(view);
		ll_total.addView(ll_sum);
		
		ll_listItem.addView(ll_total);
	}
	
	
	/**
	 * Builds a full-width row whose colon text is GONE, so the row measures to zero height and
	 * only separates field rows.
	 */
	private LinearLayout genericColonLayout() {
		LinearLayout.LayoutParams ll_listItem_lp = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll_listItem = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_listItem_lp);
		
		TextView tv_colon = new TextView(mContext);
		tv_colon.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_colon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_colon.setTextColor(0xff3c2e2d);
		tv_colon.setText(":");
		tv_colon.setVisibility(View.GONE);
		
		ll_listItem.addView(tv_colon);
		
		return ll_listItem;
		
	}

	/**
	 * 列表
	 * 
	 * @param label
	 *            左边
	 * @param content
	 *            右边值
	 * @param top
	 *            距离上边距
	 * @return
	 */
	private LinearLayout genericCategoryLayout(String label, String content, int top, boolean flag) {
		// top is in dp and is applied to the row's params after the row is created. Every label
		// gets ":" appended.
		LinearLayout.LayoutParams ll_listItem_lp = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll_listItem = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_listItem_lp);
		ll_listItem_lp.topMargin = DensityUtils.dp2px(mContext, top);
		
		TextView tv_label = new TextView(mContext);
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(0xff3c2e2d);
		tv_label.setText(label + ":");
		
		TextView tv_content = new TextView(mContext);
		// When flag is true, phone numbers in the content become tappable links. Only the phone
		// row passes true.
		if (flag) {
			tv_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		}
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_content.setTextColor(0xff3c2e2d);
		tv_content.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_content.setText(content);

		ll_listItem.addView(tv_label);
		ll_listItem.addView(tv_content);
		
		return ll_listItem;
		
	}

	/**
	 * 列表（指定文字颜色）
	 */

	private LinearLayout genericCategoryLayout(String label, String content, int top, boolean flag, int textColor) {
		// Same layout as the four-argument version, but both the label and the content use
		// textColor. The remark row uses it to show red text.
		LinearLayout.LayoutParams ll_listItem_lp = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll_listItem = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_listItem_lp);
		ll_listItem_lp.topMargin = DensityUtils.dp2px(mContext, top);

		TextView tv_label = new TextView(mContext);
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_label.setTextColor(textColor);
		tv_label.setText(label + ":");

		TextView tv_content = new TextView(mContext);
		if (flag) {
			tv_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		}
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_content.setTextColor(textColor);
		tv_content.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_content.setText(content);

		ll_listItem.addView(tv_label);
		ll_listItem.addView(tv_content);

		return ll_listItem;

	}

	/**
	 * 动态生成第一行layout（下单时间）
	 * 
	 * @param ll_orderTime
	 */
	private void genericOrderTimeLayout(LinearLayout ll_orderTime) {
		// Vertical centering lines up the 14 sp texts within the fixed 45 dp header height.
		ll_orderTime.setGravity(Gravity.CENTER_VERTICAL);
		TextView tv_orderLabel = new TextView(mContext);
		tv_orderLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_orderLabel.setTextColor(0xffa9a9a9);
		tv_orderLabel.setText("下单时间");

		TextView tv_orderTime = new TextView(mContext);
		tv_orderTime.setPadding(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
		tv_orderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_orderTime.setTextColor(0xffa9a9a9);
		// create_time is in seconds and is widened to milliseconds as a long before it is
		// formatted.
		tv_orderTime.setText(FormatUtils.getFormatDate2SecondHasYear(data.getCreate_time() * 1000L, false));

		View view = new View(mContext);
		// The zero-width spacer with weight 1 pushes the distance text to the right edge.
		LinearLayout.LayoutParams view_lp = new LinearLayout.LayoutParams(0, 20);
		view_lp.weight = 1;
		view.setLayoutParams(view_lp);

		TextView tv_range = new TextView(mContext);
		tv_range.setSingleLine();
		tv_range.setEllipsize(TruncateAt.END);
		tv_range.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_range.setTextColor(0xffa9a9a9);
		// Zero distance hides the text with INVISIBLE, so it still takes its measured space.
		if(data.getDistance() == 0){
			tv_range.setVisibility(View.INVISIBLE);
		}else{
			tv_range.setText("距你约" + formatDistance(data.getDistance()));
		}

		ll_orderTime.addView(tv_orderLabel);
		ll_orderTime.addView(tv_orderTime);
		ll_orderTime.addView(view);
		ll_orderTime.addView(tv_range);
	}

	/**
	 * 格式化距离：不足1000米显示米，否则显示公里
	 * @param distance
	 * @return
	 */
	private String formatDistance(double distance) {
		// 公里换算为米
		double metres = distance * 1000;
		// distance is in kilometres. For example, 0.35 km becomes 350.0 m and gives "350米". 2.3456
		// km becomes 2345.6 m; the cast applies before the division, so (int) 2345.6 is 2345, and
		// 2345 / 1000.0 gives "2.345公里". Values are truncated, not rounded, so 0.9999 km gives
		// "999米".
		if (metres < 1000) {
			return (int) (metres) + "米";
		} else {
			return (int) metres / 1000.0 + "公里";
		}
	}
	
	
}
