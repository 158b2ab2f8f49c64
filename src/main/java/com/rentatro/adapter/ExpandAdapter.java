/*
 * Feeds an ExpandableListView with one group row per monthly record and one child row per entry in
 * the inner list at the same index. Group rows read from mMonthRecords, while child counts and
 * child rows read from mDatas, so the two lists must line up by position. getGroupView and
 * getChildView build a row in code only when no recycled view is passed, and cache its widgets in
 * a holder stored as the view's tag. They then rebind text and state on every call. The ids
 * assigned in genericGroupView and genericChildView are the ones those methods look up with
 * findViewById, so the two sides must stay in step.
 */
package com.rentatro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.worker.R;
import com.rentatro.model.WashRecordMonthCommentList;
import com.rentatro.model.WashRecordMonthList;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.LayoutUtils;

import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    /**
     * The outer index is the group position and the inner index is the child position. Each inner
     * list holds the rows shown under the month record at the same index in mMonthRecords.
     */
    private List<List<WashRecordMonthCommentList>> mDatas;
    /**
     * Its size alone sets the group count. mDatas needs at least this many inner lists, or
     * getChildrenCount, getGroup and getChild throw IndexOutOfBoundsException for the trailing
     * groups.
     */
    private List<WashRecordMonthList> mMonthRecords;

    /**
     * The lists are stored by reference, so changes made by the caller show once the adapter is
     * told the data changed.
     */
    public ExpandAdapter(Context context, List<List<WashRecordMonthCommentList>> mDatas, List<WashRecordMonthList> mMonthRecords) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mMonthRecords = mMonthRecords;
    }

    @Override
    public int getGroupCount() {
        return mMonthRecords.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas.get(groupPosition).size();
    }

    /**
     * Returns the group's inner list of children from mDatas, not the month record that
     * getGroupView displays.
     */
    @Override
    public List<WashRecordMonthCommentList> getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public WashRecordMonthCommentList getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions. Since hasStableIds returns false, the list does not rely on them to
     * follow rows across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group: the first child of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its GroupViewHolder tag, so the row is built and
        // searched with findViewById only the first time.
        if (convertView == null) {
            GroupViewHolder holder = new GroupViewHolder();
            convertView = genericGroupView();
            holder.setTv_month((TextView) convertView.findViewById(R.id.tv_month));
            holder.setTv_month_label((TextView) convertView.findViewById(R.id.tv_month_label));
            holder.setTv_totalPrice((TextView) convertView.findViewById(R.id.tv_totalPrice));
            holder.setIv_arrow((ImageView) convertView.findViewById(R.id.iv_arrow));
            convertView.setTag(holder);
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

        WashRecordMonthList datas = mMonthRecords.get(groupPosition);

        // When the record is null, the TextViews keep whatever a recycled row last showed, or the
        // initial text set in genericGroupView.
        if (datas != null) {
            // Concatenating with an empty string always passes a String. Passing setText a bare
            // int would make Android treat it as a string resource id.
            holder.getTv_month().setText("" + datas.getMonth());
            holder.getTv_totalPrice().setText("" + datas.getPrice_count());
        }

        // Picked on every bind, so a recycled row never keeps the arrow of its previous group. For
        // example, an expanded group gets bottom_arrow and a collapsed one gets top_arrow.
        if (isExpanded)
            holder.getIv_arrow().setImageResource(R.drawable.bottom_arrow);
        else
            holder.getIv_arrow().setImageResource(R.drawable.top_arrow);

        return convertView;
    }

    /**
     * Builds a comment row once per recycled view and rebinds it through the ChildViewHolder tag.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ChildViewHolder holder = new ChildViewHolder();
            convertView = genericChildView();
            holder.setTv_address((TextView) convertView.findViewById(R.id.tv_address));
            holder.setTv_price((TextView) convertView.findViewById(R.id.tv_price));
            holder.setTv_carinfo((TextView) convertView.findViewById(R.id.tv_carinfo));
            holder.setTv_date((TextView) convertView.findViewById(R.id.tv_date));
            convertView.setTag(holder);
        }

        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        // Uses the same two indexes as getChild. A null entry leaves the recycled row's old text
        // in place, as in getGroupView.
        WashRecordMonthCommentList datas = mDatas.get(groupPosition).get(childPosition);
        if (datas != null) {
            holder.getTv_address().setText(datas.getAddress());
            // The empty-string concatenation keeps the price from being read as a resource id, as
            // in the group row.
            holder.getTv_price().setText("" + datas.getPrice());
            holder.getTv_carinfo().setText(datas.getCarinfo());
            holder.getTv_date().setText(datas.getFormat_date());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks.
        return true;
    }

    private LinearLayout genericChildView() {
        // AbsListView.LayoutParams is used because this outer layout is handed straight to the
        // list as the row view. The 70dp height fixes every child row at the same size.
        AbsListView.LayoutParams ll_lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 70));
        LinearLayout ll = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_lp);
        ll.setBackgroundColor(Color.WHITE);
        ll.setGravity(Gravity.CENTER);

        // Zero height with weight 1 gives this block all the vertical space left in the 70dp row
        // once the divider row is measured.
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 0));
        ll_base_lp.weight = 1;
        LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_base_lp);
        ll_base_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        ll_base_lp.rightMargin = DensityUtils.dp2px(mContext, 15);

        ll_base.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams ll_address_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_address_lp.topMargin = DensityUtils.dp2px(mContext, 5);

        LinearLayout ll_address = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_address_lp);
        TextView tv_address = new TextView(mContext);
        tv_address.setId(R.id.tv_address);
        // Zero width with weight 1 gives the address all the width left by the currency sign and
        // the price, keeping those two at the right edge. A long address is cut to one line with
        // an ellipsis at the end.
        LinearLayout.LayoutParams tv_address_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_address_lp.weight = 1;
        tv_address.setText("罗湖区国贸大厦地铁口100米处");
        tv_address.setTextColor(0xff6a6a6a);
        tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_address.setSingleLine();
        tv_address.setEllipsize(TextUtils.TruncateAt.END);
        tv_address.setLayoutParams(tv_address_lp);

        // Has no id, so getChildView never rebinds it and its symbol stays fixed.
        TextView tv_rmb = new TextView(mContext);
        tv_rmb.setPadding(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
        tv_rmb.setTextColor(0xffff9000);
        tv_rmb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_rmb.setText("¥");

        // Its id matches the lookup in getChildView, so this initial text is replaced on the first
        // bind with a non-null record.
        TextView tv_price = new TextView(mContext);
        tv_price.setId(R.id.tv_price);
        tv_price.setPadding(0, 0, DensityUtils.dp2px(mContext, 10), 0);
        tv_price.setTextColor(0xffff9000);
        tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_price.setText("242");


        ll_address.addView(tv_address);
        ll_address.addView(tv_rmb);
        ll_address.addView(tv_price);

        LinearLayout.LayoutParams ll_carInfo_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout ll_carInfo = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_carInfo_lp);
        ll_carInfo_lp.topMargin = DensityUtils.dp2px(mContext, 10);
        TextView tv_carInfo = new TextView(mContext);
        tv_carInfo.setSingleLine();
        tv_carInfo.setEllipsize(TextUtils.TruncateAt.END);
        tv_carInfo.setId(R.id.tv_carinfo);
        tv_carInfo.setSingleLine();

        // Uses the same zero-width, weight-1 split as the address line, so the date stays at the
        // right edge and the car text is ellipsized instead.
        LinearLayout.LayoutParams tv_carInfo_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_carInfo_lp.weight = 1;
        tv_carInfo.setLayoutParams(tv_carInfo_lp);

        tv_carInfo.setTextColor(0xff9b9b9b);
        tv_carInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_carInfo.setText("丰田, 2008, 粤B 123456");


        TextView tv_time = new TextView(mContext);
        tv_time.setId(R.id.tv_date);
        tv_time.setTextColor(0xff9b9b9b);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_time.setText("2015-01-01");


        ll_carInfo.addView(tv_carInfo);
        ll_carInfo.addView(tv_time);


        ll_base.addView(ll_address);
        ll_base.addView(ll_carInfo);


        // The divider is wrapped in its own LinearLayout so the 10dp left margin indents it
        // without shifting the text block above.
        LinearLayout line = new LinearLayout(mContext);
        line.addView(LayoutUtils.genericHorizontalLine(mContext, Color.TRANSPARENT, 0.0f));

        LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
        line.setLayoutParams(line_lp);

        ll.addView(ll_base);
        ll.addView(line);
        return ll;
    }

    private LinearLayout genericGroupView() {
        // Group rows are fixed at 60dp, and the list uses AbsListView.LayoutParams as it does for
        // child rows.
        AbsListView.LayoutParams ll_lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 60));
        LinearLayout ll = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_lp);

        // Zero height with weight 1 lets the white content strip fill the row above the divider
        // added at the end.
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        ll_base_lp.weight = 1;
        LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_base_lp);

        // The 15dp horizontal padding keeps the month and the arrow off the screen edges.
        ll_base.setPadding(DensityUtils.dp2px(mContext, 15), 0, DensityUtils.dp2px(mContext, 15), 0);
        ll_base.setGravity(Gravity.CENTER);
        ll_base.setBackgroundColor(Color.WHITE);
        TextView tv_month = new TextView(mContext);
        tv_month.setId(R.id.tv_month);
        // The bottom padding lifts the large month number relative to the smaller label beside it.
        tv_month.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 7));
        tv_month.setTextColor(0xff333333);
        tv_month.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        tv_month.setText("01");

        TextView tv_month_label = new TextView(mContext);
        tv_month_label.setPadding(0, 0, DensityUtils.dp2px(mContext, 15), 0);
        tv_month_label.setTextColor(0xff333333);
        tv_month_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_month_label.setText("月");

        // Gets an id but no holder slot and no text. With zero width and weight 2 it takes all
        // spare width, pushing the total price and the arrow to the right end.
        TextView tv_time = new TextView(mContext);
        tv_time.setId(R.id.tv_time);
        tv_time.setTextColor(0xff9b9b9b);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams tv_time_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_time_lp.weight = 2;
        tv_time.setLayoutParams(tv_time_lp);
        tv_time.setText("");

        TextView tv_totalPrice = new TextView(mContext);
        tv_totalPrice.setId(R.id.tv_totalPrice);
        tv_totalPrice.setPadding(0, 0, DensityUtils.dp2px(mContext, 10), 0);
        tv_totalPrice.setTextColor(Color.BLACK);
        tv_totalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        // WRAP_CONTENT with no weight, so the total keeps its natural width and only the empty
        // time view stretches.
        LinearLayout.LayoutParams tv_totalPrice_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tv_totalPrice.setLayoutParams(tv_totalPrice_lp);
        tv_totalPrice.setText("2425.6");

        ImageView iv_arrow = new ImageView(mContext);
        iv_arrow.setId(R.id.iv_arrow);
        LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 20), DensityUtils.dp2px(mContext, 20));
        iv_arrow.setLayoutParams(iv_arrow_lp);
        // The starting arrow matches the collapsed state. getGroupView sets it again on every
        // bind.
        iv_arrow.setImageResource(R.drawable.top_arrow);

        ll_base.addView(tv_month);
        ll_base.addView(tv_month_label);
        ll_base.addView(tv_time);
        ll_base.addView(tv_totalPrice);
        ll_base.addView(iv_arrow);
        ll.addView(ll_base);

        // Added after the content strip, so it sits at the bottom of the 60dp row.
        ll.addView(LayoutUtils.genericHorizontalLine(mContext, Color.TRANSPARENT, 0.0f));

        return ll;
    }

    /**
     * Set once in getGroupView when a row is built, then read back from the view tag on every
     * later bind. tv_month_label is stored but not rebound.
     */
    public static class GroupViewHolder {

        private TextView tv_month, tv_month_label, tv_totalPrice;
        private ImageView iv_arrow;

        public TextView getTv_month() {
            return tv_month;
        }

        public void setTv_month(TextView tv_month) {
            this.tv_month = tv_month;
        }

        public TextView getTv_month_label() {
            return tv_month_label;
        }

        public void setTv_month_label(TextView tv_month_label) {
            this.tv_month_label = tv_month_label;
        }

        public TextView getTv_totalPrice() {
            return tv_totalPrice;
        }

        public void setTv_totalPrice(TextView tv_totalPrice) {
            this.tv_totalPrice = tv_totalPrice;
        }

        public ImageView getIv_arrow() {
            return iv_arrow;
        }

        public void setIv_arrow(ImageView iv_arrow) {
            this.iv_arrow = iv_arrow;
        }
    }

    /**
     * Filled once in getChildView when a row is built. Each field comes from the id set on the
     * matching view in genericChildView.
     */
    public static class ChildViewHolder {

        private TextView tv_address, tv_price, tv_carinfo, tv_date;

        public TextView getTv_address() {
            return tv_address;
        }

        public void setTv_address(TextView tv_address) {
            this.tv_address = tv_address;
        }

        public TextView getTv_price() {
            return tv_price;
        }

        public void setTv_price(TextView tv_price) {
            this.tv_price = tv_price;
        }

        public TextView getTv_carinfo() {
            return tv_carinfo;
        }

        public void setTv_carinfo(TextView tv_carinfo) {
            this.tv_carinfo = tv_carinfo;
        }

        public TextView getTv_date() {
            return tv_date;
        }

        public void setTv_date(TextView tv_date) {
            this.tv_date = tv_date;
        }
    }

}
