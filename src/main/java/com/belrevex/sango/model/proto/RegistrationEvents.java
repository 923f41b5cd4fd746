/*
 * Holds up to two nested protobuf messages, a Registration_Event under field 1 and an
 * Email_Activate_Event under field 2, and converts the pair to and from bytes. fromBytes and
 * toBytes pass the byte arrays through ProtoUtil, while deserialize and serialize implement the
 * Message contract field by field.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

public class RegistrationEvents implements Message {

	public static RegistrationEvents fromBytes(byte[] bs) throws EncodingException {
		RegistrationEvents m = new RegistrationEvents();
		ProtoUtil.messageFromBytes(bs, m);
		return m;
	}
	
	/**
	 * Reads tags until tag 0, which no real field can carry. A tag is the field number times 8
	 * plus the wire type, so 10 is field 1 and 18 is field 2, both length-delimited (type 2). A
	 * repeated field replaces the earlier object with a fresh one rather than merging into it, and
	 * unknown tags are skipped.
	 */
	@Override
	public final void deserialize(CodedInputStream in) throws IOException {
		while (true) {
			int tag = in.readTag();
			switch (tag) {
				case 0: return;
				case 10: {
					this.registrationEvent = new Registration_Event();
					in.readMessage(this.registrationEvent);
					break;
				}
				case 18: {
					this.emailActivateEvent = new Email_Activate_Event();
					in.readMessage(this.emailActivateEvent);
					break;
				}
				default: {
					in.skipTag(tag);
					break;
				}
			}
		}
	}

	protected Registration_Event registrationEvent;
	protected Email_Activate_Event emailActivateEvent;

	public Email_Activate_Event getEmailActivateEvent() {
		return emailActivateEvent;
	}

	public Registration_Event getRegistrationEvent() {
		return registrationEvent;
	}

	@Override
	public final void serialize(CodedOutputStream out) throws IOException {
		out.writeMessage(1, registrationEvent);
		out.writeMessage(2, emailActivateEvent);
	}
	
	public void setEmailActivateEvent(Email_Activate_Event emailActivateEvent) {
		this.emailActivateEvent = emailActivateEvent;
	}

	public void setRegistrationEvent(Registration_Event registrationEvent) {
		this.registrationEvent = registrationEvent;
	}

	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

}
