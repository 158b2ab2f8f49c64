/*
 * Main worker screen: it builds its layout in code, with a two-button top bar that switches the
 * content area between the specify and public fragments, and a custom title bar that shows the
 * user's real name and a logout action. initView must run before implementsListener, because the
 * listeners are found through ll_base by the ids set on the buttons. While the screen is in the
 * foreground it asks for location updates and sends each valid fix to the server. An update check
 * runs once at creation, and the back key closes open popup windows first and then exits only on a
 * second press within two seconds.
 */
package com.rentatro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dordatro.worker.R;
import com.ixdevia.update.UpdateHelper;
import com.rentatro.application.DordatroApplication;
import com.rentatro.base.BaseActivity;
import com.rentatro.connection.RequestUtils;
import com.rentatro.connection.WasherManager;
import com.rentatro.fragment.PublicFragment;
import com.rentatro.fragment.SpecifyFragment;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.LayoutUtils;
import com.rentatro.utils.SPUtils;
import com.rentatro.utils.StackUtils;
import com.rentatro.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements AMapLocationListener{
	private static final String TAG = "MainActivity";
	private LinearLayout ll_base;
	private Button but_specify;
	private Button but_public;
	private FrameLayout rl_content;
	private FragmentManager mFragmentManager;
	private SpecifyFragment mSpecifyFragment;
	private PublicFragment mPublicFragment;
	/**
	 * Time in milliseconds of the last back press that only showed the exit hint; it starts at 0,
	 * so the first press always shows the hint.
	 */
	private long exitTime;
	/**
	 * Set only between onResume and onPause; stopLocation resets it to null.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	public MainActivity() {
		super.setHasTitle(true);
	}

	@Override
	public void fillData() {
		
		
	}

	@Override
	public void implementsListener() {
		// One listener serves both buttons and picks the fragment by comparing the clicked view
		// against the button fields.
		View.OnClickListener topButtononClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearButtonStatus();
				if(v == but_specify){
					setFragmentSelection(1,false);
				}else if(v == but_public){
					setFragmentSelection(2,false);
				}
			}
		};
		// These ids are the ones set on but_specify and but_public in genericTopButtonLayout, so
		// ll_base must already be built.
		ll_base.findViewById(37897568).setOnClickListener(topButtononClickListener);
		ll_base.findViewById(37897569).setOnClickListener(topButtononClickListener);
	}
	
	private void clearButtonStatus(){
		but_specify.setTextColor(0xFF5A5858);
		but_public.setTextColor(0xFF5A5858);
		but_specify.setBackgroundResource(R.drawable.but_shape_normal_left);
		but_public.setBackgroundResource(R.drawable.but_shape_normal_left);
	}
	/**
	 * index 1 shows a new SpecifyFragment and index 2 a new PublicFragment; any other index only
	 * hides the existing fragments. isCommit true uses commitAllowingStateLoss, which the public
	 * change methods need because they may be called after the activity state has been saved.
	 */
	private void setFragmentSelection(int index,boolean isCommit){
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		// Hides whatever fragments exist before the replace, so the previous page is never left
		// visible.
		hideFragments(mFragmentTransaction);
		if (index == 1) {
			but_specify.setTextColor(0xFFFFFFFF);
			but_specify.setBackgroundResource(R.drawable.but_shape_clicked_left);
			but_public.setTextColor(0xFF5A5858);
			but_public.setBackgroundResource(R.drawable.but_shape_normal_right);
			// A fresh fragment is created on every switch, so a fragment's state is not kept
			// across tab changes.
			mSpecifyFragment = new SpecifyFragment();
			// The container id is the one set on rl_content in initView, so rl_content must exist
			// before this runs.
			mFragmentTransaction.replace(rl_content.getId(), mSpecifyFragment);
		} else if (index == 2) {
			but_public.setTextColor(0xFFFFFFFF);
			but_public.setBackgroundResource(R.drawable.but_shape_clicked_right);
			but_specify.setTextColor(0xFF5A5858);
			but_specify.setBackgroundResource(R.drawable.but_shape_normal_left);
			mPublicFragment = new PublicFragment();
			mFragmentTransaction.replace(rl_content.getId(), mPublicFragment);
		}
		if(!isCommit){
			mFragmentTransaction.commit();
		}else{
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}
	private void hideFragments(FragmentTransaction mFragmentTransaction){
		if(mSpecifyFragment!=null){
			mFragmentTransaction.hide(mSpecifyFragment);
		}
		if(mPublicFragment != null){
			mFragmentTransaction.hide(mPublicFragment);
		}
		
	}
	@Override
	public void findViewById() {
		
	}

	@Override
	public void customTitleBar(LinearLayout left, LinearLayout center,LinearLayout right) {
		genericCenterTitleLayout(center);
		genericRightTitleLayout(right);
	}

	/**
	 * Builds the right title slot; the logout text and its click handler are added only when user
	 * info is present, otherwise an empty view is added.
	 */
	private void genericRightTitleLayout(LinearLayout right) {
		// ~~~~~~标题
		TextView tv_title = new TextView(this);
		tv_title.setPadding(0, 0, DensityUtils.dp2px(mContext, 15), 0);
		tv_title.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		tv_title.setLayoutParams(title_lp);
		if(DordatroApplication.getUserInfoData() != null){
			tv_title.setText("注销");
			tv_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The request URL carries the current time in seconds and a random int for
					// this call.
					String url = RequestUtils.getRequestUrl(RequestUtils.WASHERGROUP, RequestUtils.WASHER_USERLOGINOUT, System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
					Map<String,String> params = new HashMap<String,String>();
					params.put("wid", DordatroApplication.getUserInfoData().getId()+"");
					WasherManager.getInstance().userLoginout(mContext, url, params,true);
				}
			});
		}
	
		// title_lp is the same object already passed to setLayoutParams, so setting gravity here
		// still takes effect.
		title_lp.gravity = Gravity.CENTER;
		tv_title.setTextColor(Color.WHITE);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		right.addView(tv_title);
	}

	/**
	 * Shows the logged-in user's real name centred in the title, or stays empty when no user info
	 * is stored.
	 */
	private void genericCenterTitleLayout(LinearLayout center) {
		// ~~~~~~标题
		TextView tv_title = new TextView(this);
		tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		tv_title.setLayoutParams(title_lp);
		if(DordatroApplication.getUserInfoData() != null){
			tv_title.setText(DordatroApplication.getUserInfoData().getTruename());
		}
	
		title_lp.gravity = Gravity.CENTER;
		tv_title.setTextColor(Color.WHITE);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		center.addView(tv_title);
	}

	@Override
	public View initView(Bundle savedInstanceState) {
		// Registers this activity with the stack manager, so popAllActivitys on exit can reach it.
		StackUtils.getStackManager().pushActivity(this);
		getTitleView().setBackgroundColor(0xFF423B47);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_base = LayoutUtils.getLinearLayout(mContext,
				LinearLayout.VERTICAL, ll_base_lp);
		ll_base.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams ll_topButton_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 55));
		// The 55dp top bar holds the button row and a divider line below it.
		LinearLayout ll_topButton= LayoutUtils.getLinearLayout(mContext, LinearLayout.VERTICAL, ll_topButton_lp);
		genericTopButtonLayout(ll_topButton);
		ll_base.addView(ll_topButton);
		
		rl_content = new FrameLayout(mContext);
		// Fixed id so that setFragmentSelection can use rl_content as the fragment container.
		rl_content.setId(2368597);
		rl_content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ll_base.addView(rl_content);
		// The fragment manager and rl_content must both be ready before the first selection, which
		// shows the specify page with a normal commit.
		initFragmentManager();
		setFragmentSelection(1,false);
		return ll_base;
	}
	private void initFragmentManager(){
		mFragmentManager = getSupportFragmentManager();
	}
	public void changeToPrivateFragment(){
		setFragmentSelection(1,true);
	}
	public void changeToPublicFragment(){
		setFragmentSelection(2,true);
	}
	/**
	 * Fills the top bar: a horizontal row with height 0 and weight 1 takes the bar's height above
	 * the divider line.
	 */
	private void genericTopButtonLayout(LinearLayout ll_topButton) {
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		ll_base_lp.weight = 1;
		LinearLayout ll_base = LayoutUtils.getLinearLayout(mContext,
				LinearLayout.HORIZONTAL, ll_base_lp);
		but_specify = new Button(mContext);
		but_specify.setPadding(0,0,0,0);
		but_specify.setId(37897568);
		LinearLayout.LayoutParams but_specify_lp = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		// Both buttons have width 0 and weight 1, so they split the row equally; the 7dp margins
		// sit only on the outer edges, with none between them.
		but_specify_lp.weight = 1;
		but_specify_lp.leftMargin = DensityUtils.dp2px(mContext, 7);
		but_specify_lp.topMargin = DensityUtils.dp2px(mContext, 7);
		but_specify_lp.bottomMargin = DensityUtils.dp2px(mContext, 7);
		but_specify.setLayoutParams(but_specify_lp);
		but_specify.setText("找我洗车");
		but_specify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		but_specify.setTextColor(Color.WHITE);
		ll_base.addView(but_specify);
		but_public = new Button(mContext);
		but_public.setPadding(0,0,0,0);
		but_public.setId(37897569);
		LinearLayout.LayoutParams but_public_lp = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		but_public_lp.rightMargin =  DensityUtils.dp2px(mContext, 7);
		but_public_lp.topMargin =  DensityUtils.dp2px(mContext, 7);
		but_public_lp.bottomMargin =  DensityUtils.dp2px(mContext, 7);
		but_public_lp.weight = 1;
		but_public.setLayoutParams(but_public_lp);
		but_public.setText("抢单洗车");
		but_public.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		ll_base.addView(but_public);
		ll_topButton.addView(ll_base);
		ll_topButton.addView(LayoutUtils.genericHorizontalLine(mContext, 0, 0));
	}
	/**
	 * Clears the saved login entry and the in-memory user, shows a toast, then opens
	 * QuickLoginActivity with the logout flag; this activity is not finished here.
	 */
	public void goLoginActivity(){
        System.out.print("退出登录成功");
        SPUtils.remove(mContext, "userlogin_info");
        DordatroApplication.setUserInfoData(null);
        ToastUtils.showCustomToast(mContext, 1, "注销成功", 300);
        Intent intent = new Intent(mContext,QuickLoginActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
        
    }
	
	//检查版本更新
	public void checkUpdate() {
		String url = "http://updates.carwash.example/Public/verify_version?type=2";
		
		// 构造该对象实例
		UpdateHelper updateHelper = new UpdateHelper.Builder(this)
				.checkUrl(url).isAutoInstall(true).isHintNewVersion(false)
				.build();
		// 查看更新
		updateHelper.check();
	}
	/**
	 * Gives the public fragment first chance to close a popup when it is attached, otherwise the
	 * specify fragment; the default back action runs only when no popup was closed. With neither
	 * fragment present nothing happens.
	 */
	@Override
	public void onBackPressed() {
		if(mPublicFragment != null && mPublicFragment.isAdded()){
			boolean isClosePopupWindow = mPublicFragment.closePopupWindow();
			if(!isClosePopupWindow){
				super.onBackPressed();
			}
		}else if(mSpecifyFragment != null){
			boolean isClosePopupWindow = mSpecifyFragment.closePopupWindow();
			if(!isClosePopupWindow){
				super.onBackPressed();
			}
		}
	}
	
	
	/**
	 * Asks for a network fix every 30 seconds (30*1000 ms) or every 15 metres moved, with GPS
	 * enabled, and reports the fixes to this activity.
	 */
	private void startLocation(){
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 每隔30秒或移动15米请求一次网络定位
		mLocationManagerProxy.requestLocationData(
				"lbs", 30*1000, 15, this);
		mLocationManagerProxy.setGpsEnable(true);
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		System.out.println("定位提供者改变时调用 ："+provider+"status :"+status);
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("定位提供者可用时调用 ："+provider);
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("定位提供者不可用时调用 ："+provider);
	}
	/**
	 * The caller must have checked that user info is present, because the wid parameter reads the
	 * user id without a null check.
	 */
	private void updateLocation(double lat, double lng){
		String url = RequestUtils.getRequestUrl(RequestUtils.WASHERGROUP, RequestUtils.WASHER_UPDATE_LOCATION, System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("wid", DordatroApplication.getUserInfoData().getId()+"");
		params.put("lat", ""+lat);
		params.put("lng", ""+lng);
		WasherManager.getInstance().updateLocation(mContext, url, params);
	}
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		System.out.println("定位模式 ："+(location != null ? location.getProvider() : null)+"\n location :"+location);
		// A fix is sent only when it is non-null, its error code is 0, and a user is logged in.
		if(location != null && location.getAMapException().getErrorCode() == 0 && DordatroApplication.getUserInfoData() != null){
			updateLocation(location.getLatitude(),location.getLongitude());
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The update check runs after super.onCreate, so the activity is already initialised when
		// the update helper is built.
		checkUpdate();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Location starts on every resume and stops in onPause, so updates are only sent while the
		// screen is in the foreground.
		startLocation();
	}
	private void stopLocation(){
		// Safe to call twice in a row; the field is reset to null so a later stop does nothing.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//退出时提醒用户是否要退出，防止用户是因为误操作而退出
		if (keyCode == KeyEvent.KEYCODE_BACK
	            && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 打开的状态窗口先被关闭
			if ((mSpecifyFragment != null && mSpecifyFragment.closePopupWindow())
					|| (mPublicFragment != null && mPublicFragment.closePopupWindow())) {
				return true;
			}
	        // Example: a press at t shows the hint and sets exitTime to t; a press at t+1500 gives
	        // 1500, which is not over 2000, so the app exits, while a press at t+2500 only shows
	        // the hint again.
	        if ((System.currentTimeMillis() - exitTime) > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
	        	exitTime = System.currentTimeMillis();
	        	ToastUtils.showShort(getApplicationContext(), "再按一次退出程序");
	        } else {
				finish();
				// After finishing itself, clears every activity pushed onto the stack manager.
				StackUtils.getStackManager().popAllActivitys();
	        }
	        // The back key-down is always consumed here, whichever branch ran.
	        return true;
      	}
		return super.onKeyDown(keyCode, event);
	
	}
}
