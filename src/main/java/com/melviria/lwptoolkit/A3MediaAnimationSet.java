/*
 * Stores named animations in a Hashtable and keeps their insertion order in a list, plus a record
 * of the current one. The first animation added becomes current, and NextAnimation cycles through
 * the order list, wrapping back to the start.
 */
package com.melviria.lwptoolkit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class A3MediaAnimationSet {

	public Hashtable<String, A3MediaAnimation> animationSet = new Hashtable<String, A3MediaAnimation>();
	public A3MediaAnimSetInfo	currentAnimation;
	
	public List<String> animationOrder = new ArrayList<String>();
	
	public void AddAnimation(String strAnimationName, A3MediaAnimation animation) {
		animationSet.put(strAnimationName, animation);
		if (currentAnimation == null) {
			currentAnimation = new A3MediaAnimSetInfo();
			currentAnimation.animationName = strAnimationName;
			currentAnimation.anim = animation;
			currentAnimation.animIdx = 0;
		}
		animationOrder.add(strAnimationName);
	}
	
	/**
	 * AddAnimation must have run first, because currentAnimation starts null. An unknown name
	 * leaves anim null and animIdx -1.
	 */
	public void SetAnimation(String strAnimationName) {

		A3MediaAnimation anim   = animationSet.get(strAnimationName);
		int 		idx         = animationOrder.indexOf(strAnimationName);

		currentAnimation.anim 		    = anim;
		currentAnimation.animationName  = strAnimationName;
		currentAnimation.animIdx 	    = idx;
	}
	
	public void NextAnimation() {
		int nextAnim = currentAnimation.animIdx;
		nextAnim++;
		// With three animations and animIdx 2, nextAnim becomes 3 and wraps to 0.
		if (nextAnim>=animationOrder.size()) nextAnim = 0;
		SetAnimation(animationOrder.get(nextAnim));
	}
	
	public A3MediaAnimation GetCurrentAnimation() {
		return this.currentAnimation.anim;
	}

	/**
	 * A3MediaAnimSetInfo - Information about our current animation set.
	 */
	class A3MediaAnimSetInfo {	
		public A3MediaAnimation anim;
		public int		 animIdx;
		public String	 animationName;
	}
}
