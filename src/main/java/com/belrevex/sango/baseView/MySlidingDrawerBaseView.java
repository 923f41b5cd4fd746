/*
 * A ViewGroup with one handle child and one content child; the handle slides along one axis
 * between a closed and an opened position. Attributes fix the axis (mVertical), which side the
 * content lies on (mInvert), the offsets and the tap behaviour. onMeasure and onLayout put the
 * handle at its rest position and the content at its opened place, and dispatchDraw shifts the
 * content by the handle's distance from the opened position while dragging or animating. A
 * subclass starts a drag with prepareContent and then prepareTracking; onTouchEvent moves the
 * handle and, on release, settle jumps or animates to one end and updates mExpanded.
 */
package com.belrevex.sango.baseView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrevex.sango.R;
import com.belrevex.sango.adapter.FriendListAdapter;
import com.belrevex.sango.model.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 可从四个方向拉出的抽屉：handle 是把手，content 是内容，属性见 R.styleable.MultiDirectionSlidingDrawer
 * （direction、handle、content、bottomOffset、topOffset、allowSingleTap、animateOnClick）。
 * 子类在 onInterceptTouchEvent 里用 prepareContent/prepareTracking 开始拖动，
 * 之后的拖动、点击把手和松手后的收放在这里的 onTouchEvent。
 */
public class MySlidingDrawerBaseView extends ViewGroup {

	// direction 的取值
	private static final int ORIENTATION_RTL = 0;
	private static final int ORIENTATION_BTT = 1;
	private static final int ORIENTATION_LTR = 2;
	private static final int ORIENTATION_TTB = 3;

	/**
	 * These three limits are in dp; the constructor converts them to pixels.
	 */
	private static final int TAP_THRESHOLD = 6;
	private static final float MAXIMUM_TAP_VELOCITY = 100.0f;
	private static final float MAXIMUM_MINOR_VELOCITY = 150.0f;
	private static final int ANIMATION_DURATION = 300;

	protected Context context;
	protected View mHandle;
	protected View mContent;
	protected final Rect mFrame = new Rect();
	/**
	 * True from prepareTracking until settle calls stopTracking. While it is set, onLayout does
	 * nothing, so a relayout does not snap the handle back during a drag.
	 */
	protected boolean mTracking;
	/**
	 * When set, onTouchEvent consumes every event and moves nothing.
	 */
	protected boolean mLocked;
	protected VelocityTracker mVelocityTracker;
	protected boolean mVertical;
	/**
	 * Subtracted from the raw touch coordinate on each ACTION_MOVE to get the new handle position.
	 */
	protected int mTouchDelta;
	protected OnDrawerScrollListener mOnDrawerScrollListener;

	private final int mHandleId;
	private final int mContentId;
	/** 内容在把手的上方或左方（TTB、LTR） */
	private final boolean mInvert;
	private final int mBottomOffset;
	private final int mTopOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;
	private final int mTapThreshold;
	private final int mMaximumTapVelocity;
	private final int mMaximumMinorVelocity;

	/**
	 * Changes only in openDrawer and closeDrawer, so it describes the end the drawer last settled
	 * at.
	 */
	private boolean mExpanded;
	private boolean mAnimating;
	/**
	 * The running settle animation, kept so its end callback can tell whether a newer drag has
	 * replaced it.
	 */
	private ValueAnimator mAnimator;

	/**
	 * 开始拖动时、停到一端（动画放完）时通知。
	 */
	public interface OnDrawerScrollListener {
		void onScrollStarted();

		void onScrollEnded();
	}

