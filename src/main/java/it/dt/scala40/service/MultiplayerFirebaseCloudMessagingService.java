/*
 * Receives push data messages about multiplayer invitations and turns them into UI actions,
 * declines or system notifications. With in-app notifications disabled, it only opens the game in
 * MainActivity. With them enabled, it handles two cases: a decline message cancels the pending
 * invite, and an invite message either opens the game directly or, for extended variants, replaces
 * any current invite. That replacement is shown as a popup broadcast when MainActivity is resumed,
 * or as a system notification otherwise. CurrentGame holds the pending invite's notification id
 * and game id between messages. AnnullaNotificationBroadcastReceiver is the shared path for
 * cancelling a notified invite.
 */
package it.dt.scala40.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.dt.scala40.receiver.AnnullaNotificationBroadcastReceiver;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;
import it.dt.scala40.ui.SettingsActivity;

import java.util.Random;

import unnamed.CurrentGame;
import unnamed.DebugLog;
import unnamed.GoogleGameManager;

/**
 * Every payload value is read from remoteMessage.getData() by fixed string keys. Numeric fields
 * are parsed with Integer.parseInt and default to -1 when absent.
 */
public class MultiplayerFirebaseCloudMessagingService extends FirebaseMessagingService {

    /**
     * Used both when creating the channel and when building notifications, so both must keep the
     * same value.
     */
    public final String channelId = "admin_channel";

