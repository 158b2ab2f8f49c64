/*
 * Singleton holding one shared Timer slot, null until setTimer stores a Timer for later getTimer
 * calls.
 */
package com.rentatro.utils;

import java.util.Timer;

public class TimerUtils {
	
	private static final TimerUtils mTimerUtils = new TimerUtils();
	
	private Timer timer = null;
	private TimerUtils(){}
	
	public static TimerUtils getInstance() {
		
		return mTimerUtils;
	}
	
	public Timer getTimer() {
		return timer;
	}
	
	public void setTimer(Timer timer) {
	    
		this.timer = timer;
	}
	

}
