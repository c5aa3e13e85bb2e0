package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import it.dt.scala40.model.MoveValidator;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;

/**
 * An online match from the online dialog. The other seat is another device: the test writes into
 * the database what that device's GoogleGameManager would write (its token in info, its moves).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class OnlineMatchTest {
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String game;

    @Before
    public void pauseFrames() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        // what other tests left in the singletons: the database (a new one on this test's looper), the manager, the online flag
        java.lang.reflect.Field database = FirebaseDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        GoogleGameManager.instance = null;
        StateGameManager.getInstance().setMultiplayer(false);
    }

    @org.junit.After
    public void closeBoard() throws Exception {
        // the card views are the process's own: the next test's board takes them once this one lets them go
        controller.pause().stop().destroy();
        pauseFrames();
    }

    private static void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** The value stored at the path (the stand-in's tree, read at once). */
    private static Object read(String path) {
        try {
            java.lang.reflect.Method read = FirebaseDatabase.class.getDeclaredMethod("read", List.class);
            read.setAccessible(true);
            return read.invoke(FirebaseDatabase.getInstance(), java.util.Arrays.asList(path.split("/")));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private static StateGameManager.PlayerGame seat(int position) {
        return StateGameManager.getInstance().getPlayerGame((byte) position);
    }

    /** Signs in as Mario and opens the online dialog. */
    private void signIn() {
        StateGameManager.DrawPile.getInstance().reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        frames(100);
        GoogleGameManager.getInstance().startSignIn(false);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        GoogleSignInAccount account = GoogleSignInAccount.zaa("p1", null, "mario@example.com", "Mario Rossi", "Mario", "Rossi",
                null, 4102444800L, "obf", new HashSet<Scope>());
        zbn.zbc(activity).zbe(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        frames(20);
        activity.onPlayModeSelected(R.id.multiPlayerButton);
        frames(20);
        assertTrue(activity.isDialogShowing());
    }

    /** Signs in, picks "Veloce a 2" in the online dialog; Luigi's device joins the table it opens. */
    private void startMatch() {
        signIn();
        assertEquals("none", read("ss40Veloce2MMatchMaker"));
        activity.gameOnlineDialog.findViewById(R.id.veloce2OnlineButton).performClick();
        frames(20);
        String slot = (String) read("ss40Veloce2MMatchMaker");
        assertTrue(slot.startsWith("1_scala40_"));
        game = "scala40Games/" + slot.split("_scala40_")[1];
        // Luigi's findMatchOnline fills the table (the slot goes back to "none"), his MatchInfoHandler adds his token
        write("ss40Veloce2MMatchMaker", "none");
        write(game + "/info", read(game + "/info") + "_scala40_Luigi_Luigi Verdi_1");
        frames(1000);
    }

    @Test
    public void aRandomMatchDealsFromTheSeedPlaysTheOtherDevicesMovesAndClosesWhenHeLeaves() {
        startMatch();
        // the dialog has closed, the seed is shared and the deal is on the board: Luigi opposite
        assertFalse(activity.isDialogShowing());
        assertEquals(2, GoogleGameManager.getInstance().findParticipantByDisplayName("Mario Rossi").getCount());
        assertEquals(0, GoogleGameManager.getInstance().findParticipantByDisplayName("Luigi Verdi").getCount());
        assertEquals(13, activity.boardGameFragment.getPlayerCards((byte) 2).size());
        assertEquals(13, activity.boardGameFragment.getPlayerCards((byte) 0).size());
        assertEquals(0, activity.boardGameFragment.getPlayerCards((byte) 1).size());
        assertEquals(2, StateGameManager.getInstance().getPlayerOnTurn());

        // my draw from the stock on the board goes to the room
        int drawn = StateGameManager.DrawPile.getInstance().getFirstCard().getIdCard();
        activity.boardGameFragment.onClick(activity.boardGameFragment.talloneLayout);
        frames(100);
        assertTrue(((String) read(game + "/message")).endsWith("*Mario*0=g*" + drawn));
        int discarded = seat(2).getCards().get(0).getIdCard();
        activity.discardCard(discarded, true);
        frames(300);
        assertEquals(0, StateGameManager.getInstance().getPlayerOnTurn());
        assertTrue(MoveValidator.getInstance().isTurnOfPlayer(0));
        assertFalse(MoveValidator.getInstance().isTurnOfPlayer(2));

        // Luigi draws: his seat shows 14 cards
        write(game + "/message", "1*1*Luigi*0=g*" + StateGameManager.DrawPile.getInstance().getFirstCard().getIdCard());
        frames(200);
        assertEquals(14, activity.boardGameFragment.getPlayerCards((byte) 0).size());
        // a discard of a card he does not hold (MoveValidator) is not played
        StringBuilder rest = new StringBuilder();
        int card = seat(0).getCards().get(3).getIdCard();
        for (StateGameManager.Card c : seat(0).getCards()) {
            if (c.getIdCard() != card) rest.append(rest.length() > 0 ? "," : "").append(c.getIdCard());
        }
        write(game + "/message", "1*2*Luigi*0=d*" + discarded + ";" + rest);
        frames(50);
        assertEquals(14, seat(0).getCardCount());
        assertEquals(0, StateGameManager.getInstance().getPlayerOnTurn());
        // his discard: the card on the discard pile, my turn
        write(game + "/message", "1*3*Luigi*0=d*" + card + ";" + rest);
        frames(300);
        assertEquals(card, StateGameManager.DiscardPile.getInstance().getTopCard().getIdCard());
        assertEquals(13, activity.boardGameFragment.getPlayerCards((byte) 0).size());
        assertEquals(2, StateGameManager.getInstance().getPlayerOnTurn());

        // Luigi leaves: his deleteMeInInfo takes his token out of info
        write(game + "/info", "Mario_Mario Rossi_1");
        frames(100);
        assertFalse(StateGameManager.getInstance().isMultiplayer());
        assertNull(read(game));
        assertEquals(activity.getString(R.string.giocatore_computer), activity.boardGameFragment.topPlayerName.getText().toString().trim());
    }

    @Test
    public void theOtherPlayerTimedOutTwiceInARowLeavesAndTheRoomCloses() {
        startMatch();
        // Luigi's clock runs out on two turns in a row: he is taken out, and with only me left the room goes
        activity.advanceTurn(0, true, "test");
        activity.advanceTurn(0, true, "test");
        frames(100);
        assertFalse(StateGameManager.getInstance().isMultiplayer());
        assertNull(read(game));
    }

    @Test
    public void aFriendMatchPlayedToItsEndDealsTheRematchWhenBothAreReady() {
        signIn();
        // Luigi is online: the invitation list offers him, the match is created for him
        write("aUtentiOnline/Luigi Verdi/time", System.currentTimeMillis() - 1000);
        activity.gameOnlineDialog.findViewById(R.id.invitaGiocatoriOnlineButton).performClick();
        frames(20);
        android.app.AlertDialog pick = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(pick).clickOnItem(0);
        pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frames(20);
        game = "scala40Games/" + GoogleGameManager.getInstance().idGameMultiplayer;
        assertEquals(2L, read(game + "/invitedPlayers"));
        // the room's time seeds the deal: fixed, so every run deals the same cards
        write(game + "/time", 1L);
        // he says yes: his setFriendMatch adds his token to the room's info; the quick match is dealt
        write(game + "/info", read(game + "/info") + "_scala40_Luigi_Luigi Verdi_1");
        frames(1000);
        assertEquals(13, activity.boardGameFragment.getPlayerCards((byte) 0).size());
        // my turns played by the computer (as when my clock runs out); Luigi discards each card he draws
        for (int seq = 1; seq < 200 && !StateGameManager.getInstance().getGameState().isMatchEnded(); ) {
            activity.endTurnOfPlayer(2, true, "test");
            frames(300);
            int drawn = StateGameManager.DrawPile.getInstance().getFirstCard().getIdCard();
            write(game + "/message", "1*" + seq++ + "*Luigi*0=g*" + drawn);
            frames(100);
            StringBuilder rest = new StringBuilder();
            for (StateGameManager.Card c : seat(0).getCards()) {
                if (c.getIdCard() != drawn) rest.append(rest.length() > 0 ? "," : "").append(c.getIdCard());
            }
            write(game + "/message", "1*" + seq++ + "*Luigi*0=d*" + drawn + ";" + rest);
            frames(300);
        }
        // I have closed: the match is over; continue, then new game waits for Luigi
        assertEquals(0, activity.boardGameFragment.getPlayerCards((byte) 2).size());
        activity.boardGameFragment.continueButton.performClick();
        frames(500);
        activity.boardGameFragment.actionButton.performClick();
        frames(500);
        assertTrue(activity.waitSyncPlayerFragment.isVisible());
        assertEquals(1L, read(game + "/readyToPlay"));
        // Luigi is ready too: after the countdown the rematch is dealt from the room's next seed
        write(game + "/readyToPlay", 2);
        frames(4000);
        assertNull(activity.waitSyncPlayerFragment);
        assertEquals(13, activity.boardGameFragment.getPlayerCards((byte) 2).size());
        assertEquals(13, activity.boardGameFragment.getPlayerCards((byte) 0).size());
        assertFalse(StateGameManager.getInstance().getGameState().isRoundEnded());
    }

    @Test
    public void aRandomTableLeftBeforeTheStartFreesItsSlotForTheNextSearch() {
        signIn();
        activity.gameOnlineDialog.findViewById(R.id.veloce2OnlineButton).performClick();
        frames(20);
        String first = ((String) read("ss40Veloce2MMatchMaker")).split("_scala40_")[1];
        // I close the wait before anyone joins: the table goes, its slot is free
        activity.gameOnlineDialog.findViewById(R.id.chiudiOnlineButton).performClick();
        frames(20);
        assertNull(read("scala40Games/" + first));
        assertEquals("none", read("ss40Veloce2MMatchMaker"));
        // the next search for "Veloce a 2" opens a new table
        activity.onPlayModeSelected(R.id.multiPlayerButton);
        frames(20);
        assertTrue(activity.isDialogShowing());
        activity.gameOnlineDialog.findViewById(R.id.veloce2OnlineButton).performClick();
        frames(20);
        String slot = (String) read("ss40Veloce2MMatchMaker");
        assertTrue(slot.startsWith("1_scala40_"));
        assertFalse(slot.contains(first));
    }
}
