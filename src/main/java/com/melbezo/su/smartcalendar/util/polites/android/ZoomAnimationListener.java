/*
 * Callbacks for each zoom step, with factor and pivot, and for completion.
 */
package com.melbezo.su.smartcalendar.util.polites.android;

/**
 * A zoom animation listener
 *
 */
public interface ZoomAnimationListener {

	public void onZoom(float factor, float pivotX, float pivotY);
	public void onComplete();

}
