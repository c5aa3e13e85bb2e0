/*
 * Parcelable creator that rebuilds a zzab from a field-tagged parcel of seven strings and one
 * boolean.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.internal.zzab;

final public class ProviderUserInfoCreator implements Parcelable.Creator
{

   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      int parcelSize = ParcelReader.validateObjectHeader(parcel);
      String str1 = null;
      String str2 = null;
      String str3 = null;
      String str4 = null;
      String str5 = null;
      String str6 = null;
      String str7 = null;
      boolean flag = false;

      // Fields may arrive in any order; unknown ids are skipped and absent ones keep null or
      // false.
      while (parcel.dataPosition() < parcelSize)
      {
         int fldValueSize = ParcelReader.readHeader(parcel);
         // Field ids map to constructor positions as follows: 1, 2, 5, 4, 3, 6, 7 and 8 fill the
         // first through eighth arguments. So field 3 becomes the fifth argument, field 5 the
         // third, and field 7 supplies the boolean.
         switch (ParcelReader.getFieldId(fldValueSize))
         {
            case 1:
            {
               str1 = ParcelReader.createString(parcel, fldValueSize);
               break;
            }

            case 2:
            {
               str2 = ParcelReader.createString(parcel, fldValueSize);
               break;
            }

            case 3:
            {
               str5 = ParcelReader.createString(parcel, fldValueSize);
               break;
            }

            case 4:
            {
               str4 = ParcelReader.createString(parcel, fldValueSize);
               break;
            }

            case 5:
            {
               str3 = ParcelReader.createString(parcel, fldValueSize);
               break;
            }

            case 6:
            {
               str6 = ParcelReader.createString(parcel, fldValueSize);
               break;
            }

            case 7:
            {
               flag = ParcelReader.readBoolean(parcel, fldValueSize);
               break;
            }

            case 8:
            {
               str7 = ParcelReader.createString(parcel, fldValueSize);
               break;
            }

            default:
            {
               ParcelReader.skipUnknownField(parcel, fldValueSize);
            }
         }
      }

      // Checks the final position against the object's end offset before constructing the result.
      ParcelReader.ensureAtEnd(parcel, parcelSize);
      return new zzab(str1, str2, str3, str4, str5, str6, flag, str7);
   }

   @Override
   public final Object[] newArray(int size)
   {
      return new zzab[size];
   }
}
