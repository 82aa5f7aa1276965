package com.melviria.lwptoolkit;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class A3MediaEntity extends A3MediaBaseObj {
	
	/**
	 * Bitmap used for drawing when we're not animating the texture of the entity.
	 */
	A3MediaImage				image;
	
	/** The bounding-area of this entity, typically the image's area, for collision detection */
	Rect				rcColRect;
	
	/** If enabled, applies the current direction and speed to the entity's position */
	boolean					enablePhysics;
	
	float					speed;
	PointF					direction;
	
	PointF					position;
	boolean					shouldDelete;
	
	float					scaleX;
	float					scaleY;
	int						alpha;
	
	/** Controls the fade transitions (in and out of the engine, specifically */
	A3MediaTransition		transition;
	
	/** Mostly used for World Bounds, prevents jumping through the world when hitting the edge */
	float					worldCollisionCooldown;
	
	/** AnimationSet controlling the display of frames */
	A3MediaAnimationSet				animationSet;
	
	/** Receives all of the input events fired in the engine */
	List<A3MediaInputManager.InputEventHandler> inputHandlers = new ArrayList<A3MediaInputManager.InputEventHandler>();
	
	/** Allows for injected behavior for this entity */
	List<A3MediaBehavior>	entityBehaviors = new ArrayList<A3MediaBehavior>();
	
	/** Executed when entity hits something (including another entity) */
	A3MediaBehavior			collisionBehavior = null;
	
	/**
	 * Sets full scale and opacity only. An Initialize overload must run before Update so position
	 * and rcColRect exist.
	 */
	public A3MediaEntity() { 	
		
		scaleX = 1.0f;
		scaleY = 1.0f;
		alpha = 255;
	}
		
	/**
	 * The image is created only for a non-null name. Without it and without an animation set,
	 * GetImage returns null and Update leaves rcColRect alone.
	 */
	public void Initialize(String strImageResource, PointF vPosition) {
		// The PointF is kept by reference, so Update and behaviors move the caller's object.
		this.position = vPosition;
		
		if (strImageResource != null) {
			image = new A3MediaImage();
			image.Initialize(strImageResource);
		}
		rcColRect = new Rect(0,0,0,0);
	}
	
	public void Initialize(A3MediaAnimation animation, PointF vPosition) {
		this.position = vPosition;

		// Initialize this entity's animation set. Default name for the simple interface.
		animationSet = new A3MediaAnimationSet();
		// Stored under "default", which becomes the current animation of the new set.
		animationSet.AddAnimation("default", animation);
		rcColRect = new Rect(0,0,0,0);
	}

	public void Initialize(A3MediaAnimationSet animationSet, PointF vPosition) {
		this.position = vPosition;
		this.animationSet = animationSet;
		rcColRect = new Rect(0,0,0,0);
	}

	public void Initialize(A3MediaImage image, PointF position) {
		this.position = position;
		this.image = image;
		rcColRect = new Rect(0,0,0,0);
	}
	
	public void SetTransition(A3MediaTransition _transition) {
		// TODO: Make sure we don't already have an active transition
		transition = _transition;
	}
	
	public void SetReadyToDelete(boolean value) {
		shouldDelete = value;
	}
	
	public A3MediaAnimationSet GetAnimationSet() {
		return this.animationSet;
	}
	
	public A3MediaAnimation GetAnimation() {
		return (animationSet == null ? null : animationSet.GetCurrentAnimation());
	}
	
	/**
	 * A plain image takes precedence over the animation set.
	 */
	public A3MediaImage GetImage() {
		return (image != null ? image : 
			(animationSet != null ? animationSet.GetCurrentAnimation().GetCurrentFrame() : null));
	}
	
	public void Update(float fTime) {
		
		// If this entity has an active animation, update it
		if (animationSet != null) {
			// Animation advances before GetImage, so the collision rectangle uses this tick's
			// frame.
			animationSet.GetCurrentAnimation().Update();
		}
		
		// Now do something with the current image (if we were an animation, we've just 
		// switched frames)
		A3MediaImage entityImage = GetImage();
		
		if (entityImage != null) {
			
			rcColRect.left = (int) position.x;
			rcColRect.top = (int) position.y;
			
			// Compute collision rectangle (scaled)
			float nHalfX = entityImage.GetWidth()/2;
			float nHalfY = entityImage.GetHeight()/2;
					
			// Scale applies to the whole coordinate, position included. E.g. x 100, half-width 20,
			// scaleX 2 gives left 160, right 240.
			rcColRect.right  = (int) ((position.x + (nHalfX)) * scaleX);
			rcColRect.bottom = (int) ((position.y + (nHalfY)) * scaleY);
			
			rcColRect.left = (int)((position.x - (nHalfX)) * scaleX);
			rcColRect.top  = (int)((position.y - (nHalfY)) * scaleY);

			entityImage.SetScale(scaleX, scaleY);
			entityImage.SetPosition(position);		

		}
		
		// Update all of our applied behaviors 
		for (A3MediaBehavior behavior : entityBehaviors) {
			// Behaviors run after the collision rectangle is computed, so it reflects the position
			// before this tick's movement.
			behavior.Update(this, fTime);
		}
		
		// If entity physics are enabled, update its position
		if (enablePhysics) {
			// EnablePhysics sets direction together with the flag.
			position.x += (direction.x * speed * fTime);
			position.y += (direction.y * speed * fTime);
		}
		
		// Grows in the same units as fTime. IsInWorld resets it when it bounces.
		worldCollisionCooldown += fTime;

	}

	public void EnablePhysics(PointF newDirection, float fSpeed) {
		this.enablePhysics = true;
		SetDirection(newDirection);
		SetSpeed(fSpeed);
	}

	public void SetDirection(PointF newDirection) {
		direction = newDirection;
	}

	public void SetSpeed(float fSpeed) {
		speed = fSpeed;
	}
	
	public void SetUniformScale(float fScale) {
		scaleX = fScale;
		scaleY = fScale;
	}
	
	public void SetScale(float x, float y) {
		scaleX = x;
		scaleY = y;
	}
	
	/**
	 * Returns true when the collision rectangle is not fully inside rcWorld. A bounce reverses
	 * direction at most once per 1.5 of cooldown, so an entity still outside doesn't flip back
	 * every tick.
	 */
	public boolean IsInWorld(boolean bounce, Rect rcWorld) {
		boolean outOfBounds = false;

		if (rcWorld != null && rcColRect != null) {

			if (!rcWorld.contains(rcColRect)) {
				outOfBounds = true;
				if (direction != null && bounce) {

					// Don't do this if it happened in the last X seconds
					if(worldCollisionCooldown >= 1.5f) {
						direction.x *= -1;
						direction.y *= -1;
						worldCollisionCooldown = 0.0f;
					}
				}
			}
		}
		return outOfBounds;
	}
	
	/**
	 * Position, scale and alpha are pushed to the image right before drawing because Draw reads
	 * them from the image.
	 */
	public void Render(Canvas canvas, A3MediaRenderRatios ratios, Rect rcCameraPosition, Rect rcScreen) {
		A3MediaImage entityImage = GetImage();
		if (entityImage != null) {            
			entityImage.SetPosition(position);
			entityImage.SetScale(scaleX, scaleY);
			entityImage.SetAlpha(alpha);
			entityImage.Draw(canvas, ratios, rcCameraPosition);
		}
	}
	
	/**
	 * Use this function as you would have an OnDestroy method. Not as a garbage
	 * collector! Override this method to implement the functionality of an
	 * OnDestroy event.
	 */
	@Override
	public void Destroy() {
	}

	
	/**
	 * Rect.intersects is strict, so rectangles that only share an edge do not collide.
	 */
	public boolean IsColliding(A3MediaEntity gOther) {
				
		// "Intersect" test
		boolean bCollides = Rect.intersects(rcColRect, gOther.rcColRect);

		// "Contains" test (if the intersect test was false)
		if (bCollides == false) {
			bCollides = rcColRect.contains(gOther.rcColRect);
		}
		
		return bCollides;
	}
	
	public boolean IsColliding(Rect rcOther) {
		
		// "Intersect" test
		boolean bCollides = Rect.intersects(rcColRect, rcOther);

		// "Contains" test (if the intersect test was false)
		if (bCollides == false) {
			bCollides = rcColRect.contains(rcOther);
		}
		
		return bCollides;
	}
	
	/**
	 * Nothing happens unless both entities have a collision behavior. The other entity is notified
	 * first.
	 */
	public void Collision(A3MediaEntity gOther) {
		if (collisionBehavior != null && gOther.collisionBehavior != null) {
			gOther.collisionBehavior.OnCollision(this);
			collisionBehavior.OnCollision(gOther);
		}
	}
	
	public void AddInputHandler(A3MediaInputManager.InputEventHandler inputHandler) {
		
		// TODO: Prevent double-registration if possible.
		synchronized(inputHandlers) {
			inputHandlers.add(inputHandler);
		}
	}
	
	public void AddBehavior(A3MediaBehavior behavior) {
		entityBehaviors.add(behavior);
		// The behavior added last also handles this entity's collisions.
		collisionBehavior = behavior;
	}
	
	public boolean ShouldDelete() {
		return this.shouldDelete;
		
	}
	
	/**
	 * Every handler receives every event, so a handler registered twice runs twice.
	 */
	public void ProcessInput(A3MediaInputManager.InputEvent event) {
		
		synchronized(inputHandlers) {
			for (A3MediaInputManager.InputEventHandler handler : inputHandlers)
				handler.HandleInputEvent(event);
		}
	}
	
	/**
	 * Stored by reference, like the position passed to Initialize.
	 */
	public void SetPosition(PointF position) {
		this.position = position;
	}

	/**
	 * nextFloat returns values in [0, 1), so both components are non-negative and the direction
	 * always points toward +x, +y.
	 */
	public static PointF GetRandomDirection() {
		Random r = new Random();
		PointF p = new PointF(r.nextFloat(), r.nextFloat());
		float length = p.length();
		p.x /= length;
		p.y /= length;
		
		return p;
	}

	public boolean PtInRect(PointF transformPointCR) {
		// Coordinates are truncated to int before the test.
		return rcColRect.contains((int)transformPointCR.x, (int)transformPointCR.y);
	}
}
