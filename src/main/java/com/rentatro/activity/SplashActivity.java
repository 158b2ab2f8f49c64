/*
 * Shows a full-screen launch image, loads a saved login from shared preferences into
 * DordatroApplication, then after 1.5 seconds opens either the main screen or quick login.
 * initView reads the saved text into userinfo, which the handler checks later, and then posts a
 * delayed message. The handler starts the next activity and pops this one from the StackUtils
 * stack, where initView pushed it. onDestroy drops any pending message, so navigation does not
 * fire after the activity is gone.
 */
package com.rentatro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.dordatro.worker.R;
import com.rentatro.application.DordatroApplication;
import com.rentatro.base.BaseActivity;
import com.rentatro.model.UserInfoBean;
import com.rentatro.utils.SPUtils;
import com.rentatro.utils.StackUtils;

public class SplashActivity extends BaseActivity{

	private Context mContext;
	private String userinfo;

	/**
	 * Runs on the main thread's message queue. initView posts what 0 here, so the destination
	 * depends only on userinfo: empty goes to QuickLoginActivity, anything else goes to
	 * MainActivity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Intent intent = null;
			if(msg.what == 1){	//转到主页
				intent = new Intent(mContext,MainActivity.class);
			}else{
				if(TextUtils.isEmpty(userinfo)){
					intent = new Intent(mContext,QuickLoginActivity.class);
				}else{
					intent = new Intent(mContext,MainActivity.class);
				}
			}
			startActivity(intent);
			StackUtils.getStackManager().popActivity(SplashActivity.this);
		};
	};

	public SplashActivity() {
		super();
		super.setHasTitle(false);
	}

	@Override
	public void findViewById() {
		
	}

	@Override
	public void implementsListener() {
		
	}

	@Override
	public void fillData() {
		
	}

	@Override
	public View initView(Bundle savedInstanceState) {
		mContext = this;
		StackUtils.getStackManager().pushActivity(SplashActivity.this);
		
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setBackgroundResource(R.drawable.launch_bg);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);

		// The "" default makes a missing key read as empty, which the handler treats as no saved
		// login.
		userinfo = (String) SPUtils.get(mContext, "userlogin_info", "");
		if(!TextUtils.isEmpty(userinfo)){
			//注入自动登录信息
			try {
				UserInfoBean data = JSON.parseObject(userinfo, UserInfoBean.class);
				DordatroApplication.setUserInfoData(data.getData());
			} catch (Exception e) {
			}
		}
		
		// 1500 ms is how long the launch image stays on screen; the message's what of 0 sends the
		// handler into its userinfo check.
		handler.sendEmptyMessageDelayed(0, 1500);

		return ll_base;
	}

	@Override
	public void customTitleBar(LinearLayout left, LinearLayout center,LinearLayout right) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the pending delayed message. Without this, leaving the splash early, for example
		// by pressing back, would still launch the next screen.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
