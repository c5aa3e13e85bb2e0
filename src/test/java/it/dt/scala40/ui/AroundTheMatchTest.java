/*
 * Robolectric tests that drive MainActivity on a simulated 1280x720 screen through what happens
 * around a match: a round saved on pause and restored at the next start, an ended match that is
 * not continued, a changed player count, the statistics screen, background music following the
 * activity, and the rate link. Each test builds its board through start(), which clears the
 * game-state and draw-pile singletons first. Time then moves only in 16 ms steps through frames(),
 * because the choreographer is paused. The controller field holds the latest board so that
 * closeBoard can tear it down after every test.
 */
package it.dt.scala40.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import it.dt.scala40.model.GameStateRestorer;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.model.StatisticsManager;
import it.dt.scala40.service.BackgroundMusicService;
import it.dt.scala40.service.SoundPoolService;
import unnamed.BitmapManager;
import unnamed.PlayModeDialog;

/** Around the match, as the board's quick options reach it: continue, settings, statistics, music, info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class AroundTheMatchTest {

    @Before
    public void pauseFrames() {
        // With the choreographer paused and a 16 ms frame delay, frame callbacks run only when the
        // looper clock is advanced, so each 16 ms idle in frames() delivers about one frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
    }

    /**
     * Reassigned by every start(), so a test that destroys an earlier board itself must call
     * start() again before it ends; otherwise closeBoard would act on a board that is already
     * destroyed.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeBoard() {
        // The card views are the process's own: the next test's board takes them once this one lets them go.
        controller.pause().stop().destroy();
    }

    /** A new start of the app (no match in memory); without a game to continue, a points match. */
    private ActivityController<MainActivity> start() {
        // Settings are written into the default preferences before the activity reads them. Static
        // singletons outlive activities in one test JVM, so the two resets below make the board
        // find only what was saved in preferences.
        SettingsActivity.initSettings(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        StateGameManager.getInstance().getGameState().reset();
        StateGameManager.DrawPile.getInstance().reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Ten frames (about 160 ms) let the play-mode dialog appear if the board shows one.
        frames(10);
        // The latest dialog may belong to an earlier, destroyed board, so the type and isShowing
        // checks keep a stale dialog from being clicked.
        if (ShadowDialog.getLatestDialog() instanceof PlayModeDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.partitaAPuntiButton).performClick();
        }
        // 1000 frames give about 16 s of simulated time for the deal to finish.
        frames(1000);
        return controller;
    }

    private static void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            // Advances the main looper's clock by 16 ms and runs whatever fell due in that time.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** The board's quick options, then one of its buttons. */
    private static void quickOption(MainActivity activity, int button) {
        activity.boardGameFragment.getView().findViewById(R.id.opzioniRapideImageButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Gives the chosen action ten frames to run before the caller inspects the result.
        frames(10);
    }

    private static int seat(String key) {
        // Reads an integer from the shared game state; the tests use it for the dealer's seat and
        // the seat on turn.
        return StateGameManager.getInstance().getGameState().getIntegerValue(key);
    }

    @Test
    public void aRoundSavedOnPauseIsContinuedAtTheNextStart() {
        ActivityController<MainActivity> first = start();
        // Saved while the person is to play.
        for (int frame = 0; frame < 3000 && seat("giocatore_di_turno") != 2; frame++) {
            frames(1);
        }
        // The hand is copied into a new list, so the snapshot keeps its contents even if the
        // player's own list changes later.
        List hand = new ArrayList(StateGameManager.getInstance().getPlayerGame((byte) 2).getCardNumbers());
        int dealer = seat("giocatore_mazziere");
        int onTurn = seat("giocatore_di_turno");
        first.pause().stop().destroy();
        // Replaces the match in memory, so the assertions below hold only if the next start loads
        // the round that the destroy saved.
        StateGameManager.getInstance().newMatch(101, 4);

        MainActivity activity = start().get();

        assertEquals(hand, StateGameManager.getInstance().getPlayerGame((byte) 2).getCardNumbers());
        assertEquals(dealer, seat("giocatore_mazziere"));
        assertEquals(onTurn, seat("giocatore_di_turno"));
        // Each card view of seat 2 must be visible, meaning the restored hand is laid out on the
        // board and not only held in the model.
        for (Object card : activity.boardGameFragment.getPlayerCards((byte) 2)) {
            assertTrue(((View) card).isShown());
        }
        // The person on turn draws from the stock once it takes taps.
        for (int frame = 0; frame < 2000 && !activity.boardGameFragment.talloneLayout.isClickable(); frame++) {
            frames(1);
        }
        activity.boardGameFragment.onClick(activity.boardGameFragment.talloneLayout);
        frames(200);
        // One draw adds exactly one card to the board's hand; for example, 13 saved cards become
        // 14.
        assertEquals(hand.size() + 1, activity.boardGameFragment.getPlayerCards((byte) 2).size());
    }

    @Test
    public void aTwoPlayerRoundSavedOnPauseComesBackWithTwoPlayers() {
        // Written before the first start, so the round that gets saved is dealt for two players.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("TypePlayerNumber", "2").commit();
        start().pause().stop().destroy();
        StateGameManager.getInstance().newMatch(101, 4);

        start();

        // The left and right seats sit out a two-player match.
        assertEquals(0, StateGameManager.getInstance().getPlayerGame((byte) 1).getCardCount());
        assertEquals(0, StateGameManager.getInstance().getPlayerGame((byte) 3).getCardCount());
        assertEquals(13, StateGameManager.getInstance().getPlayerGame((byte) 0).getCardCount());
    }

    @Test
    public void aSavedRoundComesBackEvenWhenTheCardImagesCannotBeLoaded() throws InterruptedException {
        start().pause().stop().destroy();
        // Read after the destroy, so this is the dealer as saved.
        int dealer = seat("giocatore_mazziere");
        StateGameManager.getInstance().newMatch(101, 4);
        // No board size stored: the card images cannot be scaled.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(BitmapManager.DATA_LAYOUT_KEY, Context.MODE_PRIVATE).edit().clear().commit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The restore runs on its own daemon thread, joined for at most 10 s. A restore that
        // blocks fails the isAlive check instead of hanging the test, and the daemon flag keeps a
        // stuck thread from holding the JVM open. Keys that are missing from preferences are read
        // as empty strings.
        Thread restore = new Thread(() -> GameStateRestorer.getInstance().restoreGameState(app, true,
                prefs.getString("statoDiGiocoStringMap", ""), prefs.getString("statoDiGiocoBooleanMap", ""),
                prefs.getString("statoDiGiocoIntegerMap", ""), prefs.getString("statoDiGiocoLongMap", ""), "test"));
        restore.setDaemon(true);
        restore.start();
        restore.join(10000);

        assertFalse(restore.isAlive());
        assertEquals(dealer, seat("giocatore_mazziere"));
        // Builds a live board so that closeBoard has one to tear down.
        start();
    }

    @Test
    public void aFinishedMatchIsNotContinued() {
        MainActivity activity = start().get();
        // The ended flag is set before the pause, so whatever the pause stores carries it, and
        // restoreSavedGame must then refuse.
        StateGameManager.getInstance().getGameState().setBooleanValue("FINE_PARTITA", true);
        controller.pause();
        assertFalse(activity.restoreSavedGame());
    }

    @Test
    public void playersSetInTheSettingsDealTheNextMatch() {
        MainActivity activity = start().get();
        quickOption(activity, R.id.impostazioniOpzioniRapideButton);
        // Robolectric records started intents instead of launching them, so the settings screen is
        // built by hand from this intent.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        controller.pause();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        // The player count is changed while the settings screen is open, as a user would change it
        // there. The screen is then closed and the board resumed, as on returning from settings.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("TypePlayerNumber", "3").commit();
        screen.pause().stop().destroy();
        controller.resume();
        quickOption(activity, R.id.nuovaPartitaOpzioniRapideButton);
        // The new-match action shows the play-mode dialog again; this picks a points match.
        ShadowDialog.getLatestDialog().findViewById(R.id.partitaAPuntiButton).performClick();
        // The hand is dealt card by card: it is looked at once the deal has ended.
        for (int frame = 0; frame < 2000 && activity.boardGameFragment.dealInProgress; frame++) {
            frames(1);
        }

        // The top seat sits out a three-player match.
        assertEquals(0, activity.boardGameFragment.getPlayerCards((byte) 0).size());
        assertEquals(13, activity.boardGameFragment.getPlayerCards((byte) 2).size());
        assertTrue(((View) activity.boardGameFragment.getPlayerCards((byte) 2).get(0)).isShown());
    }

    @Test
    public void theStatisticsScreenShowsAFinishedMatchAndResets() {
        MainActivity activity = start().get();
        // Records one match before the screen is opened, so the played count reads 1 and the reset
        // button returns it to 0.
        StatisticsManager.getInstance().updateStatistics(activity, true);
        quickOption(activity, R.id.statisticheOpzioniRapideButton);
        TextView played = (TextView) activity.statisticsView.findViewById(R.id.partiteGiocateStatisticheTextView);
        assertEquals("1", played.getText().toString());

        activity.statisticsView.findViewById(R.id.azzeraStatisticheButton).performClick();
        assertEquals("0", played.getText().toString());
    }

    @Test
    public void theMusicPlaysWithTheActivityAndPausesWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info registered for the raw resource's URI; here the
        // duration is 60000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.inside_game),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        BackgroundMusicService music = Robolectric.setupService(BackgroundMusicService.class);
        SoundPoolService sounds = Robolectric.setupService(SoundPoolService.class);
        // Makes bindService for each service intent deliver the binder of the service instance
        // built above, so the activity binds to the same objects the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BackgroundMusicService.class),
                new ComponentName(app, BackgroundMusicService.class), music.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SoundPoolService.class),
                new ComponentName(app, SoundPoolService.class), sounds.onBind(null));
        start();
        assertTrue(music.mediaPlayer.isPlaying());

        controller.pause();
        assertFalse(music.mediaPlayer.isPlaying());
        controller.resume();
        assertTrue(music.mediaPlayer.isPlaying());
    }

    @Test
    public void theInfoMenuOpensTheStorePageToRate() {
        MainActivity activity = start().get();
        quickOption(activity, R.id.infoOpzioniRapideButton);
        activity.findViewById(R.id.starInfoButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link carries the app's package name as its id.
        assertEquals("market://details?id=it.dt.scala40.ui", intent.getDataString());
    }
}
