/*
 * Builds a washer's record screen. A dark header shows the washer's avatar, name, star rating and
 * job number, then a row of three totals, and below it sits a pull-to-refresh expandable list.
 * Every header value comes from DordatroApplication.getUserInfoData(), so stored user info must
 * exist before this screen opens. All views are built in code in initView. implementsListener then
 * attaches the refresh listener to mListView, so it has to run after initView. Each refresh builds
 * a request URL and a wid parameter and hands them, with ll_top and the list, to
 * WasherManager.getWashRecord.
 */
package com.rentatro.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.worker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentatro.application.DordatroApplication;
import com.rentatro.base.BaseActivity;
import com.rentatro.connection.RequestUtils;
import com.rentatro.connection.WasherManager;
import com.rentatro.ui.PullToRefershExpandableListView;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.LayoutUtils;
import com.rentatro.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

//洗过的车
public class WashRecordActivity extends BaseActivity{
	
	/**
	 * Row of three totals whose value texts start empty. It is kept as a field so each refresh can
	 * pass it to WasherManager.getWashRecord along with the list.
	 */
	private LinearLayout ll_top;
	private PullToRefershExpandableListView mListView;

	public WashRecordActivity() {
		super();
		super.setHasTitle(true);
	}

	@Override
	public void findViewById() {
		
	}