    /**
     * The outcome depends on SettingsActivity.notification, on whether the payload contains
     * declineInvitePlayerToPlay, and on whether the variant is extended.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // The whole handler needs a data map; a message without one is ignored.
            if (remoteMessage != null && remoteMessage.getData() != null) {
                DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived remoteMessage.getData(): "+remoteMessage.getData());
                DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived SettingsActivity.NOTIFICATION_PREFERENCE_VALUE: "+SettingsActivity.notification);
                // Read-only static flag here. When false, no invite UI or notification is ever
                // produced and the game is opened directly.
                if(SettingsActivity.notification) {
                    //Ricevo un messaggio segnalo che abbiamo delle notifiche da tenere in considerazione...
                    DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived remoteMessage: " + remoteMessage.getData());
                    DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived remoteMessage.getData().get(GoogleGameManager.NOTIFICATION_DECLINE_INVITE_PLAYER_TO_PLAY): " + remoteMessage.getData().get("declineInvitePlayerToPlay"));
                    DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived CustomApplication.getMainActivity() != null: " + (CustomApplication.getCurrentMainActivity() != null));

                    // Only the key's presence matters, not its value. Any non-null value marks the
                    // message as a decline.
                    if (remoteMessage.getData().get("declineInvitePlayerToPlay") != null) {
                        //devo anche rimuovere la notifica che ho aperto..
                        int idNotifica = CurrentGame.getInstance().getNotificationId();
                        // idNotifica was read from CurrentGame just above. It is -1 when the
                        // invite was shown as an in-app popup, or a real id when a system
                        // notification was posted.
                        DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived NOTIFICATION_DECLINE_INVITE_PLAYER_TO_PLAY: " + remoteMessage.getData().get("declineInvitePlayerToPlay"));
                        DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived NOTIFICATION_DECLINE_INVITE_PLAYER_TO_PLAY remove idNotifica: " + idNotifica);
                        //cancello le notifiche degli item rifiutati...

                        if(remoteMessage.getData().get("displayNamePlayerKillApp") != null && !remoteMessage.getData().get("displayNamePlayerKillApp").equals("")){
                            // The value is a list of names joined by underscores. For example,
                            // "x_y" gives two deleteNotification calls, one for x and one for y,
                            // each with the same idGame and variant. A non-numeric variantGame
                            // throws NumberFormatException, which the outer catch absorbs, so the
                            // rest of the decline is skipped.
                            String nomiGiocatore = (String) remoteMessage.getData().get("displayNamePlayerKillApp");
                            String[] elenco_nomi_giocatore = nomiGiocatore.split("_");
                            for (String namePlayerPlayAgain : elenco_nomi_giocatore) {
                                GoogleGameManager.getInstance().deleteNotification(namePlayerPlayAgain, (String) remoteMessage.getData().get("idGame"), "", remoteMessage.getData().get("variantGame") != null ? Integer.parseInt(remoteMessage.getData().get("variantGame")) : -1);
                            }
                        }

                        //Verifico se ho la vecchia notifica...
                        if(idNotifica != -1) {
                            // With a real notification id, the receiver performs the decline, the
                            // CurrentGame clear and the notification cancel, so none of that is
                            // repeated here.
                            Intent mIntent = new Intent(this, AnnullaNotificationBroadcastReceiver.class);
                            mIntent.putExtra("idGame", (String) remoteMessage.getData().get("idGame"));
                            mIntent.putExtra("notificationId", idNotifica);
                            sendBroadcast(mIntent);
                        }
                        else {
                            //Se non ho la notifica declino la partita e, se ho aperto il popup, lo rimuovo...
                            GoogleGameManager.getInstance().declineFriendMatchOnline((String) remoteMessage.getData().get("idGame"));
                            // In popup mode the decline happens here. The dialog is dismissed only
                            // when MainActivity exists and the pending game id matches the
                            // incoming one, ignoring case, so a decline for some other game leaves
                            // the popup alone.
                            if (CustomApplication.getCurrentMainActivity() != null && CurrentGame.getInstance().getIdGame() != null && CurrentGame.getInstance().getIdGame().equalsIgnoreCase((String) remoteMessage.getData().get("idGame"))) {
                                //devo solamente rimouvero il dialog se e' aperto gia' al momento...
                                CustomApplication.getCurrentMainActivity().dismissNewGamePopup();
                            }
                        }
                    }
                    else {
                        //Devo valutare se si tratta di notifica per mostrare un popup con le scelte oppure se sto giocando e devo mostrare una notifica...
                        DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived NOTIFICATION_VARIANT_GAME: " + remoteMessage.getData().get("variantGame"));
                        DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived NotificheDiGiocoRicevuteManager.getInstance().getIdGame(): " + CurrentGame.getInstance().getIdGame());
                        DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived NotificheDiGiocoRicevuteManager.getInstance().isNotifica(): " + CurrentGame.getInstance().isNotification());
                        DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived NOTIFICATION_MIN_VERSIONE_APP_CONSENTITA_PER_GIOCARE_IN_MULTIPLAYER: " + remoteMessage.getData().get("minVersioneAppConsentitaPerGiocareInMultiplayer"));

                        // A missing variant is passed as -1. How -1 is classified is up to
                        // isExtendedVariant.
                        if (!GoogleGameManager.getInstance().isExtendedVariant(remoteMessage.getData().get("variantGame") != null ? Integer.parseInt(remoteMessage.getData().get("variantGame")) : -1)) {
                            if (remoteMessage.getData().get("idGame") != null && CustomApplication.getCurrentMainActivity() != null) {
                                // Non-extended variants skip all invite UI. Without a live
                                // MainActivity the message is dropped.
                                CustomApplication.getCurrentMainActivity().openGameFromNotification(remoteMessage.getData().get("idGame"), remoteMessage.getData().get("variantGame") != null ? Integer.parseInt(remoteMessage.getData().get("variantGame")) : -1);
                            }
                        } else {
                            //Per le varianti storiche estese devo preoccuparmi se sto ancora giocando ad un'altra partita...
                            if (CurrentGame.getInstance().getIdGame() != null && !CurrentGame.getInstance().getIdGame().equals("")) {
                                // For extended variants only one pending invite is kept. A
                                // non-empty current game id first has its notification cancelled,
                                // when one was posted, and is then declined before the new invite
                                // is recorded.
                                if (CurrentGame.getInstance().isNotification()) {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancel(CurrentGame.getInstance().getNotificationId());
                                }
                                //Declino la precedente partita...
                                GoogleGameManager.getInstance().declineFriendMatchOnline(CurrentGame.getInstance().getIdGame());
                            }

                            //Se la MainActivity e' aperta mi comporto in un modo se invece sono in background mi stampo la notifica..
                            if (CustomApplication.getCurrentMainActivity() != null && CustomApplication.getCurrentMainActivity().isActivityResume()) {

                                // Foreground path: the invite is shown by the activity through a
                                // broadcast instead of a system notification.
                                DebugLog.log("MultiplayerFirebaseCloudMessagingService onMessageReceived isActivityReume true");

                                // Id -1 with flag true records a popup invite. That -1 is what
                                // later makes a decline message dismiss the popup instead of
                                // broadcasting to the cancel receiver.
                                CurrentGame.getInstance().setNotification(-1, (String) remoteMessage.getData().get("displayNamePlayer"), (String) remoteMessage.getData().get("idGame"), true);

                                // The action string is the only link to the activity's receiver.
                                // The extras mirror the background intent, minus notificationId
                                // and invitoAccettato.
                                Intent localIntent = new Intent();
                                localIntent.setAction("notificationBroadcastReceiver");
                                localIntent.putExtra("displayNamePlayer", (String) remoteMessage.getData().get("displayNamePlayer"));
                                localIntent.putExtra("namePlayer", (String) remoteMessage.getData().get("namePlayer"));
                                localIntent.putExtra("idGame", (String) remoteMessage.getData().get("idGame"));
                                localIntent.putExtra("variantGame", remoteMessage.getData().get("variantGame") != null ? Integer.parseInt(remoteMessage.getData().get("variantGame")) : -1);
                                // minVersioneAppConsentitaPerGiocareInMultiplayer is sent as an
                                // int, or -1 when absent. A non-numeric value aborts the handler
                                // through the catch.
                                localIntent.putExtra("minVersioneAppConsentitaPerGiocareInMultiplayer", remoteMessage.getData().get("minVersioneAppConsentitaPerGiocareInMultiplayer") != null ? Integer.parseInt(remoteMessage.getData().get("minVersioneAppConsentitaPerGiocareInMultiplayer")) : -1);
                                localIntent.putExtra("notificationOpenActivity", true);
                                sendBroadcast(localIntent);
                            } else {
                                // Background path: post a system notification whose actions accept
                                // or decline.
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // The id is drawn from 0 to 2999 and stored in CurrentGame. A
                                // later decline message or a newer extended invite uses it to
                                // cancel this notification.
                                int idNotifica = new Random().nextInt(3000);

                                // Flag false with a real id records a notified invite, as opposed
                                // to the popup case above.
                                CurrentGame.getInstance().setNotification(idNotifica, (String) remoteMessage.getData().get("displayNamePlayer"), (String) remoteMessage.getData().get("idGame"), false);

                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra("displayNamePlayer", (String) remoteMessage.getData().get("displayNamePlayer"));
                                intent.putExtra("namePlayer", (String) remoteMessage.getData().get("namePlayer"));
                                intent.putExtra("idGame", (String) remoteMessage.getData().get("idGame"));
                                intent.putExtra("notificationId", idNotifica);
                                intent.putExtra("invitoAccettato", true);
                                intent.putExtra("notificationOpenActivity", true);
                                intent.putExtra("variantGame", remoteMessage.getData().get("variantGame") != null ? Integer.parseInt(remoteMessage.getData().get("variantGame")) : -1);
                                intent.putExtra("minVersioneAppConsentitaPerGiocareInMultiplayer", remoteMessage.getData().get("minVersioneAppConsentitaPerGiocareInMultiplayer") != null ? Integer.parseInt(remoteMessage.getData().get("minVersioneAppConsentitaPerGiocareInMultiplayer")) : -1);
                                // SINGLE_TOP lets an existing MainActivity at the top of the stack
                                // receive these extras instead of being recreated.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                // notification builder
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Channels exist only from API 26. Creating one that already
                                    // exists just updates it, so calling this on every invite is
                                    // harmless.
                                    setupChannels(notificationManager);
                                }
                                // Request code 0 with FLAG_UPDATE_CURRENT means every invite
                                // shares one PendingIntent whose extras are replaced by the latest
                                // invite. FLAG_IMMUTABLE prevents the extras from being altered by
                                // the notification system.
                                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                                        R.drawable.poker_24);

                                //Costruico prima i dettagli che vedro' nella testata della notifica..
                                String dettagliNotifica = "";
                                // Header text example: namePlayer " N " and displayNamePlayer "D"
                                // give "N alias D" followed by a space and the with-name string. A
                                // null displayNamePlayer is concatenated as "null". So the
                                // without-name text appears only when namePlayer is blank and
                                // displayNamePlayer is an empty string.
                                String playerName = (String) remoteMessage.getData().get("namePlayer");
                                if (playerName != null && !playerName.trim().equals("")) {
                                    dettagliNotifica += playerName.trim()+" alias ";
                                }
                                dettagliNotifica += (String) remoteMessage.getData().get("displayNamePlayer");
                                if (dettagliNotifica != null && !dettagliNotifica.equals("")) {
                                    dettagliNotifica += " " + getResources().getString(R.string.notifica_invito_a_giocare_con_nome_del_giocatore);
                                } else {
                                    dettagliNotifica = getResources().getString(R.string.notifica_invito_a_giocare_senza_nome_del_giocatore);
                                }

                                DebugLog.log("MultiplayerFirebaseCloudMessagingService NOTIFICATION_DISPLAY_NAME_PLAYER: " + (String) remoteMessage.getData().get("displayNamePlayer"));
                                DebugLog.log("MultiplayerFirebaseCloudMessagingService NOTIFICATION_NAME_PLAYER: " + (String) remoteMessage.getData().get("namePlayer"));
                                DebugLog.log("MultiplayerFirebaseCloudMessagingService NOTIFICATION_ID_GAME: " + (String) remoteMessage.getData().get("idGame"));
                                DebugLog.log("MultiplayerFirebaseCloudMessagingService notificationId: "+idNotifica);

                                // Same receiver as the decline branch above, carrying this
                                // notification's id so it can cancel exactly this one.
                                Intent mIntent = new Intent(this, AnnullaNotificationBroadcastReceiver.class);
                                mIntent.putExtra("idGame", (String) remoteMessage.getData().get("idGame"));
                                mIntent.putExtra("notificationId", idNotifica);

                                // Also request code 0, so a newer invite's game id and
                                // notification id replace those in earlier delete intents.
                                PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                Uri notificationSound = RingtoneManager
                                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                // The yes action reuses the content intent, so tapping the body
                                // also accepts. The no action and a swipe dismissal both fire the
                                // cancel receiver. Auto-cancel removes the notification once it is
                                // tapped.
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                                        .setSmallIcon(R.drawable.poker_24)
                                        .setLargeIcon(icon)
                                        .setContentTitle(getResources().getString(R.string.notifica_invito_a_giocare_titolo))
                                        .setContentText(dettagliNotifica)
                                        .setAutoCancel(true)
                                        .setSound(notificationSound)
                                        .setContentIntent(pendingIntent)
                                        .addAction(R.drawable.book_36, getResources().getString(R.string.notifica_invito_a_giocare_si_button), pendingIntent)
                                        .addAction(R.drawable.book_36, getResources().getString(R.string.notifica_invito_a_giocare_no_button), pendingDeleteIntent)
                                        .setDeleteIntent(pendingDeleteIntent)
                                        ;

                                // Changes the app icon color
                                mBuilder.setColor(getResources().getColor(R.color.browser_actions_bg_grey));
                                // Posted under the same id stored in CurrentGame and put in the
                                // delete intent, so all three can refer to it.
                                notificationManager.notify(idNotifica, mBuilder.build());
                            }
                        }
                    }
                }
                else {
                    //Notifiche disattivate: apro direttamente la partita se la MainActivity e' disponibile...
                    if (remoteMessage.getData().get("idGame") != null && CustomApplication.getCurrentMainActivity() != null) {
                        // With notifications disabled, the game is opened right away when
                        // possible, even for decline messages; otherwise the message is dropped.
                        CustomApplication.getCurrentMainActivity().openGameFromNotification(remoteMessage.getData().get("idGame"), remoteMessage.getData().get("variantGame") != null ? Integer.parseInt(remoteMessage.getData().get("variantGame")) : -1);
                    }
                }
            }
        }
        catch (Exception e){
            // Any failure, including a bad numeric field or a missing activity, ends processing
            // for this message without rethrowing.
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        DebugLog.log("MultiplayerFirebaseCloudMessagingService onNewToken token received");
        // Every new token triggers a topic subscription.
        subscribeToTopic(s);
    }

    public final void subscribeToTopic(String token){
        try {
            // The topic is "scala40" followed by the current display name, so messages published
            // to that topic reach this device.
            FirebaseMessaging.getInstance().subscribeToTopic("scala40" + GoogleGameManager.getInstance().getDisplayName())
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            try {
                                // The result is only logged; a failed subscription is not retried
                                // here.
                                DebugLog.log("MultiplayerFirebaseCloudMessagingService sendRegistrationToServer task.isSuccessful()? " + task.isSuccessful());
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the high-importance channel used by invite notifications. It is called before each
     * notification is built, on API 26 and later only.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void setupChannels(NotificationManager notificationManager){
        try {
            DebugLog.log("MultiplayerFirebaseCloudMessagingService setupChannels");
            CharSequence adminChannelName = "New notification";
            String adminChannelDescription = "Device to devie notification";

            NotificationChannel adminChannel;
            // IMPORTANCE_HIGH lets invites show as heads-up notifications with sound. Channel
            // settings set later are ignored by the system once the user has seen the channel.
            adminChannel = new NotificationChannel(channelId, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
            adminChannel.setDescription(adminChannelDescription);
            adminChannel.enableLights(true);
            adminChannel.setLightColor(Color.RED);
            adminChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(adminChannel);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
