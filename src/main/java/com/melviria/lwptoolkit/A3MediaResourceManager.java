package com.melviria.lwptoolkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.Hashtable;

/*
 * A3MediaResourceManager
 * Loads Resource from the default pallete
 * It is important that the drawables have the same name as the drawable name, ie,
 * 
 * <item type="drawable" name="lily_bkg_img">R.drawable.lily_bkg_img</item>
 * 
 * Loads the bitmap in the form of one file per bitmap item.
 * 
 */
public class A3MediaResourceManager {
	// Class holding the logic for resources
	// Allows for straightforward mapping of resources by name
	public static Hashtable<String, A3MediaResource> LoadedResources;
	
	/**
	 * Replaces the map, dropping every mapping and cached bitmap. Each engine constructor calls
	 * this.
	 */
	public static void Initialize() 
	{
		LoadedResources = new Hashtable<String, A3MediaResource>();
	}
	
	/** MapResource 
	 * @param nResourceId
	 * 
	 * Resource Initialization
	 * In Java/Android, they generate symbolic links in R.java which can be mapped to the resources defined in the layout/drawables accordingly
	 * Our map is a convenience to allow us to access them by name.
	 */
	public static void MapResource(int nResourceId, A3MediaResource.A3ResourceTypes type, String name) {
		A3MediaResource resource = new A3MediaResource();
		
		resource.nResourceId = nResourceId;
		resource.resourceType = type ;
		resource.strResourceName = name;
		
		// A second mapping under the same name replaces the first, along with its cached object.
		LoadedResources.put(name, resource);
	}

	/**
	 * UnMapResource
	 * @param name
	 * 
	 * Removes the resource from the list
	 */
	public static void UnmapResource(String name) {
		LoadedResources.remove(name);
	}
	
	/*
	 * This one does the acutal heavy lifting in the bitmap loading
	 * Use sparingly
	 */
	private static Bitmap LoadBitmapResource(int nResourceId, boolean doStretchRatio) {
		Resources res = A3MediaGlobalContextHolder.GlobalAppContext.getResources();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
		
		Bitmap bitmapImage = BitmapFactory.decodeResource(res, nResourceId, options);
		
		// Only names containing "_bkg_img" reach the stretch below.
		if ( !doStretchRatio )
			return bitmapImage ;
		
		// stretch the image to the display height when it is shorter, keeping its aspect ratio
		DisplayMetrics metrics = new DisplayMetrics();
		Display d = A3MediaConstants.Display;
		d.getMetrics(metrics);
		
		if ( d.getHeight() > bitmapImage.getHeight() ) {
			float fAspectRatio = (float)bitmapImage.getHeight()  / (float)bitmapImage.getWidth() ;
			// A 480x400 bitmap on an 800-high display gives a ratio of 0.833 and a width of 960,
			// so the result is 960x800.
			int nNewWidth = (int)((1.0f / fAspectRatio) * d.getHeight());
			
			Bitmap newImage = Bitmap.createScaledBitmap(bitmapImage, nNewWidth, d.getHeight(), true);
			// The source bitmap is recycled, so only the scaled copy remains in use.
			bitmapImage.recycle();
			
			return newImage;
		}
		
		return bitmapImage;
	}

	public static Bitmap LoadNamedBitmap(String strResourceName) throws Exception {
		// An unmapped name gives null here, and the type check then throws NullPointerException.
		A3MediaResource resource = LoadedResources.get(strResourceName);
		
		if (resource.resourceType != A3MediaResource.A3ResourceTypes.BITMAP)
			throw new Exception("Invalid Resource Type!");
		
		// Decoded once and cached in the entry; later calls return the same Bitmap.
		if (resource.resource == null) {
			resource.resource = LoadBitmapResource(resource.nResourceId, 
					strResourceName.contains("_bkg_img"));
		}
		
		return (Bitmap)resource.resource;
	}
}
