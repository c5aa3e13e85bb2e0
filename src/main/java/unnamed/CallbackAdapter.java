/*
 * Bridges ResponseListener callbacks to a ResponseHandler: onResult drops the url and headers and
 * forwards status, error, body and the stored tag, always passing true first.
 */
package unnamed;

import java.util.Map;

public final class CallbackAdapter implements ResponseListener {

   public final String tag;
   public final ResponseHandler handler;

   public CallbackAdapter(ResponseHandler handler, String tag) {
      this.tag = tag;
      this.handler = handler;
   }

   @Override
   public final void onResult(String url, int status, Throwable error, byte[] body, Map headers) {
      this.handler.handleResponse(true, status, error, body, tag);
   }
}
