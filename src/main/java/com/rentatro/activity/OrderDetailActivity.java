/*
 * Shows the detail of one order assigned to the current worker and lets the worker start or finish
 * the wash from a bottom button. initView builds the layout and reads the order id and the push
 * flag from the launching intent. implementsListener then wires the pull-to-refresh list to the
 * order-detail request and the button to the receive or complete request. setState and
 * setOrderDetailOpearVisibility are public so that other code can set the button label and show
 * the button bar. The click handler chooses its action from that label. Back navigation pops this
 * screen from StackUtils' stack and returns to MainActivity's private tab.
 */
package com.rentatro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.worker.R;
import com.rentatro.application.DordatroApplication;
import com.rentatro.base.BaseActivity;
import com.rentatro.connection.RequestUtils;
import com.rentatro.connection.WasherManager;
import com.rentatro.ui.PullToFershAndLoadMoreListView;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.LayoutUtils;
import com.rentatro.utils.StackUtils;
import com.rentatro.utils.TimerUtils;
import com.rentatro.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Current user's id as a string, taken from the global user info in initView rather than from
     * the intent.
     */
    private String wid;
    private String oid;
    private PullToFershAndLoadMoreListView mListView;
    private LinearLayout ll_line;
    private LinearLayout ll_but;
    private Button but_receiverOrder;
    /**
     * Last value given to setState; the click handler goes by the button text, not by this field.
     */
    private int state;
    /**
     * True when the intent carried the isJPush extra, which changes where back navigation leads.
     */
    private boolean isJPush;

    /**
     * Turns on the base class title bar; customTitleBar below fills its left and center
     * containers.
     */
    public OrderDetailActivity() {
        super.setHasTitle(true);
    }

    public String getWid() {
        return wid;
    }

    public String getOid() {
        return oid;
    }

    @Override
    public void fillData() {
    }

    /**
     * Needs initView to have run first, because mListView and but_receiverOrder are created there
     * and would be null here otherwise.
     */
    @Override
    public void implementsListener() {
        mListView.setOnRefershListener(new PullToFershAndLoadMoreListView.onRefershListener() {
            @Override
            public void onRefersh() {
                // The URL carries the current time in whole seconds plus a random int, so
                // 1700000000123 ms becomes 1700000000.
                String url = RequestUtils.getRequestUrl(RequestUtils.WASHERGROUP, RequestUtils.WASHER_ORDERS_DETAIL, System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
                Map<String, String> params = new HashMap<String, String>();
                params.put("wid", wid);
                params.put("oid", oid);
                // The list itself is handed to the manager so the response can be applied to it.
                WasherManager.getInstance().getOrderDetail(mContext, url, params, mListView);
            }
        });

        but_receiverOrder.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A null or empty order id shows an error toast and sends no request.
                if(TextUtils.isEmpty(oid)){
                    ToastUtils.showShort(mContext, "获取订单信息失败");
                }else{
                    // The action is chosen by the visible label that setState wrote. The
                    // in-progress and error labels match neither branch below, so a click in those
                    // states does nothing.
                    String flag = but_receiverOrder.getText().toString().trim();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("wid", wid);
                    params.put("oid", oid);
                    // A user status of 0 ignores the click without any message. Start needs status
                    // 1 and complete needs status 2; any other non-zero status gets a toast
                    // instead.
                    if(DordatroApplication.getUserInfoData().getStatus() != 0){
                        //开始洗车
                        if("开始洗车".equals(flag)){
                            if(DordatroApplication.getUserInfoData().getStatus() == 1){
                                String url = RequestUtils.getRequestUrl(RequestUtils.WASHERGROUP, RequestUtils.WASHER_RECEIVER, System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
                                // The button and the list are passed along with the request so
                                // they can be updated once the order is received.
                                WasherManager.getInstance().receiverOrder(mContext, url, params, but_receiverOrder, mListView);
                            }else{
                                ToastUtils.showCustomToast(mContext, 1, "已经在工作中拉", 1000);
                            }
                            // Returning after each branch means one click sends at most one
                            // request.
                            return;
                        }
                        //完成洗车
                        if("完成洗车".equals(flag)){
                            if(DordatroApplication.getUserInfoData().getStatus() == 2){
                                String url = RequestUtils.getRequestUrl(RequestUtils.WASHERGROUP, RequestUtils.WASHER_COMPLETE, System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
                                WasherManager.getInstance().completeOrder(mContext, url, params);
                            }else{
                                ToastUtils.showCustomToast(mContext, 1, "还不可以完成洗车哦!", 1000);
                            }
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void findViewById() {
    }

    public Button getBut_receiverOrder() {
        return but_receiverOrder;
    }

    @Override
    public void customTitleBar(LinearLayout left, LinearLayout center, LinearLayout right) {
        genericLeftTitleLayout(left);
        genericCenterTitleLayout(center);
    }

    private void genericLeftTitleLayout(LinearLayout left) {
        ImageView arrow = new ImageView(mContext);
        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opened from a push with this as the only tracked activity, MainActivity is
                // started before popping so the user lands on it. Otherwise the screen is popped
                // and an existing MainActivity, if any, switches to its private tab. The same
                // logic is repeated in onBackPressed.
                if (isJPush && StackUtils.getmActivityStack().size() == 1) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    StackUtils.getStackManager().popActivity(OrderDetailActivity.this);
                } else {
                    StackUtils.getStackManager().popActivity(OrderDetailActivity.this);
                    // getActivityByClass can return null when no MainActivity is on the stack; the
                    // check below then skips the tab switch.
                    MainActivity act = (MainActivity) StackUtils.getStackManager().getActivityByClass(MainActivity.class);
                    if (act != null) {
                        act.changeToPrivateFragment();
                    }
                }

            }
        });

        // A 23 dp square arrow with a 15 dp left margin, vertically centred in the left title
        // slot.
        LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(mContext, 23));
        arrow_lp.gravity = Gravity.CENTER_VERTICAL;
        arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
        arrow.setLayoutParams(arrow_lp);
        arrow.setImageResource(R.drawable.back_button_selector);

        left.addView(arrow);
    }

    private void genericCenterTitleLayout(LinearLayout center) {
        TextView tv_title = new TextView(this);
        tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_title.setLayoutParams(title_lp);
        tv_title.setText("订单详情");
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        // The gravity is set after setLayoutParams, but on the same params object, so it still
        // takes effect at layout.
        title_lp.gravity = Gravity.CENTER;
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        center.addView(tv_title);
    }

    public int getState() {
        return state;
    }

    /**
     * Label and background per state: 1 is start (yellow), 2 is in progress (grey), 3 is complete
     * (yellow), and any other value, 0 included, is the error label (grey). It must not be called
     * before initView has created the button.
     */
    public void setState(int state) {
        this.state = state;
        if (state == 1) {
            but_receiverOrder.setText("开始洗车");
            but_receiverOrder.setBackgroundResource(R.drawable.yellow_button_shape);
        } else if (state == 2) {
            but_receiverOrder.setText("正在洗车...");
            but_receiverOrder.setBackgroundResource(R.drawable.gary_button_shape);
        } else if (state == 3) {
            but_receiverOrder.setText("完成洗车");
            but_receiverOrder.setBackgroundResource(R.drawable.yellow_button_shape);
        } else {
            but_receiverOrder.setText("抱歉,状态异常");
            but_receiverOrder.setBackgroundResource(R.drawable.gary_button_shape);
        }
    }

    @Override
    public View initView(Bundle savedInstanceState) {
        // The intent supplies oid and isJPush; the user info from the application is expected to
        // be non-null here.
        Intent data = getIntent();
        if (data != null) {
            isJPush = data.getBooleanExtra("isJPush", false);
            wid = DordatroApplication.getUserInfoData().getId() + "";
            oid = data.getStringExtra("oid");
        }
        // Pushing onto StackUtils' stack makes this screen count in the size check used by back
        // navigation.
        StackUtils.getStackManager().pushActivity(OrderDetailActivity.this);
        LinearLayout ll_base = new LinearLayout(mContext);
        ll_base.setBackgroundColor(0xffffffff);
        ll_base.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ll_base.setLayoutParams(ll_base_lp);
        mListView = new PullToFershAndLoadMoreListView(mContext);
        mListView.setmCanRefresh(true);
        mListView.setmIsDoRefreshOnUIChanged(true);
        mListView.setmIsMoveToFirstItemAfterRefresh(true);
        mListView.setSelector(new ColorDrawable());
        // Zero height with weight 1 lets the list fill whatever space the line and the 60 dp
        // button bar leave.
        LinearLayout.LayoutParams list_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        list_lp.weight = 1;
        mListView.setLayoutParams(list_lp);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDividerHeight(0);
        ll_base.addView(mListView);
        //分隔线
        ll_line = LayoutUtils.havePadingHorizontalLine(mContext, 0, 0, 0, 0, 0, 0);
        ll_base.addView(ll_line);
        //按钮
        LinearLayout.LayoutParams ll_but_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 60));
        ll_but = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_but_lp);
        ll_but.setGravity(Gravity.CENTER_VERTICAL);
        // The button bar and its divider start hidden until setOrderDetailOpearVisibility is
        // called.
        ll_but.setVisibility(View.GONE);
        ll_line.setVisibility(View.GONE);
        genericButtonLayout(ll_but);
        ll_base.addView(ll_but);
        return ll_base;
    }

    /**
     * Shows the button bar and its divider together so they never appear one without the other.
     */
    public void setOrderDetailOpearVisibility(){
        ll_but.setVisibility(View.VISIBLE);
        ll_line.setVisibility(View.VISIBLE);
    }

    private void genericButtonLayout(LinearLayout ll_but) {
        but_receiverOrder = new Button(mContext);
        // One dp of top padding nudges the label slightly downward.
        but_receiverOrder.setPadding(0, DensityUtils.dp2px(mContext, 1), 0, 0);
        but_receiverOrder.setTextColor(0xffffffff);
        but_receiverOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 45));
        but_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
        but_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
        but_lp.gravity = Gravity.CENTER_VERTICAL;
        but_receiverOrder.setLayoutParams(but_lp);
        ll_but.addView(but_receiverOrder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared timer from TimerUtils. A cancelled java.util.Timer discards its
        // scheduled tasks and rejects new ones, so this affects every user of that same instance.
        Timer timer = TimerUtils.getInstance().getTimer();
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so leaving the screen relies on the StackUtils pop
        // below.
        if (isJPush && StackUtils.getmActivityStack().size() == 1) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            StackUtils.getStackManager().popActivity(OrderDetailActivity.this);
        } else {
            StackUtils.getStackManager().popActivity(OrderDetailActivity.this);
            MainActivity act = (MainActivity) StackUtils.getStackManager().getActivityByClass(MainActivity.class);
            if (act != null) {
                act.changeToPrivateFragment();
            }
        }
    }
}
