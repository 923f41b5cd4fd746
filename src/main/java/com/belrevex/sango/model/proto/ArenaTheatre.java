/*
 * Protobuf message holding two repeated nested-message lists, strongholds as field 1 and officers
 * as field 2, each kept in a Vector. deserialize appends each decoded element to its list, and
 * serialize writes every element in list order, strongholds first. fromBytes and toBytes wrap the
 * two directions for byte arrays.
 */
package com.belrevex.sango.model.proto;

public class ArenaTheatre implements com.ponderingpanda.protobuf.Message {
    /**
     * Raw Vector; getStrongholdlist casts each element, so only Stronghold instances may be stored
     * in it, and the same holds for Officer in officerlist.
     */
    protected java.util.Vector strongholdlist = new java.util.Vector();
    protected java.util.Vector officerlist = new java.util.Vector();

    public ArenaTheatre() {
    }

    public static ArenaTheatre fromBytes(byte[] b)
        throws com.ponderingpanda.protobuf.EncodingException {
        ArenaTheatre result = new ArenaTheatre();
        com.ponderingpanda.protobuf.ProtoUtil.messageFromBytes(b, result);

        return result;
    }

    public void addOfficerlist(com.belrevex.sango.model.proto.Officer newOfficerlist) {
        officerlist.addElement(newOfficerlist);
    }

    public void addStrongholdlist(
        com.belrevex.sango.model.proto.Stronghold newStrongholdlist) {
        strongholdlist.addElement(newStrongholdlist);
    }

    public final void deserialize(
        com.ponderingpanda.protobuf.CodedInputStream input)
        throws java.io.IOException {
        while (true) {
            int tag = input.readTag();

            switch (tag) {
            case 0:
                // Field numbers start at 1, so 0 is never the tag of a real field; here it ends
                // decoding.
                return;

            // 10 is (1<<3)|2: field 1 with the length-delimited wire type, one Stronghold for each
            // occurrence.
            case 10: {
                com.belrevex.sango.model.proto.Stronghold newstrongholdlist = new com.belrevex.sango.model.proto.Stronghold();
                input.readMessage(newstrongholdlist);
                // Appends rather than replaces, so decoding into an instance that already holds
                // elements adds to them; fromBytes avoids this by starting from a new instance.
                addStrongholdlist(newstrongholdlist);

                break;
            }

            // 18 is (2<<3)|2: field 2, one length-delimited Officer for each occurrence.
            case 18: {
                com.belrevex.sango.model.proto.Officer newofficerlist = new com.belrevex.sango.model.proto.Officer();
                input.readMessage(newofficerlist);
                addOfficerlist(newofficerlist);

                break;
            }

            // Unknown tags are skipped; no field keeps them, so serialize does not write them
            // back.
            default: {
                input.skipTag(tag);
            }
            }
        }
    }

    /**
     * elementAt throws ArrayIndexOutOfBoundsException for any index outside 0 to count minus 1.
     */
    public com.belrevex.sango.model.proto.Officer getOfficerlist(int index) {
        return (com.belrevex.sango.model.proto.Officer) officerlist.elementAt(index);
    }

    public int getOfficerlistCount() {
        return officerlist.size();
    }

    /**
     * Returns the live Vector, so changes made through it show up in the next serialize.
     */
    public java.util.Vector getOfficerlistVector() {
        return officerlist;
    }

    public com.belrevex.sango.model.proto.Stronghold getStrongholdlist(
        int index) {
        return (com.belrevex.sango.model.proto.Stronghold) strongholdlist.elementAt(index);
    }

    public int getStrongholdlistCount() {
        return strongholdlist.size();
    }

    public java.util.Vector getStrongholdlistVector() {
        return strongholdlist;
    }

    public final void serialize(
        com.ponderingpanda.protobuf.CodedOutputStream output)
        throws java.io.IOException {
        // An empty list writes nothing for its field.
        for (int i = 0; i < getStrongholdlistCount(); ++i) {
            com.belrevex.sango.model.proto.Stronghold thestrongholdlist = getStrongholdlist(i);
            output.writeMessage(1, thestrongholdlist);
        }

        for (int i = 0; i < getOfficerlistCount(); ++i) {
            com.belrevex.sango.model.proto.Officer theofficerlist = getOfficerlist(i);
            output.writeMessage(2, theofficerlist);
        }
    }

    /**
     * Stores the given Vector itself, so the caller and this message share it afterwards.
     */
    public void setOfficerlistVector(java.util.Vector theofficerlist) {
        this.officerlist = theofficerlist;
    }

    public void setStrongholdlistVector(java.util.Vector thestrongholdlist) {
        this.strongholdlist = thestrongholdlist;
    }

    public byte[] toBytes() throws com.ponderingpanda.protobuf.EncodingException {
        return com.ponderingpanda.protobuf.ProtoUtil.messageToBytes(this);
    }
}
