/*
 * A Runnable that, when run, reports a connection failure carrying a ConnectionResult with status
 * code 4 to the callbacks its holder yields.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureNotifier implements Runnable
{

   public final ResultCallbackHolder holder;

   public ConnectionFailureNotifier(ResultCallbackHolder holder)
   {
      this.holder = holder;
   }

   @Override
   public final void run()
   {
      ResultCallbackHolder.getCallbacks(this.holder).onConnectionFailed(new ConnectionResult(4));
   }

}
