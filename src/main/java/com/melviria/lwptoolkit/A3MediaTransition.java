/*
 * Animates a swap between two images of an entity. SLIDE moves the current image left while the
 * next follows from its right edge; ALPHA fades the next image in. Begin sets the start positions
 * or alphas and resets the clock. Update advances the clock each frame and clears the active flag
 * once the duration has passed. Render draws both images, so Begin must run before it.
 */
package com.melviria.lwptoolkit;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

public class A3MediaTransition {
	public enum A3MediaTransitionType {
		SLIDE,
		ALPHA
	}
	public A3MediaTransitionType type;
	public A3MediaEntity entity;
	public A3MediaImage image;
	public A3MediaImage image2;
	public boolean doingTransition;
	public float transitionTime;
	public float currentTransitionTime;
	
	public A3MediaTransition(A3MediaEntity _entity, A3MediaTransitionType _type, float _transitionTime) {
		this.entity = _entity;
		this.type = _type;
		this.doingTransition = false;
		this.transitionTime = _transitionTime;
		this.currentTransitionTime = _transitionTime;
	}
	
	public boolean IsDoingTransition() {
		return this.doingTransition;
	}
	
	public void Begin(A3MediaImage imageCurrent, A3MediaImage imageNext) {
		this.image = imageCurrent;
		this.image2 = imageNext;
		this.doingTransition = true;
		this.currentTransitionTime = 0.0f;
		
		switch (type) {
		case SLIDE:
			// The next image starts one current-image width to the right: an entity at x 0 with a
			// 480-wide image puts it at 480.
			this.image.SetPosition(entity.position);
			PointF newPosition = new PointF(entity.position.x, entity.position.y);
			newPosition.x += this.image.GetWidth();
			this.image2.SetPosition(newPosition);
			break;
		case ALPHA:
			this.image.SetAlpha(255);
			this.image2.SetAlpha(0);
			break;
		default: break;
		}
	}
	
	public void Update(float time) {
		if (this.image == null || this.image2 == null)
			return;
		
		currentTransitionTime += time;
		// When the duration is reached the flag drops, but the images keep the last frame's
		// positions or alpha rather than snapping to their end values.
		if (currentTransitionTime >= this.transitionTime) {
			this.doingTransition = false;
			return ;
		}
		
		switch (type) {
		case SLIDE:
			PointF imageDestination = new PointF(this.entity.position.x, entity.position.y);
			// Both images move left by the progress fraction of their widths. Halfway through with
			// 480-wide images, the first sits at -240 and the second at 240.
			imageDestination.x = entity.position.x - (this.image.GetWidth() * (this.currentTransitionTime/this.transitionTime));
			this.image.SetPosition(imageDestination);
			
			PointF image2Destination = new PointF(this.entity.position.x + this.image.GetWidth(), this.entity.position.y);
			image2Destination.x = (this.entity.position.x + this.image.GetWidth()) - (this.image2.GetWidth() * (this.currentTransitionTime/this.transitionTime));
			this.image2.SetPosition(image2Destination);
			
			break;
		case ALPHA:
			// Only the incoming image's alpha rises, from 0 toward 255, reaching 127 halfway; the
			// outgoing image stays opaque.
			int nNewAlphaValue = (int)( (this.currentTransitionTime / this.transitionTime) * 255.0f );
			this.image2.SetAlpha(nNewAlphaValue);
			break;
		default: break;
		}
	}
	
	public void Render(Canvas canvas, A3MediaRenderRatios ratios, Rect rcCameraPosition, Rect rcScreen) {
		// draw both images taking part in the transition
		this.image.Draw(canvas, ratios, rcCameraPosition);
		// Drawn second, the incoming image lands on top, so its rising alpha shows it over the
		// current one.
		this.image2.Draw(canvas, ratios, rcCameraPosition);
	}
}
