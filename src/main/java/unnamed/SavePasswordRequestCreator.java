/*
 * Parcelable creator that rebuilds a SavePasswordRequest from a field-tagged parcel: field 1 holds
 * a SignInPassword, field 2 a string and field 3 an int.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.auth.api.identity.SignInPassword;

final public class SavePasswordRequestCreator implements Parcelable.Creator
{

   @Override
   public final Object createFromParcel(Parcel parcel)
   {
      int n = ParcelReader.validateObjectHeader(parcel);
      SignInPassword signInPassword = null;
      String str = null;
      int alpha = 0;

      // Reads until the end offset from validateObjectHeader. Unknown ids are skipped, and missing
      // fields leave null, null and 0.
      while (parcel.dataPosition() < n)
      {
         int i = ParcelReader.readHeader(parcel);
         int fieldId = ParcelReader.getFieldId(i);

         if (fieldId == 1)
         {
            signInPassword = (SignInPassword) ParcelReader.createParcelable(parcel, i, SignInPassword.CREATOR);
         }
         else if (fieldId == 2)
         {
            str = ParcelReader.createString(parcel, i);
         }
         else if (fieldId != 3)
         {
            ParcelReader.skipUnknownField(parcel, i);
         }
         else
         {
            alpha = ParcelReader.readInt(parcel, i);
         }
      }

      // Checks the final position against the object's end offset before constructing the request.
      ParcelReader.ensureAtEnd(parcel, n);
      return new SavePasswordRequest(signInPassword, str, alpha);
   }

   @Override
   public final Object[] newArray(int size)
   {
      return new SavePasswordRequest[size];
   }
}
