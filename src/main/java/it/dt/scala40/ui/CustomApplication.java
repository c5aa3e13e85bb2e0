/*
 * Holds app-wide state for the card game: the application context, a static reference to the main
 * activity, and many CountDownTimer fields, each with its own start/stop pair. Most start methods
 * are one-shot delays of 1 or 2 seconds whose onFinish calls a single GoogleGameManager method.
 * The longer countdowns (turn time, next deal, master deal, close room, inactivity and participant
 * checks) push values to MainActivity on each tick, and some of them pair with a boolean flag. A
 * callback checks that flag and does nothing once a stop has cleared it. Each start calls its own
 * stop first, and stopAllCountDownTimers cancels most of the timers in one call.
 */
package it.dt.scala40.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import it.dt.scala40.model.StateGameManager;

import java.util.Random;

import unnamed.DebugLog;
import unnamed.GoogleGameManager;
import unnamed.MusicController;
import unnamed.TimingConfig;

/**
 * Extends MultiDexApplication, so one instance exists per process. Its non-static timers and flags
 * are reached through that instance, while the three static timers and mainActivity are reached
 * through the class.
 */
public class CustomApplication extends MultiDexApplication {
	/**
	 * Assigned in onCreate and returned by getAppContext. It is null until onCreate has run.
	 */
	public static Context appContext;
	/**
	 * These three timers are static because their start and stop methods are static. They are
	 * guarded by the class lock rather than the instance lock.
	 */
	public static CountDownTimer abortDeclineInvitePlayersTimer;
	public static CountDownTimer abortReadTimeRoomTimer;
	public static CountDownTimer abortReadyToPlayTimer;
	public long savedMillisA = 0;
	public long savedMillisB = 0;
	public long savedMillisC = 0;
	public long savedMillisD = 0;
	/**
	 * Set through setMainActivity. Every UI call in this class null-checks it first, so a missing
	 * activity skips the UI update instead of throwing.
	 */
	public static MainActivity mainActivity = null;
	/**
	 * Each of these flags is set to true just before its timer starts and to false by its stop
	 * method or onFinish. Callbacks that read the flag return early or show -1 once it is false,
	 * so a stopped countdown has no further effect.
	 */
	public boolean nextSmazzataRunning = false;
	public boolean smazzataForMasterRunning = false;
	public boolean tempoDiGiocoRunning = false;
	public boolean checkParticipantRunning = false;
	public boolean checkParticipantRandomMatchRunning = false;
	public boolean closeRoomRunning = false;

	/**
	 * Per-turn countdown started by startTempoDiGiocoPerGiocatoreTimer. Its tempoDiGiocoRunning
	 * flag is also read by the inactivity timer.
	 */
	public CountDownTimer tempoDiGiocoTimer;
	public CountDownTimer nextSmazzataTimer;
	public CountDownTimer smazzataForMasterTimer;
	public CountDownTimer inactivityGameTimer;
	/**
	 * Each of the timers from here down to sendMessagePlayerTimer, and the four table timers, is a
	 * one-shot delay. Its tick interval equals its length, so only onFinish does work.
	 */
	public CountDownTimer matchMakerTransactionTimer;
	public CountDownTimer addInfoPlayersTimer;
	public CountDownTimer managerCredentialFirebaseTimer;
	public CountDownTimer deleteMatchMakerTimer;
	public CountDownTimer deleteMeInInfoTimer;
	public CountDownTimer deleteParticipantInInfoTimer;
	public CountDownTimer messageReceiverListenerTimer;
	public CountDownTimer sendMessagePlayerTimer;
	/**
	 * closeRoomForTimeoutTimer is a 60 s visible countdown, while abortCloseRoomForTimeoutTimer is
	 * a short one-shot delay. Both lead to closeRoomOnTimeout.
	 */
	public CountDownTimer abortCloseRoomForTimeoutTimer;
	public CountDownTimer closeRoomForTimeoutTimer;
	public CountDownTimer abortSs40Veloce2TavoloTimer;
	public CountDownTimer abortSs40Veloce4TavoloTimer;
	public CountDownTimer abortSs40Punti2TavoloTimer;
	public CountDownTimer abortSs40Punti4TavoloTimer;
	public CountDownTimer checkParticipantOnlineTimer;
	public CountDownTimer checkParticipantOnlineRandomMatchTimer;


