/*
 * Shows system toasts and two custom overlays added straight to the window manager. The plain
 * toast methods all honour the isShow switch. The CharSequence forms of showShort and showLong
 * reuse one cached Toast, while the rest build a new one per call. showCustomToast adds the
 * application's toast view on the application handler, then after a delay a new background thread
 * has message 1 sent to that handler. showLoadingView adds the loading view without any timer, and
 * the flags go back to false only through setShowing and setLoading.
 */
package com.rentatro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentatro.application.DordatroApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 吐司工具类
 *
 */
@SuppressLint("ShowToast")
public class ToastUtils {
    /**
     * Both flags are set true only inside runnables on the application handler, which add the
     * overlay only while its flag is false; only setShowing and setLoading reset them, so each
     * overlay is added at most once until reset.
     */
    private static boolean isShowing;
    private static boolean isLoading;
    /**
     * Built from the first context passed in. Later calls only change its text and duration, so
     * their context is not used.
     */
    private static Toast mToast = null;

    private ToastUtils(){
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * When false, every show, showShort and showLong call does nothing. The custom overlays ignore
     * this switch.
     */
    public static boolean isShow =true;

    public static void showShort(Context context, CharSequence message){
        if(isShow) {
            getToast(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reusing one instance means a new message replaces the text of a toast still on screen
     * instead of queuing a second toast.
     */
    private static Toast getToast(Context context, CharSequence message, int duration) {

        if (mToast == null){
            mToast = Toast.makeText(context, message, duration);
        } else{
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        return mToast;
    }

    /**
     * Here message is a string resource id that Toast.makeText resolves, and a fresh Toast is made
     * on each call.
     */
    public static void showShort(Context context, int message){
        if(isShow)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message){
        if(isShow)
            getToast(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int message){
        if(isShow)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, CharSequence message, int duration){
        if(isShow)
            Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, int message, int duration){
        if(isShow)
            Toast.makeText(context, message, duration).show();
    }

    /**
     * The overlay is 170 by 130 dp. It neither takes focus nor receives touches, so input passes
     * through to the window below, and it keeps the screen on while shown.
     */
    public static void showCustomToast(Context context, final int flag, final String content){

        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.height = DensityUtils.dp2px(context, 130);
        mParams.width = DensityUtils.dp2px(context, 170);
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE//不接收触摸
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ;//保持屏幕常亮
        mParams.format = PixelFormat.TRANSLUCENT;//半透明
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // This outer check only avoids posting when an overlay is already up. isShowing is set
        // only on the handler thread, so two calls made before the first runnable runs both get
        // past it.
        if (!isShowing){
            DordatroApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // This repeat check on the handler thread catches that case, so the second
                    // runnable returns instead of adding the same view twice.
                    if (isShowing) {
                        return;
                    }
                    isShowing = true;
                    DordatroApplication.setCustomViewImageViewAndContent(flag, content);
                    DordatroApplication.getWindowManager().addView(DordatroApplication.getToastView(), mParams);
                }
            });
            // Each call creates a new cached thread pool for one task. That task sleeps 2000 ms
            // and then posts a runnable that sends empty message 1 from the handler's own thread.
            final ExecutorService exec = Executors.newCachedThreadPool();
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        DordatroApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DordatroApplication.getHandler().sendEmptyMessage(1);

                            }
                        });
                    } catch (InterruptedException e) {
                        // If the sleep is interrupted, message 1 is never sent for this call.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static boolean isShowing() {
        return isShowing;
    }

    public static void setShowing(boolean isShowing) {
        ToastUtils.isShowing = isShowing;
    }


    public static boolean isLoading() {
        return isLoading;
    }




    /**
     * Works like the two-second version but waits time milliseconds. A negative time makes
     * Thread.sleep throw IllegalArgumentException on the worker thread, which the catch below does
     * not handle.
     */
    public static void showCustomToast(Context context, final int flag, final String content, final int time){

        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.height = DensityUtils.dp2px(context, 130);
        mParams.width = DensityUtils.dp2px(context, 170);
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE//不接收触摸
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ;//保持屏幕常亮
        mParams.format = PixelFormat.TRANSLUCENT;//半透明
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        if (!isShowing){
            DordatroApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isShowing) {
                        return;
                    }
                    isShowing = true;
                    DordatroApplication.setCustomViewImageViewAndContent(flag, content);
                    DordatroApplication.getWindowManager().addView(DordatroApplication.getToastView(), mParams);
                }
            });
            final ExecutorService exec = Executors.newCachedThreadPool();
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A time of 0 sends message 1 almost at once, possibly right after the
                        // overlay is added.
                        Thread.sleep(time);
                        DordatroApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DordatroApplication.getHandler().sendEmptyMessage(1);

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 显示加载 view
     * @param context
     */
    public static void showLoadingView(Context context) {
        // Uses the same size, flags and type as the custom toast. No delayed message is scheduled,
        // so the loading view stays until something else removes it.
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.height = DensityUtils.dp2px(context, 130);
        mParams.width = DensityUtils.dp2px(context, 170);
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE//不接收触摸
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ;//保持屏幕常亮
        mParams.format = PixelFormat.TRANSLUCENT;//半透明
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // As with isShowing, the outer check only skips the post, and the check inside the
        // runnable prevents a double add.
        if (!isLoading) {
            DordatroApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isLoading) {
                        return;
                    }
                    isLoading = true;
                    DordatroApplication.getWindowManager().addView(DordatroApplication.getLoadView(), mParams);
                }
            });
        }
    }

    /**
     * This only changes the flag and does not remove the loading view. Setting it false while the
     * view is attached lets the next showLoadingView add it again.
     */
    public static void setLoading(boolean isLoading) {
        ToastUtils.isLoading = isLoading;
    }
}
