/*
 * Protobuf message for an auxiliary city. deserialize reads tagged fields from a CodedInputStream
 * and stores them through the setters, and serialize writes them back under field numbers 1 to 21.
 * Only hasgeneratedincome and timestamp keep explicit presence flags, which their setters raise
 * and their clear methods drop; lord and officer count as present when non-null. Every other field
 * is written on each serialize even while it still holds 0. fromBytes and toBytes wrap the two
 * directions for byte arrays.
 */
package com.belrevex.sango.model.proto;

public class AuxiliaryCity
    implements com.ponderingpanda.protobuf.Message {
    /**
     * defendat, nextgenerateincometime and timestamp use the 64-bit wire type; the int fields use
     * varints and lord and officer are nested messages.
     */
    protected double defendat;
    protected int finishupgradetime;
    protected int generateincomelefttime;
    protected int hasdefendedtime;
    protected int hasgeneratedincome;
    /**
     * True only after setHasgeneratedincome has been called, including by a decode of field 5;
     * serialize checks it before writing field 5.
     */
    protected boolean _hasHasgeneratedincome;
    protected int id;
    protected int leftupgradetime;
    protected int level;
    protected User lord;
    protected int lordcityid;
    protected int lordid;
    protected double nextgenerateincometime;
    protected Officer officer;
    protected int officerid;
    protected int posx;
    protected int posy;
    protected int propid;
    protected int proplefttime;
    protected int propstartedat;
    protected double timestamp;
    /**
     * True only after setTimestamp has been called; serialize checks it before writing field 21.
     */
    protected boolean _hasTimestamp;
    protected int userid;

    public AuxiliaryCity() {
    }

    /**
     * Decodes into a new instance, so separate calls never share state or append to earlier lists.
     */
    public static AuxiliaryCity fromBytes(byte[] b)
        throws com.ponderingpanda.protobuf.EncodingException {
        AuxiliaryCity result = new AuxiliaryCity();
        com.ponderingpanda.protobuf.ProtoUtil.messageFromBytes(b, result);

        return result;
    }

    /**
     * Drops only the flag and keeps the stored number, so getHasgeneratedincome still returns the
     * old value while serialize leaves out field 5.
     */
    public void clearHasgeneratedincome() {
        this._hasHasgeneratedincome = false;
    }

    /**
     * hasLord tests for null, so after this it returns false.
     */
    public void clearLord() {
        this.lord = null;
    }

    public void clearOfficer() {
        this.officer = null;
    }

    /**
     * Keeps the stored value; only serialize and hasTimestamp see the change.
     */
    public void clearTimestamp() {
        this._hasTimestamp = false;
    }

    public final void deserialize(
        com.ponderingpanda.protobuf.CodedInputStream input)
        throws java.io.IOException {
        while (true) {
            int tag = input.readTag();

            // Each case value is a protobuf tag, the field number shifted left 3 bits OR'd with
            // the wire type: for example 9 is (1<<3)|1, a 64-bit double for field 1, 16 is
            // (2<<3)|0, a varint for field 2, and 74 is (9<<3)|2, a length-delimited nested
            // message for field 9.
            switch (tag) {
            // Field numbers start at 1, so 0 is never a real tag; it ends the loop.
            case 0:
                return;

            case 9: {
                double newdefendat = input.readDouble();
                setDefendat(newdefendat);

                break;
            }

            case 16: {
                int newfinishupgradetime = input.readInt32();
                setFinishupgradetime(newfinishupgradetime);

                break;
            }

            case 24: {
                int newgenerateincomelefttime = input.readInt32();
                setGenerateincomelefttime(newgenerateincomelefttime);

                break;
            }

            case 32: {
                int newhasdefendedtime = input.readInt32();
                setHasdefendedtime(newhasdefendedtime);

                break;
            }

            // Decoding through setHasgeneratedincome marks the field present, so a message that
            // carried field 5 writes it again on serialize.
            case 40: {
                int newhasgeneratedincome = input.readInt32();
                setHasgeneratedincome(newhasgeneratedincome);

                break;
            }

            case 48: {
                int newid = input.readInt32();
                setId(newid);

                break;
            }

            case 56: {
                int newleftupgradetime = input.readInt32();
                setLeftupgradetime(newleftupgradetime);

                break;
            }

            case 64: {
                int newlevel = input.readInt32();
                setLevel(newlevel);

                break;
            }

            // Builds a fresh User and decodes the nested bytes into it, replacing any lord already
            // set.
            case 74: {
                User newlord = new User();
                input.readMessage(newlord);
                setLord(newlord);

                break;
            }

            case 80: {
                int newlordcityid = input.readInt32();
                setLordcityid(newlordcityid);

                break;
            }

            case 88: {
                int newlordid = input.readInt32();
                setLordid(newlordid);

                break;
            }

            // 97 is (12<<3)|1: field 12 read as a double.
            case 97: {
                double newnextgenerateincometime = input.readDouble();
                setNextgenerateincometime(newnextgenerateincometime);

                break;
            }

            // 106 is (13<<3)|2: a nested Officer that replaces any officer already set.
            case 106: {
                Officer newofficer = new Officer();
                input.readMessage(newofficer);
                setOfficer(newofficer);

                break;
            }

            case 112: {
                int newofficerid = input.readInt32();
                setOfficerid(newofficerid);

                break;
            }

            case 120: {
                int newposx = input.readInt32();
                setPosx(newposx);

                break;
            }

            // 128 is (16<<3)|0: field 16 as a varint.
            case 128: {
                int newposy = input.readInt32();
                setPosy(newposy);

                break;
            }

            case 136: {
                int newpropid = input.readInt32();
                setPropid(newpropid);

                break;
            }

            case 144: {
                int newproplefttime = input.readInt32();
                setProplefttime(newproplefttime);

                break;
            }

            case 152: {
                int newpropstartedat = input.readInt32();
                setPropstartedat(newpropstartedat);

                break;
            }

            case 160: {
                int newuserid = input.readInt32();
                setUserid(newuserid);

                break;
            }

            // 169 is (21<<3)|1; going through setTimestamp also raises _hasTimestamp, so a decoded
            // timestamp is written again by serialize.
            case 169: {
                double newtimestamp = input.readDouble();
                setTimestamp(newtimestamp);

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

    public double getDefendat() {
        return this.defendat;
    }

    public int getFinishupgradetime() {
        return this.finishupgradetime;
    }

    public int getGenerateincomelefttime() {
        return this.generateincomelefttime;
    }

    public int getHasdefendedtime() {
        return this.hasdefendedtime;
    }

    /**
     * Returns 0 when the field was never set; check hasHasgeneratedincome to tell that apart from
     * a real 0.
     */
    public int getHasgeneratedincome() {
        return this.hasgeneratedincome;
    }

    public int getId() {
        return this.id;
    }

    public int getLeftupgradetime() {
        return this.leftupgradetime;
    }

    public int getLevel() {
        return this.level;
    }

    public User getLord() {
        return this.lord;
    }

    public int getLordcityid() {
        return this.lordcityid;
    }

    public int getLordid() {
        return this.lordid;
    }

    public double getNextgenerateincometime() {
        return this.nextgenerateincometime;
    }

    public Officer getOfficer() {
        return this.officer;
    }

    public int getOfficerid() {
        return this.officerid;
    }

    public int getPosx() {
        return this.posx;
    }

    public int getPosy() {
        return this.posy;
    }

    public int getPropid() {
        return this.propid;
    }

    public int getProplefttime() {
        return this.proplefttime;
    }

    public int getPropstartedat() {
        return this.propstartedat;
    }

    public double getTimestamp() {
        return this.timestamp;
    }

    public int getUserid() {
        return this.userid;
    }

    /**
     * Reflects only the flag, so it stays true after setHasgeneratedincome(0).
     */
    public boolean hasHasgeneratedincome() {
        return this._hasHasgeneratedincome;
    }

    /**
     * A nested message counts as present exactly when its reference is non-null.
     */
    public boolean hasLord() {
        return (lord != null) ? true : false;
    }

    public boolean hasOfficer() {
        return (officer != null) ? true : false;
    }

    public boolean hasTimestamp() {
        return this._hasTimestamp;
    }

    /**
     * Writes fields in ascending field-number order, matching the deserialize cases; a field
     * holding 0 is still written unless it is one of the two flagged fields and its flag is false.
     */
    public final void serialize(
        com.ponderingpanda.protobuf.CodedOutputStream output)
        throws java.io.IOException {
        output.writeDouble(1, defendat);
        output.writeInt32(2, finishupgradetime);
        output.writeInt32(3, generateincomelefttime);
        output.writeInt32(4, hasdefendedtime);

        // Skipped while the flag is false, so a cleared or never-set value is left out even if the
        // number is non-zero.
        if (_hasHasgeneratedincome) {
            output.writeInt32(5, hasgeneratedincome);
        }

        output.writeInt32(6, id);
        output.writeInt32(7, leftupgradetime);
        output.writeInt32(8, level);
        output.writeMessage(9, lord);
        output.writeInt32(10, lordcityid);
        output.writeInt32(11, lordid);
        output.writeDouble(12, nextgenerateincometime);
        output.writeMessage(13, officer);
        output.writeInt32(14, officerid);
        output.writeInt32(15, posx);
        output.writeInt32(16, posy);
        output.writeInt32(17, propid);
        output.writeInt32(18, proplefttime);
        output.writeInt32(19, propstartedat);
        output.writeInt32(20, userid);

        if (_hasTimestamp) {
            output.writeDouble(21, timestamp);
        }
    }

    public void setDefendat(double newdefendat) {
        this.defendat = newdefendat;
    }

    public void setFinishupgradetime(int newfinishupgradetime) {
        this.finishupgradetime = newfinishupgradetime;
    }

    public void setGenerateincomelefttime(int newgenerateincomelefttime) {
        this.generateincomelefttime = newgenerateincomelefttime;
    }

    public void setHasdefendedtime(int newhasdefendedtime) {
        this.hasdefendedtime = newhasdefendedtime;
    }

    /**
     * Any value, 0 included, marks the field present.
     */
    public void setHasgeneratedincome(int newhasgeneratedincome) {
        this.hasgeneratedincome = newhasgeneratedincome;
        _hasHasgeneratedincome = true;
    }

    public void setId(int newid) {
        this.id = newid;
    }

    public void setLeftupgradetime(int newleftupgradetime) {
        this.leftupgradetime = newleftupgradetime;
    }

    public void setLevel(int newlevel) {
        this.level = newlevel;
    }

    public void setLord(User newlord) {
        this.lord = newlord;
    }

    public void setLordcityid(int newlordcityid) {
        this.lordcityid = newlordcityid;
    }

    public void setLordid(int newlordid) {
        this.lordid = newlordid;
    }

    public void setNextgenerateincometime(double newnextgenerateincometime) {
        this.nextgenerateincometime = newnextgenerateincometime;
    }

    public void setOfficer(Officer newofficer) {
        this.officer = newofficer;
    }

    public void setOfficerid(int newofficerid) {
        this.officerid = newofficerid;
    }

    public void setPosx(int newposx) {
        this.posx = newposx;
    }

    public void setPosy(int newposy) {
        this.posy = newposy;
    }

    public void setPropid(int newpropid) {
        this.propid = newpropid;
    }

    public void setProplefttime(int newproplefttime) {
        this.proplefttime = newproplefttime;
    }

    public void setPropstartedat(int newpropstartedat) {
        this.propstartedat = newpropstartedat;
    }

    /**
     * Any value, 0.0 included, marks the timestamp present.
     */
    public void setTimestamp(double newtimestamp) {
        this.timestamp = newtimestamp;
        _hasTimestamp = true;
    }

    public void setUserid(int newuserid) {
        this.userid = newuserid;
    }

    /**
     * Passes this message to the library's byte encoder and returns its result.
     */
    public byte[] toBytes() throws com.ponderingpanda.protobuf.EncodingException {
        return com.ponderingpanda.protobuf.ProtoUtil.messageToBytes(this);
    }
}
