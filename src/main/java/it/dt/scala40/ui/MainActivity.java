/*
 * Runs the game's single screen. It waits until the board container has been measured, restores or
 * starts a match, and hosts the board fragment, which calls back here for every move the person
 * makes. Each move goes through StateGameManager or GameLogic, which log their actions in TurnLog;
 * showActionsOnBoard then has the board replay that log, and in an online match sendMovesToRoom
 * forwards the actions of seat 2, the person's own seat. Moves from other devices arrive through
 * the public remote-move methods, are checked by MoveValidator and are played for the seat on
 * turn. Four flags carry state between these steps: drawnThisTurn, nextTurnCancelled,
 * readyForNextRound and endTurnAfterCardsReturned. The game is saved to preferences at each turn
 * start and on pause, and is read back only while nothing has been dealt yet in the process.
 */
package it.dt.scala40.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.google.android.gms.games.PlayerBuffer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import it.dt.scala40.model.GameStateRestorer;
import it.dt.scala40.model.LevelManager;
import it.dt.scala40.model.MoveValidator;
import it.dt.scala40.model.MultiplayerMessageBuilder;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.model.StatisticsManager;
import it.dt.scala40.service.BackgroundMusicService;
import it.dt.scala40.service.SoundPoolService;
import unnamed.BitmapManager;
import unnamed.BoardGameFragment;
import unnamed.BoardListener;
import unnamed.CurrentGame;
import unnamed.DebugLog;
import unnamed.GameLogic;
import unnamed.GameOnlineDialog;
import unnamed.GoogleGameManager;
import unnamed.InfoMenuFragment;
import unnamed.PlayModeDialog;
import unnamed.Preferences;
import unnamed.QuickOptionsDialog;
import unnamed.StatisticsPagerAdapter;
import unnamed.UtenteDialog;
import unnamed.WaitSyncPlayerFragment;

/**
 * Implements BoardListener, the interface through which the board fragment calls back into this
 * activity. Many other public members are entry points for the online manager, the application
 * object and the dialogs, so their signatures are relied on from outside.
 */
public class MainActivity extends FragmentActivity implements BoardListener {

