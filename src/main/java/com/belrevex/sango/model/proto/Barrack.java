/*
 * Holds a barrack's state as a protobuf message and converts it to and from bytes with the
 * ponderingpanda protobuf library. Barrack carries four int counts, a user id, a timestamp, an
 * optional string and two TrainingStateMap sub-messages. Each TrainingStateMap holds up to four
 * Soldier entries, one per slot. The three classes work the same way: fromBytes builds an empty
 * instance and has ProtoUtil run deserialize, and toBytes has ProtoUtil run serialize. Each
 * deserialize loops over tags, stores the fields it knows and skips the rest, and reads a nested
 * message by handing a new child object to readMessage.
 */
package com.belrevex.sango.model.proto;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;

/**
 * The tags in deserialize are protobuf keys, equal to the field number times eight plus the wire
 * type, while serialize uses the bare field numbers. For example, archernum is field 1 stored as a
 * varint, so its key is 1*8+0 = 8.
 */
public class Barrack implements Message {

   protected int archernum;
   protected TrainingStateMap finishedtrainingstatemap;
   protected int footmannum;
   protected String randomsoldiertype;
   protected int ridernum;
   protected int specialnum;
   protected double timestamp;
   protected TrainingStateMap trainingstatemap;
   protected int userid;
   // Creates a new instance of Barrack
   public Barrack() {
   }

   /**
    * Starts from a default instance, so any field missing from data keeps its Java default: 0 for
    * the ints, 0.0 for the timestamp, and null for the string and both maps.
    */
   public static Barrack fromBytes(byte data[]) throws EncodingException {
      Barrack result = new Barrack();
      ProtoUtil.messageFromBytes(data, result);
      return result;
   }

   public int getArchernum() {
      return archernum;
   }

   public TrainingStateMap getFinishedtrainingstatemap() {
      return finishedtrainingstatemap;
   }

   public int getFootmannum() {
      return footmannum;
   }

   public String getRandomsoldiertype() {
      return randomsoldiertype;
   }

   public int getRidernum() {
      return ridernum;
   }

   public int getSpecialnum() {
      return specialnum;
   }

   public double getTimestamp() {
      return timestamp;
   }

   public TrainingStateMap getTrainingstatemap() {
      return trainingstatemap;
   }

   public int getUserid() {
      return userid;
   }

   public void setArchernum(int num) {
      archernum = num;
   }

   public void setFinishedtrainingstatemap(TrainingStateMap account) {
      finishedtrainingstatemap = account;
   }

   public void setFootmannum(int num) {
      footmannum = num;
   }

   /**
    * Setting the string also sets the presence flag, and that flag is what makes serialize write
    * field 3.
    */
   public void setRandomsoldiertype(String type) {
      randomsoldiertype = type;
      _hasRandomsoldiertype = true;
   }

   public void setRidernum(int num) {
      ridernum = num;
   }

   public void setSpecialnum(int num) {
      specialnum = num;
   }

   public void setTimestamp(double time) {
      timestamp = time;
   }

   public void setTrainingstatemap(TrainingStateMap account) {
      trainingstatemap = account;
   }

   public void setUserid(int userid) {
      this.userid = userid;
   }
   /**
    * Only randomsoldiertype has a presence flag at this level. The int and double fields are
    * written every time, so a count of zero still goes on the wire.
    */
   protected boolean _hasRandomsoldiertype;

   public boolean hasRandomsoldiertype() {
      return _hasRandomsoldiertype;
   }

   /**
    * Resets only the flag. getRandomsoldiertype still returns the old string, but serialize leaves
    * out field 3.
    */
   public void clearRandomsoldiertype() {
      _hasRandomsoldiertype = false;
   }

