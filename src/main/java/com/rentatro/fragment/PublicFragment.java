/*
 * Shows the washer's list of public orders above a bottom bar for changing online status and
 * opening the wash record. initView builds all views in code, including the two bar buttons made
 * by genericBottomLayout. implListener then attaches listeners to the list and the right button,
 * so initView must run first. Pulling the list or resuming the fragment requests public orders
 * with a freshly signed URL, and tapping a row opens that order's detail. The left button opens a
 * popup whose online and offline rows send update_status. updateUserStatus relabels that button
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.worker.R;
import com.rentatro.activity.PublicOrderDetailActivity;
import com.rentatro.activity.WashRecordActivity;
import com.rentatro.application.DordatroApplication;
import com.rentatro.base.BaseFragment;
import com.rentatro.connection.RequestUtils;
import com.rentatro.connection.WasherManager;
import com.rentatro.model.PrivateOrdersData;
import com.rentatro.model.UserInfoData;
import com.rentatro.ui.PullToFershAndLoadMoreListView;
import com.rentatro.ui.PullToFershAndLoadMoreListView.onRefershListener;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.LayoutUtils;

import java.util.HashMap;
import java.util.Map;

public class PublicFragment extends BaseFragment {

	private PullToFershAndLoadMoreListView mListview;
	private Button left_but;
	private Button right_but;
	
	/**
	 * Created on the first left-button press and reused afterwards. It is null until then, which
	 * closePopupWindow and the cancel button check for.
	 */
	private PopupWindow pw_status;
	/**
	 * Reassigned on every build of the popup layout. The shared status listener tells these two
	 * rows apart by their fixed view ids.
	 */
	private TextView tv_online;
	private TextView tv_offline;

	
	/**
	 * Null until initView has run genericBottomLayout.
	 */
	public Button getLeft_but() {
		return left_but;
	}

	@Override
	public void findViewById(View view) {

	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext,
				LinearLayout.VERTICAL, ll_base_lp);
		ll_base.setBackgroundColor(Color.WHITE);
		mListview = new PullToFershAndLoadMoreListView(mContext);
		mListview.setmCanRefresh(true);
		mListview.setmIsMoveToFirstItemAfterRefresh(true);
		// A height of 0 with weight 1 lets the list take all the height left after the divider
		// line and the 60dp bar.
		LayoutParams mListView_lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mListView_lp.weight = 1;
		mListview.setDividerHeight(DensityUtils.dp2px(mContext, 1));
		// A ColorDrawable with no color set is transparent, so pressed rows show no highlight.
		mListview.setSelector(new ColorDrawable());
		mListview.setLayoutParams(mListView_lp);

		LayoutParams ll_bottom_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 60));
		ll_bottom_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
		ll_bottom_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		
		LinearLayout ll_bottom = LayoutUtils.getLinearLayout(
				mContext, LinearLayout.HORIZONTAL, ll_bottom_lp);
		
		// The order of addView sets the stack: the list on top, then the divider line, then the
		// bar.
		ll_base.addView(mListview);
		this.genericBottomLayout(ll_bottom);
		ll_base.addView(LayoutUtils.genericHorizontalLine(mContext,
				0, 0));
		ll_base.addView(ll_bottom);
		return ll_base;
	}

	@Override
	public void implListener(View view) {
		mListview.setOnRefershListener(new onRefershListener() {
			
			@Override
			public void onRefersh() {
				
				// The time is sent in whole seconds, as encryptResult multiplies it back by 1000,
				// with a random key index from 0 to 99.
				String url = RequestUtils.getRequestUrl(
						RequestUtils.WASHERGROUP,
						RequestUtils.WASHER_PUBLIC_ORDERS,
						System.currentTimeMillis() / 1000,
						RequestUtils.getRandomInt());
				
				Map<String, String> params = new HashMap<String, String>();
				UserInfoData mData = DordatroApplication.getUserInfoData();
				// With no stored user, the request still goes out, just without wid.
				if (mData != null) {
					params.put("wid", mData.getId() + "");
				}
				
				WasherManager.getInstance().getPublicOrders(mContext,
						url, params, mListview);
					
			}
		});
		
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are read back from the adapter as PrivateOrdersData, and a null item opens
				// nothing.
				PrivateOrdersData data = (PrivateOrdersData) parent.getItemAtPosition(position);
				if(data!=null){
					// The ids are sent as strings, isPublic is always true from this screen, and
					// state keeps its own type.
					Intent intent=new Intent(mContext, PublicOrderDetailActivity.class);
					intent.putExtra("wid", data.getWid()+"");
					intent.putExtra("oid", data.getId()+"");
					intent.putExtra("isPublic", true);
					
					intent.putExtra("state", data.getState());
					
					startActivity(intent);
				}
				
			}
		});
		
		
		right_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, WashRecordActivity.class);
				
				startActivity(intent);
			}
		});

	}

	@Override
	public void fillData(View view) {

	}
	
	private RelativeLayout genericStatusPopupWindowLayout() {
		RelativeLayout rl_base = new RelativeLayout(mContext);
		// A semi-transparent black backdrop fills the popup, and the panel is pinned to its bottom
		// by ALIGN_PARENT_BOTTOM.
		rl_base.setBackgroundColor(0x88000000);
		RelativeLayout.LayoutParams rl_base_lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rl_base.setLayoutParams(rl_base_lp);

		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		// 220dp is the 150dp box plus the 50dp cancel button and that button's 10dp top and bottom
		// margins.
		RelativeLayout.LayoutParams ll_base_lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 220));
		ll_base_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll_base.setLayoutParams(ll_base_lp);

		LinearLayout ll_but = new LinearLayout(mContext);
		ll_but.setBackgroundColor(0xfff1f1f1);
		ll_but.setBackgroundResource(R.drawable.but_shape);
		ll_but.setOrientation(LinearLayout.VERTICAL);
		// 150dp holds the three 50dp rows: the title, online and offline.
		LayoutParams ll_but_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 150));
		ll_but_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		ll_but_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
		ll_but.setLayoutParams(ll_but_lp);
		ll_base.addView(ll_but);

		TextView tv_label = new TextView(mContext);
		tv_label.setGravity(Gravity.CENTER);
		tv_label.setTextColor(0xff646363);
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		LayoutParams tv_label_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		tv_label.setLayoutParams(tv_label_lp);
		tv_label.setText("更改状态");

		ll_but.addView(tv_label);

		ll_but.addView(LayoutUtils.genericHorizontalLine(mContext,
				0, 0));

		// 在线
		tv_online = new TextView(mContext);
		// This fixed id is compared in the shared listener to pick the online branch.
		tv_online.setId(242451);
		tv_online.setGravity(Gravity.CENTER);
		tv_online.setTextColor(0xffffb100);
		tv_online.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		LayoutParams tv_online_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		tv_online.setLayoutParams(tv_online_lp);
		tv_online.setText("在线");

		ll_but.addView(tv_online);

		ll_but.addView(LayoutUtils.genericHorizontalLine(mContext,
				0, 0));
		// 离线
		tv_offline = new TextView(mContext);
		tv_offline.setId(242450);
		tv_offline.setGravity(Gravity.CENTER);
		tv_offline.setTextColor(0xffffb100);
		tv_offline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		LayoutParams tv_offline_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 50));
		tv_offline.setLayoutParams(tv_offline_lp);
		tv_offline.setText("离线");

		ll_but.addView(tv_offline);

		// 在线和离线点击事件
		OnClickListener updateStatus = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the popup is showing, so a tap after dismissal sends nothing.
				if (pw_status.isShowing()) {
					String url = RequestUtils.getRequestUrl(
							RequestUtils.WASHERGROUP,
							RequestUtils.WASHER_UPDATE_STATUS,
							System.currentTimeMillis() / 1000,
							RequestUtils.getRandomInt());

					Map<String, String> params = new HashMap<String, String>();
					UserInfoData mData = DordatroApplication.getUserInfoData();
					if(mData!=null){
						// Online sends status 1 and offline sends status 0, each with wid. The
						// popup and this fragment go to WasherManager.updateStatus along with the
						// request. With no stored user, nothing is sent and the popup stays open.
						if (v.getId() == tv_online.getId()) {
							// 在线
							params.put("wid", mData.getId() + "");
							params.put("status", "1");
							WasherManager.getInstance().updateStatus(
									mContext, url, params, pw_status,PublicFragment.this);

						} else if (v.getId() == tv_offline.getId()) {
							// 离线
							params.put("wid", mData.getId() + "");
							params.put("status", "0");
							WasherManager.getInstance().updateStatus(
									mContext, url, params, pw_status,PublicFragment.this);

						}
					}
					
				}
			}
		};
		// One listener serves both rows and picks the status value by view id.
		tv_online.setOnClickListener(updateStatus);
		tv_offline.setOnClickListener(updateStatus);

		// 取消
		Button but = new Button(mContext);
		but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw_status != null) {
					pw_status.dismiss();
				}
			}
		});
		but.setText("取消");
		but.setBackgroundResource(R.drawable.but_shape_gray);
		but.setTextColor(0xff646363);
		but.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		LayoutParams but_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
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


	private void genericBottomLayout(LinearLayout ll_bottom) {
		left_but =new Button(mContext);
		left_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new layout is built on every press, but only the first one is placed in the
				// popup. Each build still reassigns tv_online and tv_offline. The listener
				// compares fixed ids, so it matches whichever instance was tapped.
				RelativeLayout contentView = genericStatusPopupWindowLayout();
				if (pw_status == null) {
					pw_status = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					pw_status.setBackgroundDrawable(new ColorDrawable());

				} 
				// The popup stays hidden while the status is 2, which updateUserStatus shows as
				// working, and when there is no user info.
				if(DordatroApplication.getUserInfoData()!=null && DordatroApplication.getUserInfoData().getStatus()!=2){
					pw_status.showAtLocation(
							getActivity().getWindow().getDecorView(),
							Gravity.LEFT, 0, 0);
				}
				
				
			}
		});
		left_but.setTextColor(Color.WHITE);
		left_but.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		left_but.setText("接单中");
		left_but.setBackgroundColor(0xffc7c7c7);
		// Width 0 with weight 1 on both buttons splits the bar evenly, and the right button's 5dp
		// left margin forms the gap between them.
		LinearLayout.LayoutParams left_but_lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
		left_but_lp.topMargin=DensityUtils.dp2px(mContext, 5);
		left_but_lp.bottomMargin=DensityUtils.dp2px(mContext, 5);
		left_but_lp.weight=1;
		left_but.setLayoutParams(left_but_lp);
		
		
		
		right_but=new Button(mContext);
		right_but.setTextColor(Color.WHITE);
		right_but.setBackgroundColor(0xfffebc25);
		right_but.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		right_but.setText("洗过的车");
		LinearLayout.LayoutParams right_but_lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
		right_but_lp.topMargin=DensityUtils.dp2px(mContext, 5);
		right_but_lp.bottomMargin=DensityUtils.dp2px(mContext, 5);
		right_but_lp.leftMargin=DensityUtils.dp2px(mContext, 5);
		right_but_lp.weight=1;
		right_but.setLayoutParams(right_but_lp);
		
		
		
		ll_bottom.addView(left_but);
		ll_bottom.addView(right_but);
		
	}
	
	private void updateUserStatus(){
		if(DordatroApplication.getUserInfoData()!=null){
			// Status 0 shows offline, 1 shows online in a dark color, and 2 shows working. Any
			// other value, or missing user info, shows an error label and leaves the previous
			// background.
			switch (DordatroApplication.getUserInfoData().getStatus()) {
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
		}else{
			left_but.setText("获取状态异常");
		}
	}

	/**
	 * 如果Popuwindow显示则隐藏
	 */
	public boolean closePopupWindow() {
		// Returns true only when it actually dismissed a showing popup, so a caller can tell
		// whether anything was closed.
		if (pw_status != null && pw_status.isShowing()) {
			pw_status.dismiss();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every return to the fragment reloads the list through doRefershOnUIChangedNotChangeUI,
		// then relabels the status button from the stored user info.
		mListview.doRefershOnUIChangedNotChangeUI();
		updateUserStatus();
		
	}
	

}
