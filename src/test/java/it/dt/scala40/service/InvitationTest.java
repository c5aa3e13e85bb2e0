/*
 * Drives friend-match invitations under Robolectric with no server: invite builds the data map of
 * an invitation push, hands it to MultiplayerFirebaseCloudMessagingService.onMessageReceived and
 * returns the newest notification that the shadow NotificationManager holds. game seeds a match
 * node in the Firebase database the way the inviter leaves it, and read fetches one node back. The
 * tests check the notification's texts and its two actions. They check that Yes, delivered to a
 * signed-in MainActivity, writes a key into the game's info, and that No lowers the invited-player
 * count. start resets shared settings and singletons first, because all tests share one process.
 */
package it.dt.scala40.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.SettingsActivity;
import unnamed.GoogleGameManager;

/** Friend-match invitations: the push the inviter's createNotification sends, its notification, Yes and No. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class InvitationTest {

    @Before
    public void start() {
        // With the choreographer paused, frames fire only as the looper clock moves, so each 16 ms
        // step in frames runs at most one frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        // Settings statics, the stock singleton and the static mainActivity field outlive a test,
        // so each test starts from defaults rather than from what an earlier test left.
        SettingsActivity.initSettings(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        StateGameManager.DrawPile.getInstance().reset();
        CustomApplication.mainActivity = null;
    }

    /**
     * Each step moves the main looper clock by 16 ms, so frames(100) advances 1.6 s and runs up to
     * 100 frames of animation.
     */
    private static void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Luigi's open game, as his createFriendMatchOnline leaves it. */
    private static DatabaseReference game(String id, int invitedPlayers) {
        DatabaseReference game = FirebaseDatabase.getInstance().getReference("scala40Games").child(id);
        game.child("info").setValue("Luigi Verdi_Luigi_1");
        game.child("readyToPlay").setValue(0);
        // The No test expects exactly this count to drop by one, from 4 to 3.
        game.child("invitedPlayers").setValue(invitedPlayers);
        game.child("message").setValue("none");
        return game;
    }

    private static String read(DatabaseReference node) {
        // A one-element array lets the anonymous listener pass the value out, and String.valueOf
        // turns a missing value into "null" instead of throwing.
        final Object[] value = new Object[1];
        node.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        // The listener is called back on the main looper, so one idle step runs it before the
        // value is read.
        frames(1);
        return String.valueOf(value[0]);
    }

    /** The data of Luigi's createNotification, as FCM hands it to this device's messaging service. */
    private static Notification invite(String idGame, int variant) {
        // The variant travels as text, so 12 becomes "12", and the service reads only the data
        // keys added here.
        RemoteMessage message = new RemoteMessage.Builder("scala40Mario@fcm.googleapis.com").addData("idGame", idGame)
                .addData("namePlayer", "Luigi Verdi").addData("displayNamePlayer", "Luigi").addData("variantGame", "" + variant)
                .addData("minVersioneAppConsentitaPerGiocareInMultiplayer", "-1").build();
        // The service is created and called directly, and the notification it posts lands in the
        // shadow NotificationManager.
        Robolectric.setupService(MultiplayerFirebaseCloudMessagingService.class).onMessageReceived(message);
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last posted notification is taken, so notifications posted earlier in the same test
        // do not matter.
        return shown.get(shown.size() - 1);
    }

    @Test
    public void anInvitationShowsTheNotification() {
        Notification notification = invite("gNotice", 12);
        assertEquals("Invito a giocare", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Luigi Verdi alias Luigi ti invita a una partita online", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The other tests rely on this order: actions[0] is Yes and actions[1] is No.
        assertEquals("Sì", notification.actions[0].title.toString());
        assertEquals("No", notification.actions[1].title.toString());
    }

    @Test
    public void yesOpensTheInvitedRoom() {
        DatabaseReference game = game("gYes", 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // MainActivity first finishes its startup frames, so that sign-in starts on a settled
        // board.
        frames(100);
        GoogleGameManager.getInstance().startSignIn(false);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A signed-in account with fixed test values stands for the local player.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("mario", null, "mario@example.com", "Mario Rossi", "Mario", "Rossi",
                Uri.parse("content://photos/mario.png"), 4102444800L, "obf", new HashSet<Scope>());
        com.google.android.gms.auth.api.signin.internal.zbn.zbc(activity).zbe(GoogleGameManager.getInstance().session.getApiOptions(), account);
        // The pending sign-in request is answered with RESULT_OK and an intent that carries the
        // account under the extra googleSignInAccount.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        frames(20);
        // The activity is paused, as when a notification is tapped from the background, before the
        // Yes intent reaches it through newIntent and resume.
        controller.pause();
        // getSavedIntent reads the Intent inside the Yes PendingIntent without sending it, so the
        // intent can go straight to this activity.
        Intent yes = shadowOf(invite("gYes", 10).actions[0].actionIntent).getSavedIntent();
        controller.newIntent(yes).resume();
        frames(20);
        // The info is read before the player leaves the room, which would otherwise change the
        // room.
        String info = read(game.child("info"));
        String token = GoogleGameManager.getInstance().buildMatchKey();
        // The player leaves the room and signs out: the next tests find the app as at its start.
        GoogleGameManager.getInstance().deleteMe(true);
        GoogleGameManager.getInstance().signOutUser();
        frames(20);
        // The activity is torn down before the assertion, so the board is released even when the
        // assertion fails.
        controller.pause().stop().destroy();
        // Joining appends "_scala40_" and this player's match key to the info the inviter wrote.
        assertEquals("Luigi Verdi_Luigi_1_scala40_" + token, info);
    }

    @Test
    public void noDeclinesTheInvitation() throws Exception {
        DatabaseReference game = game("gNo", 4);
        // No is sent as a real PendingIntent: the update to the database happens without any
        // activity.
        invite("gNo", 12).actions[1].actionIntent.send();
        frames(5);
        // 4 invited players minus the one who declined leaves "3".
        assertEquals("3", read(game.child("invitedPlayers")));
    }
}
