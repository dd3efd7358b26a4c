package com.melbezo.su.smartcalendar.util.polites.android;

/**
 * A simple fling gesture listener
 *
 */
public interface FlingAnimationListener {
	
	/**
	 * Fires on every update, including the last one, before onComplete.
	 */
	public void onMove(float deltaX, float deltaY);
	
	public void onComplete();
}
