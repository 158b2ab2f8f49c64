package com.rentatro.utils;

import java.util.Timer;

public class TimerUtils {
	
	/**
	 * Eager singleton; it holds one Timer, null until setTimer is called.
	 */
	private static final TimerUtils MT_TIMER_UTILS = new TimerUtils();
	
	private Timer timer = null;
	private TimerUtils(){}
	
	public static TimerUtils getInstance() {
		
		return MT_TIMER_UTILS;
	}
	
	public Timer getTimer() {
		return timer;
	}
	
	public void setTimer(Timer timer) {
	    
		this.timer = timer;
	}
	

}