	/**
	 * A cancel on the class lock that does nothing when the timer was never created. The field
	 * keeps the cancelled timer, so calling stop twice is harmless.
	 */
	public synchronized static void stopAbortDeclineInvitePlayersTimer() {
		try {
			DebugLog.d("Google CustomApplication stopAbortDeclineInvitePlayersMultiplayerCountDownTimer");
			if(abortDeclineInvitePlayersTimer != null) {
				abortDeclineInvitePlayersTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortDeclineInvitePlayersMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Delays declineInvitePlayer by 1 or 2 seconds. Calling stop first drops any earlier pending
	 * run, so rapid repeated calls produce one decline, from the last call.
	 */
	public synchronized static void startAbortDeclineInvitePlayersTimer() {
		try {
			DebugLog.d("Google CustomApplication startAbortDeclineInvitePlayersMultiplayerCountDownTimer");
			stopAbortDeclineInvitePlayersTimer();
			Random rand = new Random();
			// nextInt(3) yields 0, 1 or 2. Mapping 0 to 1 gives a 1 s delay two times in three and
			// a 2 s delay one time in three, for example value 2 becomes 2000 ms.
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			// With the interval equal to the total, onTick is left empty and onFinish is the only
			// callback that acts.
			abortDeclineInvitePlayersTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.d("Google CustomApplication startAbortDeclineInvitePlayersMultiplayerCountDownTimer onFinish");
												// Runs on the timer's callback. Any exception is
												// printed here and not thrown back to the caller of
												// start, which has already returned.
												GoogleGameManager.getInstance().declineInvitePlayer();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortDeclineInvitePlayersMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}


	public synchronized static void stopAbortReadTimeRoomTimer() {
		try {
			DebugLog.d("Google CustomApplication stopAbortReadTimeRoomMultiplayerCountDownTimer");
			if(abortReadTimeRoomTimer != null) {
				abortReadTimeRoomTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortReadTimeRoomMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Same one-shot pattern as above, but onFinish registers the time listener through
	 * addTimeListener.
	 */
	public synchronized static void startAbortReadTimeRoomTimer() {
		try {
			DebugLog.d("Google CustomApplication startAbortReadTimeRoomMultiplayerCountDownTimer");
			stopAbortReadTimeRoomTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			abortReadTimeRoomTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.d("Google CustomApplication startAbortReadTimeRoomMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().addTimeListener();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortReadTimeRoomMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	public synchronized static void stopAbortReadyToPlayTimer() {
		try {
			DebugLog.d("Google CustomApplication stopAbortReadyToPlayMultiplayerCountDownTimer");
			if(abortReadyToPlayTimer != null) {
				abortReadyToPlayTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortReadyToPlayMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Same one-shot pattern as above, but onFinish registers the ready-to-play listener.
	 */
	public synchronized static void startAbortReadyToPlayTimer() {
		try {
			DebugLog.d("Google CustomApplication startAbortReadyToPlayMultiplayerCountDownTimer");
			stopAbortReadyToPlayTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			abortReadyToPlayTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.d("Google CustomApplication startAbortReadyToPlayMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().addReadyToPlayListener();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortReadyToPlayMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Instance-level stop for the player-info delay, synchronized on this application object.
	 */
	public synchronized void stopAddInfoPlayersTimer() {
		try {
			DebugLog.d("Google CustomApplication stopAddInfoPlayersMultiplayerCountDownTimer");
			if(addInfoPlayersTimer != null) {
				addInfoPlayersTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAddInfoPlayersMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * loadMatch is captured by the anonymous timer, so the value passed to loadMatchInfo is the
	 * one given at start time, 1 or 2 seconds earlier.
	 */
	public synchronized void startAddInfoPlayersTimer(final boolean loadMatch) {
		try {
			DebugLog.d("Google CustomApplication startAddInfoPlayersMultiplayerCountDownTimer");
			stopAddInfoPlayersTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			addInfoPlayersTimer = new CountDownTimer(timoutMillis,timoutMillis) {
													@Override
													public void onTick(long millisUntilFinished) {
													}

													@Override
													public void onFinish() {
														try {
															DebugLog.d("Google CustomApplication startAddInfoPlayersMultiplayerCountDownTimer onFinish");
															GoogleGameManager.getInstance().loadMatchInfo(loadMatch);
														}catch(Exception e){
															e.printStackTrace();
														}
													}
												}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAddInfoPlayersMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * The flag is cleared only when a timer object exists. Before the first start it stays at its
	 * default of false anyway.
	 */
	public synchronized void stopCheckParticipantOnlineTimer() {
		try {
			DebugLog.online("Google CustomApplication stopCheckParticipantMultiplayerOnline");
			if(checkParticipantOnlineTimer != null){
				checkParticipantOnlineTimer.cancel();
				checkParticipantRunning = false;
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopCheckParticipantMultiplayerOnline()");
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized read of closeRoomRunning. The static isCloseRoomRunning reads the same field
	 * without taking the lock.
	 */
	public synchronized boolean hasCloseRoomRunning(){
		return closeRoomRunning;
	}

	/**
	 * Waits 10,000 ms with 1,000 ms ticks that do nothing. If checkParticipantRunning is still
	 * true at the end, it calls checkParticipantsAgainstInvites with the count captured when the
	 * timer was started.
	 */
	public synchronized void startCheckParticipantOnlineTimer(final int numeroInvitatiRimasti) {
		try {
			DebugLog.online("Google CustomApplication startCheckParticipantMultiplayerOnline numeroInvitatiRimasti: "+numeroInvitatiRimasti);
			// Stopping first clears the flag and cancels any earlier check, so only the newest
			// count is ever checked.
			stopCheckParticipantOnlineTimer();
			long timoutMillis = 10000;
			long interval = 1000;
			checkParticipantOnlineTimer = new CountDownTimer(timoutMillis,interval) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.online("Google CustomApplication startCheckParticipantMultiplayerOnline onFinish checkParticipantMultiplayerOnlineCountDownTimerRunBoolean: "+isCheckParticipantRunning(CustomApplication.this));
												// A stop after this timer fired but before this
												// callback ran leaves the flag false, and the check
												// is then skipped.
												if(!isCheckParticipantRunning(CustomApplication.this)){
													return;
												}
												GoogleGameManager.getInstance().checkParticipantsAgainstInvites(numeroInvitatiRimasti);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									};
			// The flag is set after the timer object is built but before start. If construction
			// throws, the flag stays false.
			checkParticipantRunning = true;
			checkParticipantOnlineTimer.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startCheckParticipantMultiplayerOnline()");
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors stopCheckParticipantOnlineTimer for the random-match check, clearing
	 * checkParticipantRandomMatchRunning only when a timer exists.
	 */
	public synchronized void stopCheckParticipantOnlineRandomMatchTimer() {
		try {
			DebugLog.online("Google CustomApplication stopCheckParticipantMultiplayerOnlineRandomMatch");
			if(checkParticipantOnlineRandomMatchTimer != null){
				checkParticipantOnlineRandomMatchTimer.cancel();
				checkParticipantRandomMatchRunning = false;
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopCheckParticipantMultiplayerOnlineRandomMatch()");
			e.printStackTrace();
		}
	}

	/**
	 * Same 10 s wait as the invite check, but onFinish calls checkOnlineCount and takes no
	 * argument.
	 */
	public synchronized void startCheckParticipantOnlineRandomMatchTimer() {
		try {
			DebugLog.online("Google CustomApplication startCheckParticipantMultiplayerOnlineRandomMatch");
			stopCheckParticipantOnlineRandomMatchTimer();
			long timoutMillis = 10000;
			long interval = 1000;
			checkParticipantOnlineRandomMatchTimer = new CountDownTimer(timoutMillis,interval) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.online("Google CustomApplication startCheckParticipantMultiplayerOnline onFinish checkParticipantMultiplayerOnlineCountDownTimerRunBoolean: "+isCheckParticipantRunning(CustomApplication.this));
												// The random-match flag decides whether
												// checkOnlineCount runs. A cleared flag ends the
												// callback here.
												if(!isCheckParticipantRandomMatchRunning(CustomApplication.this)){
													return;
												}
												GoogleGameManager.getInstance().checkOnlineCount();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									};
			checkParticipantRandomMatchRunning = true;
			checkParticipantOnlineRandomMatchTimer.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startCheckParticipantMultiplayerOnlineRandomMatch()");
			e.printStackTrace();
		}
	}


	/**
	 * Besides cancelling, it resets the UI. The wait-sync count always goes to -1, and the
	 * next-deal count goes to -1 only while the game is not ready. Nothing happens when no timer
	 * was ever created.
	 */
	public synchronized void stopNextSmazzataTimer() {
		try {
			DebugLog.d("Google CustomApplication stopNextSmazzataMultiplayerCountDownTimer");
			if(nextSmazzataTimer != null) {
				nextSmazzataTimer.cancel();
				nextSmazzataRunning = false;
				if (mainActivity != null) {
					if (!GoogleGameManager.getInstance().isGameReady()) {
						mainActivity.updateNextSmazzataCountDown(-1);
					}
					mainActivity.updateWaitSyncCountDown(-1);
				}
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopNextSmazzataMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * A 60,000 ms countdown with 500 ms ticks that shows the seconds left before the next deal.
	 * Stopping first resets the UI and clears the flag, which is set to true again just before
	 * start.
	 */
	public synchronized void startNextSmazzataTimer() {
		try {
			DebugLog.d("Google CustomApplication startNextSmazzataMultiplayerCountDownTimer");
			stopNextSmazzataTimer();
			long timoutMillis = 60000;
			long interval = 500;
			nextSmazzataTimer = new CountDownTimer(timoutMillis,interval) {
										@Override
										public void onTick(long millisUntilFinished) {
											try {
												// Integer division truncates, so 59,750 ms shows as
												// 59 and 999 ms shows as 0. The value shown
												// therefore reaches 0 about a second before
												// onFinish.
												int seconds = (int) (millisUntilFinished / 1000);
												DebugLog.d("Google CustomApplication startNextSmazzataMultiplayerCountDownTimer onTick: "+seconds);
												if (mainActivity != null) {
													if(!GoogleGameManager.getInstance().isGameReady()) {
														if(mainActivity != null) {
															// Outside multiplayer, or once the flag is cleared,
															// -1 is passed in place of the seconds.
															mainActivity.updateNextSmazzataCountDown(StateGameManager.getInstance().isMultiplayer() && isNextSmazzataRunning(CustomApplication.this) ? seconds : -1);
														}
													}
													if(mainActivity != null) {
														// The wait-sync count is updated whether or not the
														// game is ready, using the same rule: the seconds
														// while in multiplayer and the flag is set,
														// otherwise -1.
														mainActivity.updateWaitSyncCountDown(StateGameManager.getInstance().isMultiplayer() && isNextSmazzataRunning(CustomApplication.this) ? seconds : -1);
													}
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}

										@Override
										public void onFinish() {
											try {
												// Cleared first, so anything that reads
												// hasNextSmazzataRunning during the UI calls below
												// already sees the countdown as over.
												nextSmazzataRunning = false;
												DebugLog.d("Google CustomApplication startNextSmazzataMultiplayerCountDownTimer onFinish isManagerRcWaitingRoomBool? "+GoogleGameManager.getInstance().isGameReady());
												if(mainActivity != null) {
													// If the game is not ready, the next-deal count
													// shows 0 in multiplayer and -1 otherwise. If it is
													// ready, control passes to handleWaitRoomRivincita.
													if (!GoogleGameManager.getInstance().isGameReady()) {
														mainActivity.updateNextSmazzataCountDown(StateGameManager.getInstance().isMultiplayer() ? 0 : -1);
													} else {
														mainActivity.handleWaitRoomRivincita();
													}
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									};
			// Set after stopNextSmazzataTimer has cleared it, so the first tick sees true.
			nextSmazzataRunning = true;
			nextSmazzataTimer.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startNextSmazzataMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Static accessor for the same field that getCurrentMainActivity returns.
	 */
	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	/**
	 * Stops both its own timer and the next-deal countdown before a 5,000 ms run with 500 ms
	 * ticks. The two deal countdowns are therefore never left running together by this method.
	 */
	public synchronized void startSmazzataForMasterTimer() {
		try {	
			DebugLog.d("Google CustomApplication startSmazzataForMasterMultiplayerCountDownTimer");
			stopSmazzataForMasterTimer();
			stopNextSmazzataTimer();
			long timoutMillis = 5000;
			long interval = 500;
			smazzataForMasterTimer = new CountDownTimer(timoutMillis,interval) {
										@Override
										public void onTick(long millisUntilFinished) {
											try {
												if(mainActivity != null) {
													// Called on every tick, about ten times in 5 s, so
													// the result view is requested again each time
													// rather than only once.
													mainActivity.viewResultFragment();
													int secondsToShow = -1;
													if (StateGameManager.getInstance().isMultiplayer()) {
														// Rounds rather than truncates, so 4,600 ms shows as
														// 5 and 4,400 ms shows as 4. Outside multiplayer the
														// value stays -1.
														secondsToShow = Math.round((float) millisUntilFinished / 1000);
													}
													mainActivity.updateWaitSyncCountDown(secondsToShow);
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}

										@Override
										public void onFinish() {
											try {
												// Cleared before showNextSmazzata so the flag
												// already reads false during the switch to the next
												// deal.
												smazzataForMasterRunning = false;
												DebugLog.d("Google CustomApplication startSmazzataForMasterMultiplayerCountDownTimer onFinish");
												if (mainActivity != null) {
													mainActivity.showNextSmazzata();
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									};
			smazzataForMasterRunning = true;
			smazzataForMasterTimer.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startSmazzataForMasterMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}



	/**
	 * Clears smazzataForMasterRunning only when a timer exists, like the other flagged stops.
	 */
	public synchronized void stopSmazzataForMasterTimer() {
		try {
			DebugLog.d("Google CustomApplication stopSmazzataForMasterMultiplayerCountDownTimer");
			if(smazzataForMasterTimer != null) {
				smazzataForMasterTimer.cancel();
				smazzataForMasterRunning = false;
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopSmazzataForMasterMultiplayerCountDownTimer()");
			e.printStackTrace();
		}

	}

	/**
	 * These synchronized getters share the instance lock with the start and stop methods, so a
	 * read never interleaves with one of them.
	 */
	public synchronized boolean hasNextSmazzataRunning(){
		return nextSmazzataRunning;
	}

	public synchronized boolean hasSmazzataForMasterRunning(){
		return smazzataForMasterRunning;
	}

	public synchronized boolean hasTempoDiGiocoRunning(){
		return tempoDiGiocoRunning;
	}


	/**
	 * Cancels only. No flag belongs to this timer, and the second log line uses the inactivity log
	 * channel.
	 */
	public synchronized void stopInactivityGameTimer() {
		try {
			DebugLog.d("Google CustomApplication stopIncativityGameMultiplayerCountDownTimer");
			DebugLog.inactivity("Google CustomApplication startIncativityGameMultiplayerCountDownTimer stop");
			if(inactivityGameTimer != null) {
				inactivityGameTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopIncativityGameMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Runs for 120,000 ms with 500 ms ticks. Each tick may force player 2's turn on, and reaching
	 * the end calls stopGameInMultiplayer unless a stop came first.
	 */
	public synchronized void startInactivityGameTimer() {
		try {
			DebugLog.online("Google CustomApplication startIncativityGameMultiplayerCountDownTimer");
			stopInactivityGameTimer();
			long timoutMillis = 2 * 60 * 1000;
			long interval = 500;
			inactivityGameTimer = new CountDownTimer(timoutMillis,interval) {
										@Override
										public void onTick(long millisUntilFinished) {
											try {

												// This and the next three calls only log state.
												// getMainActivity is read again on each use rather
												// than held in a local variable.
												if(getMainActivity() != null) {
													DebugLog.inactivity("CustomApplication startIncativityGameMultiplayerCountDownTimer mainActivity.isActivityResume(): " + getMainActivity().isActivityResume());
												}
												DebugLog.inactivity("CustomApplication startIncativityGameMultiplayerCountDownTimer onTick: "+(millisUntilFinished/1000)+" isBatteryOptimisationEnabled? "+((getMainActivity() != null) ? getMainActivity().isBatteryOptimisationEnabled() : false));

												DebugLog.inactivity("CustomApplication startIncativityGameMultiplayerCountDownTimer isSmazzataFinita(): "+StateGameManager.getInstance().getGameState().isRoundEnded());
												DebugLog.inactivity("CustomApplication startIncativityGameMultiplayerCountDownTimer isTempoDiGiocoPerGiocatoreMultiplayerCountDownTimerRun(): "+hasTempoDiGiocoRunning());
												// Runs every 500 ms. The turn is forced on only when
												// all of these hold: multiplayer, a live match,
												// player 2 on turn, the turn timer running, and the
												// activity not resumed. Player 2's progress is then
												// set to 0 and the turn passes on through
												// advanceTurn.
												if ((StateGameManager.getInstance().isMultiplayer()) && (!StateGameManager.getInstance().getGameState().isRoundEnded()) && StateGameManager.getInstance().getPlayerOnTurn() == 2 && hasTempoDiGiocoRunning()) {
													DebugLog.inactivity("CustomApplication startIncativityGameMultiplayerCountDownTimer onTick bottom");
													if(getMainActivity() != null && !getMainActivity().isActivityResume()) {
														DebugLog.inactivity("CustomApplication startIncativityGameMultiplayerCountDownTimer onTick isActivityResume false");
														// Empties player 2's progress bar before
														// advanceTurn. The false argument differs from the
														// true that the turn timer's onFinish passes.
														getMainActivity().updatePlayerTimerProgress(2, 0);
														getMainActivity().advanceTurn(2, false, "CustomApplication startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer onTick");
													}
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.inactivity("Google CustomApplication startIncativityGameMultiplayerCountDownTimer onFinish");
												// Fires only if nothing restarted or stopped this
												// timer for the full two minutes, since each start
												// cancels the previous run.
												GoogleGameManager.getInstance().stopGameInMultiplayer();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startIncativityGameMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Cancels any pending silent sign-in scheduled by startManagerCredentialFirebaseTimer.
	 */
	public synchronized void stopManagerCredentialFirebaseTimer() {
		try {
			DebugLog.d("Google CustomApplication stopManagerCredentialFirebaseCountDownTimer");
			if(managerCredentialFirebaseTimer != null) {
				managerCredentialFirebaseTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopManagerCredentialFirebaseCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Same one-shot pattern: calls signInSilently after 1 or 2 s.
	 */
	public synchronized void startManagerCredentialFirebaseTimer() {
		try {
			DebugLog.d("Google CustomApplication startManagerCredentialFirebaseCountDownTimer");
			stopManagerCredentialFirebaseTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			// Each start creates a new timer. The one being replaced has already been cancelled by
			// the stop call above.
			managerCredentialFirebaseTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.d("Google CustomApplication startManagerCredentialFirebaseCountDownTimer onFinish");
												GoogleGameManager.getInstance().signInSilently();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startManagerCredentialFirebaseCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Cancels a pending findMatchOnline run. stopAllCountDownTimers also calls this.
	 */
	public synchronized void stopMatchMakerRunTransactionTimer() {
		try {
			DebugLog.d("Google CustomApplication stopMatchMakerRunTransactionMultiplayerCountDownTimer");
			if(matchMakerTransactionTimer != null) {
				matchMakerTransactionTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopMatchMakerRunTransactionMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Same 1 or 2 second one-shot, ending in findMatchOnline. Repeated starts keep only the latest
	 * pending search.
	 */
	public synchronized void startMatchMakerRunTransactionTimer() {
		try {
			DebugLog.d("Google CustomApplication startMatchMakerRunTransactionMultiplayerCountDownTimer");
			stopMatchMakerRunTransactionTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			matchMakerTransactionTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.d("Google CustomApplication startMatchMakerRunTransactionMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().findMatchOnline();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startMatchMakerRunTransactionMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Stops the table-listener delay that passes 9 to addGameTableListener.
	 */
	public synchronized void stopAbortSs40Veloce2TavoloTimer() {
		try {
			DebugLog.online("Google CustomApplication stopAbortSs40Veloce2TavoloDisponibileListenerMultiplayerCountDownTimer");
			if(abortSs40Veloce2TavoloTimer != null) {
				abortSs40Veloce2TavoloTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortSs40Veloce2TavoloDisponibileListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * One-shot delay that calls addGameTableListener(9). The three sibling methods below differ
	 * only in their field and in passing 10, 11 or 12.
	 */
	public synchronized void startAbortSs40Veloce2TavoloTimer() {
		try {
			DebugLog.online("Google CustomApplication startAbortSs40Veloce2TavoloDisponibileListenerMultiplayerCountDownTimer");
			stopAbortSs40Veloce2TavoloTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			abortSs40Veloce2TavoloTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.online("Google CustomApplication startAbortSs40Veloce2TavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().addGameTableListener(9);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortSs40Veloce2TavoloDisponibileListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	public synchronized void stopAbortSs40Veloce4TavoloTimer() {
		try {
			DebugLog.online("Google CustomApplication stopAbortSs40Veloce4TavoloDisponibileListenerMultiplayerCountDownTimer");
			if(abortSs40Veloce4TavoloTimer != null) {
				abortSs40Veloce4TavoloTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortSs40Veloce4TavoloDisponibileListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as the previous table timer, passing 10 to addGameTableListener.
	 */
	public synchronized void startAbortSs40Veloce4TavoloTimer() {
		try {
			DebugLog.online("Google CustomApplication startAbortSs40Veloce4TavoloDisponibileListenerMultiplayerCountDownTimer");
			stopAbortSs40Veloce4TavoloTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			abortSs40Veloce4TavoloTimer = new CountDownTimer(timoutMillis,timoutMillis) {
												@Override
												public void onTick(long millisUntilFinished) {
												}

												@Override
												public void onFinish() {
													try {
														DebugLog.online("Google CustomApplication startAbortSs40Veloce4TavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
														GoogleGameManager.getInstance().addGameTableListener(10);
													}catch(Exception e){
														e.printStackTrace();
													}
												}
											}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortSs40Veloce4TavoloDisponibileListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	public synchronized void stopAbortSs40Punti2TavoloTimer() {
		try {
			DebugLog.online("Google CustomApplication stopAbortSs40Punti2TavoloDisponibileListenerMultiplayerCountDownTimer");
			if(abortSs40Punti2TavoloTimer != null) {
				abortSs40Punti2TavoloTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortSs40Punti2TavoloDisponibileListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern, passing 11 to addGameTableListener.
	 */
	public synchronized void startAbortSs40Punti2TavoloTimer() {
		try {
			DebugLog.online("Google CustomApplication startAbortSs40Punti2TavoloDisponibileListenerMultiplayerCountDownTimer");
			stopAbortSs40Punti2TavoloTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			abortSs40Punti2TavoloTimer = new CountDownTimer(timoutMillis,timoutMillis) {
									@Override
									public void onTick(long millisUntilFinished) {
									}

									@Override
									public void onFinish() {
										try {
											DebugLog.online("Google CustomApplication startAbortSs40Punti2TavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
											GoogleGameManager.getInstance().addGameTableListener(11);
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortSs40Punti2TavoloDisponibileListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	public synchronized void stopAbortSs40Punti4TavoloTimer() {
		try {
			DebugLog.online("Google CustomApplication stopAbortSs40Punti4TavoloDisponibileListenerMultiplayerCountDownTimer");
			if(abortSs40Punti4TavoloTimer != null) {
				abortSs40Punti4TavoloTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortSs40Punti4TavoloDisponibileListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern, passing 12 to addGameTableListener.
	 */
	public synchronized void startAbortSs40Punti4TavoloTimer() {
		try {
			DebugLog.online("Google CustomApplication startAbortSs40Punti4TavoloDisponibileListenerMultiplayerCountDownTimer");
			stopAbortSs40Punti4TavoloTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			abortSs40Punti4TavoloTimer = new CountDownTimer(timoutMillis,timoutMillis) {
									@Override
									public void onTick(long millisUntilFinished) {
									}

									@Override
									public void onFinish() {
										try {
											DebugLog.online("Google CustomApplication startAbortSs40Punti4TavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
											GoogleGameManager.getInstance().addGameTableListener(12);
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortSs40Punti4TavoloDisponibileListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * One-shot delay of 1 or 2 s ending in deleteMMatchMaker. Its stop method is declared after it
	 * but works the same way as the others.
	 */
	public synchronized void startDeleteMatchMakerTimer() {
		try {
			DebugLog.d("Google CustomApplication startDeleteMMatchMakerMultiplayerCountDownTimer");
			stopDeleteMatchMakerTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			deleteMatchMakerTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.d("Google CustomApplication startDeleteMMatchMakerMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().deleteMMatchMaker();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startDeleteMMatchMakerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	public synchronized void stopDeleteMatchMakerTimer() {
		try {
			DebugLog.d("Google CustomApplication stopDeleteMMatchMakerMultiplayerCountDownTimer");
			if(deleteMatchMakerTimer != null) {
				deleteMatchMakerTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopDeleteMMatchMakerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Cancels a pending deleteMeInInfo run. stopAllCountDownTimers does not call this one.
	 */
	public synchronized void stopDeleteMeInInfoTimer() {
		try {
			DebugLog.d("Google CustomApplication stopDeleteMeInInfoMultiplayerCountDownTimer");
			if(deleteMeInInfoTimer != null) {
				deleteMeInInfoTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopDeleteMeInInfoMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * deleteMe is captured at start and passed unchanged to deleteMeInInfo when the delay ends.
	 */
	public synchronized void startDeleteMeInInfoTimer(final boolean deleteMe) {
		try {
			DebugLog.d("Google CustomApplication startDeleteMeInInfoMultiplayerCountDownTimer");
			stopDeleteMeInInfoTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			deleteMeInInfoTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.d("Google CustomApplication startDeleteMeInInfoMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().deleteMeInInfo(deleteMe);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startDeleteMeInInfoMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	public synchronized void stopDeleteParticipantInInfoTimer() {
		try {
			DebugLog.d("Google CustomApplication stopDeleteParticipantInInfoMultiplayerCountDownTimer");
			if(deleteParticipantInInfoTimer != null) {
				deleteParticipantInInfoTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopDeleteParticipantInInfoMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * participantIndex is captured at start. A later start replaces the pending index, because the
	 * earlier timer is cancelled first.
	 */
	public synchronized void startDeleteParticipantInInfoTimer(final int participantIndex) {
		try {
			DebugLog.d("Google CustomApplication startDeleteParticipantInInfoMultiplayerCountDownTimer");
			stopDeleteParticipantInInfoTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			deleteParticipantInInfoTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.d("Google CustomApplication startDeleteParticipantInInfoMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().deleteParticipantInInfo(participantIndex);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startDeleteParticipantInInfoMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	public synchronized void stopAbortMessageReceiverListenerTimer() {
		try {
			DebugLog.online("Google CustomApplication stopAbortMessageReceiverListenerMultiplayerCountDownTimer");
			if(messageReceiverListenerTimer != null) {
				messageReceiverListenerTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortMessageReceiverListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Re-registers the message listener after a 1 or 2 s delay. Repeated starts collapse into one
	 * registration.
	 */
	public synchronized void startAbortMessageReceiverListenerTimer() {
		try {
			DebugLog.online("Google CustomApplication startAbortMessageReceiverListenerMultiplayerCountDownTimer");
			stopAbortMessageReceiverListenerTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			messageReceiverListenerTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.online("Google CustomApplication startAbortMessageReceiverListenerMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().addMessageListener();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortMessageReceiverListenerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	public synchronized void stopAbortSendMessagePlayerTimer() {
		try {
			DebugLog.online("Google CustomApplication stopAbortSendMessagePlayerMultiplayerCountDownTimer");
			if(sendMessagePlayerTimer != null) {
				sendMessagePlayerTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortSendMessagePlayerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * The message string is captured at start and sent when the delay ends. A new start before
	 * then cancels the earlier send, so only the latest message goes out.
	 */
	public synchronized void startAbortSendMessagePlayerTimer(final String message) {
		try {
			DebugLog.online("Google CustomApplication startAbortSendMessagePlayerMultiplayerCountDownTimer");
			stopAbortSendMessagePlayerTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			sendMessagePlayerTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.online("Google CustomApplication startAbortSendMessagePlayerMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().sendMessagePlayer(message);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortSendMessagePlayerMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Blanks the on-screen countdown and clears closeRoomRunning, both only when a timer exists.
	 * sorgente is used only in the log line.
	 */
	public synchronized void stopCloseRoomForTimeoutTimer(final String sorgente) {
		try {
			DebugLog.online("Google CustomApplication stopCloseRoomForTimeoutMultiplayerCountDownTimer sorgente: "+sorgente);
			if(closeRoomForTimeoutTimer != null) {
				closeRoomForTimeoutTimer.cancel();
				if(mainActivity != null){
					mainActivity.showCardsMessage("");
				}
				closeRoomRunning = false;
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopCloseRoomForTimeoutMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * A 60,000 ms countdown with 1,000 ms ticks that shows mm:ss in the cards message. At the end
	 * it closes the room if closeRoomRunning is still true. sorgente is only logged.
	 */
	public synchronized void startCloseRoomForTimeoutTimer(String sorgente) {
		try {
			DebugLog.online("Google CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer sorgente: "+sorgente);
			// The stop blanks the message and clears the flag before the new countdown sets it
			// again at the end of this method.
			stopCloseRoomForTimeoutTimer("startCloseRoomForTimeoutMultiplayerCountDownTimer");
			long timoutMillis = 1000 * 60;
			long interval = 1000;
			closeRoomForTimeoutTimer = new CountDownTimer(timoutMillis,interval) {
										@Override
										public void onTick(long millisUntilFinished) {
											try {
												// Worked example: 45,300 ms gives secondi 45, mm 0
												// and ss 45. Both values are under 10 or not, so the
												// prefixes are "0" and "", and the text is "00:45".
												// The number of seconds is truncated, as in the
												// next-deal countdown.
												int secondi = (int) (millisUntilFinished / 1000);
												int mm = secondi / 60;
												int ss = secondi - (mm * 60);
												String zeroMinuti = ((mm < 10) ? "0" : "");
												String zeroSecondi = ((ss < 10) ? "0" : "");
												String time = "";
												// With the flag cleared the text stays empty, so a
												// late tick blanks the message instead of showing a
												// stale time.
												if(closeRoomRunning){
													time = zeroMinuti + mm + ":" + zeroSecondi + ss;
												}
												DebugLog.online("Google CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer onTick: "+millisUntilFinished);
												DebugLog.online("Google CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer time: "+time);
												if (mainActivity != null) {
													mainActivity.showCardsMessage(time);
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.online("Google CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer onFinish closeRoomForTimeoutMultiplayerCountDownTimerRunBoolean: "+isCloseRoomRunning(CustomApplication.this));
												// "00:00" is shown before the flag check, so the
												// message reads zero even when the close is skipped.
												String time = "00:00";
												if (mainActivity != null) {
													mainActivity.showCardsMessage(time);
												}
												if(!isCloseRoomRunning(CustomApplication.this)){
													return;
												}
												// Reached only while closeRoomRunning is true. The
												// flag itself is not cleared here, so
												// hasCloseRoomRunning still returns true afterwards.
												GoogleGameManager.getInstance().closeRoomOnTimeout();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									};
			// Set after the stop in this method cleared it, and before start, so the first tick
			// formats the time.
			closeRoomRunning = true;
			closeRoomForTimeoutTimer.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the short one-shot close. It does not affect the 60 s countdown or its flag.
	 */
	public synchronized void stopAbortCloseRoomForTimeoutTimer() {
		try {
			DebugLog.online("Google CustomApplication stopAbortCloseRoomForTimeoutMultiplayerCountDownTimer");
			if(abortCloseRoomForTimeoutTimer != null) {
				abortCloseRoomForTimeoutTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAbortCloseRoomForTimeoutMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Calls closeRoomOnTimeout after 1 or 2 seconds with no flag check. Once started, only
	 * stopAbortCloseRoomForTimeoutTimer or stopAllCountDownTimers prevents the close.
	 */
	public synchronized void startAbortCloseRoomForTimeoutTimer() {
		try {
			DebugLog.online("Google CustomApplication startAbortCloseRoomForTimeoutMultiplayerCountDownTimer");
			stopAbortCloseRoomForTimeoutTimer();
			Random rand = new Random();
			int value = rand.nextInt(3);
			if(value == 0){
				value = 1;
			}
			long timoutMillis = 1000 * value;
			abortCloseRoomForTimeoutTimer = new CountDownTimer(timoutMillis,timoutMillis) {
										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											try {
												DebugLog.online("Google CustomApplication startAbortCloseRoomForTimeoutMultiplayerCountDownTimer onFinish");
												GoogleGameManager.getInstance().closeRoomOnTimeout();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startAbortCloseRoomForTimeoutMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * The flag is cleared before cancel, so a tick or finish that is already queued sees false and
	 * returns early. sorgente is used only for logging.
	 */
	public synchronized void stopTempoDiGiocoPerGiocatoreTimer(final String sorgente) {
		try {
			DebugLog.d("Google CustomApplication stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer sorgente: "+sorgente);
			if(tempoDiGiocoTimer != null) {
				tempoDiGiocoRunning = false;
				tempoDiGiocoTimer.cancel();
			}
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Starts the turn countdown for playerIndex with 100 ms ticks. The ticks drive that player's
	 * progress bar and may interrupt the turn. At the end it interrupts the turn when required,
	 * empties the bar and calls advanceTurn.
	 */
	public synchronized void startTempoDiGiocoPerGiocatoreTimer(final int playerIndex) {
		try {
			DebugLog.d("Google CustomApplication startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer");
			// An earlier turn timer is cancelled only while the flag reads true. The new timer
			// then replaces the field.
			if(hasTempoDiGiocoRunning()){
				stopTempoDiGiocoPerGiocatoreTimer("start");//forzo a fermarlo
			}
			// Player 2 gets 60,000 - 20,000 = 40,000 ms and every other index gets 60,000 ms. The
			// value is final because the tick and finish callbacks both use it.
			final int timoutMillis = (playerIndex == 2) ? (1000 * 60) - 20000 : (1000 * 60);
			tempoDiGiocoTimer = new CountDownTimer(timoutMillis,100) {
										@Override
										public void onTick(long millisUntilFinished) {
											try {
												if(!isTempoDiGiocoRunning(CustomApplication.this)){
													return;
												}
												// Percentage of the turn left, truncated. For
												// example, 30,000 ms of 60,000 gives 50, and 30,000
												// ms of player 2's 40,000 gives 75.
												int progress = (int) ((millisUntilFinished / (float) timoutMillis) * 100);
												if(getMainActivity() != null){
													getMainActivity().updatePlayerTimerProgress(playerIndex, progress);
												}
												// Checked again because updatePlayerTimerProgress
												// runs in between, and a stop made there clears the
												// flag.
												if(isTempoDiGiocoRunning(CustomApplication.this)) {
													// Outside multiplayer, or when that player is not
													// active, the turn is interrupted once more than 7 s
													// have passed. On a 60 s turn that means under
													// 53,000 ms left. The interrupt repeats on every
													// later tick.
													if (!StateGameManager.getInstance().isMultiplayer() || !GoogleGameManager.getInstance().isPlayerActiveAt((byte)playerIndex)){
														// For player 2's 40,000 ms turn the cut-off is under
														// 33,000 ms left, which is still 7 s elapsed.
														if (millisUntilFinished < (timoutMillis - 7000)) {
															if(getMainActivity() != null) {
																getMainActivity().interruptTurnoDiGioco("CustomApplication onTick startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer", true);
															}else{
																// With no activity registered, the expiry is
																// recorded through MusicController instead of
																// interrupting the turn.
																MusicController.getInstance().setTurnExpired(true);
															}
														}
													}

												}
												DebugLog.d("Google CustomApplication startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer onTick secondi: "+(millisUntilFinished/1000)+"/"+(timoutMillis/1000)+" turnoDiGiocoSuccessivo cancelled: "+((getMainActivity() != null) ? getMainActivity().isNextTurnCancelled() : false));
											}catch(Exception e){
												e.printStackTrace();
											}
										}

										@Override
										public void onFinish() {
											try {
												// A cancelled turn has already cleared the flag in
												// stopTempoDiGiocoPerGiocatoreTimer, so a finish
												// that was queued does nothing.
												if(!isTempoDiGiocoRunning(CustomApplication.this)){
													return;
												}
												DebugLog.d("Google CustomApplication startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer onFinish");
												// Cleared before the UI calls, so the inactivity
												// timer and hasTempoDiGiocoRunning report no running
												// turn while advanceTurn works.
												tempoDiGiocoRunning = false;
												if(getMainActivity() != null) {
													if (!StateGameManager.getInstance().isMultiplayer() || !GoogleGameManager.getInstance().isPlayerActiveAt((byte)playerIndex)){
														getMainActivity().interruptTurnoDiGioco("CustomApplication onFinish startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer", true);
													}
													// The bar is zeroed after the interrupt and before
													// advanceTurn, whose true argument marks a turn that
													// ran out through this timer.
													getMainActivity().updatePlayerTimerProgress(playerIndex, 0);
													getMainActivity().advanceTurn(playerIndex, true, "CustomApplication startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer onFinish");
												}else{
													MusicController.getInstance().setTurnExpired(true);
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									};
			// Set before start so that the first tick passes the flag check.
			tempoDiGiocoRunning = true;
			tempoDiGiocoTimer.start();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * The static flag readers here take no lock. The timer callbacks call them with
	 * CustomApplication.this and read the field directly.
	 */
	public static boolean isCheckParticipantRunning(CustomApplication a) {
		return a.checkParticipantRunning;
	}


	public static boolean isCheckParticipantRandomMatchRunning(CustomApplication a) {
		return a.checkParticipantRandomMatchRunning;
	}


	public static boolean isCloseRoomRunning(CustomApplication a) {
		return a.closeRoomRunning;
	}

	public static boolean isNextSmazzataRunning(CustomApplication a) {
			return a.nextSmazzataRunning;
	}

	public static boolean isTempoDiGiocoRunning(CustomApplication a) {
		return a.tempoDiGiocoRunning;
	}

	/**
	 * The static setters write the flags directly without the instance lock and without starting
	 * or cancelling any timer.
	 */
	public static void setNextSmazzataRunning(CustomApplication a, boolean value){
		a.nextSmazzataRunning = value;
	}

	public static void setSmazzataForMasterRunning(CustomApplication a, boolean value){
		a.smazzataForMasterRunning = value;
	}

	public static void setTempoDiGiocoRunning(CustomApplication a, boolean value){
		a.tempoDiGiocoRunning = value;
	}


	/**
	 * Always cancels the master deal, the matchmaking, info, message, close-room, inactivity,
	 * ready, read-time and participant timers. The turn and next-deal timers are stopped only when
	 * saveMilliValue is true. The decline-invite, sign-in, delete-me and table timers are not
	 * cancelled here.
	 */
	public synchronized void stopAllCountDownTimers(final boolean saveMilliValue) {
		try{
			DebugLog.online("CustomApplication GoogleGameManager stopAllCountDownTimer value: "+saveMilliValue);

			stopSmazzataForMasterTimer();
			if(saveMilliValue){
				// The turn timer is stopped only while its flag reads true, matching the check in
				// startTempoDiGiocoPerGiocatoreTimer.
				if(hasTempoDiGiocoRunning()){
					stopTempoDiGiocoPerGiocatoreTimer("stopAllCountDownTimer");
				}
				stopNextSmazzataTimer();
			}

			stopMatchMakerRunTransactionTimer();
			stopAddInfoPlayersTimer();
			stopDeleteMatchMakerTimer();
			stopDeleteParticipantInInfoTimer();
			stopAbortMessageReceiverListenerTimer();
			stopAbortSendMessagePlayerTimer();
			stopAbortCloseRoomForTimeoutTimer();
			// Also blanks the cards message, as long as a close-room timer was ever created.
			stopCloseRoomForTimeoutTimer("stopAllCountDownTimer");
			stopInactivityGameTimer();
			stopAbortReadyToPlayTimer();
			stopAbortReadTimeRoomTimer();
			stopCheckParticipantOnlineTimer();
			stopCheckParticipantOnlineRandomMatchTimer();
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication stopAllCountDownTimer()");
			e.printStackTrace();
		}
	}

	/**
	 * Returns null until onCreate has set appContext.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		// Load the AsyncTask class before anything else
		try {
			// Loads the AsyncTask class by name before super.onCreate. Any Throwable, including a
			// missing class, is swallowed so that startup goes on.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		super.onCreate();
		try {
			// Assigned before any preference or config work, so code run from TimingConfig or
			// SettingsActivity can already use getAppContext.
			appContext = this;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			try {
				PackageManager pm = getPackageManager();
				// Reads the installed version code. Any failure here is logged and skips only the
				// version check, not the init calls after it.
				int versionCodeNumber = pm.getPackageInfo(getPackageName(), 0).versionCode;
				//prendo dalla prefs il versionCode
				int currentVersionCode = prefs.getInt("version_code_app", 0);
				// A stored 0 on first launch, or a different code after an update, triggers the
				// write. Music is then forced back to true each time the version changes. commit
				// writes synchronously before the init below.
				if (currentVersionCode != versionCodeNumber) {
					prefs.edit().putInt("version_code_app", versionCodeNumber).putBoolean("Music", true).commit();
				}
			} catch (Exception e) {
				Log.d("Scala40", "Exception CustomApplication check versionCode");
				e.printStackTrace();
			}

			// TimingConfig is initialised before the settings are loaded from the same default
			// preferences.
			TimingConfig.getInstance().init();
			SettingsActivity.initSettings(prefs);
		}catch(Exception e){
			Log.e("Scala40","Exception CustomApplication onCreate()");
			e.printStackTrace();
		}
	}
	
	/**
	 * An instance method that writes the static field. Passing null clears it, which makes every
	 * UI call in this class skip its activity update.
	 */
	public void setMainActivity(MainActivity mainActivity){
		CustomApplication.mainActivity = mainActivity;
	}

	/**
	 * Same value as getMainActivity. Both return the static field as it is, possibly null.
	 */
	public static MainActivity getCurrentMainActivity() {
		return mainActivity;
	}

	/**
	 * True while no main activity is registered or the registered one is not resumed.
	 */
	public boolean isInBackground() {
		return mainActivity == null || !mainActivity.isActivityResume();
	}
}
