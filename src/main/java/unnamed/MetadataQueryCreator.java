/*
 * Parcelable creator that rebuilds a zzb from a field-tagged parcel, where field 1 holds a zzx and
 * field 2 a MetadataBundle.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;
import com.google.android.gms.drive.query.internal.zzb;
import com.google.android.gms.drive.query.internal.zzx;

final public class MetadataQueryCreator implements Parcelable.Creator
{

   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      int n = ParcelReader.validateObjectHeader(parcel);
      zzx query = null;
      MetadataBundle metadataBundle = null;

      // Reads fields until the end offset returned by validateObjectHeader. Unknown ids are
      // skipped, a missing field leaves null, and a repeated id keeps its last value.
      while (parcel.dataPosition() < n)
      {
         int i = ParcelReader.readHeader(parcel);
         int fieldId = ParcelReader.getFieldId(i);

         if (fieldId == 1)
         {
            query = (zzx) ParcelReader.createParcelable(parcel, i, zzx.CREATOR);
         }
         else if (fieldId != 2)
         {
            ParcelReader.skipUnknownField(parcel, i);
         }
         else
         {
            metadataBundle = (MetadataBundle) ParcelReader.createParcelable(parcel, i, MetadataBundle.CREATOR);
         }
      }

      // Checks the final position against the object's end offset before the result is built.
      ParcelReader.ensureAtEnd(parcel, n);
      return new zzb(query, metadataBundle);
   }

   @Override
   public final Object[] newArray(int size)
   {
      return new zzb[size];
   }
}
