/*
 * Holds one building's state as a protobuf message, with a nested Output plus Officer and
 * GaoJiBuilding sub-messages. Most scalar fields have a presence flag: a setter or a decoded tag
 * sets it, the clear method resets it, and serialize writes the field only while the flag is set.
 * id, xmlid, posx and posy have no flag and are always written. The three message fields count as
 * present when they are non-null. fromBytes and toBytes pass the work to ProtoUtil, which calls
 * deserialize or serialize.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * The fields are numbered 1 to 17, and each tag in deserialize is the field number times eight
 * plus the wire type. For example, exp is field 5 stored as a varint, so its tag is 40.
 */
public class Building implements Message {

   protected int exp;
   protected boolean finished;
   protected GaoJiBuilding gaojibuilding;
   protected int id;
   protected int learnedskill;
   protected int lefttime;
   protected Officer officer;
   protected int officerid;
   protected Output output;
   protected int posx;
   protected int posy;
   protected double timestamp;
   protected int trainingtype;
   protected int ungeneratedoutput;
   protected int unharvestoutput;
   protected int userid;
   protected int xmlid;
   // Creates a new instance of Building

   public Building() {
   }

   /**
    * Fields missing from data keep their defaults (0, false, 0.0 and null), and every presence
    * flag stays false.
    */
   public static Building fromBytes(byte data[]) throws EncodingException {
      Building result = new Building();
      ProtoUtil.messageFromBytes(data, result);
      return result;
   }

   public int getExp() {
      return exp;
   }

   public boolean getFinished() {
      return finished;
   }

   public GaoJiBuilding getGaojibuilding() {
      return gaojibuilding;
   }

   public int getId() {
      return id;
   }

   public int getLearnedskill() {
      return learnedskill;
   }

   public int getLefttime() {
      return lefttime;
   }

   public Officer getOfficer() {
      return officer;
   }

   public int getOfficerid() {
      return officerid;
   }

   public Output getOutput() {
      return output;
   }

   public int getPosx() {
      return posx;
   }

   public int getPosy() {
      return posy;
   }

   public double getTimestamp() {
      return timestamp;
   }

   public int getTrainingtype() {
      return trainingtype;
   }

   public int getUngeneratedoutput() {
      return ungeneratedoutput;
   }

   public int getUnharvestoutput() {
      return unharvestoutput;
   }

   public int getUserid() {
      return userid;
   }

   public int getXmlid() {
      return xmlid;
   }

   /**
    * Setting exp through the setter also sets _hasExp, and that flag is what makes serialize write
    * field 5. Assigning the protected field directly from a subclass would leave the flag
    * unchanged.
    */
   public void setExp(int exp) {
      this.exp = exp;
      _hasExp = true;
   }

   public void setFinished(boolean finished) {
      this.finished = finished;
      _hasFinished = true;
   }

   public void setGaojibuilding(GaoJiBuilding account) {
      gaojibuilding = account;
   }

   /**
    * setId, setPosx, setPosy and setXmlid set no flag because serialize always writes those
    * fields.
    */
   public void setId(int id) {
      this.id = id;
   }

   public void setLearnedskill(int id) {
      learnedskill = id;
      _hasLearnedskill = true;
   }

   public void setLefttime(int id) {
      lefttime = id;
      _hasLefttime = true;
   }

   public void setOfficer(Officer account) {
      officer = account;
   }

   public void setOfficerid(int id) {
      officerid = id;
      _hasOfficerid = true;
   }

   public void setOutput(Output account) {
      output = account;
   }

   public void setPosx(int x) {
      posx = x;
   }

   public void setPosy(int y) {
      posy = y;
   }

   public void setTimestamp(double time) {
      timestamp = time;
      _hasTimestamp = true;
   }

   public void setTrainingtype(int id) {
      trainingtype = id;
      _hasTrainingtype = true;
   }

   public void setUngeneratedoutput(int id) {
      ungeneratedoutput = id;
      _hasUngeneratedoutput = true;
   }

   public void setUnharvestoutput(int id) {
      unharvestoutput = id;
      _hasUnharvestoutput = true;
   }

   public void setUserid(int id) {
      userid = id;
      _hasUserid = true;
   }

   public void setXmlid(int id) {
      xmlid = id;
   }

   public boolean hasExp() {
      return _hasExp;
   }

   protected boolean _hasExp;

   /**
    * Resets only the flag. getExp still returns the last value, but serialize leaves out field 5.
    * Every clear method here that is backed by a _has flag works the same way.
    */
   public void clearExp() {
      _hasExp = false;
   }

