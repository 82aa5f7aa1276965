package com.melviria.lwptoolkit;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * A3MediaPhotoAlbum
 * 
 * The base entity is a photo album. The photo album will have contents, which are able to be displayed based on the mode 
 * it is represented in
 * 
 *         			
 */
public class A3MediaPhotoAlbum extends A3MediaEntity {
	/**
	 * FIXED_POSITIONS draws the current entity at the album position; REPLACE_BACKGROUND draws its
	 * bitmap into the screen rect.
	 */
	public enum AlbumMode {
		REPLACE_BACKGROUND,
		FIXED_POSITIONS
	}
	
	private List<A3MediaEntity> entities;
	AlbumMode mode;
	
	int currentIdx;
	A3MediaEntity currentEntity;

	/**
	 * Not used by the photo album; use InitializeaAlbum instead
	 */
	@Override public void Initialize(String strImageResource,
			PointF vPosition) { }

	/**
	 * The new entity starts at the album position; InitializeaAlbum must run first, since it
	 * creates the list.
	 */
	public void AddImage(A3MediaImage a3MediaImage) {
		A3MediaEntity entity = new A3MediaEntity();
		entity.Initialize(a3MediaImage, this.position);
		AddEntity(entity);
	}
	
	public void AddEntity(A3MediaEntity entity) {
		this.entities.add(entity);
		
		// The first item added becomes current, matching currentIdx 0.
		if (currentEntity == null)
			currentEntity = entity ;
	}
	
	/**
	 * A3MediaPhotoAlbum
	 * @param vPosition top left corner of the photo album
	 * @param newMode mode in which this item will display itself
	 * 
	 * 
	 */
	public void InitializeaAlbum(PointF vPosition,
			AlbumMode newMode) {

		entities = new ArrayList<A3MediaEntity>();
		currentIdx = 0;
		this.rcColRect = new Rect(0, 0, 0, 0);
		this.position = vPosition;
		this.mode = newMode;
	}
	
	/**
	 * Wraps forward: with 3 items, index 2 goes to 0. Needs at least one item, since currentEntity
	 * is read first.
	 */
	public void NextAlbumItem() {
		A3MediaImage previousImage = currentEntity.GetImage();
		currentIdx++;
		
		if (currentIdx >= entities.size())
			currentIdx = 0;
		
		currentEntity = entities.get(currentIdx);
		
		if (this.transition != null)
			this.transition.Begin(previousImage, currentEntity.GetImage());
	}
	
	public void PreviousAlbumItem() {
		A3MediaImage previousImage = currentEntity.GetImage();
		currentIdx--;
		
		// Wraps backward: with 3 items, index 0 goes to 2.
		if (currentIdx < 0)
			currentIdx = entities.size() - 1;
		
		currentEntity = entities.get(currentIdx);
		
		if (this.transition != null)
			this.transition.Begin(previousImage, currentEntity.GetImage());
	}
	
	public A3MediaEntity GetCurrentEntity() {
		return currentEntity;
	}
	
	public int GetCurrentItemIndex() {
		return this.currentIdx;
	}

	@Override
	public void Update(float fDeltaTime) {
		if (currentEntity != null) {
			// The current item is moved to the album position every frame, so moving the album
			// moves the item with it.
			currentEntity.SetPosition(this.position);
			currentEntity.Update(fDeltaTime);
		}
		
		// if this photo album object has a transition function defined 
		if (transition != null)
			transition.Update(fDeltaTime);
	}

	@Override
	public void Render(Canvas canvas, A3MediaRenderRatios ratios, Rect rcCameraPosition,
			Rect rcScreen) {
		if (mode == AlbumMode.FIXED_POSITIONS) {
			if (currentEntity != null)
				currentEntity.Render(canvas, ratios, rcCameraPosition, rcScreen);
		} else if (mode == AlbumMode.REPLACE_BACKGROUND) {
			DisplayMetrics metrics = new DisplayMetrics();
			Display dd = A3MediaConstants.Display; 
			dd.getMetrics(metrics);
			
			// Drawing uses a copy, so the rcScreen passed in is not modified here.
			Rect rcScreenCopy = new Rect();	
			rcScreenCopy.set(rcScreen);
			
			if ( dd.getHeight() > this.currentEntity.GetImage().GetHeight() ) {
				// the difference
				int diff = dd.getHeight() - this.currentEntity.GetImage().GetHeight();
				float fAspectRatio = this.currentEntity.GetImage().GetHeight() / this.currentEntity.GetImage().GetWidth();
				int nNewWidth = (int)((1.0f / fAspectRatio) * rcScreenCopy.bottom);
			}
			
			// transition is the only effect allowed for replace background; make sure we render the image differently, 
			// otherwise keep it as normal
			if ((transition != null) && transition.IsDoingTransition()) {
				transition.Render(canvas, ratios, rcCameraPosition, rcScreenCopy);
			} else {
				// The camera rect is the source region, so the visible part of the bitmap is
				// scaled into the screen rect.
				canvas.drawBitmap(this.currentEntity.GetImage().sprite, rcCameraPosition, rcScreenCopy, null);
			}
		}
	}

	@Override public void Destroy() {}

	/**
	 * ResetToFirst
	 * 
	 * Set the current photo to the first one ie. index 0 of the list
	 ***/
	public void ResetToFirst() {
		this.currentIdx = 0;
		// Throws if no item has been added.
		this.currentEntity = this.entities.get(this.currentIdx);
	}
}
