/*
 * Parcelable creator that rebuilds a TotpMultiFactorInfo from a field-tagged parcel of two
 * strings, a long and a zzagq.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzagq;
import com.google.firebase.auth.TotpMultiFactorInfo;

public final class TotpMultiFactorInfoCreator implements Parcelable.Creator
{
   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      int parcelSize = ParcelReader.validateObjectHeader(parcel);
      long millis = 0;
      String alpha = null;
      zzagq totpInfo = null;
      String secretKey = null;

      while (parcel.dataPosition() < parcelSize) {
         int i = ParcelReader.readHeader(parcel);
         int fldId = ParcelReader.getFieldId(i);

         // The nested checks route field 1 to alpha, field 2 to secretKey, field 3 to millis and
         // field 4 to totpInfo; any other id is skipped.
         if (fldId == 1) {
            alpha = ParcelReader.createString(parcel, i);
         } else if (fldId != 2) {
            if (fldId != 3) {
               if (fldId != 4) {
                  ParcelReader.skipUnknownField(parcel, i);
               } else {
                  totpInfo = (zzagq)ParcelReader.createParcelable(parcel, i, zzagq.CREATOR);
               }
            } else {
               millis = ParcelReader.readLong(parcel, i);
            }
         } else {
            secretKey = ParcelReader.createString(parcel, i);
         }
      }

      ParcelReader.ensureAtEnd(parcel, parcelSize);
      // Arguments follow field order 1, 2, 3, 4, and missing fields stay null or 0.
      return new TotpMultiFactorInfo(alpha, secretKey, millis, totpInfo);
   }

   @Override
   public final Object[] newArray(int n)
   {
      return new TotpMultiFactorInfo[n];
   }
}
