/*
 * Immutable value for the datatransport library's LogResponse, holding only the wait time before
 * the next request; equality and hashing depend on that one field.
 */
package unnamed;

public final class LogResponse extends com.google.android.datatransport.cct.internal.LogResponse {

   public final long nextRequestWaitMillis;

   public LogResponse(long nextRequestWaitMillis) {
      this.nextRequestWaitMillis = nextRequestWaitMillis;
   }

   @Override
   public long getNextRequestWaitMillis() {
      return this.nextRequestWaitMillis;
   }

   @Override
   public boolean equals(Object other) {
      // Any datatransport LogResponse with the same wait time is equal, not only this subclass.
      if(other == this) {
         return true;
      } else if(other instanceof com.google.android.datatransport.cct.internal.LogResponse) {
         com.google.android.datatransport.cct.internal.LogResponse response = (com.google.android.datatransport.cct.internal.LogResponse)other;
         return this.nextRequestWaitMillis != response.getNextRequestWaitMillis() ?  false : true;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      long waitMillis = this.nextRequestWaitMillis;
      // Folds the long into an int by XORing its high and low 32 bits, then XORs with 1000003, so
      // equal wait times give equal hashes.
      return 1000003 ^ (int)(waitMillis ^ waitMillis >>> 32);
   }

   @Override
   public String toString() {
      return "LogResponse{nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
   }
}
