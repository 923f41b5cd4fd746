package com.belrevex.network;

public interface ConnectionHandler
{
    byte MESSAGE_TYPE_OK = 1;
	byte MESSAGE_TYPE_ERROR = 0;

	boolean recvMessage(byte type, String msg);
	void connectionTimeout();
	void connectionBroken();
}
