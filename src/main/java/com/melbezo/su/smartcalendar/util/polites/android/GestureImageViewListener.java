package com.melbezo.su.smartcalendar.util.polites.android;

/**
 * An interface for listening to relevant image view events
 *
 */
public interface GestureImageViewListener {
	
	public void onTouch(float x, float y);

	public void onPosition(float x, float y);

	public void onScale(float scale);

	
}
