/*
 * Sets up process-wide state once at startup and exposes it through static accessors: the image
 * loader, the request layer, push, a window manager, two prebuilt overlay views (a status toast
 * and a loading panel), and the logged-in user restored from preferences. Other code adds the
 * overlay views to the window manager and later posts message 1 or 2 to the shared handler to
 * remove them. Every static field stays null until onCreate has run. An uncaught exception prints
 * its trace and ends the process.
 */
package com.rentatro.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.dordatro.worker.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rentatro.connection.RequestManager;
import com.rentatro.model.UserInfoBean;
import com.rentatro.model.UserInfoData;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.SPUtils;
import com.rentatro.utils.ToastUtils;

import java.io.File;

public class DordatroApplication extends Application implements Thread.UncaughtExceptionHandler {
	/**
	 * Holds the Application itself, so it lives as long as the process and keeps no activity
	 * alive.
	 */
	private static Context context = null;
	private static UserInfoData userInfoData;
	private static WindowManager mWindowManager;
	private static View mCustomToast;
	private static View loadView;
	public static UserInfoData getUserInfoData() {
		return userInfoData;
	}

	public static void setUserInfoData(UserInfoData userInfoData) {
		DordatroApplication.userInfoData = userInfoData;
	}
	public static View getLoadView() {
		return loadView;
	}
	/**
	 * Flag 0 picks the success icon and any other value the failure icon. The numeric IDs must
	 * match those set in initCustomToast, and before onCreate builds the toast this call does
	 * nothing.
	 */
	public static void setCustomViewImageViewAndContent(int flag,String content){
		if(mCustomToast!=null){
			ImageView iv = (ImageView) mCustomToast.findViewById(37897584);
			iv.setImageResource(flag == 0?R.drawable.pogesstion_successful:R.drawable.pogesstion_fail);
			TextView tv = (TextView) mCustomToast.findViewById(37897585);
			tv.setText(content);
		}
	}
	public static Context getContext() {
		return context;
	}
	public static View getToastView(){
		return mCustomToast;
	}
	public static WindowManager getWindowManager() {
		return mWindowManager;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		initImageLoaderOptions(this);
		RequestManager.init(this);
		//极光
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		//窗口管理器
		mWindowManager = (WindowManager) getSystemService(  
		        Context.WINDOW_SERVICE);  
		///设置自定义toast
		mCustomToast = initCustomToast(this);
		loadView = initLoadView(this);
		//用户登陆
		String userinfo = (String) SPUtils.get(context, "userlogin_info", "");
		if (!TextUtils.isEmpty(userinfo)) {
			try {
				UserInfoBean data = JSON.parseObject(userinfo, UserInfoBean.class);
				setUserInfoData(data.getData());
			} catch (Exception e) {
			}
		}
		// Installed last, so a failure during the setup above still reaches the previous default
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that first initializes this class.
	 * Each removal is guarded by its ToastUtils flag, and the flag is then cleared, so a repeated
	 * message does not call removeView on a view that is no longer attached.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (ToastUtils.isShowing()) {
					mWindowManager.removeView(mCustomToast);
					ToastUtils.setShowing(false);
				}
			}else if(msg.what == 2){
				if (ToastUtils.isLoading()) {
					mWindowManager.removeView(loadView);
					ToastUtils.setLoading(false);
				}
			}
		}
	};
	public static Handler getHandler() {
		return handler;
	}
	/**
	 * A 150 by 130 dp box, centered by a RelativeLayout rule, holding a spinner above a white 16
	 * sp label.
	 */
	private View initLoadView(Context context){
		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		ll.setBackgroundResource(R.drawable.warn_view_shape);
		ll.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams ll_lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 150),DensityUtils.dp2px(context, 130));
		ll_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.setLayoutParams(ll_lp);
		ProgressBar mProgressBar = new ProgressBar(context);
		ll.addView(mProgressBar);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setText("正在加载...");
		tv.setTextColor(Color.WHITE);
		ll.addView(tv);
		return ll;
	
	}
	/**
	 * A centered vertical stack of an icon and a white 16 sp text line, each tagged with a fixed
	 * ID that setCustomViewImageViewAndContent looks up.
	 */
	private View initCustomToast(Context context){
		LinearLayout ll_base = new LinearLayout(context);
		ll_base.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		ll_base.setLayoutParams(ll_base_lp);
		ll_base.setBackgroundResource(R.drawable.toast_shape);

		ImageView iv = new ImageView(context);
		iv.setId(37897584);
		iv.setImageResource(R.drawable.pogesstion_successful);
		
		TextView tv = new TextView(context);
		tv.setId(37897585);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(Color.WHITE);
		tv.setText("");
		ll_base.addView(iv);
		ll_base.addView(tv);
		return ll_base;
	}
	private int getCacheMemory() {
		// With a 256 MB heap limit, 268435456 / 8 gives 33554432 bytes, or 32 MB, for decoded
		// images.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8; // 设置图片缓存为1/8
		return cacheSize;
	}

	/**
	 * Must run before any ImageLoader display call, because the singleton cannot load images until
	 * init receives this configuration.
	 */
	private void initImageLoaderOptions(Context context) {
		String CACHE_PATH = "DordatroWashCar/Cache";
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, CACHE_PATH);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Images kept in memory are capped at 1920 by 1080. Three loader threads run below normal
		// priority, and the newest request is served first. The disk cache lives in the
		// subdirectory created above.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(1920, 1080).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(getCacheMemory()).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100).diskCache(new UnlimitedDiskCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * One placeholder covers loading, an empty URI and failure. Results are cached on disk only,
	 * and RGB_565 uses two bytes per pixel, half of what ARGB_8888 needs.
	 */
	public static DisplayImageOptions getDisPlayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.waiting_order).showImageForEmptyUri(R.drawable.waiting_order)
				.showImageOnFail(R.drawable.waiting_order).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).delayBeforeLoading(100).resetViewBeforeLoading(false)
				.build();
		return options;
	}

	/**
	 * Nothing runs after killProcess, so the printed message and trace are the only record of the
	 * crash.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println(ex.getLocalizedMessage()+"---exception");
		ex.printStackTrace();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * 设置头像圆角图片
	 */
	public static DisplayImageOptions getDisPlayHeadOptionsRound() {
		// Differs from getDisPlayImageOptions by also caching in memory and by drawing through
		// RoundedBitmapDisplayer with a 1000 pixel corner radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head).showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100).resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(1000))
				.build();
		return options;
	}
	public static DisplayImageOptions getDisPlayImageOptionsBigDefaultImage() {
		// Same settings as getDisPlayImageOptions, but with a different drawable as the
		// placeholder for loading, an empty URI and failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dordatro).showImageForEmptyUri(R.drawable.dordatro)
				.showImageOnFail(R.drawable.dordatro).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).delayBeforeLoading(100).resetViewBeforeLoading(false)
				.build();
		return options;
	}
}
