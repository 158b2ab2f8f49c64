/*
 * Builds a screen with a pull-to-refresh order list above a two-button bottom bar, all in code
 * without a layout file. The list loads private orders through WasherManager each time it
 * refreshes, and opening a row starts OrderDetailActivity for that order. The left button shows
 * the user's current status and opens a bottom popup for switching between online and offline. The
 * right button opens WashRecordActivity. onResume refreshes the list and relabels the left button
 * from the status held in DordatroApplication.
 */
package com.rentatro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.worker.R;
import com.rentatro.activity.OrderDetailActivity;
import com.rentatro.activity.WashRecordActivity;
import com.rentatro.application.DordatroApplication;
import com.rentatro.base.BaseFragment;
import com.rentatro.connection.RequestUtils;
import com.rentatro.connection.WasherManager;
import com.rentatro.model.PrivateOrdersData;
import com.rentatro.model.UserInfoData;
import com.rentatro.ui.PullToFershAndLoadMoreListView;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.LayoutUtils;

import java.util.HashMap;
import java.util.Map;

public class SpecifyFragment extends BaseFragment
{
	/**
	 * Created in initView; implListener and onResume use it, so both need initView to have run
	 * first.
	 */
	private PullToFershAndLoadMoreListView mListview;
	private TextView tv_online;
	private TextView tv_offline;
	private Button left_but;
	private Button right_but;
	/**
	 * Stays null until the first click on left_but creates it, which is why the cancel button and
	 * closePopupWindow check for null.
	 */
	private PopupWindow pw_status;

	/**
	 * Returns null until initView has run genericBottomLayout.
	 */
	public Button getLeft_but()
	{
		return left_but;
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
		LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_base_lp);
		ll_base.setBackgroundColor(Color.WHITE);
		mListview = new PullToFershAndLoadMoreListView(mContext);
		mListview.setmCanRefresh(true);
		mListview.setDividerHeight(DensityUtils.dp2px(mContext, 1));
		mListview.setmIsMoveToFirstItemAfterRefresh(true);
		// A height of 0 with weight 1 makes the list fill whatever height the 60dp bottom bar and
		// the divider line leave.
		LinearLayout.LayoutParams mListView_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mListView_lp.weight = 1;
		// A ColorDrawable with no color is transparent, so pressed rows show no selector
		// highlight.
		mListview.setSelector(new ColorDrawable());
		mListview.setLayoutParams(mListView_lp);

