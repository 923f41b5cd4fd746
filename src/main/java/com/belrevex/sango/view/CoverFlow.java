/*
 * A Gallery that gives each child a 3D transform based on how far it sits from the gallery's
 * horizontal center. onSizeChanged stores that center. getChildStaticTransformation, enabled in
 * the constructor, computes a Y rotation per child, and transformImage turns that rotation into a
 * camera matrix.
 */
package com.belrevex.sango.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 建筑图书馆的画廊：居中的一张正对着，两边的按离中心的远近绕Y轴转开并推远。
 */
public class CoverFlow extends Gallery {

	private static final int MAX_ROTATION_ANGLE = 60;
	private static final int MAX_ZOOM = -120;

	private Camera mCamera = new Camera();
	private int mCoveflowCenter;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Center of the padded content area; for example, width 480 with 20 padding on each side
		// gives (480-40)/2+20 = 240.
		mCoveflowCenter = (w - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// The width check avoids dividing by zero before the child is laid out; the centered child
		// keeps angle 0.
		if (childWidth > 0 && childCenter != mCoveflowCenter) {
			// The angle scales with the offset measured in child widths: a child 50 px left of
			// center with width 100 gives (50/100)*60 = 30. Offsets beyond one width clamp to ±60.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * MAX_ROTATION_ANGLE);
			if (Math.abs(rotationAngle) > MAX_ROTATION_ANGLE) {
				rotationAngle = rotationAngle < 0 ? -MAX_ROTATION_ANGLE : MAX_ROTATION_ANGLE;
			}
		}
		transformImage(child, t, rotationAngle);
		return true;
	}

	private void transformImage(View child, Transformation t, int rotationAngle) {
		final Matrix matrix = t.getMatrix();
		final int width = child.getWidth();
		final int height = child.getHeight();
		final int rotation = Math.abs(rotationAngle);

		mCamera.save();
		// The base push of 100 is combined with -120 + 1.5*rotation: at 0° the net is -20
		// (closer), at 30° it is +25, and at the 60° clamp the second push is skipped, leaving
		// +100.
		mCamera.translate(0.0f, 0.0f, 100.0f);
		// 越靠边推得越远
		if (rotation < MAX_ROTATION_ANGLE) {
			mCamera.translate(0.0f, 0.0f, MAX_ZOOM + rotation * 1.5f);
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Moves the pivot to the child's center: pre shifts the center to the origin before the
		// camera transform, and post shifts it back.
		matrix.preTranslate(-(width / 2), -(height / 2));
		matrix.postTranslate(width / 2, height / 2);
	}
}
