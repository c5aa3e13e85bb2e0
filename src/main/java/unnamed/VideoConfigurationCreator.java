/*
 * Parcelable creator that rebuilds a VideoConfiguration from a field-tagged parcel of two ints and
 * three booleans.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.video.VideoConfiguration;

final public class VideoConfigurationCreator implements Parcelable.Creator
{

   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      int parcelSize = ParcelReader.validateObjectHeader(parcel);
      int fileResource = 0;
      int capturePerm = 0;
      boolean alpha = false;
      boolean xAccel = false;
      boolean yAccel = false;

      while (parcel.dataPosition() < parcelSize)
      {
         int fldValueSize = ParcelReader.readHeader(parcel);
         int fieldId = ParcelReader.getFieldId(fldValueSize);
         // Ids 1 and 2 are ints and ids 7 to 9 are booleans. Ids 3 to 6 share the default branch
         // and are skipped like any unknown id, so a parcel that carries them still parses.
         switch (fieldId)
         {
            case 1:
               fileResource = ParcelReader.readInt(parcel, fldValueSize);
               break;

            case 2:
               capturePerm = ParcelReader.readInt(parcel, fldValueSize);
               break;

            case 3:
            case 4:
            case 5:
            case 6:
            default:
               ParcelReader.skipUnknownField(parcel, fldValueSize);
               break;

            case 7:
               alpha = ParcelReader.readBoolean(parcel, fldValueSize);
               break;

            case 8:
               xAccel = ParcelReader.readBoolean(parcel, fldValueSize);
               break;

            case 9:
               // This is the last case, so leaving out break cannot fall into another branch.
               yAccel = ParcelReader.readBoolean(parcel, fldValueSize);
         }


      }

      // Checks the final position against the end offset; absent fields keep 0 or false.
      ParcelReader.ensureAtEnd(parcel, parcelSize);
      return new VideoConfiguration(fileResource, capturePerm, alpha, xAccel, yAccel);
   }

   @Override
   public final Object[] newArray(int size)
   {
      return new VideoConfiguration[size];
   }
}
