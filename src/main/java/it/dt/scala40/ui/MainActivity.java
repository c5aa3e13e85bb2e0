package it.dt.scala40.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.google.android.gms.games.PlayerBuffer;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

    public boolean activityResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((CustomApplication) getApplication()).setMainActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityResume = false;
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
            return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    public boolean notificationFilter() {
        return isFinishing();
    }

    /**
     * The multiplayer version check: true when this app's version code reaches the minimum read
     * from the server.
     */
    public boolean isValidCardId(Integer minVersion) {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode >= minVersion;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Turn clock and round flow: the board screen and the single-player flow fill these in.
    public void updatePlayerTimerProgress(int playerIndex, int progress) {
    }

    public void advanceTurn(int playerIndex, boolean timeExpired, String source) {
    }

    public void interruptTurnoDiGioco(String source, boolean interrupt) {
    }

    public boolean isNextTurnCancelled() {
        return false;
    }

    public void endTurnOfPlayer(int position, boolean timeExpired, String source) {
    }

    public void showCardsMessage(String message) {
    }

    public void updateInterface(boolean refresh, String source) {
    }

    public void refreshLevel() {
    }

    public void refreshStatistics() {
    }

    // Multiplayer round flow and remote moves: the multiplayer screens fill these in.
    public void updateNextSmazzataCountDown(int seconds) {
    }

    public void updateWaitSyncCountDown(int seconds) {
    }

    public void handleWaitRoomRivincita() {
    }

    public void viewResultFragment() {
    }

    public void showNextSmazzata() {
    }

    public void startNuovaSmazzataTimer() {
        ((CustomApplication) getApplication()).startNextSmazzataTimer();
    }

    public void calaCarteSulTavolo(List<Integer> idCards, Integer idCard, int valueJolly, boolean sceltaPosizioneJolly) {
    }

    public void acquisizioneJolly(int valoreCartaJolly, int idGruppo, int giocatore) {
    }

    public void scartoCartaNelPozzo(int idCard, List<Integer> carteScartate) {
    }

    public void cartaScartata() {
    }

    public void cartaPresaDalMazzo(int idCard) {
    }

    public void idCartaRicevuta(int idCard) {
    }

    public void updatePositionGameTable(int position) {
    }

    // Multiplayer lobby and Google services: the multiplayer screens fill these in.
    public void checkStartMultiplayerGame(boolean isCreateRoom) {
    }

    public void giocaMultiplayer() {
    }

    public void onRoomClosing() {
    }

    public void dismissProgressPopup() {
    }

    public void viewGameOnlineDialog(boolean invite, boolean random, String idGame) {
    }

    public void showParticipants(List participants) {
    }

    public void updatePlayerList(List players) {
    }

    public void showParticipantLeft(String name, int state) {
    }

    public void updateHandView(List availableTables) {
    }

    public void updateInvitedPlayers(ArrayList invitedPlayers) {
    }

    public void updateNameUserPlayer(String name) {
    }

    public void updatePhotoUserPlayer() {
    }

    public void restoreInvitationFromPrefs() {
    }

    public void dismissNewGamePopup() {
    }

    public boolean isWaitingForTable() {
        return false;
    }

    public void hidePopup(byte code) {
    }

    public void refreshBoard() {
    }

    public void updateMenuState(boolean enabled) {
    }

    public boolean hasPendingDialog() {
        return false;
    }

    public void clearGameUi() {
    }

    public void applyBoardGameOption(String playerLabel, int count) {
    }

    public boolean isDialogShowing() {
        return false;
    }

    public void dismissDialogs() {
    }

    public void showAppDialog(int code) {
    }

    public void showError(boolean show, String source) {
    }

    public boolean isBoardReady() {
        return activityResume;
    }

    public void refreshMultiplayerState() {
    }

    public void checkMaxCardsOrShowDialog(Integer value, boolean show) {
    }

    public void checkPrivacyTermsUpdate(String version, boolean show) {
    }

    public void updateFriends(PlayerBuffer friends, boolean loaded, boolean needsConsent) {
    }
}
