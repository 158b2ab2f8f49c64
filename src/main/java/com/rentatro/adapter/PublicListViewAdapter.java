/*
 * Shows an order list in a ListView with one row per PrivateOrdersData, built in code and reused
 * through a ViewHolder. genericListViewItem creates a row and gives its four text views fixed ids.
 * getView looks those views up once for each new row, keeps them in a holder stored as the row's
 * tag, and then fills the date, the time, the customer name and the reservation marker from the
 * item at that position.
 */
package com.rentatro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatro.model.PrivateOrdersData;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.FormatUtils;
import com.rentatro.utils.LayoutUtils;

import java.util.List;

/**
 * 订单列表数据适配器
 * 
 */
public class PublicListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so the count and the rows follow whatever this list holds when the
	 * ListView asks.
	 */
	private List<PrivateOrdersData> datas;

	public PublicListViewAdapter(Context mContext, List<PrivateOrdersData> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// datas must be non-null, or the count throws.
		return datas.size();
	}

	@Override
	public PrivateOrdersData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are built only when there is no view to reuse. A reused row already carries its
		// holder as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = genericListViewItem();
			// These ids must match the ones set in genericListViewItem, or findViewById returns
			// null.
			holder.tv_year = (TextView) convertView.findViewById(0x00242450);
			holder.tv_minutes = (TextView) convertView.findViewById(0x00242451);
			holder.tv_orders_key = (TextView) convertView.findViewById(0x00242452);
			holder.tv_yuyue = (TextView) convertView.findViewById(0x00242453);
			convertView.setTag(holder);
		}
		// The holder is read from the tag on both paths, covering both new and reused rows.
		holder = (ViewHolder) convertView.getTag();
		PrivateOrdersData data = datas.get(position);
		// For a null entry nothing is filled, so a reused row keeps the texts it last showed.
		if (data != null) {

			// 是否显示预约标签
			if (data.getReserve() != null && "1".equals(data.getReserve())) {
				// Visibility is set in both branches because rows are reused. Without the GONE
				// branch, a row that once showed the reservation marker would keep it.
				holder.tv_yuyue.setVisibility(View.VISIBLE);
			}else{
				holder.tv_yuyue.setVisibility(View.GONE);
			}
			
			// 日期
			holder.tv_year.setText(FormatUtils.getFormatDate2Month(data.getCreate_time() * 1000L, false));
			// 时分
			holder.tv_minutes.setText(FormatUtils.getFormatMiutes(data.getCreate_time() * 1000L, false));
			// 姓名
			holder.tv_orders_key.setText(data.getUname());

		}
		return convertView;
	}

	private LinearLayout genericListViewItem() {
		// Every row is a fixed 80 dp high.
		LayoutParams ll_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 80));
		LinearLayout ll = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_lp);

		LinearLayout.LayoutParams l_base_lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		// Both halves have width 0, so weights 1 and 0.5 split the row 2:1. The text column gets
		// two thirds of the width and the marker gets one third.
		l_base_lp.weight = 1;
		LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, l_base_lp);
		ll_base.setPadding(DensityUtils.dp2px(mContext, 20), 0, 0, 0);
		ll_base.setGravity(Gravity.CENTER_VERTICAL);

		// 第一行显示时间
		LinearLayout.LayoutParams ll_time_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll_time = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_time_lp);

		TextView tv_date = new TextView(mContext);
		tv_date.setSingleLine();
		tv_date.setEllipsize(TruncateAt.END);
		tv_date.setId(0x00242450);
		tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_date.setTextColor(0xffaaaaaa);
		// Placeholder text only. getView overwrites it before the row is shown.
		tv_date.setText("2015-01-10");

		TextView tv_time = new TextView(mContext);
		tv_time.setId(0x00242451);
		tv_time.setPadding(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
		tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_time.setTextColor(0xffaaaaaa);
		tv_time.setText("12:30");

		ll_time.addView(tv_date);
		ll_time.addView(tv_time);

		// 第二行显示姓名
		LinearLayout.LayoutParams ll_order_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_order_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		LinearLayout ll_oder = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_order_lp);

		TextView tv_orderNum_label = new TextView(mContext);
		tv_orderNum_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_orderNum_label.setTextColor(0xff6f6f6f);
		// The second line is labelled as the name, and getView fills it with the customer name.
		tv_orderNum_label.setText("姓名:");

		TextView tv_orderNum = new TextView(mContext);
		tv_orderNum.setSingleLine();
		tv_orderNum.setEllipsize(TruncateAt.END);
		tv_orderNum.setId(0x00242452);
		tv_orderNum.setPadding(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
		tv_orderNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_orderNum.setTextColor(0xff6f6f6f);
		tv_orderNum.setText("");

		ll_oder.addView(tv_orderNum_label);
		ll_oder.addView(tv_orderNum);

		ll_base.addView(ll_time);
		ll_base.addView(ll_oder);

		LinearLayout.LayoutParams ll_right_lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		ll_right_lp.weight = 0.5f;
		LinearLayout ll_right = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_right_lp);
		ll_right.setGravity(Gravity.CENTER);

		TextView tv_yuyue = new TextView(mContext);
		// The marker starts hidden, and getView makes it visible for reserved orders.
		tv_yuyue.setVisibility(View.GONE);
		tv_yuyue.setId(0x00242453);
		tv_yuyue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		tv_yuyue.setText("预约洗车");
		tv_yuyue.setTextColor(Color.RED);

		ll_right.addView(tv_yuyue);

		ll.addView(ll_base);
		ll.addView(ll_right);

		return ll;
	}

	/**
	 * Caches the four text views of one row so getView does not search the view tree again when
	 * the row is reused.
	 */
	private static class ViewHolder {
		public TextView tv_year;
		public TextView tv_minutes;
		public TextView tv_orders_key;
		public TextView tv_yuyue;
	}
}