   public boolean hasFinished() {
      return _hasFinished;
   }
   protected boolean _hasFinished;

   public void clearFinished() {
      _hasFinished = false;
   }

   public boolean hasGaojibuilding() {
      return gaojibuilding != null;
   }

   /**
    * Message fields are cleared by dropping the reference, which also makes hasGaojibuilding
    * return false.
    */
   public void clearGaojibuilding() {
      gaojibuilding = null;
   }

   public boolean hasLearnedskill() {
      return _hasLearnedskill;
   }
   protected boolean _hasLearnedskill;

   public void clearLearnedskill() {
      _hasLearnedskill = false;
   }

   public boolean hasLefttime() {
      return _hasLefttime;
   }
   protected boolean _hasLefttime;

   public void clearLefttime() {
      _hasLefttime = false;
   }

   public boolean hasOfficer() {
      return officer != null;
   }

   public void clearOfficer() {
      officer = null;
   }

   public boolean hasOfficerid() {
      return _hasOfficerid;
   }
   protected boolean _hasOfficerid;

   public void clearOfficerid() {
      _hasOfficerid = false;
   }

   public boolean hasOutput() {
      return output != null;
   }

   public void clearOutput() {
      output = null;
   }

   public boolean hasTimestamp() {
      return _hasTimestamp;
   }
   protected boolean _hasTimestamp;

   public void clearTimestamp() {
      _hasTimestamp = false;
   }

   public boolean hasTrainingtype() {
      return _hasTrainingtype;
   }
   protected boolean _hasTrainingtype;

   public void clearTrainingtype() {
      _hasTrainingtype = false;
   }

   public boolean hasUngeneratedoutput() {
      return _hasUngeneratedoutput;
   }
   protected boolean _hasUngeneratedoutput;

   public void clearUngeneratedoutput() {
      _hasUngeneratedoutput = false;
   }

   public boolean hasUnharvestoutput() {
      return _hasUnharvestoutput;
   }
   protected boolean _hasUnharvestoutput;

   public void clearUnharvestoutput() {
      _hasUnharvestoutput = false;
   }

   public boolean hasUserid() {
      return _hasUserid;
   }
   protected boolean _hasUserid;

   public void clearUserid() {
      _hasUserid = false;
   }

   /**
    * Loops until readTag returns 0. Each flagged field sets its flag as it is read, so after
    * decoding, the flagged fields report has true only for those that appeared in the input. A
    * serialize afterwards leaves the others out.
    */
   public final void deserialize(CodedInputStream in) throws IOException {
      while (true) {
         int tag = in.readTag();
         switch (tag) {
            case 0:
               {
                  return;
               }
            default:
               {
                  in.skipTag(tag);
                  break;
               }
            case 8:
               {
                  id = in.readInt32();
                  break;
               }
            case 16:
               {
                  xmlid = in.readInt32();
                  break;
               }
            case 24:
               {
                  posx = in.readInt32();
                  break;
               }
            case 32:
               {
                  posy = in.readInt32();
                  break;
               }
            case 40:
               {
                  exp = in.readInt32();
                  _hasExp = true;
                  break;
               }
            case 48:
               {
                  finished = in.readBool();
                  _hasFinished = true;
                  break;
               }
            case 56:
               {
                  learnedskill = in.readInt32();
                  _hasLearnedskill = true;
                  break;
               }
            case 64:
               {
                  lefttime = in.readInt32();
                  _hasLefttime = true;
                  break;
               }
            // A new Officer is created for each tag 74 (field 9, wire type 2), so if the field
            // repeats, the last copy wins. Tags 122 and 138 below follow the same rule.
            case 74:
               {
                  officer = new Officer();
                  in.readMessage(officer);
                  break;
               }
            case 80:
               {
                  officerid = in.readInt32();
                  _hasOfficerid = true;
                  break;
               }
            case 88:
               {
                  trainingtype = in.readInt32();
                  _hasTrainingtype = true;
                  break;
               }
            case 96:
               {
                  userid = in.readInt32();
                  _hasUserid = true;
                  break;
               }
            case 104:
               {
                  ungeneratedoutput = in.readInt32();
                  _hasUngeneratedoutput = true;
                  break;
               }
            case 112:
               {
                  unharvestoutput = in.readInt32();
                  _hasUnharvestoutput = true;
                  break;
               }
            case 122:
               {
                  output = new Output();
                  in.readMessage(output);
                  break;
               }
            // Tag 129 is 16*8+1, field 16 with wire type 1. From field 16 on, the key is larger
            // than 127, so it takes two varint bytes on the wire.
            case 129:
               {
                  timestamp = in.readDouble();
                  _hasTimestamp = true;
                  break;
               }
            // Tag 138 is 17*8+2, a length-prefixed gaojibuilding message.
            case 138:
               {
                  gaojibuilding = new GaoJiBuilding();
                  in.readMessage(gaojibuilding);
                  break;
               }
         }
      }
   }

