/*
 * Holds a daily mission as a protobuf message with two repeated fields, missionlimitlist and
 * awards, kept in untyped Vectors alongside an index, a current index and a completion flag.
 * deserialize appends one element for each occurrence of a repeated field's tag. serialize writes
 * one entry per element in Vector order, so element order survives a round trip. fromBytes and
 * toBytes pass the work to ProtoUtil.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class DailyMission implements Message {

   protected int currentindex;
   protected int index;
   protected boolean iscompleted;
   protected Vector awards;
   protected Vector missionlimitlist;
   // Creates a new instance of DailyMission

   public DailyMission() {
      // Both lists start empty rather than null, so the count getters and the serialize loops work
      // on a new instance.
      missionlimitlist = new Vector();
      awards = new Vector();
   }

   public static DailyMission fromBytes(byte data[]) throws EncodingException {
      DailyMission result = new DailyMission();
      ProtoUtil.messageFromBytes(data, result);
      return result;
   }

   public void addAwards(Item account) {
      awards.addElement(account);
   }

   public void addMissionlimitlist(MissionLimitList account) {
      missionlimitlist.addElement(account);
   }

   public int getCurrentindex() {
      return currentindex;
   }

   public int getIndex() {
      return index;
   }

   public boolean getIscompleted() {
      return iscompleted;
   }

   public void setCurrentindex(int index) {
      currentindex = index;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void setIscompleted(boolean completed) {
      iscompleted = completed;
   }

   /**
    * Repeated tags append rather than replace, so calling deserialize on an instance that already
    * holds elements adds to them. fromBytes avoids this by starting from a new instance. Tags 18
    * and 34 are fields 2 and 4, both length-prefixed, and tags 8, 24 and 40 are varint scalars.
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
                  index = in.readInt32();
                  break;
               }
            case 18:
               {
                  MissionLimitList missionlimitlistval = new MissionLimitList();
                  in.readMessage(missionlimitlistval);
                  addMissionlimitlist(missionlimitlistval);
                  break;
               }
            case 24:
               {
                  iscompleted = in.readBool();
                  break;
               }
            case 34:
               {
                  Item awardsval = new Item();
                  in.readMessage(awardsval);
                  addAwards(awardsval);
                  break;
               }
            case 40:
               {
                  currentindex = in.readInt32();
                  break;
               }
         }
      }
   }

   /**
    * The scalar fields 1, 3 and 5 are always written. An empty list writes nothing for its field,
    * and a list of three awards writes field 4 three times.
    */
   public final void serialize(CodedOutputStream out) throws IOException {
      out.writeInt32(1, index);
      for (int i = 0; i < getMissionlimitlistCount(); i++) {
         out.writeMessage(2, getMissionlimitlist(i));
      }
      out.writeBool(3, iscompleted);
      for (int i = 0; i < getAwardsCount(); i++) {
         out.writeMessage(4, getAwards(i));
      }
      out.writeInt32(5, currentindex);
   }

   public byte[] toBytes() throws EncodingException {
      return ProtoUtil.messageToBytes(this);
   }

   /**
    * Casts from the raw Vector, so a non-Item element placed there through setAwardsVector or
    * getAwardsVector fails here with ClassCastException. An index outside 0 to count-1 throws from
    * elementAt.
    */
   public Item getAwards(int index) {
      return (Item) awards.elementAt(index);
   }

   public int getAwardsCount() {
      return awards.size();
   }

   /**
    * Returns the live Vector rather than a copy, so changes made through it show up in later
    * serialize calls.
    */
   public Vector getAwardsVector() {
      return awards;
   }

   /**
    * Works like getAwards: it casts the raw element and throws for an index outside the list.
    */
   public MissionLimitList getMissionlimitlist(int index) {
      return (MissionLimitList) missionlimitlist.elementAt(index);
   }

   public int getMissionlimitlistCount() {
      return missionlimitlist.size();
   }

   public Vector getMissionlimitlistVector() {
      return missionlimitlist;
   }

   /**
    * Stores the caller's Vector itself, so later changes the caller makes to it are seen here too.
    */
   public void setAwardsVector(Vector vec) {
      awards = vec;
   }

   public void setMissionlimitlistVector(Vector vec) {
      missionlimitlist = vec;
   }
}
