/*
 * Decodes a PlayerEntity from a Parcel laid out as tagged fields. readPlayerEntity reads the
 * object header to learn where the object ends, then repeatedly reads a field header and
 * dispatches on its id to the matching typed reader, storing the value in a local. After the loop
 * it checks the end position and passes the collected values to the PlayerEntity constructor.
 * newArray answers Parcelable.Creator array requests.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.PlayerLevelInfo;
import com.google.android.gms.games.internal.player.MostRecentGameInfoEntity;
import com.google.android.gms.games.zza;
import com.google.android.gms.games.zzv;

public abstract class PlayerEntityCreator implements Parcelable.Creator {
   public PlayerEntity readPlayerEntity(Parcel parcel) {
      // end is the parcel position where this object's data stops, and the loop runs only while
      // the position is below it.
      int end = ParcelReader.validateObjectHeader(parcel);
      // Fields absent from the parcel keep these defaults: 0, false or null, except field29, which
      // defaults to -1.
      long field5 = 0L;
      long field7 = 0L;
      long field29 = -1L;
      int field6 = 0;
      String field1 = null;
      String field2 = null;
      Uri field3 = null;
      Uri field4 = null;
      String field8 = null;
      String field9 = null;
      String field14 = null;
      MostRecentGameInfoEntity field15 = null;
      PlayerLevelInfo field16 = null;
      boolean field18 = false;
      boolean field19 = false;
      String field20 = null;
      String field21 = null;
      Uri field22 = null;
      String field23 = null;
      Uri field24 = null;
      String field25 = null;
      zzv field33 = null;
      zza field35 = null;
      boolean field36 = false;
      String field37 = null;

      while(parcel.dataPosition() < end) {
         // The header carries the field id read by getFieldId and is handed to each reader along
         // with the parcel so it can take that field's payload.
         int header = ParcelReader.readHeader(parcel);
         switch(ParcelReader.getFieldId(header)) {
            // Ids 5, 7 and 29 are longs, 6 is an int, and 18, 19 and 36 are booleans; the rest are
            // strings or nested parcelables read with their own CREATOR.
            case 1:
               field1 = ParcelReader.createString(parcel, header);
               break;
            case 2:
               field2 = ParcelReader.createString(parcel, header);
               break;
            case 3:
               field3 = (Uri)ParcelReader.createParcelable(parcel, header, Uri.CREATOR);
               break;
            case 4:
               field4 = (Uri)ParcelReader.createParcelable(parcel, header, Uri.CREATOR);
               break;
            case 5:
               field5 = ParcelReader.readLong(parcel, header);
               break;
            case 6:
               field6 = ParcelReader.readInt(parcel, header);
               break;
            case 7:
               field7 = ParcelReader.readLong(parcel, header);
               break;
            case 8:
               field8 = ParcelReader.createString(parcel, header);
               break;
            case 9:
               field9 = ParcelReader.createString(parcel, header);
               break;
            case 14:
               field14 = ParcelReader.createString(parcel, header);
               break;
            case 15:
               field15 = (MostRecentGameInfoEntity)ParcelReader.createParcelable(parcel, header, MostRecentGameInfoEntity.CREATOR);
               break;
            case 16:
               field16 = (PlayerLevelInfo)ParcelReader.createParcelable(parcel, header, PlayerLevelInfo.CREATOR);
               break;
            case 18:
               field18 = ParcelReader.readBoolean(parcel, header);
               break;
            case 19:
               field19 = ParcelReader.readBoolean(parcel, header);
               break;
            case 20:
               field20 = ParcelReader.createString(parcel, header);
               break;
            case 21:
               field21 = ParcelReader.createString(parcel, header);
               break;
            case 22:
               field22 = (Uri)ParcelReader.createParcelable(parcel, header, Uri.CREATOR);
               break;
            case 23:
               field23 = ParcelReader.createString(parcel, header);
               break;
            case 24:
               field24 = (Uri)ParcelReader.createParcelable(parcel, header, Uri.CREATOR);
               break;
            case 25:
               field25 = ParcelReader.createString(parcel, header);
               break;
            case 29:
               field29 = ParcelReader.readLong(parcel, header);
               break;
            case 33:
               field33 = (zzv)ParcelReader.createParcelable(parcel, header, zzv.CREATOR);
               break;
            case 35:
               field35 = (zza)ParcelReader.createParcelable(parcel, header, zza.CREATOR);
               break;
            case 36:
               field36 = ParcelReader.readBoolean(parcel, header);
               break;
            case 37:
               field37 = ParcelReader.createString(parcel, header);
               break;
            // Ids with no case, such as 10 to 13, 17 or 26 to 28, go to skipUnknownField, and
            // reading continues with the next header.
            default:
               ParcelReader.skipUnknownField(parcel, header);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      // Arguments follow ascending field id order; any id never read keeps the default set above.
      return new PlayerEntity(field1, field2, field3, field4, field5, field6, field7, field8, field9, field14, field15, field16, field18, field19, field20, field21, field22, field23, field24, field25, field29, field33, field35, field36, field37);
   }

   @Override
   public final Object[] newArray(int size) {
      return new PlayerEntity[size];
   }
}
