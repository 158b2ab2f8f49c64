/*
 * Builds simple divider views in code and shifts a container up when the visible window shrinks.
 * The line helpers convert dp sizes through DensityUtils.dp2px. havePadingHorizontalLine wraps
 * genericHorizontalLine in a horizontal LinearLayout whose margins inset the line.
 * setAutoTranstionLayout hooks a global layout listener that measures the visible window frame on
 * each layout pass. It then animates the view's vertical translation with the nineoldandroids
 * ViewPropertyAnimator.
 */
package com.rentatro.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;

public class LayoutUtils {

    public static LinearLayout getLinearLayout(Context mContext, int orientation, ViewGroup.LayoutParams layoutParams) {
        LinearLayout ll_base =new LinearLayout(mContext);
        ll_base.setOrientation(orientation);
        ll_base.setLayoutParams(layoutParams);
        return ll_base;

    }

    /**
     * A color of 0 counts as unset and becomes light grey 0xffdcdcdc, and a height of 0 becomes
     * 1.3 dp. The width always fills the parent.
     */
    public  static View genericHorizontalLine(Context mContext, int color, float height){
        View view = new View(mContext);
        view.setBackgroundColor(color== 0? 0xffdcdcdc :color);
        LinearLayout.LayoutParams line_lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, height == 0? 1.3f : height));
        view.setLayoutParams(line_lp2);
        return view;

    }

    /**
     * The four margins are in dp and set the inset. The wrapper wraps its content, so its height
     * equals the line's height.
     */
    public static LinearLayout havePadingHorizontalLine(Context mContext, int color, float height, int left, int top, int right, int bottom){
        LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line_lp.leftMargin = DensityUtils.dp2px(mContext, left);
        line_lp.topMargin = DensityUtils.dp2px(mContext, top);
        line_lp.rightMargin = DensityUtils.dp2px(mContext, right);
        line_lp.bottomMargin = DensityUtils.dp2px(mContext, bottom);
        LinearLayout ll_but = getLinearLayout(mContext, LinearLayout.HORIZONTAL, line_lp);
        ll_but.addView(genericHorizontalLine(mContext, color, height));
        return ll_but;

    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException on the first
     * layout pass. The listener is never removed here, so it runs on every layout of the view
     * tree.
     */
    public static void setAutoTranstionLayout(final Context context, final ViewGroup view) {

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                Activity act = (Activity)context;
                act.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // 获取屏幕的高度
                int screenHeight = act.getWindow().getDecorView().getRootView().getHeight();
                // 软键盘的高度
                int heightDifference = screenHeight - (r.bottom - r.top);
                // heightDifference is root height minus visible frame height. For example, with a
                // root of 1920 px and a visible frame of 1100 px the difference is 820, so the
                // view moves up by 410 px. A difference of 50 px or less counts as no keyboard.
                if (heightDifference > 50) {
                    // 如果超过50个像素点，就默认是打开了软键盘
                    ViewPropertyAnimator.animate(view).translationY(-heightDifference/2).setDuration(300).start();
                } else {
                    // This starts a 300 ms animation back to 0 on every such layout pass, even
                    // when the view is already there.
                    ViewPropertyAnimator.animate(view).translationY(0).setDuration(300).start();

                }
            }
        });
    }

}
