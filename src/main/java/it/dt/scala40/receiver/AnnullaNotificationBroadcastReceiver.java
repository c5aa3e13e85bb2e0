/*
 * Handles the broadcast fired when an invitation notification is dismissed or its decline action
 * is tapped, and also when the messaging service sends it directly for a declined invite. It reads
 * the notification id and game id extras, declines that match through GoogleGameManager, clears
 * CurrentGame and cancels the notification.
 */
package it.dt.scala40.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CurrentGame;
import unnamed.DebugLog;
import unnamed.GoogleGameManager;

public class AnnullaNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Defaults to 0 when the extra is missing, so notification 0 would be cancelled.
            int notificationId = intent.getIntExtra("notificationId", 0);
            String matchmaker = intent.getStringExtra("idGame");

            DebugLog.log("AnnullaNotificationBroadcastReceiver notificationId: "+notificationId);
            DebugLog.log("AnnullaNotificationBroadcastReceiver matchmaker: "+matchmaker);

            // Declining and clearing come before the cancel, so if either throws, the catch skips
            // the cancel and the notification stays visible.
            GoogleGameManager.getInstance().declineFriendMatchOnline(matchmaker);
            CurrentGame.getInstance().clear();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
