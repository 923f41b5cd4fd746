/*
 * Extracts every entry of a zip archive under a destination folder, creating folders and
 * overwriting files. Each entry path is resolved canonically and must lie inside the destination.
 * A name with .. that escapes it stops extraction with an IOException, and entries already written
 * stay on disk.
 */
package com.belrevex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压下载的资源包。
 */
public class ZipUtil {

	/**
	 * 把 zipFile 里的全部条目按原目录结构解到 destDir，同名文件覆盖。
	 */
	public static void unzip(String zipFile, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			byte[] buf = new byte[8192];
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(destDir, entry.getName());
				String destCanon = new File(destDir).getCanonicalPath();
				String outCanon = out.getCanonicalPath();
				// Appending the separator keeps a sibling such as data2 from passing as inside
				// data.
				if (!outCanon.equals(destCanon) && !outCanon.startsWith(destCanon + File.separator)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A file may come before any directory entry for its folder, so the parent is
				// created here.
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