   /**
    * Writes the fields in field-number order. Fields 1 to 4 are always written, even when they are
    * zero. Fields 9, 15 and 17 are passed to writeMessage with no null check here. Every other
    * field is written only when its flag is set.
    */
   public final void serialize(CodedOutputStream out) throws IOException {
      out.writeInt32(1, id);
      out.writeInt32(2, xmlid);
      out.writeInt32(3, posx);
      out.writeInt32(4, posy);
      if (_hasExp) {
         out.writeInt32(5, exp);
      }
      if (_hasFinished) {
         out.writeBool(6, finished);
      }
      if (_hasLearnedskill) {
         out.writeInt32(7, learnedskill);
      }
      if (_hasLefttime) {
         out.writeInt32(8, lefttime);
      }
      out.writeMessage(9, officer);
      if (_hasOfficerid) {
         out.writeInt32(10, officerid);
      }
      if (_hasTrainingtype) {
         out.writeInt32(11, trainingtype);
      }
      if (_hasUserid) {
         out.writeInt32(12, userid);
      }
      if (_hasUngeneratedoutput) {
         out.writeInt32(13, ungeneratedoutput);
      }
      if (_hasUnharvestoutput) {
         out.writeInt32(14, unharvestoutput);
      }
      out.writeMessage(15, output);
      if (_hasTimestamp) {
         out.writeDouble(16, timestamp);
      }
      out.writeMessage(17, gaojibuilding);
   }

   public byte[] toBytes() throws EncodingException {
      return ProtoUtil.messageToBytes(this);
   }

   /**
    * Two ints that are always written, plus an optional soldiertype string controlled by its own
    * presence flag.
    */
   public static class Output implements Message {

      protected int outputnum;
      protected int outputxmlid;
      protected String soldiertype;
      // Creates a new instance of Output

      public Output() {
      }

      /**
       * Fields missing from data leave outputnum and outputxmlid at 0 and hasSoldiertype false.
       */
      public static Output fromBytes(byte data[]) throws EncodingException {
         Output result = new Output();
         ProtoUtil.messageFromBytes(data, result);
         return result;
      }

      public int getOutputnum() {
         return outputnum;
      }

      public int getOutputxmlid() {
         return outputxmlid;
      }

      public String getSoldiertype() {
         return soldiertype;
      }

      public void setOutputnum(int num) {
         outputnum = num;
      }

      public void setOutputxmlid(int num) {
         outputxmlid = num;
      }

      public void setSoldiertype(String str) {
         soldiertype = str;
         _hasSoldiertype = true;
      }

      protected boolean _hasSoldiertype;

      public boolean hasSoldiertype() {
         return _hasSoldiertype;
      }

      /**
       * Resets only the flag. getSoldiertype still returns the stored string, but serialize leaves
       * out field 3.
       */
      public void clearSoldiertype() {
         _hasSoldiertype = false;
      }

      /**
       * Tags 8 and 16 are fields 1 and 2 stored as varints, and tag 26 is field 3, a
       * length-prefixed string. Only the string sets a flag when read.
       */
      public final void deserialize(CodedInputStream in) throws IOException {
         while (true) {
            int tag = in.readTag();
            switch (tag) {
               case 0:
                  {
                     return;
                  }
               default:
                  {
                     in.skipTag(tag);
                     break;
                  }
               case 8:
                  {
                     outputnum = in.readInt32();
                     break;
                  }
               case 16:
                  {
                     outputxmlid = in.readInt32();
                     break;
                  }
               case 26:
                  {
                     soldiertype = in.readString();
                     _hasSoldiertype = true;
                     break;
                  }
            }
         }
      }

      /**
       * outputnum and outputxmlid are written every time. Field 3 is written only after
       * setSoldiertype or a decoded tag 26.
       */
      public final void serialize(CodedOutputStream out) throws IOException {
         out.writeInt32(1, outputnum);
         out.writeInt32(2, outputxmlid);
         if (_hasSoldiertype) {
            out.writeString(3, soldiertype);
         }
      }

      public byte[] toBytes() throws EncodingException {
         return ProtoUtil.messageToBytes(this);
      }
   }
}