   /**
    * Reads tags until readTag returns 0, which ends the message. The default label comes first,
    * but Java still matches the explicit cases, so only unknown tags reach skipTag. skipTag
    * discards the payload so that the next readTag lands on a key.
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
                  archernum = in.readInt32();
                  break;
               }
            case 16:
               {
                  footmannum = in.readInt32();
                  break;
               }
            // Tag 26 is field 3 with wire type 2, a length-prefixed string. Marking it present
            // here means a later serialize writes it back.
            case 26:
               {
                  randomsoldiertype = in.readString();
                  _hasRandomsoldiertype = true;
                  break;
               }
            case 32:
               {
                  ridernum = in.readInt32();
                  break;
               }
            case 40:
               {
                  specialnum = in.readInt32();
                  break;
               }
            case 48:
               {
                  userid = in.readInt32();
                  break;
               }
            // Each occurrence replaces the map with a new object instead of merging into the old
            // one, so if field 7 appears twice, only the last copy is kept.
            case 58:
               {
                  trainingstatemap = new TrainingStateMap();
                  in.readMessage(trainingstatemap);
                  break;
               }
            case 66:
               {
                  finishedtrainingstatemap = new TrainingStateMap();
                  in.readMessage(finishedtrainingstatemap);
                  break;
               }
            // Tag 73 is 9*8+1, which is field 9 with wire type 1 (a fixed 64-bit value), so it is
            // read with readDouble.
            case 73:
               {
                  timestamp = in.readDouble();
                  break;
               }
         }
      }
   }

   /**
    * Writes the fields in field-number order, 1 to 9, and only field 3 depends on a flag. Both
    * maps are passed to writeMessage with no null check in this method.
    */
   public final void serialize(CodedOutputStream out) throws IOException {
      out.writeInt32(1, archernum);
      out.writeInt32(2, footmannum);
      if (_hasRandomsoldiertype) {
         out.writeString(3, randomsoldiertype);
      }
      out.writeInt32(4, ridernum);
      out.writeInt32(5, specialnum);
      out.writeInt32(6, userid);
      out.writeMessage(7, trainingstatemap);
      out.writeMessage(8, finishedtrainingstatemap);
      out.writeDouble(9, timestamp);
   }

   public byte[] toBytes() throws EncodingException {
      return ProtoUtil.messageToBytes(this);
   }

   /**
    * Four optional Soldier slots, fields 1 to 4. A slot counts as present when its reference is
    * non-null, so there are no separate flags.
    */
   public static class TrainingStateMap implements Message {

      protected Soldier archer;
      protected Soldier footman;
      protected Soldier rider;
      protected Soldier special;
      // Creates a new instance of TrainingStateMap

      public TrainingStateMap() {
      }

      public static TrainingStateMap fromBytes(byte data[]) throws EncodingException {
         TrainingStateMap result = new TrainingStateMap();
         ProtoUtil.messageFromBytes(data, result);
         return result;
      }

      public Soldier getArcher() {
         return archer;
      }

      public Soldier getFootman() {
         return footman;
      }

      public Soldier getRider() {
         return rider;
      }

      public Soldier getSpecial() {
         return special;
      }

      public void setArcher(Soldier account) {
         archer = account;
      }

      public void setFootman(Soldier account) {
         footman = account;
      }

      public void setRider(Soldier account) {
         rider = account;
      }

      public void setSpecial(Soldier account) {
         special = account;
      }

      public boolean hasArcher() {
         return archer != null;
      }

      /**
       * Clearing a slot drops the reference, so hasArcher turns false and serialize passes null
       * for field 1. The other clear methods behave the same way for their slots.
       */
      public void clearArcher() {
         archer = null;
      }

      public boolean hasFootman() {
         return footman != null;
      }

      public void clearFootman() {
         footman = null;
      }

      public boolean hasRider() {
         return rider != null;
      }

      public void clearRider() {
         rider = null;
      }

      public boolean hasSpecial() {
         return special != null;
      }

      public void clearSpecial() {
         special = null;
      }