		LinearLayout.LayoutParams ll_bottom_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(mContext, 60));
		ll_bottom_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
		ll_bottom_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		LinearLayout ll_bottom = LayoutUtils.getLinearLayout(mContext, LinearLayout.HORIZONTAL, ll_bottom_lp);
		ll_base.addView(mListview);
		// This fills ll_bottom before it is attached, and it creates left_but and right_but, which
		// implListener needs.
		genericBottomLayout(ll_bottom);
		ll_base.addView(LayoutUtils.genericHorizontalLine(mContext, 0, 0));
		ll_base.addView(ll_bottom);
		return ll_base;
	}

	/**
	 * Builds the popup content: a full-width dimmed overlay with a 220dp panel anchored to its
	 * bottom. The panel holds a 150dp rounded card with a title row and the online and offline
	 * rows, then a 50dp cancel button with 10dp margins. 150 + 10 + 50 + 10 = 220, so the panel
	 * height only fits while these sizes stay in step.
	 */
	private RelativeLayout genericStatusPopupWindowLayout()
	{
		RelativeLayout rl_base = new RelativeLayout(mContext);
		// An alpha of 0x88 on black dims the screen behind the panel to roughly half.
		rl_base.setBackgroundColor(0x88000000);
		RelativeLayout.LayoutParams rl_base_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		rl_base.setLayoutParams(rl_base_lp);

		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams ll_base_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(mContext, 220));
		ll_base_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll_base.setLayoutParams(ll_base_lp);

		LinearLayout ll_but = new LinearLayout(mContext);
		ll_but.setBackgroundColor(0xfff1f1f1);
		ll_but.setBackgroundResource(R.drawable.but_shape);
		ll_but.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_but_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(mContext, 150));
		ll_but_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		ll_but_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
		ll_but.setLayoutParams(ll_but_lp);
		ll_base.addView(ll_but);

		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.CENTER);
		tv_label.setTextColor(0xff646363);
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(mContext, 50));
		tv_label.setLayoutParams(tv_label_lp);
		tv_label.setText("更改状态");
		ll_but.addView(tv_label);
		ll_but.addView(LayoutUtils.genericHorizontalLine(mContext, 0, 0));

		tv_online = new TextView(mContext);
		// The status listener tells the two rows apart by id, so this id (2368593) must differ
		// from tv_offline's (2368592).
		tv_online.setId(2368593);
		tv_online.setGravity(Gravity.CENTER);
		tv_online.setTextColor(0xffffb100);
		tv_online.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		LinearLayout.LayoutParams tv_online_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(mContext, 50));
		tv_online.setLayoutParams(tv_online_lp);
		tv_online.setText("在线");
		ll_but.addView(tv_online);
		ll_but.addView(LayoutUtils.genericHorizontalLine(mContext, 0, 0));

		tv_offline = new TextView(mContext);
		tv_offline.setId(2368593 - 1);
		tv_offline.setGravity(Gravity.CENTER);
		tv_offline.setTextColor(0xffffb100);
		tv_offline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		LinearLayout.LayoutParams tv_offline_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(mContext, 50));
		tv_offline.setLayoutParams(tv_offline_lp);
		tv_offline.setText("离线");
		ll_but.addView(tv_offline);

		// The same listener serves both rows. It does nothing unless the popup is showing or the
		// user info is missing. Otherwise it sends wid with status "1" for the online row and "0"
		// for the offline row. The popup and this fragment are handed to WasherManager with the
		// request.
		OnClickListener updateStatus = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (pw_status.isShowing())
				{
					// The URL is built from the washer group and update-status names, the current
					// time in whole seconds and a random int, so each click builds a fresh URL.
					String url = RequestUtils.getRequestUrl(RequestUtils.WASHERGROUP,
									RequestUtils.WASHER_UPDATE_STATUS, System.currentTimeMillis() / 1000,
									RequestUtils.getRandomInt());
					Map<String, String> params = new HashMap<String, String>();
					UserInfoData mData = DordatroApplication.getUserInfoData();
					if (mData != null)
					{
						if (v.getId() == tv_online.getId())
						{
							params.put("wid", mData.getId() + "");
							params.put("status", "1");
							WasherManager.getInstance().updateStatus(mContext, url, params, pw_status, SpecifyFragment.this);
						} else if (v.getId() == tv_offline.getId())
						{
							params.put("wid", mData.getId() + "");
							params.put("status", "0");
							WasherManager.getInstance().updateStatus(mContext, url, params, pw_status, SpecifyFragment.this);
						}
					}
				}

			}
		};
		tv_online.setOnClickListener(updateStatus);
		tv_offline.setOnClickListener(updateStatus);
		// The cancel button only dismisses the popup; it sends no request.
		Button but = new Button(mContext);
		but.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (pw_status != null)
				{
					pw_status.dismiss();
				}
			}
		});
		but.setText("取消");
		but.setBackgroundResource(R.drawable.but_shape_gray);
		but.setTextColor(0xff646363);
		but.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtils.dp2px(mContext, 50));
		but_lp.topMargin = DensityUtils.dp2px(mContext, 10);
		but_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		but_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
		but_lp.bottomMargin = DensityUtils.dp2px(mContext, 10);
		but.setLayoutParams(but_lp);
		ll_base.addView(but);
		rl_base.addView(ll_base);
		return rl_base;
	}

	/**
	 * Creates the two bottom buttons, which share the bar equally. Only the left button's click
	 * handler is set here; right_but gets its handler in implListener.
	 */
	private void genericBottomLayout(LinearLayout ll_bottom)
	{
		left_but = new Button(mContext);
		left_but.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A new layout is built on every click and tv_online/tv_offline are reassigned to
				// its views, but only the first layout becomes the popup's content. The status
				// listener still works because it compares fixed ids, not view instances.
				RelativeLayout contentView = genericStatusPopupWindowLayout();
				// The popup is created once and reused, so later layouts built above are never
				// shown.
				if (pw_status == null)
				{
					pw_status = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					pw_status.setBackgroundDrawable(new ColorDrawable());
				}
				// Missing user info also keeps the popup hidden, although the popup object has
				// already been created by then.
				if (DordatroApplication.getUserInfoData() != null && DordatroApplication.getUserInfoData().getStatus() != 2)
				{// 工作中不能修改状态
					// Because the popup is MATCH_PARENT in both directions, anchoring it at 0,0 on
					// the decor view covers the whole window with the overlay.
					pw_status.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.LEFT, 0, 0);
				}

			}
		});
		left_but.setTextColor(Color.WHITE);
		left_but.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		left_but.setText("接单");
		left_but.setBackgroundColor(0xff514a55);
		// Width 0 with weight 1 on both buttons gives each half the bar, less the 5dp left margin
		// on right_but that acts as the gap between them.
		LinearLayout.LayoutParams left_but_lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		left_but_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		left_but_lp.bottomMargin = DensityUtils.dp2px(mContext, 5);
		left_but_lp.weight = 1;
		left_but.setLayoutParams(left_but_lp);

		right_but = new Button(mContext);
		right_but.setTextColor(Color.WHITE);
		right_but.setBackgroundColor(0xfffebc25);
		right_but.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		right_but.setText("洗过的车");
		LinearLayout.LayoutParams right_but_lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		right_but_lp.topMargin = DensityUtils.dp2px(mContext, 5);
		right_but_lp.bottomMargin = DensityUtils.dp2px(mContext, 5);
		right_but_lp.leftMargin = DensityUtils.dp2px(mContext, 5);
		right_but_lp.weight = 1;
		right_but.setLayoutParams(right_but_lp);
		ll_bottom.addView(left_but);
		ll_bottom.addView(right_but);
	}

	@Override
	public void findViewById(View view)
	{

	}

	@Override
	public void implListener(View view)
	{
		// Each refresh builds a new timestamped URL. If no user info is loaded, the request still
		// goes out with an empty parameter map. The list itself is passed to getPrivateOrders.
		mListview.setOnRefershListener(new PullToFershAndLoadMoreListView.onRefershListener()
		{

			@Override
			public void onRefersh()
			{
				String url = RequestUtils.getRequestUrl(RequestUtils.WASHERGROUP,
								RequestUtils.WASHER_PRIVATE_ORDERS, System.currentTimeMillis() / 1000,
								RequestUtils.getRandomInt());
				Map<String, String> params = new HashMap<String, String>();
				UserInfoData mData = DordatroApplication.getUserInfoData();
				if (mData != null)
				{
					params.put("wid", mData.getId() + "");
				}
				WasherManager.getInstance().getPrivateOrders(mContext, url, params, mListview);

			}
		});
		mListview.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter's items are cast to PrivateOrdersData. The order id is passed to the
				// detail screen as a string under "oid".
				PrivateOrdersData data = (PrivateOrdersData) parent.getItemAtPosition(position);
				if (data != null)
				{
					Intent intent = new Intent(mContext, OrderDetailActivity.class);
					intent.putExtra("oid", data.getId() + "");
					startActivity(intent);
				}
			}
		});
		right_but.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the wash record screen with no extras.
				Intent intent = new Intent(mContext, WashRecordActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void fillData(View view)
	{

	}

	/**
	 * Maps the stored status to the left button's label and colour: 0 gives grey "离线", 1 gives
	 * dark "在线" and 2 gives grey "工作中". Any other value, or missing user info, shows "获取状态异常" and
	 * keeps whatever colour the button had before.
	 */
	private void updateUserStatus()
	{
		if (DordatroApplication.getUserInfoData() != null)
		{
			switch (DordatroApplication.getUserInfoData().getStatus())
			{
			case 0:
				left_but.setText("离线");
				left_but.setBackgroundColor(0xffcccccc);
				break;
			case 1:
				left_but.setText("在线");
				left_but.setBackgroundColor(0xff423b47);
				break;
			case 2:
				left_but.setText("工作中");
				left_but.setBackgroundColor(0xffcccccc);
				break;
			default:
				left_but.setText("获取状态异常");
				break;
			}
		} else
		{
			left_but.setText("获取状态异常");
		}

	}

	/**
	 * Returns true only when a showing popup was dismissed. Returns false when the popup was never
	 * created or is already hidden.
	 */
	public boolean closePopupWindow()
	{
		if (pw_status != null && pw_status.isShowing())
		{
			pw_status.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The list refresh runs before the button relabel. Both rely on views built in initView,
		// so this needs initView to have run before resume.
		mListview.doRefershOnUIChangedNotChangeUI();
		updateUserStatus();
	}
}
