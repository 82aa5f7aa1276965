/*
 * Defines pluggable per-frame entity logic with a collision callback. A3MediaSBMove steps its
 * parent entity toward a destination point at a fixed speed.
 */
package com.melviria.lwptoolkit;

import android.graphics.PointF;

public interface A3MediaBehavior {

	public void Initialize();
	public void Update(A3MediaEntity parent, float elapsedTime);
	public void OnCollision(A3MediaEntity gOther);
	
	public static class A3MediaSBMove implements A3MediaBehavior {

		public A3MediaSBMove(PointF nextDestination, float nextSpeed) {
			// Initialize runs first so the passed values replace its defaults.
			Initialize();
			destination = nextDestination;
			speed = nextSpeed;
		}
		
		public PointF destination;
		float speed;
		@Override
		public void Initialize() {
			destination = new PointF(0.0f, 0.0f);
			speed = 2.0f;
		}

		@Override
		public void OnCollision(A3MediaEntity gOther) {
			return;
		}

		@Override
		public void Update(A3MediaEntity parent, float elapsedTime) {
			
			PointF direction = new PointF();
			direction.x = destination.x - parent.position.x;
			direction.y = destination.y - parent.position.y;
			
			// Within 5 units the entity stops, which also keeps the normalization below from
			// dividing by a zero length.
			if (direction.length() <= 5.0f) return;
			
			// Calculate the vector length and normalize so we can apply velocity
			float length = (float) Math.abs(Math.sqrt (Math.pow(direction.x, 2) + Math.pow(direction.y, 2)));
			direction.x /= length;
			direction.y /= length;
			
			// For direction (30,40), length 50 gives (0.6,0.8), and speed 2 with elapsedTime 0.5
			// moves the entity by (0.6,0.8).
			direction.x *= speed * elapsedTime;
			direction.y *= speed * elapsedTime;
			
			parent.position.x += direction.x;
			parent.position.y += direction.y;
			
		}	
	}
}