	@Override
	public void implementsListener() {
		mListView.setOnRefershListener(new PullToRefershExpandableListView.OnRefershListener() {
			@Override
			public void onRefersh() {
				// The URL combines the washer group and record action with the current time in
				// whole seconds and a random int from RequestUtils. Milliseconds are divided by
				// 1000 with integer division, so 5999 ms becomes 5.
				String url = RequestUtils.getRequestUrl(RequestUtils.WASHERGROUP, RequestUtils.WASHER_WASHER_RECORD, System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
				Map<String, String> params = new HashMap<>();
				// Concatenating with "" turns the logged-in washer's id into the String value the
				// map requires.
				params.put("wid",""+DordatroApplication.getUserInfoData().getId());
				WasherManager.getInstance().getWashRecord(mContext, url, params,ll_top,mListView);
			}
		});
	}

	@Override
	public void fillData() {
		
	}

	@Override
	public void customTitleBar(LinearLayout left, LinearLayout center,	LinearLayout right) {
		genericLeftTitleLayout(left);
		genericCenterTitleLayout(center);
	}

	/**
	 * Back arrow, 23 dp square, vertically centred with a 15 dp left margin. Tapping it finishes
	 * this activity and returns to the previous screen.
	 */
	private void genericLeftTitleLayout(LinearLayout left) {
		ImageView arrow = new ImageView(mContext);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 23),
				DensityUtils.dp2px(mContext, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		left.addView(arrow);
	}

	/**
	 * Title slot: bold, white, 20 sp text reading "洗过的车", centred across the full width of the
	 * centre container.
	 */
	private void genericCenterTitleLayout(LinearLayout center) {
		final TextView tv_title = new TextView(this);
		tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_title.setLayoutParams(title_lp);
		tv_title.setText("洗过的车");
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		title_lp.gravity = Gravity.CENTER;

		tv_title.setTextColor(Color.WHITE);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		center.addView(tv_title);
	}

	@Override
	public View initView(Bundle savedInstanceState) {
		
		// Root column on a white background. The 150 dp dark header (0xff322a37) sits on top, and
		// the MATCH_PARENT list fills the space left below it.
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext,LinearLayout.VERTICAL, ll_base_lp);
		ll_base.setBackgroundColor(Color.WHITE);
		
		LinearLayout.LayoutParams ll_workInfo_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 150));
		LinearLayout ll_workInfo = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_workInfo_lp);
		ll_workInfo.setBackgroundColor(0xff322a37);
		ll_base.addView(ll_workInfo);
		genericWorkInfoLayout(ll_workInfo);
		
		
		mListView = new PullToRefershExpandableListView(mContext);
		mListView.setmCanRefresh(true);
		mListView.setmIsMoveToFirstItemAfterRefresh(true);
		mListView.setmIsDoRefreshOnUIChanged(true);
		// Removing the group indicator and the dividers leaves every row's look to the row views
		// themselves.
		mListView.setGroupIndicator(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// FOCUS_AFTER_DESCENDANTS lets focusable views inside rows take focus before the list
		// itself does.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		LinearLayout.LayoutParams mListView_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(mListView_lp);
		ll_base.addView(mListView);
		
		return ll_base;
	}

	/**
	 * Fills the 150 dp header. First comes an 80 dp row holding the 55 dp avatar and, beside it, a
	 * column with name, stars and job number. A divider line and the totals row follow, all
	 * sharing the header's height.
	 */
	private void genericWorkInfoLayout(LinearLayout ll_base) {
		LinearLayout ll_workInfo = new LinearLayout(mContext);
		ll_workInfo.setGravity(Gravity.CENTER);
		ll_workInfo.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_workInfo_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,80));
		ll_workInfo_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		ll_workInfo.setLayoutParams(ll_workInfo_lp);
		//头像
		ImageView head = new ImageView(mContext);
		LinearLayout.LayoutParams head_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 55),DensityUtils.dp2px(mContext, 55));
		head.setLayoutParams(head_lp);
		// The avatar URL is a fixed upload prefix plus the stored head value. Universal Image
		// Loader fetches it asynchronously using the application's round-head display options.
		ImageLoader.getInstance().displayImage("http://img.example/Uploads/"+DordatroApplication.getUserInfoData().getHead(), head, DordatroApplication.getDisPlayHeadOptionsRound());
		ll_workInfo.addView(head);
		
		LinearLayout ll_info = new LinearLayout(mContext);
		ll_info.setOrientation(LinearLayout.VERTICAL);
		// A width of 0 with weight 1 gives this column all the width left after the avatar and its
		// 10 dp margin.
		LinearLayout.LayoutParams ll_info_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_info_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		ll_info_lp.weight = 1;
		ll_info.setLayoutParams(ll_info_lp);
		//姓名和星星
		LinearLayout.LayoutParams ll_nameAndStar_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll_nameAndStar = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_nameAndStar_lp);
		ll_nameAndStar.setGravity(Gravity.CENTER_VERTICAL);
		TextView tv_name = new TextView(mContext);
		tv_name.setTextColor(Color.WHITE);
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		tv_name.setText(DordatroApplication.getUserInfoData().getTruename());
		ll_nameAndStar.addView(tv_name);
		//星级
		LinearLayout appraise_star = new LinearLayout(mContext);
		appraise_star.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams star_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		star_lp.leftMargin = DensityUtils.dp2px(mContext, 8);
		appraise_star.setLayoutParams(star_lp);
		// The washer's level sets how many of the five stars are solid. The arguments give 5 dp of
		// right padding and a 21 dp star for both screen-width cases.
		addStar(appraise_star, DordatroApplication.getUserInfoData().getLevel(), 5,21,21);
		ll_nameAndStar.addView(appraise_star);
		ll_info.addView(ll_nameAndStar);
		//工号
		TextView tv_number = new TextView(mContext);
		tv_number.setTextColor(Color.WHITE);
		tv_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_number.setText("工号: "+DordatroApplication.getUserInfoData().getJob_number());
		ll_info.addView(tv_number);
		
		ll_workInfo.addView(ll_info);
		
		ll_base.addView(ll_workInfo);

		ll_base.addView(LayoutUtils.havePadingHorizontalLine(mContext,ViewGroup.LayoutParams.MATCH_PARENT,0,15,0,10,0));
		
		//top
		LinearLayout.LayoutParams ll_top_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_top = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_top_lp);
		ll_nameAndStar.setGravity(Gravity.CENTER_VERTICAL);
		genericTop(ll_top);
		ll_base.addView(ll_top);
		
	}
	
	/**
	 * Adds level solid stars followed by 5 - level hollow ones; for example, level 3 gives three
	 * solid and two hollow. At level 5 or more the second loop's bound is zero or negative, so no
	 * hollow stars appear. At level 0 or less, no solid stars appear. Stars are max dp square when
	 * the screen width from ScreenUtils exceeds 480, otherwise small dp square.
	 */
	private void addStar(LinearLayout appraise_star,int level,int padding,float small,float max){
		// Clearing first makes repeated calls on the same container replace the stars instead of
		// adding more.
		appraise_star.removeAllViews();
		for (int i = 0; i < level; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(0, 0, DensityUtils.dp2px(this, padding), 0);
			imageView.setImageResource(R.drawable.solid_star);
			if(ScreenUtils.getScreenWidth(this)>480){
				imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(this, max), DensityUtils.dp2px(this, max)));
			}else{
				imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(this, small),DensityUtils.dp2px(this, small)));
			}
			appraise_star.addView(imageView);
		}
		for (int i = 0; i < 5-level; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(0, 0, DensityUtils.dp2px(this, padding), 0);
			imageView.setImageResource(R.drawable.hollow_star);
			if(ScreenUtils.getScreenWidth(this)>480){
				imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(this, max), DensityUtils.dp2px(this, max)));
			}else{
				imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(this, small),DensityUtils.dp2px(this, small)));
			}
			appraise_star.addView(imageView);
		}
	}
	
	/**
	 * Builds three columns of equal weight (1.3 each, so each takes a third of the width after
	 * padding). Their labels are total orders, overall ranking and total amount, and each has an
	 * empty value text beneath it.
	 */
	private void genericTop(LinearLayout ll_top){
		ll_top.setPadding(DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 15), 0);
		//orderNum
		LinearLayout ll_serverTitle = new LinearLayout(mContext);
		ll_serverTitle.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_serverNum_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_serverNum_lp.weight = 1.3f;
		ll_serverTitle.setLayoutParams(ll_serverNum_lp);
		TextView server_title = new TextView(mContext);
		server_title.setTextColor(Color.WHITE);
		server_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		server_title.setText("总订单");
		ll_serverTitle.addView(server_title);
		TextView server_num = new TextView(mContext);
		// The value views start empty and carry the fixed ids 0x242450, 0x242451 and 0x242452.
		// They can be found by id under ll_top, which each refresh passes to WasherManager.
		server_num.setId(0x242450);
		server_num.setPadding(0, DensityUtils.dp2px(mContext, 5), 0, 0);
		server_num.setText("");
		server_num.setTextColor(Color.WHITE);
		server_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ll_serverTitle.addView(server_num);
		//top
		LinearLayout ll_topTitle = new LinearLayout(mContext);
		ll_topTitle.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_topTitle_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_topTitle_lp.weight = 1.3f;
		ll_topTitle.setLayoutParams(ll_topTitle_lp);
		TextView washTop = new TextView(mContext);
		washTop.setText("总排行");
		washTop.setTextColor(Color.WHITE);
		washTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ll_topTitle.addView(washTop);
		TextView washCount = new TextView(mContext);
		washCount.setId(0x242451);
		washCount.setPadding(0, DensityUtils.dp2px(mContext, 5), 0, 0);
		washCount.setText("");
		washCount.setTextColor(Color.WHITE);
		washCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ll_topTitle.addView(washCount);
		//totalPrice
		LinearLayout ll_totalPrice = new LinearLayout(mContext);
		ll_totalPrice.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_totalPrice_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_totalPrice_lp.weight = 1.3f;
		ll_totalPrice.setLayoutParams(ll_totalPrice_lp);
		TextView tv_totalPrce_label = new TextView(mContext);
		tv_totalPrce_label.setText("总金额");
		tv_totalPrce_label.setTextColor(Color.WHITE);
		tv_totalPrce_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ll_totalPrice.addView(tv_totalPrce_label);
		TextView tv_totalPrice = new TextView(mContext);
		tv_totalPrice.setId(0x242452);
		tv_totalPrice.setPadding(0, DensityUtils.dp2px(mContext, 5), 0, 0);
		tv_totalPrice.setTextColor(Color.WHITE);
		tv_totalPrice.setText("");
		tv_totalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ll_totalPrice.addView(tv_totalPrice);
		
		ll_top.addView(ll_serverTitle);
		ll_top.addView(ll_topTitle);
		ll_top.addView(ll_totalPrice);
	}

}
