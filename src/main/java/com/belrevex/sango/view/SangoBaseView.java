/*
 * Base for screens that own an inflated contentView and a host Activity; subclasses supply
 * initView, loadData and initCrusade, and getView hands out the view, optionally detaching it from
 * its parent first.
 */
package com.belrevex.sango.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SangoBaseView {
	protected boolean hasData = true;
	/**
	 * 判断当前页面是否需要登录用户
	 */
	public boolean needLogin = false;
	public int superView = -1;
	protected Activity activity;
	protected View contentView;
	protected ProgressDialog pd;
	protected LayoutInflater inflater;
	public boolean isFirstLoad = true;
	public boolean useAnim = true;
	protected int lastItem = 0;
	protected int pageNum = 1;

	protected String clientId;
	protected Handler mHandler;

	protected Bundle args;

	public Bundle getArgs() {
		return args;
	}

	public void setArgs(Bundle args) {
		this.args = args;
	}

	public abstract void initView();

	public abstract void loadData();

	public abstract void initCrusade(String clientId, int pageNum);

	public View getView(boolean changeView) {
		if (changeView) {
			if (this.contentView != null && this.contentView.getParent() != null) {
				try {
					((ViewGroup) this.contentView.getParent()).removeViewAt(0);
				} catch (Exception e) {
				}
			}
		}
		return this.contentView;
	}
}
