/*
 * Shows the details of one order as a single list row, rebuilding the whole view tree from the
 * OrderDetialData given at construction each time getView runs. getParentListView stacks three
 * things: a header row filled by genericOrderTimeLayout with the creation time and distance, a
 * divider, and a weighted body filled by genericListItemLayout. The body is a column of
 * label/value rows made by the genericCategoryLayout overloads, each followed by a
 * genericColonLayout spacer. It ends with a right-aligned block showing the service type and the
 * paid amount. Timestamps are multiplied by 1000 before FormatUtils formats them, so the data
 * carries them in seconds.
 */
package com.rentatro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatro.model.OrderDetialData;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.FormatUtils;
import com.rentatro.utils.LayoutUtils;

public class PublicOrderDetailListViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Order whose fields fill every row; it is read afresh on each getView call.
     */
    private OrderDetialData data;

    public PublicOrderDetailListViewAdapter(Context mContext, OrderDetialData data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Always one row, because the whole order detail is drawn as a single view.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing item object, so callers of getItem receive null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call allocates a new tree; with a count of one this
        // happens only when the list asks for the row.
        return getParentListView();
    }

    private LinearLayout getParentListView() {
        // The root gets AbsListView params because it is the direct child of the list.
        AbsListView.LayoutParams ll_base_lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_base_lp);
        ll_base.setBackgroundColor(Color.WHITE);

        // The header has a fixed 45dp height and the same 15dp side margins as the body below it.
        LinearLayout.LayoutParams ll_orderTime_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 45));
        ll_orderTime_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        ll_orderTime_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        LinearLayout ll_orderTime = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_orderTime_lp);
        genericOrderTimeLayout(ll_orderTime);

        ll_base.addView(ll_orderTime);
        ll_base.addView(LayoutUtils.havePadingHorizontalLine(mContext, 0, 0, 15, 0, 15, 0));

        // Zero height with weight 1 lets the body take whatever vertical space is left in ll_base
        // after the header and the divider.
        LinearLayout.LayoutParams ll_listItem_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        ll_listItem_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        ll_listItem_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        ll_listItem_lp.weight = 1.0f;
        LinearLayout ll_listItem = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_listItem_lp);

        ll_base.addView(ll_listItem);

        genericListItemLayout(ll_listItem);
        return ll_base;
    }

    private void genericListItemLayout(LinearLayout ll_listItem) {

        // Rows appear in the order they are added. Each value row is followed by a
        // genericColonLayout row whose only child is GONE, so that row shows no text. The
        // order-number row alone gets a 20dp top margin.
        ll_listItem.addView(genericCategoryLayout("订单号", data.getOrders_key(), 20, false));
        ll_listItem.addView(genericColonLayout());

        // The reservation row appears only when reserve is exactly "1" and reserve_time is
        // non-empty. reserve_time is parsed as seconds, and a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        if (data.getReserve() != null && data.getReserve().equals("1")) {
            String time = data.getReserve_time();
            if (!TextUtils.isEmpty(time)) {
                long date = Long.parseLong(time);
                ll_listItem.addView(genericCategoryLayout("预约时间", FormatUtils.getFormatDate2MinuteHasYear(date*1000L, false), 10, false));
                ll_listItem.addView(genericColonLayout());
            }

        }

        // carinfo is split on single spaces. The first two tokens form the model and the last
        // token is the plate, so "A B C" gives model "A B" and plate "C", and "C" alone gives
        // no model and plate "C".
        String[] str = data.getCarinfo().split(" ");
        // With fewer than two tokens the model row is left empty and gets a 20dp top margin
        // instead of 10dp.
        if (str.length > 1) {
            ll_listItem.addView(genericCategoryLayout("车型", str[0] + " " + str[1], 10, false));
        } else {
            ll_listItem.addView(genericCategoryLayout("车型", "", 20, false));
        }
        ll_listItem.addView(genericColonLayout());

        if (str != null) {
            ll_listItem.addView(genericCategoryLayout("车牌", str[str.length - 1], 10, false));
        } else {
            ll_listItem.addView(genericCategoryLayout("车牌", "", 10, false));
        }
        ll_listItem.addView(genericColonLayout());

        ll_listItem.addView(genericCategoryLayout("姓名", data.getUname(), 10, false));
        ll_listItem.addView(genericColonLayout());

        // Passing true turns on phone-number auto-linking for this value only.
        ll_listItem.addView(genericCategoryLayout("手机", data.getPhone(), 10, true));
        ll_listItem.addView(genericColonLayout());

        // A null or empty remark shows the fallback text. The five-argument overload paints both
        // the label and the value red.
        ll_listItem.addView(genericCategoryLayout("备注", data.getRemark() != null ? (!data.getRemark().equals("") ? data.getRemark() : "无") : "无", 10, false, Color.RED));
        ll_listItem.addView(genericColonLayout());

        ll_listItem.addView(genericCategoryLayout("地址", data.getAddress(), 10, false));

        ll_listItem.addView(LayoutUtils.havePadingHorizontalLine(mContext, 0, 0, 0, 20, 0, 0));

        // ll_price and ll_total are passed this same params object, so each of them carries the
        // 5dp top margin. ll_sum is later given its own wrap_content params, which drops that
        // margin for it.
        LinearLayout.LayoutParams ll_sum_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_sum_lp.topMargin = DensityUtils.dp2px(mContext, 5);
        LinearLayout ll_sum = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_sum_lp);

        LinearLayout ll_price = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_sum_lp);

        LinearLayout ll_total = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_sum_lp);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Right gravity aligns the type line and the price line to the right edge of ll_sum.
        p.gravity = Gravity.RIGHT;

        LinearLayout.LayoutParams ll_price_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_sum.setLayoutParams(ll_price_lp);

        TextView tv_type = new TextView(mContext);
        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_type.setTextColor(Color.RED);
        // Concatenating with an empty string turns the value into text whatever its type.
        tv_type.setText(data.getWasher_type() + "");

        // Inside ll_total this spacer takes the free width, which pushes ll_sum to the right edge.
        // Its weight is set after setLayoutParams, but it is the same params object, so the change
        // still applies at layout.
        View view = new View(mContext);
        LinearLayout.LayoutParams view_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(view_lp);
        view_lp.weight = 1.0f;

        TextView tv_label = new TextView(mContext);
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_label.setTextColor(0xffffb100);
        tv_label.setText("已付款");

        TextView tv_price = new TextView(mContext);
        tv_price.setTypeface(Typeface.DEFAULT_BOLD);
        tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        tv_price.setTextColor(0xffffb100);
        // The paid amount is prefixed with the currency sign and shown as the getter returns it,
        // with no formatting.
        tv_price.setText("\u00A5" + data.getPaymoney());

        ll_price.addView(tv_label);
        ll_price.addView(tv_price);

        ll_sum.addView(tv_type, p);
        ll_sum.addView(ll_price, p);

        ll_total.addView(view);
        ll_total.addView(ll_sum);

        ll_listItem.addView(ll_total);

    }

    /**
     * Builds a full-width row whose only child is a colon TextView set to GONE, so the row
     * separates entries without showing any text.
     */
    private LinearLayout genericColonLayout() {
        LinearLayout.LayoutParams ll_listItem_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
     * Builds one row: the label plus a colon, then the content padded 15dp from it, both at 17sp
     * in the fixed colour. top is the top margin in dp, and flag enables phone-number linking on
     * the content.
     */
    private LinearLayout genericCategoryLayout(String label, String content, int top, boolean flag) {
        LinearLayout.LayoutParams ll_listItem_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll_listItem = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_listItem_lp);

        ll_listItem_lp.topMargin = DensityUtils.dp2px(mContext, top);

        TextView tv_label = new TextView(mContext);
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_label.setTextColor(0xff3c2e2d);
        tv_label.setText(label + ":");

        TextView tv_content = new TextView(mContext);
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
     * Same row as the four-argument version, except that textColor replaces the fixed colour on
     * both the label and the content.
     */
    private LinearLayout genericCategoryLayout(String label, String content, int top, boolean flag, int textColor) {
        LinearLayout.LayoutParams ll_listItem_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
     * Fills the header from left to right: a label, the creation time to the second, a flexible
     * spacer, then the distance text.
     */
    private void genericOrderTimeLayout(LinearLayout ll_orderTime) {
        ll_orderTime.setGravity(Gravity.CENTER_VERTICAL);

        TextView tv_orderLabel = new TextView(mContext);
        tv_orderLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_orderLabel.setTextColor(0xffa9a9a9);
        tv_orderLabel.setText("下单时间");

        TextView tv_orderTime = new TextView(mContext);
        tv_orderTime.setPadding(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
        tv_orderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_orderTime.setTextColor(0xffa9a9a9);
        tv_orderTime.setText(FormatUtils.getFormatDate2SecondHasYear(data.getCreate_time()*1000L, false));

        View view = new View(mContext);
        // Zero width with weight 1 absorbs the free width, which pushes the distance text to the
        // right end. The 20 height is in raw pixels, not dp.
        LinearLayout.LayoutParams view_lp = new LinearLayout.LayoutParams(0, 20);
        view_lp.weight = 1.0f;
        view.setLayoutParams(view_lp);

        TextView tv_range = new TextView(mContext);
        tv_range.setSingleLine();
        tv_range.setEllipsize(TextUtils.TruncateAt.END);
        tv_range.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_range.setTextColor(0xffa9a9a9);
        // A distance of exactly 0 hides the text with INVISIBLE rather than showing a zero
        // distance.
        if (data.getDistance()==0) {
            tv_range.setVisibility(View.INVISIBLE);
        }else {
            tv_range.setText("距你约" + formatDistance(data.getDistance()));
        }

        ll_orderTime.addView(tv_orderLabel);
        ll_orderTime.addView(tv_orderTime);
        ll_orderTime.addView(view);
        ll_orderTime.addView(tv_range);
    }

    /**
     * Treats distance as kilometres: it converts to metres and shows whole metres below 1000,
     * otherwise kilometres. For example, 0.35 becomes 350 metres.
     */
    private String formatDistance(double distance) {
        double metres = distance * 1000;
        if (metres < 1000) {
            return ((int) metres) + "米";
        } else {
            // The int cast binds before the division, so the metres are truncated first. For
            // example, 2.5678 gives 2567.8 metres, then 2567, then 2.567 followed by the kilometre
            // unit.
            return (int) metres / 1000.0 + "公里";
        }
    }
}
