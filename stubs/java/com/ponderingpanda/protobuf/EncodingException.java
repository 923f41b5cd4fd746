// Stand-in for the ponderingpanda protobuf runtime (com.ponderingpanda.protobuf): thrown when
// bytes cannot be read as a message or a message cannot be written. Unchecked, since callers
// such as model.UserInfo call toBytes/fromBytes without catching it.
package com.ponderingpanda.protobuf;

public class EncodingException extends RuntimeException {

	public EncodingException(String message) {
		super(message);
	}

	public EncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
