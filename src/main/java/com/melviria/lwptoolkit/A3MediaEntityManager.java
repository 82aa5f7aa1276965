/*
 * Keeps the live entity list and, once per frame, runs input, logic, world-bounds and pairwise
 * collision checks for each entity. It then removes the entities flagged for deletion. Every
 * method locks the entity list, so adds, updates, renders and clears never work on it at the same
 * time.
 */
package com.melviria.lwptoolkit;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class A3MediaEntityManager {
	
	private List<A3MediaEntity> entities;
	private List<A3MediaEntity> entitiesToRemove;
	private List<A3MediaEntity> entitiesCollide;
	private A3MediaInputManager inputManager;
	private A3MediaLiveWallpaperCore coreService;
	
	A3MediaEntityManager(A3MediaInputManager inputManager, A3MediaLiveWallpaperCore core) {
		entities = new ArrayList<A3MediaEntity>();
		entitiesToRemove = new ArrayList<A3MediaEntity>();
		entitiesCollide = new ArrayList<A3MediaEntity>();
		this.inputManager = inputManager;
		this.coreService = core;
	}
	
	public void AddEntity(A3MediaEntity entity) {
		synchronized(entities) {
			entities.add(entity);
		}
	}
	
	public void Update(A3MediaTimer timer) {
		
		synchronized(entities) {
			entitiesCollide.clear();
			entitiesCollide.addAll(entities);
			
			for (A3MediaEntity currentEntity : entities) {
				
				// Only test against entities after the current one
				entitiesCollide.remove(0);
				
				// Flagged entities are still updated this frame. Removal waits until the loop
				// ends, because removing during the for-each would throw
				// ConcurrentModificationException.
				if (currentEntity.ShouldDelete())
					entitiesToRemove.add(currentEntity);
				
				for (A3MediaInputManager.InputEvent event : inputManager.inputEvents)
					currentEntity.ProcessInput(event);
				
				// 0. Update the entity logic...
				currentEntity.Update(timer.elapsedFrameTimeSeconds);
			
				// 1. Is the entity in the "world"?
				if (coreService.worldCollisionEnabled)
					currentEntity.IsInWorld(true, coreService.getWorldBounds());
				
				// 2. Do collision detection
				if (coreService.entityCollisionEnabled)
				{
				for (A3MediaEntity other : entitiesCollide) 
					if (currentEntity.IsColliding(other))
						currentEntity.Collision(other);
				}
			}
			
			// Execute any deferred entity removals
			for (A3MediaEntity removeEntity : entitiesToRemove)
				entities.remove(removeEntity);
			entitiesToRemove.clear();
		}
	}
	
	public void Render(Canvas canvas, A3MediaRenderRatios ratios, Rect rcCameraPosition, Rect rcScreen) {
		synchronized(entities) {
			for (A3MediaEntity currentEntity : entities)
				currentEntity.Render(canvas, ratios, rcCameraPosition, rcScreen);
		}
	}

	public void ClearAll() {
		synchronized(entities) {
			entities.clear();
		}
	}
}
