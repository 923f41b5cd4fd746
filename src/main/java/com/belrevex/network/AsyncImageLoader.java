package com.belrevex.network;

/**
 * 好友列表的头像加载器。列表只创建它：行里先显示默认图片，图片地址放在 ImageView 的 tag 上。
 */
public class AsyncImageLoader {

	public AsyncImageLoader() {
	}
}