	public MySlidingDrawerBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MySlidingDrawerBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		// The default is bottom-to-top. Values 1 and 3 make the drawer vertical, and values 2 and
		// 3 put the content before the handle.
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		mVertical = direction == ORIENTATION_BTT || direction == ORIENTATION_TTB;
		mInvert = direction == ORIENTATION_TTB || direction == ORIENTATION_LTR;
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0.0f);
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0.0f);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();

		final float density = getResources().getDisplayMetrics().density;
		// Rounded to the nearest pixel. At density 2.0 the tap threshold is 12 px and the velocity
		// limits are 200 and 300 px/s.
		mTapThreshold = (int) (TAP_THRESHOLD * density + 0.5f);
		mMaximumTapVelocity = (int) (MAXIMUM_TAP_VELOCITY * density + 0.5f);
		mMaximumMinorVelocity = (int) (MAXIMUM_MINOR_VELOCITY * density + 0.5f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both ids come from the attributes; both children must exist, because every later method
		// uses them without a null check.
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// 收起时内容不接收触摸
		mContent.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// The handle is measured with the parent's specs; the content gets whatever remains on the
		// drawer's axis.
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		// 内容占去把手和 topOffset 之外的地方
		if (mVertical) {
			// For example, a height of 800, a handle of 60 and a topOffset of 20 give the content
			// exactly 720.
			int height = heightSpecSize - mHandle.getMeasuredHeight() - mTopOffset;
			mContent.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			// In the horizontal case topOffset reduces the width in the same way.
			int width = widthSpecSize - mHandle.getMeasuredWidth() - mTopOffset;
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mTracking) {
			return;
		}
		// The handle goes to the rest position for the current mExpanded state.
		final int handlePos = mExpanded ? openedPosition() : closedPosition();
		final int handleWidth = mHandle.getMeasuredWidth();
		final int handleHeight = mHandle.getMeasuredHeight();
		// 内容总是摆在拉开后的位置，拖动时画的时候再平移
		if (mVertical) {
			// The handle is centred across the drawer's axis.
			int handleLeft = (r - l - handleWidth) / 2;
			mHandle.layout(handleLeft, handlePos, handleLeft + handleWidth, handlePos + handleHeight);
			// Without inversion the content starts right after the opened handle. With inversion
			// it starts at 0 and ends exactly where the opened handle begins, because its size
			// equals drawerSize minus the handle minus topOffset.
			int contentTop = mInvert ? 0 : mTopOffset + handleHeight;
			mContent.layout(0, contentTop, mContent.getMeasuredWidth(),
					contentTop + mContent.getMeasuredHeight());
		} else {
			int handleTop = (b - t - handleHeight) / 2;
			mHandle.layout(handlePos, handleTop, handlePos + handleWidth, handleTop + handleHeight);
			int contentLeft = mInvert ? 0 : mTopOffset + handleWidth;
			mContent.layout(contentLeft, 0, contentLeft + mContent.getMeasuredWidth(),
					mContent.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		drawChild(canvas, mHandle, drawingTime);
		if (mTracking || mAnimating) {
			// 内容跟着把手走
			int offset = handlePosition() - openedPosition();
			canvas.save();
			if (mVertical) {
				canvas.translate(0, offset);
			} else {
				canvas.translate(offset, 0);
			}
			drawChild(canvas, mContent, drawingTime);
			canvas.restore();
		} else if (mExpanded) {
			// When the drawer is idle and closed, the content is not drawn at all.
			drawChild(canvas, mContent, drawingTime);
		}
	}

	/**
	 * 拖动前把内容量好、摆好并显示出来。
	 */
	protected void prepareContent() {
		// Does nothing while a settle animation is running.
		if (mAnimating) {
			return;
		}
		// The content is measured and laid out again only when a layout is pending, using the same
		// formula as onMeasure but with the current sizes.
		if (mContent.isLayoutRequested()) {
			if (mVertical) {
				int height = getHeight() - mHandle.getHeight() - mTopOffset;
				mContent.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				int contentTop = mInvert ? 0 : mTopOffset + mHandle.getHeight();
				mContent.layout(0, contentTop, mContent.getMeasuredWidth(),
						contentTop + mContent.getMeasuredHeight());
			} else {
				int width = getWidth() - mHandle.getWidth() - mTopOffset;
				mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
				int contentLeft = mInvert ? 0 : mTopOffset + mHandle.getWidth();
				mContent.layout(contentLeft, 0, contentLeft + mContent.getMeasuredWidth(),
						mContent.getMeasuredHeight());
			}
		}
		// Made visible so it can be drawn following the handle even when the drag starts from the
		// closed state.
		mContent.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始拖动：把手移到 position（沿抽屉方向的坐标），正在进行的收放动画停下。
	 */
	protected void prepareTracking(int position) {
		mTracking = true;
		// A new tracker is taken for each drag; stopTracking recycles it.
		mVelocityTracker = VelocityTracker.obtain();
		if (mAnimator != null) {
			ValueAnimator animator = mAnimator;
			// mAnimator is cleared before cancel, because cancel calls onAnimationEnd, which then
			// sees a different mAnimator and returns without snapping to an end.
			mAnimator = null;
			animator.cancel();
		}
		mAnimating = false;
		moveHandle(position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLocked) {
			return true;
		}
		if (mTracking) {
			mVelocityTracker.addMovement(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// moveHandle clamps the result, so dragging past either end stops the handle at
				// that end.
				moveHandle((int) (mVertical ? event.getY() : event.getX()) - mTouchDelta);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Units of 1000 give the velocity in pixels per second.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				int position = handlePosition();
				// rest is the end the drawer was at before the drag began.
				int rest = mExpanded ? openedPosition() : closedPosition();
				// A tap means both a low speed and a small distance from rest; at density 2.0 that
				// is under 200 px/s and under 12 px.
				if (Math.abs(velocity) < mMaximumTapVelocity && Math.abs(position - rest) < mTapThreshold) {
					// 点了一下把手
					if (mAllowSingleTap) {
						playSoundEffect(SoundEffectConstants.CLICK);
						settle(!mExpanded, mAnimateOnClick);
					} else {
						// With single tap disabled, a tap animates the handle back to the state it
						// already had.
						settle(mExpanded, true);
					}
				} else if (Math.abs(velocity) > mMaximumMinorVelocity) {
					// 甩向哪边就到哪边
					settle(mInvert ? velocity > 0 : velocity < 0, true);
				} else {
					// 停在近的一端
					settle(Math.abs(position - openedPosition()) < Math.abs(position - closedPosition()), true);
				}
				break;
			}
		}
		// Returning true while tracking or animating keeps the rest of the gesture coming to this
		// view.
		return mTracking || mAnimating || super.onTouchEvent(event);
	}

	/**
	 * 显示好友列表：放进内容里的 friends_list。
	 */
	protected void showFiend(List<FriendInfo> result) {
		// A null result leaves the list and its adapter unchanged.
		if (result != null) {
			// One map per friend in the same order, with no cached avatar, so the adapter decides
			// each head image afresh.
			List<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < result.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("friendsImageView", null);
				map.put("ImageUrl", result.get(i).getImageUrl());
				map.put("PlatformId", result.get(i).getPlatformId());
				imageList.add(map);
			}
			ListView listView = (ListView) mContent.findViewById(R.id.friends_list);
			// A new adapter on each call means avatars downloaded for an earlier list are not
			// reused.
			listView.setAdapter(new FriendListAdapter(context, result, imageList, listView));
		}
	}

	/**
	 * 松手后到拉开（open）或收起的一端。
	 */
	private void settle(final boolean open, boolean animate) {
		// Tracking stops first, so onLayout works again and the velocity tracker is released.
		stopTracking();
		if (!animate) {
			if (open) {
				// Without animation the drawer jumps to the end, and onScrollEnded fires right
				// away.
				openDrawer();
			} else {
				closeDrawer();
			}
			if (mOnDrawerScrollListener != null) {
				mOnDrawerScrollListener.onScrollEnded();
			}
			return;
		}
		mAnimating = true;
		// Animates from the current handle position to the target end over 300 ms, moving the
		// handle on every frame.
		final ValueAnimator animator = ValueAnimator.ofInt(handlePosition(),
				open ? openedPosition() : closedPosition());
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveHandle((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 被新的拖动打断时不再收放
				if (mAnimator != animator) {
					return;
				}
				mAnimator = null;
				mAnimating = false;
				if (open) {
					openDrawer();
				} else {
					closeDrawer();
				}
				if (mOnDrawerScrollListener != null) {
					mOnDrawerScrollListener.onScrollEnded();
				}
			}
		});
		// The animator is stored before start, so the identity check in onAnimationEnd can match
		// it.
		mAnimator = animator;
		animator.start();
	}

	private void stopTracking() {
		mHandle.setPressed(false);
		mTracking = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void openDrawer() {
		moveHandle(openedPosition());
		mContent.setVisibility(View.VISIBLE);
		mExpanded = true;
		// requestLayout makes onLayout place the handle at the rest position for the new mExpanded
		// state.
		requestLayout();
	}

	private void closeDrawer() {
		moveHandle(closedPosition());
		// GONE keeps the closed content from receiving touches.
		mContent.setVisibility(View.GONE);
		mExpanded = false;
		requestLayout();
	}

	/**
	 * 把手沿抽屉方向移到 position，限在收起和拉开两端之间。
	 */
	private void moveHandle(int position) {
		final int opened = openedPosition();
		final int closed = closedPosition();
		// The clamp works for either order of the two ends. For example, with opened at 20 and
		// closed at 740, 900 becomes 740 and -5 becomes 20.
		position = Math.max(Math.min(opened, closed), Math.min(Math.max(opened, closed), position));
		// The handle is moved by the difference from its current top or left, not placed at an
		// absolute coordinate.
		final int delta = position - handlePosition();
		if (mVertical) {
			mHandle.offsetTopAndBottom(delta);
		} else {
			mHandle.offsetLeftAndRight(delta);
		}
		invalidate();
	}

	private int handlePosition() {
		return mVertical ? mHandle.getTop() : mHandle.getLeft();
	}

	private int handleSize() {
		return mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
	}

	private int drawerSize() {
		return mVertical ? getHeight() : getWidth();
	}

	/** 收起时把手的位置：在内容拉出的那一边，bottomOffset 可让它露出或藏进去一些 */
	private int closedPosition() {
		// For example, a vertical non-inverted drawer 800 tall with a 60 handle and a bottomOffset
		// of 10 gives 750, which puts 10 px of the handle past the edge; a negative offset shows
		// more of it.
		return mInvert ? -mBottomOffset : drawerSize() - handleSize() + mBottomOffset;
	}

	/** 拉开时把手的位置：离对边 topOffset */
	private int openedPosition() {
		// Non-inverted, this is topOffset itself; inverted, with 800, 60 and 20, it is 720.
		return mInvert ? drawerSize() - handleSize() - mTopOffset : mTopOffset;
	}
}
