/*
 * Downloads one URL with several threads, each writing its own byte range into one pre-sized file.
 * The constructor probes the length and splits it into equal blocks. It restores each thread's
 * progress from FileService when the saved record matches the thread count and the file exists.
 * download then starts the threads and polls them on the calling thread. The data map and
 * downloadSize counter are shared by the workers and the poller; the map is saved on each poll,
 * and the record is deleted once every thread has ended without error.
 */
package com.belrevex.util;

import android.content.Context;

import com.belrevex.sango.service.FileService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程下载：文件按线程数分块，每个线程用 HTTP Range 请求下载自己那块，写进同一个 RandomAccessFile。
 * 各线程进度记在 {@link FileService} 里，没下完的下次接着下。
 */
public class FileDownloader {
	private final FileService fileService;
	private final String downloadUrl;
	private final File saveFile;
	private final int threadNum;
	private final int fileSize;
	/**
	 * Bytes per thread, rounded up: 1000 bytes on 3 threads gives 334, so the ranges are 0-333,
	 * 334-667 and 668-999.
	 */
	private final int block;
	/** 线程 id（从 1 起）→ 该线程已下载长度 */
	private final Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
	private final AtomicInteger downloadSize = new AtomicInteger();
	/**
	 * Set by the poller when a thread fails; workers test it before each read and stop writing.
	 */
	private volatile boolean stopped;

	/**
	 * 连上 downloadUrl 取文件长度；文件存到 fileSaveDir 下，用地址最后一段作文件名。
	 */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) throws IOException {
		this.fileService = new FileService(context);
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		fileSaveDir.mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("server response " + conn.getResponseCode());
			}
			// getContentLength is -1 when the server sends no length, which the check below
			// rejects.
			fileSize = conn.getContentLength();
			if (fileSize <= 0) {
				throw new IOException("unknown file size");
			}
		} finally {
			conn.disconnect();
		}
		String path = conn.getURL().getPath();
		saveFile = new File(fileSaveDir, path.substring(path.lastIndexOf('/') + 1));
		block = (fileSize + threadNum - 1) / threadNum;
		Map<Integer, Integer> log = fileService.getData(downloadUrl);
		// Saved progress is reused only when its entry count equals threadNum and the file still
		// exists; otherwise every thread starts from 0.
		if (log.size() == threadNum && saveFile.exists()) {
			data.putAll(log);
			for (int length : log.values()) {
				downloadSize.addAndGet(length);
			}
		} else {
			for (int i = 1; i <= threadNum; i++) {
				data.put(i, 0);
			}
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 开始下载，下完才返回；约每 0.9 秒回调一次已下载总长度。有线程出错时停下并抛出它的异常。
	 *
	 * @return 已下载的总长度
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
		// Sizing the file to its full length first lets each worker seek to its own offset and
		// write in any order.
		raf.setLength(fileSize);
		raf.close();
		// Saves the starting record before any thread runs, so a download interrupted before the
		// first poll can still resume.
		fileService.save(downloadUrl, data);
		DownloadThread[] threads = new DownloadThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			threads[i] = new DownloadThread(i + 1);
			threads[i].start();
		}
		boolean running = true;
		while (running) {
			// Always sleeps before the first check, and reports progress at least once even when
			// the threads finish at once.
			Thread.sleep(900);
			running = false;
			for (DownloadThread thread : threads) {
				if (thread.error != null) {
					stopped = true;
					fileService.save(downloadUrl, data);
					// The exception rethrown is that of the first failed thread in array order;
					// other threads may run until they next test stopped.
					throw thread.error;
				}
				running |= thread.isAlive();
			}
			fileService.save(downloadUrl, data);
			if (listener != null) {
				listener.onDownloadSize(downloadSize.get());
			}
		}
		// Reaching here means every thread ended with no error, so the progress record is removed.
		fileService.delete(downloadUrl);
		return downloadSize.get();
	}

	private class DownloadThread extends Thread {
		private final int threadId;
		volatile Exception error;

		DownloadThread(int threadId) {
			this.threadId = threadId;
		}

		@Override
		public void run() {
			// Resumes at the block start plus bytes already done: thread 2 with block 334 and 100
			// done starts at 434.
			int start = block * (threadId - 1) + data.get(threadId);
			// The last block is capped at fileSize - 1 because the rounded-up blocks overshoot.
			int end = Math.min(block * threadId, fileSize) - 1;
			// A finished block skips the request, as does a trailing empty one: 2 bytes on 3
			// threads gives block 1, and thread 3 has start 2 and end 1.
			if (start > end) {
				return;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				try {
					conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
					// A server that ignores Range answers 200 with the whole file, which is
					// rejected rather than written at this offset.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						throw new IOException("server response " + conn.getResponseCode() + " to Range request");
					}
					InputStream in = conn.getInputStream();
					try {
						RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
						try {
							raf.seek(start);
							byte[] buf = new byte[8192];
							int n;
							while (!stopped && (n = in.read(buf)) != -1) {
								raf.write(buf, 0, n);
								// Only this thread writes its own key, so read-then-put needs no
								// lock, and ConcurrentHashMap lets the poller read and save the
								// map meanwhile.
								data.put(threadId, data.get(threadId) + n);
								downloadSize.addAndGet(n);
							}
						} finally {
							raf.close();
						}
					} finally {
						in.close();
					}
				} finally {
					conn.disconnect();
				}
				// After the stream ends, the recorded bytes must reach past end; fewer means the
				// response was short, and it is reported as an error so the poller stops.
				if (!stopped && block * (threadId - 1) + data.get(threadId) <= end) {
					throw new IOException("thread " + threadId + " got a short response");
				}
			} catch (Exception e) {
				error = e;
			}
		}
	}
}
