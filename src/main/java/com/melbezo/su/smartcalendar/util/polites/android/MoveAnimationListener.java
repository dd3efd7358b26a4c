package com.melbezo.su.smartcalendar.util.polites.android;

/**
 * A move animation listener
 *
 */
public interface MoveAnimationListener {

	public void onMove(float deltaX, float deltaY);
	
}
