// Stand-in for the ponderingpanda protobuf runtime (com.ponderingpanda.protobuf): the interface
// that every generated message implements.
package com.ponderingpanda.protobuf;

import java.io.IOException;

public interface Message {

	void serialize(CodedOutputStream out) throws IOException;

	void deserialize(CodedInputStream in) throws IOException;
}
