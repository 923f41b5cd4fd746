package com.belrevex.util;

/**
 * 下载进度回调。
 */
public interface DownloadProgressListener {

	/**
	 * @param size 目前已下载的总字节数
	 */
	void onDownloadSize(int size);
}
