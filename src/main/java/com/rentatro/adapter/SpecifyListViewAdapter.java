/*
 * Lists private orders one row per PrivateOrdersData. Each row is built in code by
 * genericListViewItem, which gives its text views resource ids. getView finds those ids once,
 * caches the views in a ViewHolder stored as the row's tag, and reuses them when the list recycles
 * the row. A row shows the creation date, the creation time, and the customer name, plus a
 * reservation badge that is visible only when reserve equals "1".
 */
package com.rentatro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.worker.R;
import com.rentatro.model.PrivateOrdersData;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.FormatUtils;
import com.rentatro.utils.LayoutUtils;

import java.util.List;

public class SpecifyListViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is read live, so getCount and getItem reflect its current contents.
     */
    private List<PrivateOrdersData> datas;

    public SpecifyListViewAdapter(Context mContext, List<PrivateOrdersData> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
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
        // A new row is built only when there is nothing to recycle. findViewById works here
        // because genericListViewItem assigns these exact ids.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = genericListViewItem();
            holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            holder.tv_minutes = (TextView) convertView.findViewById(R.id.tv_minutes);
            holder.tv_orders_key = (TextView) convertView.findViewById(R.id.tv_orders_key);
            holder.tv_yuyue = (TextView) convertView.findViewById(R.id.tv_yuyue);
            convertView.setTag(holder);
        }

        // A recycled convertView must have come from this adapter, since its tag is cast to
        // ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        PrivateOrdersData data = datas.get(position);
        // For a null entry the row is returned unchanged, so a recycled row keeps the previous
        // item's text.
        if (data != null) {
            // The badge is set in both branches so that a reused row never keeps a stale
            // visibility. GONE also removes its space.
            if (data.getReserve() != null && "1".equals(data.getReserve())) {
                holder.tv_yuyue.setVisibility(View.VISIBLE);
            } else {
                holder.tv_yuyue.setVisibility(View.GONE);
            }
            // create_time is in seconds and is scaled to milliseconds. The date part and the time
            // part come from two separate formatter calls.
            holder.tv_year.setText(FormatUtils.getFormatDate2Month(data.getCreate_time() * 1000L, false));
            holder.tv_minutes.setText(FormatUtils.getFormatMiutes(data.getCreate_time() * 1000L, false));
            // uname fills the view with this id, which sits under the name label.
            holder.tv_orders_key.setText(data.getUname());
        }
        return convertView;
    }

    /**
     * Caches the four text views so that each bind skips the findViewById lookups.
     */
    private static class ViewHolder {
        public TextView tv_year;
        public TextView tv_yuyue;
        public TextView tv_minutes;
        public TextView tv_orders_key;
    }

    private LinearLayout genericListViewItem() {
        // Every row has a fixed 80dp height.
        AbsListView.LayoutParams ll_lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 80));
        LinearLayout ll = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_lp);


        LinearLayout.LayoutParams l_base_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // The left column has weight 1 and the right column has weight 0.5, so they split the
        // width two-thirds to one-third. For example, a 300px row gives 200px and 100px.
        l_base_lp.weight = 1;
        LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, l_base_lp);
        // The left column is padded 20dp from the edge, and its two lines are centred vertically
        // in the row.
        ll_base.setPadding(DensityUtils.dp2px(mContext, 20), 0, 0, 0);
        ll_base.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams ll_time_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll_time = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_time_lp);

        TextView tv_date = new TextView(mContext);
        tv_date.setSingleLine();
        tv_date.setEllipsize(TextUtils.TruncateAt.END);
        tv_date.setId(R.id.tv_year);
        tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_date.setTextColor(0xffaaaaaa);
        // These initial texts are overwritten in getView for any non-null item.
        tv_date.setText("2015-01-10");

        TextView tv_time = new TextView(mContext);
        tv_time.setId(R.id.tv_minutes);
        tv_time.setPadding(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_time.setTextColor(0xffaaaaaa);
        tv_time.setText("12:30");

        ll_time.addView(tv_date);
        ll_time.addView(tv_time);

        LinearLayout.LayoutParams ll_order_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_order_lp.topMargin = DensityUtils.dp2px(mContext, 5);
        LinearLayout ll_oder = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_order_lp);

        TextView tv_orderNum_label = new TextView(mContext);
        tv_orderNum_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_orderNum_label.setTextColor(0xff6f6f6f);
        tv_orderNum_label.setText("姓名:");

        TextView tv_orderNum = new TextView(mContext);
        tv_orderNum.setSingleLine();
        tv_orderNum.setEllipsize(TextUtils.TruncateAt.END);
        tv_orderNum.setId(R.id.tv_orders_key);
        tv_orderNum.setPadding(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
        tv_orderNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_orderNum.setTextColor(0xff6f6f6f);
        tv_orderNum.setText("");

        ll_oder.addView(tv_orderNum_label);
        ll_oder.addView(tv_orderNum);

        ll_base.addView(ll_time);
        ll_base.addView(ll_oder);


        LinearLayout.LayoutParams ll_right_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_right_lp.weight = 0.5f;
        LinearLayout ll_right = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_right_lp);
        ll_right.setGravity(Gravity.CENTER);

        TextView tv_yuyue = new TextView(mContext);
        // The badge starts visible; getView decides its visibility on every bind.
        tv_yuyue.setId(R.id.tv_yuyue);
        tv_yuyue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        tv_yuyue.setText("预约洗车");
        tv_yuyue.setTextColor(0xffFF0000);

        ll_right.addView(tv_yuyue);

        ll.addView(ll_base);
        ll.addView(ll_right);


        return ll;
    }

}
