/*
 * Robolectric tests that start MainActivity on a large mdpi screen, pick a points game in the
 * first dialog and check the board after the deal. Every test goes through start. It writes the
 * player count into the default preferences, loads the settings, empties the engine's singleton
 * game and stock, builds the activity and then advances the main looper in 16 ms frames.
 * pauseFrames runs before each test and pauses the choreographer, so frames move only with that
 * looper clock. closeBoard tears the activity down so that the next test's board can take the
 * shared card views.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.SettingsActivity;

/** The board as MainActivity shows it at the start: the deal of a new match and the bottom hand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class BoardGameFragmentTest {

    @Before
    public void pauseFrames() {
        // The board's hints blink for ever: frames follow the clock only, so the looper can go idle.
        ShadowChoreographer.setPaused(true);
        // With a 16 ms frame delay, each step of frames produces exactly one frame, so
        // frames(1000) covers about 16 seconds of animation.
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @org.junit.After
    public void closeBoard() {
        // The card views are the process's own: the next test's board takes them once this one lets them go.
        controller.pause().stop().destroy();
    }

    private MainActivity start(String players) {
        android.content.SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, unlike apply, so initSettings on the next line already
        // reads the new player count.
        settings.edit().putString("TypePlayerNumber", players).commit();
        SettingsActivity.initSettings(settings);
        // The engine is made of singletons: an empty game and stock mean no game in progress.
        StateGameManager.StateGame.getInstance().reset();
        StateGameManager.DrawPile.getInstance().reset();
        // setup drives create, start and resume. The singletons are reset before this call, so the
        // activity finds no game in progress and opens the mode dialog.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // No game in progress: the person picks a points game in PlayModeDialog.
        frames(10);
        // The latest dialog is taken to be the mode dialog shown after the first 10 frames.
        // Tapping the points button starts the match, and the next 1000 frames let the deal
        // animations finish.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(it.dt.scala40.ui.R.id.partitaAPuntiButton).performClick();
        frames(1000);
        return activity;
    }

    private static void frames(int count) {
        // One frame at a time: an animator ends only on a frame after its first one.
        for (int frame = 0; frame < count; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void startShowsARoundDealtOnTheBoard() {
        MainActivity activity = start("4");
        // Seat 2 is the bottom seat, and its list holds the card views laid out on the board.
        List bottom = activity.boardGameFragment.getPlayerCards((byte) 2);
        assertEquals(13, bottom.size());
        for (Object card : bottom) {
            assertEquals(View.VISIBLE, ((View) card).getVisibility());
            assertTrue(((View) card).isShown());
        }
        // The computer seats may have played their turns since: the stock only shrinks.
        assertTrue(StateGameManager.DrawPile.getInstance().size() <= 108 - 4 * 13 - 1);
        assertTrue(activity.boardGameFragment.talloneLayout.isShown());
        assertTrue(StateGameManager.DiscardPile.getInstance().getTopCard().isShown());
    }

    @Test
    public void aBottomCardTapsIntoSelectionAndBack() {
        MainActivity activity = start("4");
        // The bottom seat's turn (the stock takes taps): first a card from the stock, then a tap on a hand card.
        for (int frame = 0; frame < 2000 && !activity.boardGameFragment.talloneLayout.isClickable(); frame++) {
            frames(1);
        }
        activity.boardGameFragment.onClick(activity.boardGameFragment.talloneLayout);
        frames(200);
        // The 13 dealt cards plus the one drawn from the stock make 14.
        assertEquals(14, activity.boardGameFragment.getPlayerCards((byte) 2).size());
        StateGameManager.Card card = (StateGameManager.Card) activity.boardGameFragment.getPlayerCards((byte) 2).get(0);
        // The board's click handler takes a card view as well as the stock. One tap selects the
        // card and a second tap clears the selection.
        activity.boardGameFragment.onClick(card);
        assertTrue(card.getSelect());
        activity.boardGameFragment.onClick(card);
        assertFalse(card.getSelect());
    }

    @Test
    public void theDealCountsOnlyTheSeatsThatPlay() {
        // With "2" players only seats 0 and 2 are dealt. The side seats 1 and 3 get no cards, and
        // their photos are INVISIBLE, so they still hold their place in the layout.
        MainActivity activity = start("2");
        assertEquals(13, activity.boardGameFragment.getPlayerCards((byte) 2).size());
        assertEquals(0, activity.boardGameFragment.getPlayerCards((byte) 1).size());
        assertEquals(0, activity.boardGameFragment.getPlayerCards((byte) 3).size());
        assertEquals(View.INVISIBLE, activity.boardGameFragment.leftPlayerPhoto.getVisibility());
        assertEquals(View.INVISIBLE, activity.boardGameFragment.rightPlayerPhoto.getVisibility());
    }
}
