/*
 * Animates a Y-axis rotation between two angles by building, on each frame, a camera matrix from
 * the interpolated angle and depth. initialize creates the Camera, so the framework must
 * initialize the animation before applyTransformation runs.
 */
package com.belrevex.sango.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转，用于翻牌。centerX/centerY 是转轴所在点，depthZ 是翻转时推远的距离：
 * reverse 为 true 时由近推远，否则由远拉近。
 */
public class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in interpolatedTime; for example, from 0 to 90 at time 0.25 gives 22.5 degrees.
		final float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		final Matrix matrix = t.getMatrix();

		mCamera.save();
		// With depthZ 300 at time 0.5 both branches give 150, but reverse ends at 300 and the
		// other branch ends at 0.
		if (mReverse) {
			mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		// restore undoes save, so each frame starts from an untouched camera.
		mCamera.restore();

		// 以 (centerX, centerY) 为轴心
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
