/*
 * Base for plist parsers that read either from a file path or from an existing stream; each
 * constructor sets one of the two and leaves the other null. getInputStream turns whichever was
 * given into the stream to read.
 */
package com.belrevex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public abstract class BasePlistParser  implements PlistParser{
	final String filePath;
	final InputStream inputStream;
	
	
	protected BasePlistParser(String filePath) {
		this.filePath = filePath;
		this.inputStream = null;
	}
	
	protected BasePlistParser(InputStream inputstream) {
		this.filePath = null;
		this.inputStream = inputstream;
	}

	/**
	 * Parses the named plist of the game data and returns its root dict.
	 */
	public static Map parse(String fileName) throws IOException {
		return new SaxPlistParser(new SGFileInputStream(fileName)).parse();
	}

	protected InputStream getInputStream(){
		try {
			// A path-based parser opens a new SGFileInputStream on every call, while a
			// stream-based one hands back the same stream each time.
			return this.filePath != null ? new SGFileInputStream(filePath): this.inputStream;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
