package com.melbezo.su.smartcalendar.util.polites.android;

/**
 * A simple animation interface
 *
 */
public interface Animation {

	/**
	 * Advances one frame by duration milliseconds; returns true while the animation should keep
	 * running.
	 */
	public boolean update(GestureImageView view, long duration);
	
}