      /**
       * Tags 10, 18, 26 and 34 are fields 1 to 4, each with wire type 2. Every read builds a new
       * Soldier, so if a slot appears more than once, only the last one is kept.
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
               case 10:
                  {
                     archer = new Soldier();
                     in.readMessage(archer);
                     break;
                  }
               case 18:
                  {
                     footman = new Soldier();
                     in.readMessage(footman);
                     break;
                  }
               case 26:
                  {
                     rider = new Soldier();
                     in.readMessage(rider);
                     break;
                  }
               case 34:
                  {
                     special = new Soldier();
                     in.readMessage(special);
                     break;
                  }
            }
         }
      }

      /**
       * Writes the slots in the order archer, footman, rider, special, passing null slots to
       * writeMessage unchanged.
       */
      public final void serialize(CodedOutputStream out) throws IOException {
         out.writeMessage(1, archer);
         out.writeMessage(2, footman);
         out.writeMessage(3, rider);
         out.writeMessage(4, special);
      }

      public byte[] toBytes() throws EncodingException {
         return ProtoUtil.messageToBytes(this);
      }

      /**
       * One training slot made of a type string, two int counts and three double times. It keeps
       * no presence flags, so serialize writes all six fields every time.
       */
      public static class Soldier implements Message {

         protected int finished;
         protected double lefttrainingtime;
         protected double needtrainingtime;
         protected String soldiertype;
         protected double starttrainingtime;
         protected int trainingnum;
         // Creates a new instance of Soldier

         public Soldier() {
         }

         /**
          * Fields missing from data keep their defaults: 0, 0.0, or null for soldiertype.
          */
         public static Soldier fromBytes(byte data[]) throws EncodingException {
            Soldier result = new Soldier();
            ProtoUtil.messageFromBytes(data, result);
            return result;
         }

         public int getFinished() {
            return finished;
         }

         public double getLefttrainingtime() {
            return lefttrainingtime;
         }

         public double getNeedtrainingtime() {
            return needtrainingtime;
         }

         public String getSoldiertype() {
            return soldiertype;
         }

         public double getStarttrainingtime() {
            return starttrainingtime;
         }

         public int getTrainingnum() {
            return trainingnum;
         }

         public void setFinished(int num) {
            finished = num;
         }

         public void setLefttrainingtime(double time) {
            lefttrainingtime = time;
         }

         public void setNeedtrainingtime(double time) {
            needtrainingtime = time;
         }

         public void setSoldiertype(String type) {
            soldiertype = type;
         }

         public void setStarttrainingtime(double time) {
            starttrainingtime = time;
         }

         public void setTrainingnum(int num) {
            trainingnum = num;
         }

         /**
          * Tags 17, 25 and 33 are fields 2, 3 and 4 with wire type 1, each holding eight bytes.
          * Tag 42 is field 5 with wire type 2. The switch matches by tag, so the order of fields
          * on the wire does not matter.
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
                        finished = in.readInt32();
                        break;
                     }
                  case 17:
                     {
                        lefttrainingtime = in.readDouble();
                        break;
                     }
                  case 25:
                     {
                        needtrainingtime = in.readDouble();
                        break;
                     }
                  case 33:
                     {
                        starttrainingtime = in.readDouble();
                        break;
                     }
                  case 42:
                     {
                        soldiertype = in.readString();
                        break;
                     }
                  case 48:
                     {
                        trainingnum = in.readInt32();
                        break;
                     }
               }
            }
         }

         /**
          * Field 5 (soldiertype) is written after the three times, which follows the field numbers
          * rather than the order the fields are declared. The string is passed to writeString with
          * no null check.
          */
         public final void serialize(CodedOutputStream out) throws IOException {
            out.writeInt32(1, finished);
            out.writeDouble(2, lefttrainingtime);
            out.writeDouble(3, needtrainingtime);
            out.writeDouble(4, starttrainingtime);
            out.writeString(5, soldiertype);
            out.writeInt32(6, trainingnum);
         }

         public byte[] toBytes() throws EncodingException {
            return ProtoUtil.messageToBytes(this);
         }
      }
   }
}
