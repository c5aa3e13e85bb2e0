/*
 * Supplies the three factory hooks of AdManagerBase for an H5 ads manager, built from the stored
 * context, config and event listener. createRemoteManager asks a given zzce client for the
 * manager. createDynamiteManager instead loads a creator by class name through zzq.zzb and asks
 * that creator. Both wrap the context with DynamiteHelper and the listener in a new zzbml.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.h5.OnH5AdsEventListener;
import com.google.android.gms.ads.internal.client.zzaw;
import com.google.android.gms.ads.internal.client.zzce;
import com.google.android.gms.ads.internal.util.client.zzp;
import com.google.android.gms.ads.internal.util.client.zzq;
import com.google.android.gms.internal.ads.zzbml;
import com.google.android.gms.internal.ads.zzbmr;
import com.google.android.gms.internal.ads.zzbmt;
import com.google.android.gms.internal.ads.zzbmu;
import com.google.android.gms.internal.ads.zzbmy;
import com.google.android.gms.internal.ads.zzbrf;

final public class H5AdsManagerProvider extends AdManagerBase
{

   final public Context context;
   final public zzbrf config;
   final public OnH5AdsEventListener listener;


   public H5AdsManagerProvider(zzaw adsClient, Context context, zzbrf config, OnH5AdsEventListener listener)
   {
      this.context = context;
      this.config = config;
      this.listener = listener;
   }

   @Override
   final public Object newEventHandler()
   {
      return new zzbmy();
   }

   @Override
   final public Object createRemoteManager(zzce client)
   {
      WrappedObject n1 = DynamiteHelper.wrap(context);
      zzbml eventListenerWrapper = new zzbml(listener);
      return client.zzk(n1, config, 241806000, eventListenerWrapper);
   }

   @Override
   final public Object createDynamiteManager()
   {
      WrappedObject n1 = DynamiteHelper.wrap(context);
      zzbmr result = null;

      try
      {
         // Any zzp, RemoteException or NullPointerException while loading or calling the creator
         // is swallowed. Result then stays null, so callers must handle a null manager.
         zzbmu creator = (zzbmu) zzq.zzb(context, "com.google.android.gms.ads.DynamiteH5AdsManagerCreatorImpl", zzbmt::zzb);
         result = creator.zze(n1, config, 241806000, new zzbml(listener));
      }
      catch (zzp | RemoteException | NullPointerException e1)
      {
      }

      return result;
   }
}
