/*
 * Keeps one static Activity stack, shared by every subclass, for pushing, popping, finishing
 * together or moving activities. popTopStack saves an activity's old position in indx before
 * moving it to the top, and reSetStack later uses that index to put it back, so they are meant to
 * be called in that order.
 */
package com.belrevex.sango.panel;

import android.app.Activity;
import android.content.Intent;

import java.util.Stack;

public abstract class ContainerActivity extends Activity {

	protected static Stack<Activity> stack;// Activity 堆栈
	protected static int indx = -1; // 临时储存页面展示

	/**
	 * 清空堆栈
	 */
	protected void clearStack() {
		if (stack != null && stack.size() != 0) {
			stack.clear();
		}
	}

	/**
	 * 清空所有堆栈
	 */
	protected boolean exitStack() {
		boolean flag = false;
		if (stack != null) {
			if (stack.isEmpty()) {
				flag = true;
			} else {
				// Finishes activities until the stack is empty or the top is null; nulling the
				// field makes the next pushToStack build a new stack.
				while (stack.size() > 0 && stack.peek() != null) {
					stack.pop().finish();
				}
				stack.clear();
				stack = null;
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获取顶部堆栈
	 */
	protected Activity peekFromStack() {
		return stack != null && stack.size() > 0 ? stack.peek() : null;
	}

	/**
	 * 从堆栈中弹出
	 */
	protected Activity popFromStack() {
		return stack != null && stack.size() > 0 ? stack.pop() : null;
	}

	/**
	 * 将activity设置到堆栈头
	 */
	protected boolean popTopStack(Activity activity) {
		boolean flag = false;
		Intent intent;
		if (stack != null) {
			if (stack.size() != 0 && stack.contains(activity)) {
				// Saves the old position in indx, moves the activity to the top and relaunches its
				// class with FLAG_ACTIVITY_CLEAR_TOP.
				for (int i = 0; i < stack.size(); i++) {
					if (stack.get(i) == activity) {
						indx = i;
						stack.remove(activity);
						stack.push(activity);
						flag = true;
						intent = new Intent(ContainerActivity.this, activity.getClass());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					}
				}
			} else {
				stack.push(activity);
				flag = true;
				intent = new Intent(ContainerActivity.this, activity.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		return flag;
	}

	/**
	 * 压入堆栈
	 */
	protected void pushToStack(Activity activity) {
		if (stack == null) {
			stack = new Stack<Activity>();
		}
		stack.push(activity);
	}

	/**
	 * 重置堆栈
	 */
	protected boolean reSetStack(Activity activity) {
		boolean flag = false;
		if (stack != null) {
			if (stack.size() != 0 && stack.contains(activity)) {
				if (indx != -1) {
					// Puts the activity back at indx, or at the bottom if indx is past the end.
					// Example: [A,C,B] with indx 1 copies A, pushes B, then C, giving [A,B,C].
					if (indx >= stack.size()) {
						Stack<Activity> ss = new Stack<Activity>();
						ss.push(activity);
						for (int i = 0; i < stack.size(); i++) {
							if (stack.get(i) != activity) {
								ss.push(stack.get(i));
							}
						}
						stack = ss;
						flag = true;
					} else if (indx < stack.size()) {
						Stack<Activity> ss = new Stack<Activity>();
						for (int i = 0; i < stack.size(); i++) {
							if (indx > i) {
								ss.push(stack.get(i));
							} else {
								break;
							}
						}
						ss.push(activity);
						for (int i = 0; i < stack.size(); i++) {
							if (indx <= i && stack.get(i) != activity) {
								ss.push(stack.get(i));
							}
						}
						stack = ss;
						flag = true;
					}
					// After this reset, a later call without a new popTopStack leaves the order
					// unchanged and returns false.
					indx = -1;
				}
			} else {
				stack.add(activity);
				flag = true;
			}
		}
		return flag;
	}

}
