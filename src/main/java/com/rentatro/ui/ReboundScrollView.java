/*
 * Works on the first child only, in dispatchTouchEvent: move events at an edge set the child's
 * translationY and are consumed, while all other events reach the normal ScrollView scrolling.
 */
package com.rentatro.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be dragged past its top or bottom end, at half the finger's
 * travel, and springs back when released.
 */
public class ReboundScrollView extends ScrollView {
	private static final float MOVE_FACTOR = 0.5f;
	private static final int ANIM_TIME = 300;
	private float startY;
	private boolean isMoved;

	public ReboundScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		// With no child there is nothing to shift, so events get the plain ScrollView behaviour.
		if (content == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// startY moves along on every move away from an edge, so at an edge deltaY measures
			// only the travel since the edge was reached; a 100 px drag past the top shifts the
			// content 50 px.
			float deltaY = ev.getY() - startY;
			boolean atTop = getScrollY() == 0;
			// If the content is shorter than the view, the right side is negative, so atTop and
			// atBottom both hold and any drag shifts the content.
			boolean atBottom = getScrollY() >= content.getHeight() - getHeight();
			if ((atTop && deltaY > 0) || (atBottom && deltaY < 0)) {
				content.setTranslationY(deltaY * MOVE_FACTOR);
				isMoved = true;
				// Consumed so the ScrollView does not also scroll during the overdrag.
				return true;
			}
			// Dragging back past the start point snaps the content home before normal scrolling
			// resumes.
			if (isMoved) {
				content.setTranslationY(0);
				isMoved = false;
			}
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isMoved) {
				content.animate().translationY(0).setDuration(ANIM_TIME).start();
				isMoved = false;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
