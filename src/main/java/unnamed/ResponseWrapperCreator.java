/*
 * Parcelable creator that rebuilds a zan from a field-tagged parcel holding an int id in field 1,
 * a typed list of zal in field 2 and a name string in field 3.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zan;

import java.util.ArrayList;

final public class ResponseWrapperCreator implements Parcelable.Creator
{

   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      int parcelSize = ParcelReader.validateObjectHeader(parcel);
      int id = 0;
      ArrayList arrayList = null;
      String name = null;

      // Unknown ids are skipped; absent fields leave id at 0 and the list and name at null.
      while (parcel.dataPosition() < parcelSize)
      {
         int i = ParcelReader.readHeader(parcel);
         int fldId = ParcelReader.getFieldId(i);

         if (fldId == 1)
         {
            id = ParcelReader.readInt(parcel, i);
         }
         else if (fldId == 2)
         {
            arrayList = ParcelReader.createTypedList(parcel, i, zal.CREATOR);
         }
         else if (fldId != 3)
         {
            ParcelReader.skipUnknownField(parcel, i);
         }
         else
         {
            name = ParcelReader.createString(parcel, i);
         }
      }

      // Checks the final position against the object's end offset before constructing the result.
      ParcelReader.ensureAtEnd(parcel, parcelSize);
      return new zan(id, arrayList, name);
   }

   @Override
   public final Object[] newArray(int size)
   {
      return new zan[size];
   }
}