    /**
     * True only between onResume and onPause. applyMusicAndSound reads it to decide whether the
     * music may play, and isBoardReady returns it.
     */
    public boolean activityResume = false;
    /**
     * Assigned in showBoard, either to the fragment already in the container or to a new one. It
     * stays null until the container has first been measured, so callers that may run earlier test
     * it for null first.
     */
    public BoardGameFragment boardGameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((CustomApplication) getApplication()).setMainActivity(this);
        // Binding is asynchronous: both service fields stay null until their onServiceConnected
        // runs, and that callback then applies the music and sound settings.
        bindAudioServices();
        // Google Play Games: the sign-in client, then the silent sign-in of the player who has not
        // signed out (the flag is read from the preferences here, before the saved game is).
        GoogleGameManager.getInstance().initialize(this);
        Preferences.getInstance().load(this);
        if (Preferences.getInstance().isAutoSignIn()) {
            GoogleGameManager.getInstance().signInSilently();
        }
        // Friend-match invitations: the messaging service's broadcast while the app is in front,
        // and the Yes of its notification (the extras of the intent that opened the activity).
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the receiver is registered as RECEIVER_NOT_EXPORTED, so broadcasts from
            // other apps do not reach it. Older versions use the overload without a flag.
            // onDestroy unregisters the receiver.
            registerReceiver(notificationBroadcastReceiver, new IntentFilter("notificationBroadcastReceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationBroadcastReceiver, new IntentFilter("notificationBroadcastReceiver"));
        }
        // Runs only on a fresh start. After the activity is recreated the same intent is still
        // attached, and reading it again would join the same invitation a second time.
        if (savedInstanceState == null) {
            readInvitation(getIntent());
        }
        // The card bitmaps are scaled to the board, so the board is shown once its container has
        // been measured.
        final View container = findViewById(R.id.fragment_container);
        // The listener runs on every layout pass until the container has a non-zero width and
        // height.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (container.getWidth() > 0 && container.getHeight() > 0) {
                    // The listener removes itself as soon as a size is known, so showBoard runs
                    // once per activity instance from here. relayBoard calls showBoard directly
                    // when it needs to.
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so loadBitmapsFromPreferences in showBoard already sees these
                    // sizes.
                    getSharedPreferences(BitmapManager.DATA_LAYOUT_KEY, Context.MODE_PRIVATE).edit()
                            .putInt(BitmapManager.WIDTH_LAYOUT_BOARD_KEY, container.getWidth())
                            .putInt(BitmapManager.HEIGHT_LAYOUT_BOARD_KEY, container.getHeight())
                            .apply();
                    showBoard();
                }
            }
        });
    }

    /**
     * Loads the card bitmaps for the saved board size, puts the board in its container and has it
     * deal the round in play; when no game is in progress (nothing dealt yet and no saved game to
     * continue) PlayModeDialog asks for the kind of match to start.
     */
    private void showBoard() {
        BitmapManager.loadBitmapsFromPreferences();
        // The || short-circuits: when the draw pile already holds cards from a round dealt earlier
        // in this process, restoreSavedGame is never called, so the saved preferences cannot
        // overwrite the game in memory.
        boolean gameInProgress = StateGameManager.DrawPile.getInstance().size() > 0 || restoreSavedGame();
        boardGameFragment = (BoardGameFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The container may already hold the board, for example after the activity is recreated.
        // In that case the existing fragment is reused rather than a second one being stacked on
        // top.
        if (boardGameFragment == null) {
            boardGameFragment = new BoardGameFragment();
            // commitNow adds the fragment synchronously, so the board is in place before
            // dealOnBoard or PlayModeDialog reach it.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, boardGameFragment).commitNow();
        }
        if (gameInProgress) {
            dealOnBoard();
        } else {
            new PlayModeDialog(this).show();
        }
    }

    /**
     * The board deals the round that StateGameManager has prepared (arrangeCardsOnTable from the
     * dealer's seat, the deal animation, then startNextGameTurn).
     */
    private void dealOnBoard() {
        // The dealer seat is read from the game state at the moment of the call, so the match or
        // round has to be prepared before this runs.
        boardGameFragment.arrangeCardsOnTable(StateGameManager.getInstance().getGameState().getIntegerValue("giocatore_mazziere"));
    }

    /**
     * The board replays the actions that the last StateGameManager call logged in TurnLog (read
     * back through getPendingActions).
     */
    private void showActionsOnBoard() {
        // The move handlers below clear TurnLog just before their engine call, so this replay
        // shows only that move's actions and not those of an earlier one.
        boardGameFragment.runMeldAndDiscardAnimations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before applySettings, because applyMusicAndSound resumes the music only while this
        // flag is true.
        activityResume = true;
        applySettings();
        GoogleGameManager.getInstance().checkVersionApp();
        GoogleGameManager.getInstance().checkVersionPrivacyTerms();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before applyMusicAndSound, so the music pauses as the activity leaves the front.
        activityResume = false;
        applyMusicAndSound();
        // Returns without writing while the draw pile is empty.
        saveGameState();
    }

    /**
     * GoogleGameManager reads the sign-in result (9001, the account picker). After a sign-in the
     * action that asked for it goes on: the leaderboard, the online game or the profile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleGameManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // GoogleGameManager reads the result first, before isSignedIn is asked. The three
        // follow-up checks run only for this request code and only when the player is signed in at
        // that point.
        if (requestCode == 9001 && GoogleGameManager.getInstance().isSignedIn()) {
            GoogleGameManager.getInstance().checkLeaderboardAction();
            GoogleGameManager.getInstance().checkMultiplayerAction();
            GoogleGameManager.getInstance().checkProfileAction();
        }
    }

    public boolean isActivityResume() {
        return activityResume;
    }

    /**
     * True when the system may hold the app back in the background (API 23+).
     */
    public boolean isBatteryOptimisationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A null PowerManager counts as not optimised, and below API 23 the method always
            // returns false.
            return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    public boolean notificationFilter() {
        // Returns true only while the activity is finishing.
        return isFinishing();
    }

    /**
     * The multiplayer version check: true when this app's version code reaches the minimum read
     * from the server.
     */
    public boolean isValidCardId(Integer minVersion) {
        try {
            // Worked example: version code 40 against a minimum of 42 gives false. A null minimum
            // fails when it is unboxed and, like a failed package lookup, lands in the catch, so
            // any failure counts as too old.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode >= minVersion;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Turn clock and round flow: the board screen and the single-player flow fill these in.
    /** Set once the turn on the clock has been taken over by the computer (until the next turn). */
    public boolean nextTurnCancelled = false;
    /** The seat on turn has drawn its card (online match; cleared at each turn). */
    public boolean drawnThisTurn = false;

    /** The turn clock of the seat (percent of its time left) on its photo's square bar. */
    public void updatePlayerTimerProgress(int playerIndex, int progress) {
        if (boardGameFragment != null) {
            boardGameFragment.setTimePlayerMultiplayer(playerIndex, progress);
        }
    }

    /**
     * The seat's turn clock has run out (or the person left the app during the turn): the turn
     * is counted as skipped (two in a row take the player out of the match) and the person's own
     * turn is ended by the computer, whose moves the other devices receive.
     */
    public void advanceTurn(int playerIndex, boolean timeExpired, String source) {
        DebugLog.log("MainActivity advanceTurn seat: " + playerIndex + " source: " + source);
        GoogleGameManager.getInstance().skipParticipantTurn(playerIndex);
        // The turn is played out here only for seat 2 in an online match. For any other seat this
        // device only counts the skip; that seat's moves come from its own device.
        if (playerIndex == 2 && StateGameManager.getInstance().isMultiplayer()) {
            endTurnOfPlayer(2, timeExpired, source);
        }
    }

    /**
     * The seat on turn has no player online: its clock stops (the computer plays an absent
     * player's seat, as StateGameManager's turn start and completeTurn do for seats with nobody
     * online).
     */
    public void interruptTurnoDiGioco(String source, boolean interrupt) {
        // The clock is stopped once per turn: the flag stays set until startNextGameTurn clears
        // it, so a repeated call does not stop the timer again.
        if (nextTurnCancelled || !interrupt) {
            return;
        }
        nextTurnCancelled = true;
        ((CustomApplication) getApplication()).stopTempoDiGiocoPerGiocatoreTimer(source);
    }

    public boolean isNextTurnCancelled() {
        return nextTurnCancelled;
    }

    /**
     * The computer plays the rest of the seat's turn (the draw when the seat has not drawn yet,
     * its melds and the discard) and the turn passes on; the person's own moves are sent to the
     * room.
     */
    public void endTurnOfPlayer(int position, boolean timeExpired, String source) {
        DebugLog.log("MainActivity endTurnOfPlayer seat: " + position + " source: " + source);
        // Guards against a late call, such as a clock that runs out after the seat has already
        // discarded. A seat that is no longer on turn, or a round that has ended, is left
        // untouched.
        if (StateGameManager.getInstance().getPlayerOnTurn() != position || StateGameManager.getInstance().getGameState().isRoundEnded()) {
            return;
        }
        // The cards of an unconfirmed opening are still outside the hand, so the computer cannot
        // play the turn yet. The flag makes onCardsReturned call this method again with
        // timeExpired true once onAperturaCancelled has put the cards back.
        if (position == 2 && StateGameManager.OpenBoard.getInstance().getGroupCards().size() > 0) {
            // an opening left unconfirmed goes back to the hand first
            endTurnAfterCardsReturned = true;
            onAperturaCancelled();
            return;
        }
        StateGameManager.PlayerGame playerGame = StateGameManager.getInstance().getPlayerGame((byte) position);
        // Cleared so that both the board replay and sendMovesToRoom see only the actions the
        // computer plays for this turn.
        StateGameManager.TurnLog.getInstance().clear();
        // A seat that has already drawn this turn skips the draw, so it does not end up holding
        // one card too many.
        if (!drawnThisTurn) {
            GameLogic.getInstance().drawFromDeck(playerGame);
        }
        GameLogic.getInstance().playBot(playerGame);
        StateGameManager.getInstance().manageActionsToPlay(playerGame, false);
        // Only the person's own seat is broadcast; the other seats' moves come from their own
        // devices.
        if (position == 2) {
            sendMovesToRoom();
        }
        showActionsOnBoard();
    }

    /**
     * The close-room countdown ("mm:ss") of a table that is still filling: when it ends the match
     * starts with those at the table. "" clears it.
     */
    public void showCardsMessage(String message) {
        // Does nothing while the online dialog is closed, so a countdown tick that arrives after
        // the dialog has gone has no effect.
        if (gameOnlineDialog != null) {
            ((android.widget.TextView) gameOnlineDialog.findViewById(R.id.chiusuraTavoloOnlineTextView))
                    .setText(message.equals("") ? "" : getString(R.string.chiusura_tavolo_online, message));
        }
    }

    /** After a points change (LevelManager): the open profile shows the new level and points. */
    public void updateInterface(boolean refresh, String source) {
        DebugLog.log("MainActivity updateInterface source: " + source);
        // The profile is refreshed only when refresh is true and the profile dialog is on screen.
        if (refresh && utenteDialog != null && utenteDialog.isShowing()) {
            utenteDialog.setUserInfo();
        }
    }

    public void refreshLevel() {
        if (boardGameFragment != null) {
            // Refreshes only seat 2, because the level that changes is the signed-in person's.
            boardGameFragment.setPlayerLevelInBoard(2);
        }
    }

    /** The statistics screen, while open, shows the values StatisticsManager has just stored. */
    public void refreshStatistics() {
        // statisticsPagerAdapter is non-null only between showStatistics and closeStatistics.
        // Values stored while the screen is closed are read the next time it opens.
        if (statisticsPagerAdapter != null) {
            statisticsPagerAdapter.todayFragment.refresh();
            statisticsPagerAdapter.everFragment.refresh();
        }
    }

    // Multiplayer round flow and remote moves: the multiplayer screens fill these in.
    /** The waiting screen over the board while the players of an online match sync. */
    public WaitSyncPlayerFragment waitSyncPlayerFragment;

    /** The board's countdown to the next online round (below 0: hidden). */
    public void updateNextSmazzataCountDown(int seconds) {
        if (boardGameFragment != null) {
            boardGameFragment.updateCountDown(seconds);
        }
    }

    /** The waiting screen's countdown (below 1: the message alone). */
    public void updateWaitSyncCountDown(int seconds) {
        if (waitSyncPlayerFragment != null) {
            waitSyncPlayerFragment.updateMessage(seconds);
        }
    }

    /** The waiting screen has been built: it shows its message with no countdown yet. */
    public void onEmptyHook() {
        updateWaitSyncCountDown(-1);
    }

    /** This device has said it is ready for the next online round (until that round is dealt). */
    public boolean readyForNextRound = false;

    /**
     * After a round (the board's continue / new game button): the person is ready for the next
     * round (or the rematch after the match) and waits for the others (GoogleGameManager's
     * readyToPlay; the dealer then deals after its countdown). When the countdown to the next
     * round ends on a device that does not deal, that device deals the round from the seed.
     */
    public void handleWaitRoomRivincita() {
        DebugLog.log("MainActivity handleWaitRoomRivincita ready: " + readyForNextRound);
        // On the first call of a round the flag is false, so the device marks itself ready and
        // waits. A later call from the countdown's end or from dealRoundWaitedFor finds the flag
        // true, clears it and deals.
        if (readyForNextRound) {
            readyForNextRound = false;
            hideWaitSyncPlayerFragment();
            dealMultiplayerRound();
            return;
        }
        readyForNextRound = true;
        // The rematch flag is taken from isMatchEnded now, before the next deal, so that
        // dealMultiplayerRound knows whether to draw a fresh seed for the new match.
        StateGameManager.getInstance().setRematchMultiplayer(StateGameManager.getInstance().getGameState().isMatchEnded());
        viewResultFragment();
        GoogleGameManager.getInstance().addReadyToPlayListener();
    }

    /** The dealer's countdown to the deal: the waiting screen covers the board. */
    public void viewResultFragment() {
        // The waiting screen is added only once. A second call while it is already shown keeps the
        // existing fragment.
        if (waitSyncPlayerFragment == null) {
            waitSyncPlayerFragment = new WaitSyncPlayerFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, waitSyncPlayerFragment).commitNow();
        }
    }

    private void hideWaitSyncPlayerFragment() {
        if (waitSyncPlayerFragment != null) {
            // commitNow removes the screen at once, so the deal that follows lands on an uncovered
            // board. The field is then nulled so that viewResultFragment builds a new screen next
            // time.
            getSupportFragmentManager().beginTransaction().remove(waitSyncPlayerFragment).commitNow();
            waitSyncPlayerFragment = null;
        }
    }

    /** The dealer's countdown has ended: the round is dealt from the shared seed. */
    public void showNextSmazzata() {
        readyForNextRound = false;
        hideWaitSyncPlayerFragment();
        dealMultiplayerRound();
    }

    /**
     * Every device deals the same round from the room's seed (StateGameManager's multiplayer
     * seed): at the first round (and at a rematch) a match of the room's variant (quick: one
     * round; points: the default score limit, the same on every device), then the next round of
     * the match.
     */
    private void dealMultiplayerRound() {
        // When a round has ended inside a match that is still running, only the next round is
        // dealt. Every other case, whether the first round or a match that has ended, starts a new
        // match.
        if (StateGameManager.getInstance().getGameState().isRoundEnded() && !StateGameManager.getInstance().getGameState().isMatchEnded()) {
            // Each later round has its own seed: the next of the room's random, the same on every device.
            StateGameManager.getInstance().setMultiplayerSeed("" + GoogleGameManager.getInstance().random.nextLong());
            StateGameManager.getInstance().newRound(false, false);
        } else {
            // The first match keeps the seed already set for the room; only a rematch draws the
            // next seed from the room's random. The seeds agree across devices only while every
            // device draws from that random the same number of times.
            if (StateGameManager.getInstance().isRematchMultiplayer()) {
                StateGameManager.getInstance().setMultiplayerSeed("" + GoogleGameManager.getInstance().random.nextLong());
            }
            int variant = GoogleGameManager.getInstance().getGameVariant();
            // Worked example: variant 9 or 10 gives newMatch with a score limit of 1 and the quick
            // flag set. Any other variant uses the number parsed from type_score_201.
            boolean quick = variant == 9 || variant == 10;
            StateGameManager.getInstance().newMatch(quick ? 1 : Integer.parseInt(getString(R.string.type_score_201)), GoogleGameManager.getInstance().dimensioneGiocatori());
            // setQuickGame runs after newMatch, so the quick flag set here is the one that stands
            // for the match.
            StateGameManager.getInstance().setQuickGame(quick);
        }
        dealOnBoard();
        // After the deal, every seat other than seat 2 that has an online slot gets its name,
        // level and photo. Seats without a slot keep what the board already shows.
        for (int seat = 0; seat < 4; seat++) {
            if (seat != 2 && GoogleGameManager.getInstance().findSlotByTable((byte) seat) != null) {
                updatePositionGameTable(seat);
            }
        }
    }

    public void startNuovaSmazzataTimer() {
        ((CustomApplication) getApplication()).startNextSmazzataTimer();
    }

    // Remote moves (GoogleGameManager.managerProperty): the seat on turn is the sender's. Each
    // move is checked by MoveValidator, played through the engine as the computer seats' moves are
    // (GameLogic on the seat's hand) and replayed on the board; a refused move is not played.

    private StateGameManager.PlayerGame seatOnTurn() {
        // The seat is always taken from the engine and never from the message, so a remote move
        // can only act for the seat whose turn it is.
        return StateGameManager.getInstance().getPlayerGame((byte) StateGameManager.getInstance().getPlayerOnTurn());
    }

    /**
     * The first draw of the next round has come while this device still counts down to it (the
     * device that plays first deals after its short countdown): the round is dealt now, from the
     * same seed, so the draw is played on it.
     */
    private void dealRoundWaitedFor() {
        // Does nothing unless this device is still waiting for the next round. Stopping the
        // next-round timer first keeps it from running on after the round is dealt here;
        // handleWaitRoomRivincita then finds readyForNextRound true and deals.
        if (readyForNextRound) {
            ((CustomApplication) getApplication()).stopNextSmazzataTimer();
            handleWaitRoomRivincita();
        }
    }

    private void refuseRemoteMove(String move) {
        // A refused move changes nothing: it is only logged together with the seat on turn.
        DebugLog.log("MainActivity remote move refused: " + move + " seat: " + StateGameManager.getInstance().getPlayerOnTurn());
    }

    /** "e"/"m": the cards laid as a new group (idCard null) or added to the table group of idCard. */
    public void calaCarteSulTavolo(List<Integer> idCards, Integer idCard, int valueJolly, boolean sceltaPosizioneJolly) {
        int seat = StateGameManager.getInstance().getPlayerOnTurn();
        // The validator receives a copy of the id list, so idCards stays as received for the card
        // lookup below.
        if (!MoveValidator.getInstance().checkTableCardsToLay(seat, new ArrayList(idCards), idCard, valueJolly, sceltaPosizioneJolly)) {
            refuseRemoteMove("cala " + idCards);
            return;
        }
        List<StateGameManager.Card> cards = new ArrayList<>();
        for (Integer id : idCards) {
            cards.add(StateGameManager.getInstance().getGameState().getCardById(id));
        }
        // Cleared only after validation, so a refused move leaves the previous log untouched.
        StateGameManager.TurnLog.getInstance().clear();
        if (idCard != null) {
            GameLogic.getInstance().addCardsToTable(seatOnTurn(), cards, idCard, valueJolly, sceltaPosizioneJolly);
        } else {
            // A new group (an opening group too) goes on the table as the computer seats lay
            // theirs (GameLogic.playBot): these cards of the hand, one group, action 10.
            StateGameManager.PlayerGame playerGame = seatOnTurn();
            StateGameManager.GroupCard group = StateGameManager.GroupCard.createGroupCard();
            for (StateGameManager.Card card : cards) {
                // A card takes valueJolly only when the sender chose the jolly's position and the
                // card's number is zero or less. A card that already has a positive number keeps
                // it.
                if (sceltaPosizioneJolly && card.getNumber() <= 0) {
                    card.setNumber(valueJolly);
                }
                // Each card leaves the hand before it joins the group, so getCardCount below
                // counts the hand after the whole group has been laid.
                playerGame.removeCard(card);
                group.addCard(card);
            }
            StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
            action.setPlayerPosition(seat);
            action.setActionType(10);
            action.setGroupCard(group);
            // The action is logged only when the board accepts the group, so a group the board
            // refuses is neither replayed nor sent.
            if (StateGameManager.Board.getInstance().addGroupCard(group, "MainActivity calaCarteSulTavolo")) {
                action.setRemainingCards(playerGame.getCardCount());
                StateGameManager.TurnLog.getInstance().addAction(action);
            }
        }
        showActionsOnBoard();
    }

    /**
     * "f" (group;jolly;card, MultiplayerMessageBuilder): the card giocatore from the hand takes
     * the place of the jolly valoreCartaJolly in the table group idGruppo, and the jolly goes to
     * the hand.
     */
    public void acquisizioneJolly(int valoreCartaJolly, int idGruppo, int giocatore) {
        int seat = StateGameManager.getInstance().getPlayerOnTurn();
        // A refusal means the group, jolly or card failed the check for the seat on turn, and
        // nothing on the table moves.
        if (!MoveValidator.getInstance().checkCardPlacement(valoreCartaJolly, idGruppo, giocatore, seat)) {
            refuseRemoteMove("jolly " + valoreCartaJolly);
            return;
        }
        StateGameManager.TurnLog.getInstance().clear();
        GameLogic.getInstance().acquisizioneCartaJollyDalTavolo(StateGameManager.Board.getInstance().getGroupCardById(idGruppo),
                StateGameManager.getInstance().getGameState().getCardById(giocatore), seatOnTurn());
        showActionsOnBoard();
    }

    /** "d": the discard of idCard (carteScartate: the hand left); the turn passes to the next seat. */
    public void scartoCartaNelPozzo(int idCard, List<Integer> carteScartate) {
        int seat = StateGameManager.getInstance().getPlayerOnTurn();
        // A remote discard is never accepted for the person's own seat: with seat 2 on turn, any
        // incoming discard is refused before validation.
        if (seat == 2 || !MoveValidator.getInstance().checkDiscard(idCard, carteScartate, seat)) {
            refuseRemoteMove("scarto " + idCard);
            return;
        }
        StateGameManager.PlayerGame playerGame = seatOnTurn();
        StateGameManager.TurnLog.getInstance().clear();
        GameLogic.getInstance().discardOnTable(StateGameManager.getInstance().getGameState().getCardById(idCard), playerGame, false);
        // manageActionsToPlay runs after the discard with false, as in endTurnOfPlayer, so a
        // remote discard and a computer-played discard are followed by the same steps.
        StateGameManager.getInstance().manageActionsToPlay(playerGame, false);
        showActionsOnBoard();
    }

    /** "h": the sender on turn has ended its turn with the discard: its clock stops. */
    public void cartaScartata() {
        ((CustomApplication) getApplication()).stopTempoDiGiocoPerGiocatoreTimer("MainActivity cartaScartata");
    }

    /** "g": the seat on turn draws idCard, the top card of the stock. */
    public void cartaPresaDalMazzo(int idCard) {
        dealRoundWaitedFor();
        StateGameManager.Card top = StateGameManager.DrawPile.getInstance().getFirstCard();
        // A draw is refused for four reasons: seat 2 is on turn, the seat has already drawn this
        // turn, the stock is empty, or the id is not this device's top card. The id check keeps
        // the devices' stocks in step; for example, a message for card 17 while the top is card 9
        // is refused.
        if (StateGameManager.getInstance().getPlayerOnTurn() == 2 || drawnThisTurn || top == null || top.getIdCard() != idCard) {
            refuseRemoteMove("mazzo " + idCard);
            return;
        }
        // Set before the draw, so a repeated draw message in the same turn is refused.
        drawnThisTurn = true;
        StateGameManager.TurnLog.getInstance().clear();
        GameLogic.getInstance().drawFromDeck(seatOnTurn());
        showActionsOnBoard();
    }

    /** "c": the seat on turn takes idCard, the top card of the discard pile. */
    public void idCartaRicevuta(int idCard) {
        dealRoundWaitedFor();
        StateGameManager.Card top = StateGameManager.DiscardPile.getInstance().getTopCard();
        // Applies the same four checks as the stock draw, this time against the top of the discard
        // pile.
        if (StateGameManager.getInstance().getPlayerOnTurn() == 2 || drawnThisTurn || top == null || top.getIdCard() != idCard) {
            refuseRemoteMove("pozzo " + idCard);
            return;
        }
        drawnThisTurn = true;
        StateGameManager.TurnLog.getInstance().clear();
        GameLogic.getInstance().takeFromDiscard(seatOnTurn());
        showActionsOnBoard();
    }

    /**
     * The person's moves that the engine has just logged go to the other devices
     * (MultiplayerMessageBuilder, GoogleGameManager.sendMessagePlayer): a draw from the stock
     * ("g") or from the discard pile ("c"), a jolly taken from the table ("f"), the groups laid (a confirmed opening or new groups
     * "m", cards added to a group "e") and the discard ("d", then "h").
     */
    public void sendMovesToRoom() {
        if (!StateGameManager.getInstance().isMultiplayer()) {
            return;
        }
        MultiplayerMessageBuilder builder = MultiplayerMessageBuilder.getInstance();
        // Collects the new groups (action 10) so they go out together in one opening-preparation
        // message rather than one message per group.
        List opening = new ArrayList();
        for (Object item : StateGameManager.TurnLog.getInstance().getActions()) {
            StateGameManager.GameAction action = (StateGameManager.GameAction) item;
            // Only seat 2's actions are sent, because the log can also hold actions of computer or
            // remote seats that the other devices play themselves.
            if (action.getPlayerPosition() != 2) {
                continue;
            }
            switch (action.getActionType()) {
                case 2:
                    if (action.getSourceIndex() == 3) {
                        // a jolly taken from a table group for a card of the hand (the computer's swap on the person's timed-out turn)
                        GoogleGameManager.getInstance().sendMessagePlayer(builder.buildActionMessage("f", action));
                        break;
                    }
                    // Recording the draw here stops endTurnOfPlayer from drawing again if the turn
                    // later times out.
                    drawnThisTurn = true;
                    // A draw from source 1 is sent with buildIdMessage and the card id; a draw
                    // from any other source is sent as a "c" card message.
                    GoogleGameManager.getInstance().sendMessagePlayer(action.getSourceIndex() == 1
                            ? builder.buildIdMessage(action.getCard().getIdCard()) : builder.buildCardMessage("c", action.getCard().getIdCard()));
                    break;
                case 10:
                    opening.add(builder.buildSingleCombinationMessage(new ArrayList(action.getGroupCard().getCardIds()), null, 0, false));
                    break;
                case 9:
                    // cards the computer added to a table group (the person's turn it plays): the group by one of its other cards
                    List added = new ArrayList();
                    for (Object card : action.getCards()) {
                        added.add(((StateGameManager.Card) card).getIdCard());
                    }
                    // The receiver finds the group through one of its cards, so the first group
                    // card that was not just added names it. Worked example: group ids [5, 6, 7]
                    // with 7 added sends "e" for [7] with id 5. If every card of the group was
                    // just added, nothing is sent.
                    for (Object id : action.getGroupCard().getCardIds()) {
                        if (!added.contains(id)) {
                            GoogleGameManager.getInstance().sendMessagePlayer(builder.buildTableCardsMessage("e", new ArrayList(added), (Integer) id, 0, false));
                            break;
                        }
                    }
                    break;
                case 11:
                    // the groups laid go before the discard that ends the turn
                    if (opening.size() > 0) {
                        GoogleGameManager.getInstance().sendMessagePlayer(builder.buildOpeningPreparationMessage(opening));
                        opening.clear();
                    }
                    GoogleGameManager.getInstance().sendMessagePlayer(builder.buildActionMessage("d", action));
                    GoogleGameManager.getInstance().sendMessagePlayer(builder.buildActionMessage("h", action));
                    break;
            }
        }
        // Groups logged with no discard after them are sent once the loop ends, so they are not
        // lost.
        if (opening.size() > 0) {
            GoogleGameManager.getInstance().sendMessagePlayer(builder.buildOpeningPreparationMessage(opening));
        }
    }

    /** The seat's online player on the board: name, level and photo. */
    public void updatePositionGameTable(int position) {
        if (boardGameFragment != null) {
            boardGameFragment.setPlayerNameInBoard(position, GoogleGameManager.getInstance().getPlayerName(position));
            boardGameFragment.setPlayerLevelInBoard(position);
            boardGameFragment.setPlayerProfilePhotoUri(GoogleGameManager.getInstance().findParticipantPhotoUri(position), (byte) position);
        }
    }

    // Multiplayer lobby and Google services: the multiplayer screens fill these in.
    /** The online dialog, while it is open. */
    public GameOnlineDialog gameOnlineDialog;

    /**
     * Signed in with Firebase (GoogleGameManager.startMultiplayer): the online dialog opens. The
     * matchmaker slots hold "none" while no table of their variant is open; a database that has
     * never held them gets them here, before the dialog reads them.
     */
    public void checkStartMultiplayerGame(boolean isCreateRoom) {
        GoogleGameManager manager = GoogleGameManager.getInstance();
        // Runs a separate transaction on each of the four matchmaker slot references that
        // GoogleGameManager holds.
        for (DatabaseReference slot : new DatabaseReference[] {manager.ss40Veloce2Ref, manager.ss40Veloce4Ref, manager.ss40Punti2Ref, manager.ss40Punti4Ref}) {
            slot.runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    // Firebase may run doTransaction more than once, first with a locally cached
                    // value and again with the server's. Any value already present aborts the
                    // transaction, so only a slot with no value is written.
                    if (mutableData.getValue(String.class) != null) {
                        return Transaction.abort();
                    }
                    mutableData.setValue("none");
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                }
            });
        }
        // The onComplete callbacks do nothing, so the dialog opens here whatever the transactions
        // end with.
        viewGameOnlineDialog(isCreateRoom, true, "");
    }

    /** The room has started on a device that does not deal: the round is dealt from the seed. */
    public void giocaMultiplayer() {
        dismissDialogs();
        hideWaitSyncPlayerFragment();
        dealMultiplayerRound();
    }

    /** The room is closing before the start (too few players): the waiting screen says so. */
    public void onRoomClosing() {
        viewResultFragment();
        updateWaitSyncCountDown(-1);
    }

    /** The table is full and the room starts: the online dialog closes. */
    public void dismissProgressPopup() {
        dismissDialogs();
    }

    /**
     * The online dialog with the open tables of the four variants. Without random the player has
     * joined an invited match (GoogleGameManager.findFriendMatchOnline) and the dialog waits for
     * the table to fill.
     */
    public void viewGameOnlineDialog(boolean invite, boolean random, String idGame) {
        DebugLog.log("MainActivity viewGameOnlineDialog invite: " + invite + " random: " + random + " idGame: " + idGame);
        // Any open dialog is closed and the field is replaced, so only one online dialog exists at
        // a time.
        dismissDialogs();
        gameOnlineDialog = new GameOnlineDialog(this);
        if (!random) {
            gameOnlineDialog.showWaiting();
        }
        gameOnlineDialog.show();
        GoogleGameManager.getInstance().resetParticipantList();
    }

    public void showParticipants(List participants) {
        if (gameOnlineDialog != null) {
            gameOnlineDialog.showParticipants(participants);
        }
    }

    public void updatePlayerList(List players) {
        showParticipants(players);
    }

    /** A player has left the online match: a short notice with the name. */
    public void showParticipantLeft(String name, int state) {
        DebugLog.log("MainActivity showParticipantLeft name: " + name + " seat: " + state);
        Toast.makeText(this, getString(R.string.giocatore_uscito_online, name), Toast.LENGTH_LONG).show();
    }

    /** The open tables (GoogleGameManager's tavoliDisponibiliOnlineList) in the online dialog. */
    public void updateHandView(List availableTables) {
        if (gameOnlineDialog != null) {
            gameOnlineDialog.showTables(availableTables);
        }
    }

    public void updateInvitedPlayers(ArrayList invitedPlayers) {
        if (gameOnlineDialog != null) {
            gameOnlineDialog.chooseInvitedPlayers(invitedPlayers);
        }
    }

    /**
     * The signed-in player's short name (GoogleGameManager, after sign-in; blank after sign-out)
     * on the board's bottom seat, and in the profile when it is open.
     */
    public void updateNameUserPlayer(String name) {
        DebugLog.log("MainActivity updateNameUserPlayer name: " + name);
        if (utenteDialog != null && utenteDialog.isShowing()) {
            utenteDialog.setUserInfo();
        }
        if (boardGameFragment != null) {
            boardGameFragment.setNameUserPlayerProfileView(name);
        }
    }

    /** The signed-in player's photo (none after sign-out: the default one) on the board's bottom seat. */
    public void updatePhotoUserPlayer() {
        DebugLog.log("MainActivity updatePhotoUserPlayer");
        if (utenteDialog != null && utenteDialog.isShowing()) {
            utenteDialog.setUserInfo();
        }
        if (boardGameFragment != null) {
            boardGameFragment.setPlayerProfilePhotoUri(GoogleGameManager.getInstance().getPhotoUri(), (byte) 2);
        }
    }

    /**
     * An invitation accepted before the Firebase sign-in (openGameFromNotification kept it in the
     * preferences) is joined once the sign-in has ended.
     */
    public void restoreInvitationFromPrefs() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String idGame = preferences.getString("invitation_id_game", "");
        // The key is removed before joining, so the stored invitation is used once. If the
        // Firebase sign-in is still missing, openGameFromNotification stores it again.
        if (!idGame.equals("")) {
            preferences.edit().remove("invitation_id_game").apply();
            openGameFromNotification(idGame, preferences.getInt("invitation_variant_game", -1));
        }
    }

    /**
     * Joins the invited friend match (GoogleGameManager.setFriendMatch: the online dialog waits in
     * its room). Before the Firebase sign-in the invitation waits in the preferences.
     */
    public void openGameFromNotification(String idGame, int variantGame) {
        DebugLog.log("MainActivity openGameFromNotification idGame: " + idGame + " variantGame: " + variantGame);
        // Only one invitation can wait here: a second one that arrives before the sign-in
        // overwrites the first.
        if (!GoogleGameManager.getInstance().isFirebaseAuthenticated()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("invitation_id_game", idGame).putInt("invitation_variant_game", variantGame).apply();
            return;
        }
        GoogleGameManager.getInstance().setFriendMatch(idGame, variantGame);
    }

    /** The Yes of the invitation notification (or a tap on it) opens the activity with the game in the extras. */
    private void readInvitation(Intent intent) {
        if (intent.getBooleanExtra("invitoAccettato", false)) {
            // The notification id defaults to -1 when the intent has no such extra.
            NotificationManagerCompat.from(this).cancel(intent.getIntExtra("notificationId", -1));
            openGameFromNotification(intent.getStringExtra("idGame"), intent.getIntExtra("variantGame", -1));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent from now on.
        setIntent(intent);
        readInvitation(intent);
    }

    /** The invitation popup, while it is open. */
    public AlertDialog newGamePopup;

    /** An invitation that arrives while the app is in front: a popup asks to join (Yes) or decline (No). */
    private final BroadcastReceiver notificationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String idGame = intent.getStringExtra("idGame");
            final int variantGame = intent.getIntExtra("variantGame", -1);
            // Each broadcast replaces newGamePopup, so dismissNewGamePopup can close only the most
            // recent popup.
            newGamePopup = new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.notifica_invito_a_giocare_titolo)
                    .setMessage(intent.getStringExtra("displayNamePlayer") + " " + getString(R.string.notifica_invito_a_giocare_con_nome_del_giocatore))
                    .setPositiveButton(R.string.notifica_invito_a_giocare_si_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openGameFromNotification(idGame, variantGame);
                        }
                    })
                    .setNegativeButton(R.string.notifica_invito_a_giocare_no_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining clears CurrentGame as well as telling GoogleGameManager.
                            GoogleGameManager.getInstance().declineFriendMatchOnline(idGame);
                            CurrentGame.getInstance().clear();
                        }
                    })
                    .show();
        }
    };

    /** The table this player created has emptied before the start: its waiting dialog closes. */
    public void dismissNewGamePopup() {
        dismissDialogs();
        if (newGamePopup != null) {
            newGamePopup.dismiss();
        }
    }

    public boolean isWaitingForTable() {
        // isDialogShowing already rules out a null dialog, so waitingForTable is read only on an
        // open one.
        return isDialogShowing() && gameOnlineDialog.waitingForTable;
    }

    /** 34: the online dialog of a match that is cancelled. */
    public void hidePopup(byte code) {
        if (code == 34) {
            dismissDialogs();
        }
    }

    /** The online match is over for this device: no seat's clock shows on the board any more. */
    public void refreshBoard() {
        if (boardGameFragment != null) {
            boardGameFragment.resetProgress();
        }
    }

    /** After the online match is cancelled the board is the single-player one: no online screens stay open. */
    public void updateMenuState(boolean enabled) {
        // Cleared so that a later handleWaitRoomRivincita starts a fresh wait instead of dealing a
        // round of the cancelled match.
        readyForNextRound = false;
        hideWaitSyncPlayerFragment();
        if (enabled) {
            dismissDialogs();
        }
    }

    public boolean hasPendingDialog() {
        return isDialogShowing() || waitSyncPlayerFragment != null;
    }

    /** The online round left unfinished is taken off the board and a match with the computer is dealt. */
    public void clearGameUi() {
        hideWaitSyncPlayerFragment();
        StateGameManager.getInstance().newMatch(SettingsActivity.typeScore, SettingsActivity.typePlayerNumber);
        dealOnBoard();
    }

    /** The player at the seat has left the online match: the computer takes the seat. */
    public void applyBoardGameOption(String playerLabel, int count) {
        DebugLog.log("MainActivity applyBoardGameOption player: " + playerLabel + " seat: " + count);
        // Seat 2, the person's seat, keeps its own name.
        if (boardGameFragment != null && count != 2) {
            boardGameFragment.setPlayerNameInBoard(count, getString(R.string.giocatore_computer));
        }
    }

    public boolean isDialogShowing() {
        return gameOnlineDialog != null && gameOnlineDialog.isShowing();
    }

    public void dismissDialogs() {
        if (isDialogShowing()) {
            gameOnlineDialog.dismiss();
        }
        // Nulled even when the dialog was already hidden, so later checks treat it as closed.
        gameOnlineDialog = null;
    }

    /** The profile dialog (showAppDialog(13)), kept while it is open. */
    public UtenteDialog utenteDialog;

    /**
     * Int-coded app dialogs: 13 the profile (UtenteDialog: the signed-in player, or the signed-out
     * rows). A profile already open is replaced, so it shows the state as it is now.
     */
    public void showAppDialog(int code) {
        DebugLog.log("MainActivity showAppDialog code: " + code);
        switch (code) {
            case 13:
                // The old profile is dismissed before a new one is built, so two profile dialogs
                // never stack.
                if (utenteDialog != null && utenteDialog.isShowing()) {
                    utenteDialog.dismiss();
                }
                utenteDialog = new UtenteDialog(this);
                utenteDialog.show();
                break;
        }
    }

    /**
     * The profile's actions (UtenteDialog; 39 also from the settings screen): 39 signs out of
     * Google Play Games, and the board's bottom seat loses the name and photo; 16 opens the
     * profile through GoogleGameManager, which signs in first when signed out.
     */
    public void performAction(int code) {
        DebugLog.log("MainActivity performAction code: " + code);
        switch (code) {
            case 39:
                GoogleGameManager.getInstance().signOutUser();
                // The name and photo are refreshed after the sign-out, so the bottom seat shows
                // the signed-out state. A profile that is still open is rebuilt through
                // showAppDialog(13).
                updateNameUserPlayer(GoogleGameManager.getInstance().getUserName());
                updatePhotoUserPlayer();
                if (utenteDialog != null && utenteDialog.isShowing()) {
                    showAppDialog(13);
                }
                break;
            case 16:
                GoogleGameManager.getInstance().showUserProfile();
                break;
        }
    }

    /** The profile's Play Games button: the signed-in player's own Play Games profile. */
    public void showFortyTwoMessage() {
        GoogleGameManager.getInstance().showProfilePlayer(GoogleGameManager.getInstance().getCurrentPlayerId());
    }

    /**
     * A Google Play Games request has failed (source names it, e.g. the level's saved game that
     * could not be opened); with show a dialog tells the person.
     */
    public void showError(boolean show, String source) {
        DebugLog.log("MainActivity showError source: " + source);
        // No dialog is built while the activity is finishing; the failure is only logged.
        if (show && !isFinishing()) {
            new AlertDialog.Builder(this).setMessage(R.string.messaggio_errore_google_play_giochi).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Reports the same flag as isActivityResume: true only between onResume and onPause.
     */
    public boolean isBoardReady() {
        return activityResume;
    }

    /**
     * The multiplayer version check has answered (GoogleGameManager.state -1: this app is older
     * than the online game accepts): an old app leaves the online dialog and is asked for the update.
     */
    public void refreshMultiplayerState() {
        if (GoogleGameManager.getInstance().state == -1) {
            dismissDialogs();
            // this app is below the online minimum: the update dialog of the app version check
            checkMaxCardsOrShowDialog(Integer.MAX_VALUE, false);
        }
    }

    /**
     * The app version check (GoogleGameManager.checkVersionApp, value = the lowest version code the
     * server still accepts): an older app shows a dialog that asks for the update (the store page).
     * The flag (false from that check) is not read here.
     */
    public void checkMaxCardsOrShowDialog(Integer value, boolean show) {
        DebugLog.log("MainActivity checkMaxCardsOrShowDialog minimum version: " + value);
        // Worked example: version code 40 with a value of 38 returns here with no dialog, while a
        // value of 42 shows it. Integer.MAX_VALUE from refreshMultiplayerState fails the check for
        // any lower version code, so that path reaches the dialog unless the activity is
        // finishing.
        if (isValidCardId(value) || isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(R.string.messaggio_aggiornamento_app)
                .setPositiveButton(R.string.aggiorna_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startInfoAction(21);
                    }
                })
                .setNegativeButton(R.string.piu_tardi_button, null).show();
    }

    /**
     * The privacy terms check (GoogleGameManager.checkVersionPrivacyTerms, version = the terms on
     * the server): terms other than the ones the person accepted show a dialog to read them (the
     * privacy page) and accept them (OK keeps that version). The flag is not read here.
     */
    public void checkPrivacyTermsUpdate(final String version, boolean show) {
        DebugLog.log("MainActivity checkPrivacyTermsUpdate version: " + version);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A null version does nothing. The stored version changes only through the OK button, so
        // closing the dialog any other way, including through the privacy page, brings it back at
        // the next check, which onResume runs each time.
        if (version == null || version.equals(prefs.getString("versionPrivacyTerms", "")) || isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(R.string.messaggio_termini_privacy_aggiornati)
                .setNeutralButton(R.string.privacy_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startInfoAction(9);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only place where the accepted version is written.
                        prefs.edit().putString("versionPrivacyTerms", version).apply();
                    }
                }).show();
    }

    /** The Play Games friends (display names) for the invitations: empty until loaded, or while the list waits for the person's consent. */
    public List<String> playGamesFriends = new ArrayList<>();

    public void updateFriends(PlayerBuffer friends, boolean loaded, boolean needsConsent) {
        DebugLog.log("MainActivity updateFriends loaded: " + loaded + " needsConsent: " + needsConsent);
        // Cleared on every call, so a failed load or a pending consent leaves the list empty
        // rather than holding an old list.
        playGamesFriends.clear();
        if (loaded && friends != null) {
            for (int i = 0; i < friends.getCount(); i++) {
                playGamesFriends.add(friends.get(i).getDisplayName());
            }
        }
    }

    // Board: what the board, its listeners and dialogs ask of the activity. Each move goes through
    // StateGameManager and the board replays the actions it logs.

    /** Board and info-menu events: sound cues and info actions. */
    @Override
    public void notifyEvent(int code, Object data) {
        // Codes not listed here are ignored. Codes 9, 20, 21, 22 and 31 are passed unchanged to
        // startInfoAction.
        switch (code) {
            case 24: // a card leaves the stock
                playSound(R.raw.flipcard);
                break;
            case 25: // a card moved
                playSound(R.raw.card_flip);
                break;
            case 26: // countdown second
                playSound(R.raw.countdown);
                break;
            case 27: // last second, and the person's turn
                playSound(R.raw.countdown_fine);
                break;
            case 29: // the person won the match
                playSound(R.raw.vittoria_sound_effect);
                break;
            case 30: // touch
                playSound(R.raw.touch_card_sound_effect);
                break;
            case 9:
            case 20:
            case 21:
            case 22:
            case 31:
                startInfoAction(code);
                break;
        }
    }

    public boolean isTavoloOrizzontale() {
        return SettingsActivity.isHorizontalOrientation();
    }

    public boolean isShuttingDown() {
        return isFinishing();
    }

    /** The photo of the seat's player, or null when it has none. */
    public Uri getPlayerPhotoUri(byte position) {
        return GoogleGameManager.getInstance().findParticipantPhotoUri(position);
    }

    /** The deal of a round has started: the round (its seed and dealer) is saved, so a restart deals it again. */
    public void onCardDistributionStarted() {
        saveGameState();
    }

    /** After the deal, and after each discard: the seat on turn starts its turn. */
    public void startNextGameTurn(String source) {
        DebugLog.log("MainActivity startNextGameTurn source: " + source);
        // The game is saved before the next turn starts, so the stored state includes the turn
        // that has just ended.
        saveGameState();
        StateGameManager.getInstance().startTurnWithCardPick();
        // Only an online match resets the per-turn flags and starts a clock, using the seat that
        // is on turn after startTurnWithCardPick. An offline turn has no clock.
        if (StateGameManager.getInstance().isMultiplayer()) {
            // Online: each seat's turn runs on its clock.
            drawnThisTurn = false;
            nextTurnCancelled = false;
            ((CustomApplication) getApplication()).startTempoDiGiocoPerGiocatoreTimer(StateGameManager.getInstance().getPlayerOnTurn());
        }
        showActionsOnBoard();
        // Only the person's turn shows the draw-pile arrow, and it starts after the replay.
        if (StateGameManager.getInstance().getPlayerOnTurn() == 2) {
            boardGameFragment.startDrawPileArrowAnimation();
        }
    }

    /** The person draws: source 1 from the stock, 2 the top card of the discard pile. */
    public void onCardDrawn(int source) {
        StateGameManager.getInstance().addCardToBottomPlayer(source);
        // The draw that addCardToBottomPlayer logged goes to the room before the board replays it.
        // Offline, sendMovesToRoom returns at once.
        sendMovesToRoom();
        showActionsOnBoard();
    }

    public void onCardDrawnFromDeck(byte position) {
        completeComputerTurn(position);
    }

    public void onCardDrawnFromDiscard(byte position) {
        completeComputerTurn(position);
    }

    /** A seat's draw animation has ended: a computer seat plays its melds and discard. */
    private void completeComputerTurn(byte position) {
        // An online player's seat waits for that player's moves.
        if (position != 2 && !(StateGameManager.getInstance().isMultiplayer() && GoogleGameManager.getInstance().isPlayerActiveAt(position))) {
            // Worked example: offline, seat 1 goes to completeTurn; online, seat 1 with an active
            // player waits for that player's messages. Seat 2 never reaches this line, because the
            // person plays it.
            StateGameManager.getInstance().completeTurn();
            showActionsOnBoard();
        }
    }

    /**
     * The person lays the cards as a new group (idCard null) or adds them to the table group of
     * card idCard; with sceltaPosizioneJolly the jolly takes valueJolly (the jolly dialog's choice).
     */
    public void addCardsToTable(List cardIds, Integer idCard, int valueJolly, boolean sceltaPosizioneJolly, String source) {
        DebugLog.log("MainActivity addCardsToTable source: " + source);
        StateGameManager.getInstance().addCardsOnTheTable(new ArrayList(cardIds), idCard, valueJolly, sceltaPosizioneJolly);
        // Online, the groups of a player who has opened go to the room as laid (the opening goes on its confirmation).
        if (StateGameManager.getInstance().isMultiplayer() && StateGameManager.getInstance().bottomPlayerGame.isDrawEnabled()
                && StateGameManager.TurnLog.getInstance().getActionByType(0) == null) {
            // The cards are sent only online, only once the bottom player's isDrawEnabled is true,
            // and only while no type 0 action is logged. Otherwise they go out later through
            // passCardsFromOpeningToTable and sendMovesToRoom.
            GoogleGameManager.getInstance().sendMessagePlayer(MultiplayerMessageBuilder.getInstance().buildTableCardsMessage("e", new ArrayList(cardIds), idCard, valueJolly, sceltaPosizioneJolly));
        }
        showActionsOnBoard();
    }

    public void cancelJolly(int idCard) {
        // Cancels the jolly pick for seat 2, the person's seat, using the card id.
        StateGameManager.getInstance().cancelJollyPickFromTable(idCard, 2);
        showActionsOnBoard();
    }

    /** With isDiscard the person discards the card; without, the card taken from the discard pile goes back. */
    public void discardCard(int idCard, boolean isDiscard) {
        // Only a real discard takes back an unconfirmed opening; returning the card taken from the
        // discard pile leaves the opening in place.
        if (isDiscard && StateGameManager.OpenBoard.getInstance().getGroupCards().size() > 0) {
            // an opening left unconfirmed goes back to the hand before the discard
            boardGameFragment.onAperturaCancel(false);
        }
        // The discard's log goes to the room before the board replays it.
        StateGameManager.getInstance().removeCardFromBottomPlayer(idCard, isDiscard);
        sendMovesToRoom();
        showActionsOnBoard();
    }

    public void passCardsFromOpeningToTable() {
        StateGameManager.getInstance().passOpeningCardsToTable();
        sendMovesToRoom();
        showActionsOnBoard();
    }

    public void onAperturaCancelled() {
        StateGameManager.getInstance().returnCardsFromOpeningToBottomPlayer();
        showActionsOnBoard();
    }

    /** The person's timed-out turn waits for the opening cards to be back in the hand (onCardsReturned). */
    public boolean endTurnAfterCardsReturned = false;

    /** Online: the opening cards are back in the hand; a timed-out turn is now played by the computer. */
    public void onCardsReturned() {
        // Does nothing unless endTurnOfPlayer set the flag. The flag is cleared first, so the
        // timed-out turn is played only once.
        if (endTurnAfterCardsReturned) {
            endTurnAfterCardsReturned = false;
            endTurnOfPlayer(2, true, "MainActivity onCardsReturned");
        }
    }

    /**
     * A discard animation has ended and the round goes on: a closed table ends it as a void round,
     * otherwise the next seat's turn starts.
     */
    public void onDiscardEnd(String source) {
        DebugLog.log("MainActivity onDiscardEnd source: " + source);
        // A void round stops here: no next turn starts, and the board's close timer ends the
        // round.
        if (StateGameManager.getInstance().isNullMatch()) {
            showActionsOnBoard();
            boardGameFragment.startCloseTimer();
            return;
        }
        startNextGameTurn(source);
    }

    /** Round end: the hands are counted; at the end of the match the level and statistics follow. */
    public void prepareBoardClose() {
        StateGameManager.getInstance().prepareTableForScoring();
        StateGameManager.Score score = StateGameManager.Score.getInstance();
        // The game-state boolean marks the end-of-match update as done. Points, leaderboard and
        // statistics are therefore counted once per match even if this runs again, for example
        // after a saved game is restored.
        if (score.isPartitaFinita() && !StateGameManager.getInstance().getGameState().getBooleanValue("update_data_statistics_leaderboard_end_game")) {
            LevelManager.getInstance().updatePoints(score.isBottomWon());
            // Runs after updatePoints, so getEarnedPoints reads the points of this match.
            GoogleGameManager.getInstance().checkBonusLeader(R.string.leaderboard, 0, LevelManager.getInstance().getEarnedPoints(), score.isBottomWon());
            StatisticsManager.getInstance().updateStatistics(this, score.isBottomWon());
            // The done mark is set last, after all three updates have run.
            StateGameManager.getInstance().getGameState().updateDataStatisticsLeaderboardEndGame();
        }
    }

    public void completeBoardClose() {
        showActionsOnBoard();
    }

    /** "Continue" after the count: the cards left in the hands go to the discard pile. */
    public void collectRemainingCardsToDiscard() {
        StateGameManager.getInstance().collectRemainingCardsOfPlayers();
        showActionsOnBoard();
    }

    /**
     * The stock has been rebuilt for a deal (or was empty): the next round is dealt; once the match
     * has ended (the new-game button) PlayModeDialog asks for the next match.
     */
    public void onDeckRegenerated(String source) {
        DebugLog.log("MainActivity onDeckRegenerated source: " + source);
        if (StateGameManager.getInstance().getGameState().isMatchEnded()) {
            new PlayModeDialog(this).show();
            return;
        }
        // newRound runs before dealOnBoard, which reads the dealer seat from the state that
        // newRound prepares.
        StateGameManager.getInstance().newRound(false, false);
        dealOnBoard();
    }

    /** The table group under the point, or null. */
    public StateGameManager.GroupCard getGroupAt(int x, int y, String source) {
        return StateGameManager.getInstance().findGroupCardAt(x, y);
    }

    /** Shades the table group under the drag point; (0, 0) clears the shading. */
    public void highlightTableAt(int x, int y, String source) {
        List actions = StateGameManager.getInstance().findGroupCardActionsAt(x, y);
        boardGameFragment.manageGroupShading(actions, source);
    }

    public List getPendingActions() {
        return StateGameManager.TurnLog.getInstance().getActions();
    }

    /** A refused move: a dialog with the title and what the refusal (code, the action's subtype) means. */
    public void showErrorMessage(int code, int detail, String title) {
        int message;
        // Any code not listed here falls back to the generic error_move_not_allowed message.
        switch (code) {
            case 2:
                message = R.string.error_discard_attaches_to_table;
                break;
            case 3:
                message = R.string.error_group_not_valid;
                break;
            case 4:
                message = R.string.error_keep_one_card;
                break;
            case 5:
                message = R.string.error_jolly_swap_one_card;
                break;
            case 11:
                message = R.string.error_open_first;
                break;
            case 12:
                message = R.string.error_confirm_opening_first;
                break;
            default:
                message = R.string.error_move_not_allowed;
                break;
        }
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** 17: the quick options (the board's and the waiting room's button). */
    public void openDialog(int code) {
        if (code == 17) {
            new QuickOptionsDialog(this).show();
        }
    }

    /** A new game from the board after an online match: the online room is left and the board goes back to single player. */
    public void refreshApplication() {
        // The room is left only when the current game is online; updateMenuState(true) always runs
        // and closes the online screens.
        if (StateGameManager.getInstance().isMultiplayer()) {
            GoogleGameManager.getInstance().deleteMe(true);
        }
        updateMenuState(true);
    }

    /**
     * PlayModeDialog's choice: a quick game (score limit 1, so the match ends after one round) or a
     * points game with the settings' score limit; both with the settings' players. The multiplayer
     * button opens the online game; back only closes the dialog.
     */
    public void onPlayModeSelected(int viewId) {
        // Every choice except back leaves any online room and closes the online screens first,
        // including the multiplayer button.
        if (viewId != R.id.tornaIndietroPlayModeButton) {
            // a new match leaves the online room this device plays in
            refreshApplication();
        }
        // A back press matches none of these branches, so nothing else happens.
        if (viewId == R.id.multiPlayerButton) {
            // Signs in first when needed; then checkStartMultiplayerGame opens the online dialog.
            GoogleGameManager.getInstance().startMultiplayer(false);
        } else if (viewId == R.id.partitaVeloceButton) {
            StateGameManager.getInstance().newMatch(1, SettingsActivity.typePlayerNumber);
            StateGameManager.getInstance().setQuickGame(true);
            dealOnBoard();
        } else if (viewId == R.id.partitaAPuntiButton) {
            StateGameManager.getInstance().newMatch(SettingsActivity.typeScore, SettingsActivity.typePlayerNumber);
            dealOnBoard();
        }
    }

    // Around the match: save and continue, settings, music and sounds, statistics, info menu.

    public BackgroundMusicService backgroundMusicService;
    public SoundPoolService soundPoolService;
    /**
     * Non-null only while the statistics screen is open; closeStatistics sets it back to null.
     */
    public StatisticsPagerAdapter statisticsPagerAdapter;
    public View statisticsView;
    /** The table orientation when the settings were opened; back on the board a change re-lays it. */
    public String orientationBeforeSettings;

    public final ServiceConnection musicServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of any other type is ignored. The settings are applied on connection
            // because onResume may already have run before the service was bound.
            if (binder instanceof BackgroundMusicService.LocalBinder) {
                backgroundMusicService = ((BackgroundMusicService.LocalBinder) binder).getService();
                applyMusicAndSound();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            backgroundMusicService = null;
        }
    };

    public final ServiceConnection soundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof SoundPoolService.LocalBinder) {
                soundPoolService = ((SoundPoolService.LocalBinder) binder).getService();
                applyMusicAndSound();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            soundPoolService = null;
        }
    };

    public void bindAudioServices() {
        // BIND_AUTO_CREATE creates each service if it is not already running. Both stay bound
        // until onDestroy unbinds them.
        bindService(new Intent(this, BackgroundMusicService.class), musicServiceConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, SoundPoolService.class), soundServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The music plays while the activity is in front and Music is on; the sound cues (the service
     * starts muted) follow Sound.
     */
    public void applyMusicAndSound() {
        // A service that is not connected yet is skipped here; its onServiceConnected applies the
        // settings later.
        if (soundPoolService != null) {
            if (SettingsActivity.sound) {
                soundPoolService.unmute();
            } else {
                soundPoolService.mute();
            }
        }
        if (backgroundMusicService != null) {
            // The music plays only when the Music switch is on and the activity is in front; if
            // either is off, it pauses.
            if (SettingsActivity.music && activityResume) {
                backgroundMusicService.resume();
            } else {
                backgroundMusicService.pause();
            }
        }
    }

    public void playSound(int rawId) {
        if (soundPoolService != null) {
            soundPoolService.playSound(rawId);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the two bindings and the receiver registration made in onCreate, before calling
        // super.onDestroy.
        unbindService(musicServiceConnection);
        unbindService(soundServiceConnection);
        unregisterReceiver(notificationBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * The game in play as the four StateGame maps in JSON, in the app's preferences (after each turn
     * and when the app pauses). Before anything is dealt in this process the saved game has not
     * been read back yet, so nothing is written.
     */
    public void saveGameState() {
        // An empty draw pile means nothing has been dealt in this process yet. Writing now would
        // replace the saved game before restoreSavedGame has read it.
        if (StateGameManager.DrawPile.getInstance().size() == 0) {
            return;
        }
        StateGameManager.StateGame gameState = StateGameManager.getInstance().getGameState();
        // These four keys must match the ones that restoreSavedGame reads.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("statoDiGiocoStringMap", gameState.stringMapToJson())
                .putString("statoDiGiocoBooleanMap", gameState.booleanMapToJson())
                .putString("statoDiGiocoIntegerMap", gameState.integerMapToJson())
                .putString("statoDiGiocoLongMap", gameState.longMapToJson())
                .apply();
    }

    /**
     * At the start: the saved game comes back (with the level history, statistics and preferences)
     * and its round is dealt again. False when there is no match to continue (nothing saved, or
     * the saved match had ended), so a new match starts.
     */
    public boolean restoreSavedGame() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Any key with nothing saved is passed with its default. This method's return value comes
        // from redealRound, which works on the state the restorer leaves behind.
        GameStateRestorer.getInstance().restoreGameState(this, true,
                prefs.getString("statoDiGiocoStringMap", ""),
                prefs.getString("statoDiGiocoBooleanMap", ""),
                prefs.getString("statoDiGiocoIntegerMap", ""),
                prefs.getString("statoDiGiocoLongMap", ""),
                "MainActivity restoreSavedGame");
        return redealRound();
    }

    /**
     * The round in play is dealt again from its stored seed, with the same dealer and seat on turn;
     * after a round that has ended the next one is dealt. False when the match has ended.
     */
    private boolean redealRound() {
        StateGameManager.StateGame gameState = StateGameManager.getInstance().getGameState();
        // A match that has ended is not continued, so showBoard opens PlayModeDialog instead.
        if (gameState.isMatchEnded()) {
            return false;
        }
        // A round that had already ended is not dealt again; the next round is prepared instead.
        if (gameState.isRoundEnded()) {
            StateGameManager.getInstance().newRound(false, false);
            return true;
        }
        // The seat on turn is read before newRound and written back after it, so the restored
        // round resumes with that seat whatever newRound sets.
        Integer seatOnTurn = gameState.getIntegerValue("giocatore_di_turno");
        StateGameManager.getInstance().newRound(false, true);
        gameState.setIntegerValue("giocatore_di_turno", seatOnTurn);
        return true;
    }

    public void openSettings() {
        // Stored on the way out, so applySettings can compare it with the orientation on return.
        orientationBeforeSettings = SettingsActivity.typeOrientation;
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Back from the settings: SettingsActivity has already set speed, vibration, score limit and
     * players (the next match reads them) and the table orientation in BoardGraphicManager; music
     * and sound follow their switches, and a new orientation re-lays the board.
     */
    public void applySettings() {
        applyMusicAndSound();
        // A null value means the settings screen was not opened since the last return, so an
        // ordinary resume never re-lays the board.
        if (orientationBeforeSettings != null && !orientationBeforeSettings.equals(SettingsActivity.typeOrientation)) {
            relayBoard();
        }
        // Cleared after the comparison, so the next ordinary resume skips it.
        orientationBeforeSettings = null;
    }

    /** A fresh board for the new table orientation, on which the round in play is dealt again. */
    public void relayBoard() {
        Fragment board = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (board != null) {
            // With the old fragment removed, showBoard finds an empty container and builds a new
            // board.
            getSupportFragmentManager().beginTransaction().remove(board).commitNow();
        }
        // The round is prepared again before showBoard deals it on the new board.
        redealRound();
        showBoard();
    }

    /** The statistics screen over the board: today and ever, reset and close. */
    public void showStatistics() {
        // A second call while the screen is already open does nothing.
        if (statisticsView != null) {
            return;
        }
        // resetTodayStatistics runs each time the screen opens, before the pages are built.
        StatisticsManager.getInstance().resetTodayStatistics(this);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        statisticsView = getLayoutInflater().inflate(R.layout.statistiche, content, false);
        content.addView(statisticsView);
        statisticsPagerAdapter = new StatisticsPagerAdapter(getSupportFragmentManager());
        ((ViewPager) statisticsView.findViewById(R.id.statisticheViewPager)).setAdapter(statisticsPagerAdapter);
        statisticsView.findViewById(R.id.azzeraStatisticheButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().resetAllStatistics(MainActivity.this);
            }
        });
        statisticsView.findViewById(R.id.chiudiStatisticheButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeStatistics();
            }
        });
    }

    public void closeStatistics() {
        if (statisticsView == null) {
            return;
        }
        // The pages are destroyed through the adapter before the view is removed. Both fields are
        // then nulled, so refreshStatistics stops and showStatistics can open the screen again.
        statisticsPagerAdapter.destroyFragments();
        ((ViewGroup) statisticsView.getParent()).removeView(statisticsView);
        statisticsView = null;
        statisticsPagerAdapter = null;
    }

    /** The info menu over the board; Back closes it. */
    public void showInfoMenu() {
        // addToBackStack lets the Back button pop the menu off.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InfoMenuFragment()).addToBackStack(null).commit();
    }

    /**
     * The info menu's actions: 31 the developer's other games, 9 privacy, 20 email, 21 rate (the
     * store page of this app), 22 tutorial.
     */
    public void startInfoAction(int code) {
        Intent intent;
        switch (code) {
            case 20:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email_sviluppatore)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                break;
            case 21:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                break;
            case 31:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_altri_giochi)));
                break;
            case 9:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privacy)));
                break;
            // Code 22 and any code not listed open the tutorial page.
            default:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_tutorial)));
                break;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.log("MainActivity startInfoAction no activity for: " + intent);
            // Without a store app the store page opens in the browser.
            if (code == 21) {
                // Only the store-page action has a browser fallback; for any other code a missing
                // handler is only logged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e2) {
                    DebugLog.log("MainActivity startInfoAction no browser");
                }
            }
        }
    }
}
