/*
 * Wraps one bitmap loaded by name, with a source rectangle covering the whole bitmap and a
 * destination rectangle centered on a position. Draw scales it to the device ratios, shifts it by
 * the camera, and scales it about its own center with an alpha. Initialize must run before
 * SetPosition or Draw, since it creates source, destination and paint, and the no-argument
 * constructor leaves them null.
 */
package com.melviria.lwptoolkit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class A3MediaImage {

	public Bitmap 	sprite;
	public Drawable drawable;
	public Paint 	paint;
	public Rect 	source;
	public Rect 	destination;
	public PointF 	position;
	public int 		alpha;
	public float 	scaleX;
	public float 	scaleY;
	
	public A3MediaImage() {
		scaleX = 1.0f;
		scaleY = 1.0f;
	}
	
	public A3MediaImage(String strImageResource) {
		Initialize(strImageResource);
		scaleX = 1.0f;
		scaleY = 1.0f;
	}
	
	/**
	 * If loading throws, the name with _lowres appended is tried. If that also throws, an alert
	 * dialog is built on the global context and the process exits.
	 */
	public void Initialize(String strImageResource) {

		try {
			sprite = A3MediaResourceManager.LoadNamedBitmap(strImageResource);
			source = new Rect(0,0,GetWidth(), GetHeight());
			destination = new Rect(0,0,0,0);
			position = new PointF(0.0f, 0.0f);
			paint = new Paint();

			alpha = 255;

		} catch (Exception e) {		
			try {
				sprite = A3MediaResourceManager.LoadNamedBitmap(strImageResource+"_lowres");
				source = new Rect(0,0,GetWidth(), GetHeight());
				destination = new Rect(0,0,0,0);
				position = new PointF(0.0f, 0.0f);
				paint = new Paint();

				alpha = 255;
			} catch(Exception ez)
			{
				ez.printStackTrace();
				AlertDialog.Builder builder = new AlertDialog.Builder(A3MediaGlobalContextHolder.GlobalAppContext);
				builder.setMessage("There isn't enough memory on your phone to continue running this live wallpaper. Please close some applications and try setting the live wallpaper again.")
						.setCancelable(false)
						.setPositiveButton("Contact Northwind Support?", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						})
						.setNegativeButton("Kill some apps? Something?", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				System.exit(0);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Both size getters return 0 when no bitmap is loaded.
	 */
	public int GetWidth() {
		return (sprite != null) ? sprite.getWidth() : 0;
	}
	
	public int GetHeight() {
		return (sprite != null) ? sprite.getHeight() : 0;
	}
	
	/**
	 * destination uses the unscaled source size, so a 64-pixel-wide source at x 100 spans 68 to
	 * 132. Scaling is left to Draw.
	 */
	public void SetPosition(PointF position) {
		this.position = position;
		int halfX = source.width()/2;
		int halfY = source.height()/2;
		destination.left = (int) position.x - halfX;
		destination.top = (int) position.y - halfY;
		destination.right = (int) position.x + halfX;
		destination.bottom = (int) position.y + halfY;
	}
	
	public void SetScale(float newScaleX, float newScaleY) {
		scaleX = newScaleX;
		scaleY = newScaleY;
	}
	
	/**
	 * finalDest is a copy of destination, so a Draw leaves the position that SetPosition set, and an
	 * image drawn again without it stays in place.
	 */
	public void Draw(Canvas canvas, A3MediaRenderRatios ratios, Rect rcCameraPosition) {

		if (sprite != null) {
			// Scale our destination rectangle to the device's native
			// resolution. This influences where drawing occurs (and can
			// make scaling easier!)
			Rect finalDest = new Rect(destination);
			// Each product is cast back to int, dropping any fraction; the scale multiplications
			// below do the same.
			finalDest.top *= ratios.yRatioD;
			finalDest.left *= ratios.xRatioD;
			finalDest.right *= ratios.xRatioD;
			finalDest.bottom *= ratios.yRatioD;
			
			// Apply the current camera position
			finalDest.top -= rcCameraPosition.top;
			finalDest.right -= rcCameraPosition.left;
			finalDest.bottom -= rcCameraPosition.top;
			finalDest.left -= rcCameraPosition.left;
			
			// Now, apply scaling
			Rect scale = new Rect();
			scale.set(finalDest);
			scale.top *= scaleY;
			scale.bottom *= scaleY;
			scale.right *= scaleX;
			scale.left *= scaleX;
			
			// A little bit of Math to make the scaling occur from the center of the image
			// instead of the top-left corner. Ugly, but it works.
			int xOffset = Math.abs(scale.centerX() - finalDest.centerX());
			int yOffset = Math.abs(scale.centerY() - finalDest.centerY());
			if (scale.centerX() > finalDest.centerX()) xOffset = -xOffset;
			if (scale.centerY() > finalDest.centerY()) yOffset = -yOffset;
			scale.offset(xOffset, yOffset);
			
			// The paint is shared by every Draw of this image, so alpha is set again on each call.
			paint.setAlpha(alpha);
			
			canvas.drawBitmap(sprite, source, scale, paint);
		}
	}

	public void SetAlpha(int alpha) {
		this.alpha = alpha;
	}
	
}
