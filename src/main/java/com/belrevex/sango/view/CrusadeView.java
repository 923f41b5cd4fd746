/*
 * Builds the crusade overlay once per live Activity and keeps it in a static. Its root frame,
 * title view and handler are also static, so engine callbacks can reach them without an instance.
 * The back button hides the layer and queues exitCrusadeNative on the renderer thread. The food
 * button opens TreasureDialog in its grain mode, whose choice returns as message 1 on myHandler
 * and is forwarded to useLiangXiangNative. initView must have run before setTitle or initCrusade
 * use the statics.
 */
package com.belrevex.sango.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.panel.TreasureDialog;
import com.belrevex.sango.sango;

import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * 征战界面盖在引擎画面上的一层：标题、返回、粮饷。由引擎经 sango.showCrusade 打开。
 */
public class CrusadeView extends SangoBaseView {

	private static CrusadeView view;
	/**
	 * 这一层的根；征战中播放战斗动画时由调兵界面隐藏，引擎再次 showCrusade 时显示。
	 */
	public static FrameLayout raFrameLayout;
	/**
	 * 消息1：宝物框里选了粮饷，物品 xmlId 在 TreasureDialog.crush_index。
	 */
	public static Handler myHandler;
	private static TextView crusadeTitle;

	private CrusadeView(Context context) {
		activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.crusade, null);
		initView();
	}

	public static CrusadeView get(Context context) {
		// 同一个 Activity 里只建一次
		if (view == null || view.activity.isFinishing()) {
			// A finishing Activity's view is rebuilt with the new context, which also refreshes
			// the statics in initView.
			view = new CrusadeView(context);
		}
		return view;
	}

	/**
	 * 引擎改标题（sango.editCrusadeTitle）。
	 */
	public static void setTitle(String title) {
		// crusadeTitle stays null until the first view is built, so a title sent before then is
		// dropped.
		if (crusadeTitle != null) {
			crusadeTitle.setText(title);
		}
	}

	@Override
	public void initView() {
		raFrameLayout = (FrameLayout) contentView.findViewById(R.id.crysadeFrame);
		crusadeTitle = (TextView) contentView.findViewById(R.id.cruad_title);

		ImageButton back = (ImageButton) contentView.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The layer is hidden and the friend list shown again at once on the UI thread,
				// while the engine exit runs later on the GL thread.
				raFrameLayout.setVisibility(View.GONE);
				sango.GlSurfaceView_type = 0;
				sango.showFriendListStatic(View.VISIBLE);
				// Native calls are queued through Cocos2dxRenderer.postMessage instead of being
				// called on the UI thread.
				Cocos2dxRenderer.postMessage(new Runnable() {
					@Override
					public void run() {
						exitCrusadeNative();
					}
				});
			}
		});

		// 粮饷：打开宝物框，只列出粮饷类物品
		ImageButton food = (ImageButton) contentView.findViewById(R.id.crusade_food);
		food.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TreasureDialog.class);
				intent.putExtra(TreasureDialog.DIALOG_FLAG, "liangxiang");
				activity.startActivity(intent);
			}
		});

		// Built with no Looper argument, so it binds to the thread running initView.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// The static index is read here, before queuing, so a later selection cannot
					// change the value the runnable uses.
					final int xmlId = TreasureDialog.crush_index;
					Cocos2dxRenderer.postMessage(new Runnable() {
						@Override
						public void run() {
							useLiangXiangNative(xmlId);
						}
					});
				}
			}
		};
	}

	@Override
	public void loadData() {
	}

	/**
	 * result 和章节由引擎给出；每次进入或战斗回来都重新显示这一层。
	 */
	@Override
	public void initCrusade(String result, int chapter) {
		// clientId and pageNum come from SangoBaseView.
		clientId = result;
		pageNum = chapter;
		// raFrameLayout is set in initView, so get() must have been called before this.
		raFrameLayout.setVisibility(View.VISIBLE);
	}

	private static native void exitCrusadeNative();

	private static native void useLiangXiangNative(int xmlId);
}
