/*
 * Drives a friction-slowed fling: each update moves by the current velocity over the elapsed
 * milliseconds, then scales both velocities by the factor, reports the move to the listener and
 * returns whether it is still moving, signalling completion once both axes drop to the threshold
 * or below.
 */
package com.melbezo.su.smartcalendar.util.polites.android;

/**
 * A simple fling animation with friction 
 *
 */
public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	
	private FlingAnimationListener listener;

	private float threshold = 10; 

	public boolean update(GestureImageView view, long duration) {

		float seconds = duration / 1000f;

		float dX = velocityX * seconds;
		float dY = velocityY * seconds;

		// Decay comes after this frame's offset is computed; with factor 0.95, a velocity of 1000
		// becomes 950.
		velocityX = velocityX * factor;
		velocityY = velocityY * factor;

		// Stops when both axes are at or below threshold.
		boolean moving = (Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold);
		if (listener != null){
			listener.onMove(dX, dY);
			if (!moving){
				listener.onComplete();
			}
		}
		return moving;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
	
}
