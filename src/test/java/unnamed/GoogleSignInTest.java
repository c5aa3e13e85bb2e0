/*
 * Robolectric tests of Google Play Games sign-in from the board. start pauses the choreographer,
 * loads the default settings, empties the stock and brings up MainActivity. Each test then starts
 * a sign-in from the quick options, the profile dialog or StateSignGoogleDialogPreference.
 * accountPicked answers that request with a built account, which is stored in the Play services
 * sign-in store and then delivered to the activity as the activity result. The checks read the
 * board's name view, the latest dialog, LevelManager's points, the leaderboards client and the
 * next activity started. closeBoard signs out before tearing the activity down, so neither the
 * sign-in nor the card views carry over to the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import org.junit.After;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import it.dt.scala40.model.LevelManager;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;
import it.dt.scala40.ui.SettingsActivity;
import it.dt.scala40.ui.StateSignGoogleDialogPreference;

/** Google Play Games from the board: sign-in and sign-out, the profile, the saved level, the leaderboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class GoogleSignInTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        SettingsActivity.initSettings(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        // The stock is a process-wide singleton, so it is emptied before the activity is built to
        // keep an earlier test's cards from carrying over.
        StateGameManager.DrawPile.getInstance().reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // 1000 frames of 16 ms, about 16 seconds, let the start-up dialogs and animations settle
        // before a test taps anything.
        frames(1000);
    }

    @After
    public void closeBoard() {
        // The sign-in is kept by Play services' own singletons, which outlive the test's app.
        GoogleGameManager.getInstance().signOutUser();
        controller.pause().stop().destroy();
    }

    private static void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** The account picker's answer to the sign-in the app started (9001), as Play services returns it. */
    private void accountPicked(String id) {
        // Taking the next started activity consumes it. The request code check makes sure the app
        // asked for a sign-in and not some other activity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, request.requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, id + "@example.com", "Mario Rossi", "Mario", "Rossi",
                Uri.parse("content://photos/mario.png"), 4102444800L, "obf", new HashSet<Scope>());
        // The account is stored in the library's sign-in store under the manager's session options
        // before the result arrives. This lets later lookups such as getLastSignedInAccount find
        // it.
        com.google.android.gms.auth.api.signin.internal.zbn.zbc(activity).zbe(GoogleGameManager.getInstance().session.getApiOptions(), account);
        // The result intent carries the account under the extra key that the sign-in library reads
        // from the returned intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        frames(100);
    }

    private View profile(int id) {
        // Reads from whatever dialog was shown last, so a caller must have opened the profile
        // dialog first or gets the wrong view or null.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void signInFromSettings(String id) {
        // Acts as if the person confirmed the preference dialog, with no attribute set. The test
        // expects this to start a sign-in request, which accountPicked then answers.
        new StateSignGoogleDialogPreference(activity, null).onDialogClosed(true);
        accountPicked(id);
    }

    @Test
    public void signInFromTheProfileShowsTheNameOnTheBoardAndInTheProfile() {
        activity.boardGameFragment.getView().findViewById(R.id.opzioniRapideImageButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.profiloOpzioniRapideButton).performClick();
        // Before sign-in the profile's image and name row is GONE.
        assertEquals(View.GONE, profile(R.id.imageNameInfoUtenteLinearLayout).getVisibility());
        profile(R.id.infoProfiloUtenteButtonCustomDialog).performClick();
        accountPicked("p1");
        // The board shows the account's given name. The text is trimmed because only the name
        // itself is compared.
        assertEquals("Mario", activity.boardGameFragment.bottomPlayerName.getText().toString().trim());
        assertEquals(View.VISIBLE, activity.boardGameFragment.bottomPlayerName.getVisibility());
        assertEquals("Mario", ((TextView) profile(R.id.nameInfoUtenteDialog)).getText().toString());
        assertEquals("Mario Rossi", ((TextView) profile(R.id.displayNameInfoUtenteDialog)).getText().toString());
    }

    @Test
    public void signOutFromTheProfileClearsTheName() {
        signInFromSettings("p2");
        // Opens the app dialog that holds the logout button. The sign-in came from settings, so no
        // profile dialog is open yet.
        activity.showAppDialog(13);
        profile(R.id.logoutProfiloUtenteButtonCustomDialog).performClick();
        frames(10);
        assertFalse(GoogleGameManager.getInstance().isSignedIn());
        assertEquals(View.GONE, activity.boardGameFragment.bottomPlayerName.getVisibility());
        assertEquals(View.GONE, profile(R.id.imageNameInfoUtenteLinearLayout).getVisibility());
    }

    @Test
    public void levelPointsAreSavedToTheCloudAndReadBackOnTheNextSignIn() {
        signInFromSettings("p3");
        // Earns points for a win. The 10 frames give the save to the account's cloud storage time
        // to complete.
        LevelManager.getInstance().updatePoints(true);
        frames(10);
        // Confirming the preference again while signed in signs out. The test relies on this
        // toggle.
        new StateSignGoogleDialogPreference(activity, null).onDialogClosed(true);
        // Clearing the local history means the 5 points checked below can come only from the cloud
        // read on the next sign-in.
        LevelManager.getInstance().pointsHistory.clear();
        signInFromSettings("p3");
        assertEquals(5, LevelManager.getInstance().getEarnedPoints());
    }

    @Test
    public void aMatchEndScoreReachesTheLeaderboard() {
        signInFromSettings("p4");
        // With the match-end flag set, prepareBoardClose takes the end-of-match path that submits
        // the score.
        StateGameManager.getInstance().getGameState().setBooleanValue("FINE_PARTITA", true);
        activity.prepareBoardClose();
        frames(10);
        long[] top = new long[1];
        // Reads the top entry of the leaderboard. The result lands in a one-element array because
        // a lambda cannot assign a local variable.
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .loadTopScores(activity.getString(R.string.leaderboard), 2, 0, 1)
                .addOnSuccessListener(data -> top[0] = data.get().getScores().get(0).getRawScore());
        frames(10);
        assertEquals(LevelManager.getInstance().getEarnedPoints(), top[0]);
        GoogleGameManager.getInstance().showLeaderboard();
        frames(10);
        // showLeaderboard starts an activity for result with the library's view-leaderboard
        // action.
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theQuickOptionsLeaderboardButtonSignsInFirstThenOpensTheLeaderboard() {
        // On the first tap the player is signed out, so the button starts a sign-in that
        // accountPicked answers before request 9004 follows. On the second tap the player is
        // already signed in and 9004 comes directly. Each getNextStartedActivityForResult consumes
        // a request, so each pass checks its own.
        for (int tap = 0; tap < 2; tap++) {
            activity.boardGameFragment.getView().findViewById(R.id.opzioniRapideImageButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.classificheOpzioniRapideButton).performClick();
            if (tap == 0) {
                accountPicked("p5");
            }
            frames(10);
            assertEquals(9004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        }
    }
}
