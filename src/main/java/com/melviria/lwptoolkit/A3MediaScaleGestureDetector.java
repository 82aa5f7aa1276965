package com.melviria.lwptoolkit;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * The platform's pinch detector, whose callbacks hand on this detector itself, so that handlers
 * can read its state (scale factor, focus, span).
 */
public class A3MediaScaleGestureDetector extends ScaleGestureDetector {

	public interface OnScaleGestureListener {
		boolean onScale(A3MediaScaleGestureDetector detector);
		boolean onScaleBegin(A3MediaScaleGestureDetector detector);
		void onScaleEnd(A3MediaScaleGestureDetector detector);
	}

	public A3MediaScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
		super(context, new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				return listener.onScale((A3MediaScaleGestureDetector) detector);
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return listener.onScaleBegin((A3MediaScaleGestureDetector) detector);
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				listener.onScaleEnd((A3MediaScaleGestureDetector) detector);
			}
		});
	}
}
