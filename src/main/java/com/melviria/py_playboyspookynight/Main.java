package com.melviria.py_playboyspookynight;

import android.graphics.PointF;
import android.service.wallpaper.WallpaperService;

import com.melviria.lwptoolkit.A3MediaAnimation;
import com.melviria.lwptoolkit.A3MediaAnimationFrame;
import com.melviria.lwptoolkit.A3MediaBackgroundImage;
import com.melviria.lwptoolkit.A3MediaEntity;
import com.melviria.lwptoolkit.A3MediaImage;
import com.melviria.lwptoolkit.A3MediaInputManager;
import com.melviria.lwptoolkit.A3MediaLiveWallpaperService;
import com.melviria.lwptoolkit.A3MediaResource;
import com.melviria.lwptoolkit.A3MediaResourceManager;

/**
 * Live wallpaper with a multiscreen background and one looping animation that taps pause and tilts
 * speed up.
 */
public class Main extends A3MediaLiveWallpaperService {

	/**
	 * The system calls this for each new engine, so every engine repeats all the resource
	 * mappings.
	 */
	@Override
	public WallpaperService.Engine onCreateEngine() {
		
		// Declared final so the anonymous tap handler can reference it; it is assigned once,
		// further down.
		final A3MediaEntity animatedEntity;
		// Final for the same reason: the tap handler uses it to transform touch points.
		final A3MediaLiveWallpaperService.A3MediaLiveWallpaperEngine engine = new A3MediaLiveWallpaperService.A3MediaLiveWallpaperEngine();
		
		//Register our background image for drawing. Note that background image is specific to this particular wallpaper.
		A3MediaResourceManager.MapResource(R.drawable.bkg, A3MediaResource.A3ResourceTypes.BITMAP, "background_image");
		
		//Register animation frames
		A3MediaResourceManager.MapResource(R.drawable.img1, A3MediaResource.A3ResourceTypes.BITMAP, "img1");
		// Each key here must match the name a frame's A3MediaImage uses further down.
		A3MediaResourceManager.MapResource(R.drawable.img2, A3MediaResource.A3ResourceTypes.BITMAP, "img2");
		A3MediaResourceManager.MapResource(R.drawable.img3, A3MediaResource.A3ResourceTypes.BITMAP, "img3");
		A3MediaResourceManager.MapResource(R.drawable.img4, A3MediaResource.A3ResourceTypes.BITMAP, "img4");
		A3MediaResourceManager.MapResource(R.drawable.img5, A3MediaResource.A3ResourceTypes.BITMAP, "img5");
		A3MediaResourceManager.MapResource(R.drawable.img6, A3MediaResource.A3ResourceTypes.BITMAP, "img6");
		A3MediaResourceManager.MapResource(R.drawable.img7, A3MediaResource.A3ResourceTypes.BITMAP, "img7");
		A3MediaResourceManager.MapResource(R.drawable.img8, A3MediaResource.A3ResourceTypes.BITMAP, "img8");
		A3MediaResourceManager.MapResource(R.drawable.img9, A3MediaResource.A3ResourceTypes.BITMAP, "img9");
		A3MediaResourceManager.MapResource(R.drawable.img10, A3MediaResource.A3ResourceTypes.BITMAP, "img10");
		A3MediaResourceManager.MapResource(R.drawable.img11, A3MediaResource.A3ResourceTypes.BITMAP, "img11");
		A3MediaResourceManager.MapResource(R.drawable.img12, A3MediaResource.A3ResourceTypes.BITMAP, "img12");
		
		
		
		//Set our background image
		engine.SetBackgroundImage("background_image", null, A3MediaBackgroundImage.Mode.MULTISCREEN);
		//Make sure animation can't get outside the screen bounds
		engine.EnableWorldCollision();
		
		/*Initialize our animation entity at the screen center and add it to the engine's entity group
		 */
		PointF screenCenter = engine.GetScreenCenter();
		// Final so the tilt handler can change its speed after the engine is returned.
		final A3MediaAnimation animation = new A3MediaAnimation(A3MediaAnimation.AnimationType.Both, A3MediaAnimation.AnimationPlayMode.Loop);
		
		//Frames reference images registered with the resource manager above
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img1"),100));
		// Twelve frames of 100 each give one loop a total duration of 1200, in the frame's time
		// unit, before any speed change.
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img2"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img3"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img4"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img5"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img6"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img7"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img8"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img9"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img10"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img11"),100));
		animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage("img12"),100));
		
		animatedEntity = new A3MediaEntity();
		animatedEntity.Initialize(animation, screenCenter);
		
		//Attach input handler to the entity, to handle its input.
		animatedEntity.AddInputHandler(new A3MediaInputManager.InputEventHandler() {
			//Singletap on this entity pauses or resumes its animation
			@Override
			public void HandleInputEvent(A3MediaInputManager.InputEvent event) {
				// Only the first pointer is hit-tested; an event whose first entry is null is
				// ignored entirely, whatever its type.
				if(event.events[0]!=null){
					//Touch position is transformed before hit-testing the entity
					if(animatedEntity.PtInRect(engine.TransformPointCR(new PointF(event.events[0].getX(),event.events[0].getY())))){
						// The hit test runs before the type check, so every event with a first
						// pointer is transformed even when it is not a tap.
						if(event.type == A3MediaInputManager.InputEventType.SingleTap){
							//Just toggle between Pause/Resume
							if(animatedEntity.GetAnimationSet().GetCurrentAnimation().IsPaused()==true){
								animatedEntity.GetAnimationSet().GetCurrentAnimation().Resume();
							}else{
								animatedEntity.GetAnimationSet().GetCurrentAnimation().Pause();
							}
						}
					}
				}
			}
		});
		// Added after its input handler is attached, so the entity never reaches the engine
		// without one.
		engine.AddEntity(animatedEntity);
		/*Global input handlers aren't attached to any entity in particular.
		 */
		engine.AddGlobalInputHandler(new A3MediaInputManager.InputEventHandler(){
			@Override
			public void HandleInputEvent(A3MediaInputManager.InputEvent event) {
				//Tilting left sets the animation speed to five times the tilt value
				if(event.type == A3MediaInputManager.InputEventType.TiltLeft){
					// Left tilt is scaled by five while right tilt is not, so a floatDataX of 0.4
					// gives speed 2.0 here but 0.4 below.
					animation.SetAnimationSpeed(event.floatDataX*5);
				}
				//Tilting right sets the animation speed to the tilt value
				if(event.type == A3MediaInputManager.InputEventType.TiltRight){
					animation.SetAnimationSpeed(event.floatDataX);
				}	
			}	
		});
		
		return engine;
	}

}
