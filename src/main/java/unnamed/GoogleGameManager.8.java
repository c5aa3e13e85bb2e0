package unnamed;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class GoogleGameManager {

  public GameData mGameData = null;
  public GoogleSignInAccount signInAccount = null;
  public byte[] datiBytesAPP = null;

  public boolean signedIn = false;
  /**
   * Four fixed seats. Empty seats are null and are skipped when counting online players.
   */
  public Participant[] playersList = new Participant[4];
  public int numeroTavoloDiGioco = 9;
  /**
   * Updated by managerProperty for every non-empty message accepted while the match is not
   * aborted.
   */
  public long ultimoMessaggioInviatoTime = 0L;
  public String mMatchmaker;
  public String idGameMultiplayer;
  public GameReference matchRef2;
  public DataListener messageListener;
  public DataListener gameListener;
  public boolean abortaPartita;
  public int nextVariantGame;
  public GameReference gamesReference;
  public GameReference inviteRef;
  public GameReference scala40Punti4MatchRef;
  public boolean friendMatchCreationPending;
  public boolean partitaIniziata;
  public boolean waitingForPlayers;
  public List messageQueue;
  public List participantsInfo;
  public final String rootKey;
  public final String childKey;

  /**
   * Ricevo comandi da App
   */
  public final void handleRealMessage(String message) {

    try {
      // Once the game has ended, incoming moves are ignored.
      if (StateGameManager.getInstance().getProperties().getBoolean("FINE_PARTITA"))
        return;

      Logger.log("GoogleGameManager onRealMessageReceived managerProperty CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE values: " + message);

      StringTokenizer stringTokenizer = new StringTokenizer(message, ";");
      boolean sceltaPosizioneJolly = false;
      String carteDaCalareStr = "";
      Integer idCard = null;
      int valueJolly = 0;
      int i = 0;
      // Meaning comes from field position: 0 is the card list, 1 the card id, 2 the jolly value, 3
      // the position flag. Extra fields are ignored, and missing trailing fields keep their
      // defaults (null, 0, false). StringTokenizer skips empty tokens, so i counts only non-empty
      // fields.
      while (stringTokenizer.hasMoreElements()) {
        String val = (String) stringTokenizer.nextElement();

        Logger.log("GoogleGameManager onRealMessageReceived managerProperty CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE token: " + val);

        switch (i) {
          case 0:
            carteDaCalareStr = val;
            break;
          case 1:
            if (val == null || val.trim().equals(""))
              idCard = null;
            else
              idCard = new Integer(val);
            break;
          case 2:
            valueJolly = Integer.parseInt(val);
            break;
          case 3:
            sceltaPosizioneJolly = val.equals("1");
            break;
          default:
            break;
        }
        i++;
      }

      if (carteDaCalareStr == null || carteDaCalareStr.equals(""))
        return;

      List<Integer> idCardsList = new ArrayList<>();

      // A single id skips the second tokenizer. "12" gives [12] and "12,15,30" gives [12, 15, 30].
      int indexOfPunto = carteDaCalareStr.indexOf(",");
      if (indexOfPunto < 0) {
        idCardsList.add(Integer.parseInt(carteDaCalareStr));
      } else {
        StringTokenizer stringTokenizer1 = new StringTokenizer(carteDaCalareStr, ",");
        while (stringTokenizer1.hasMoreElements()) {
          String token = (String) stringTokenizer1.nextElement();
          idCardsList.add(Integer.parseInt(token));
        }
      }

      Logger.log("GoogleGameManager CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE idCardsList: " + idCardsList);
      Logger.log("GoogleGameManager CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE idCard: " + idCard);
      Logger.log("GoogleGameManager CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE valueJolly: " + valueJolly);
      Logger.log("GoogleGameManager CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE sceltaPosizioneJolly: " + sceltaPosizioneJolly);

      MainActivity mainActivity = getActivity2();
      if (mainActivity != null)
        mainActivity.calaCarteSulTavolo(idCardsList, idCard, valueJolly, sceltaPosizioneJolly);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void addGameListener() {

    try {

      // Does nothing until matchRef2 is set. Each call replaces the stored gameListener.
      if (matchRef2 != null) {
        gameListener = new DataListener() {

          @Override
          public void onCancelled(ReferenceError databaseError) {
          }

          @Override
          public void onDataChange(ReferenceSnapshot dataSnapshot) {

            try {

              if (isAborted(GoogleGameManager.this))
                return;

              // A null value means the match node no longer exists. The game is cancelled first,
              // then the last message text and sync flag are cleared.
              if (dataSnapshot != null && dataSnapshot.getValue() == null) {
                Logger.log("GoogleGameManager addGameListener dataSnapshot.getValue() == null");

                cancelGame(!isFlagSet(GoogleGameManager.this));
                GoogleGameManager.setLastMessageText(GoogleGameManager.this, "");
                GoogleGameManager.setSyncFlag(GoogleGameManager.this, false);
              }

            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        };

        matchRef2.addListener(gameListener);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * crea o apre file archivio online
   */
  public void saveStatistics(final byte[] data, final String metadata) {

    try {

      // Saving needs both an activity and a signed-in account. Otherwise the call returns without
      // error.
      if (getActivity2() == null || GoogleSignIn.getLastSignedInAccount(getActivity2()) == null)
        return;

      final SavedGamesClient gamesClient = SavedGamesProvider.getSnapshotsClient(getActivity2(), GoogleSignIn.getLastSignedInAccount(getActivity2()));
      if (gamesClient == null)
        return;

      Logger.log("GoogleGameManager executeStastisticheGameSaving byteArray: " + data);
      // Logging only. The bytes are decoded with the platform default charset.
      Logger.log("GoogleGameManager executeStastisticheGameSaving String: " + new String(data));

      gamesClient.open("statistics", true).addOnCompleteListener(new OnCompleteListener() {

        @Override
        public void onComplete(Task task) {

          try {

            if (task == null || task.getResult() == null)
              return;

            Snapshot snapshot = (Snapshot) ((SavedGamesClient.OpenResult) task.getResult()).getData();

            Logger.log("GoogleGameManager executeStastisticheGameSaving snapshot != null: " + (snapshot != null));

            if (snapshot != null) {

              SnapshotContents snapshotContents = snapshot.getSnapshotContents();
              // writeBytes replaces the whole snapshot content, so each save overwrites the
              // previous statistics.
              snapshotContents.writeBytes(data);

              Logger.log("GoogleGameManager executeStastisticheGameSaving snapshot writeBytes");

              SaveMetadataChange snapshotMetadata = new SaveMetadataChange.Builder().setDescription(metadata).build();

              Logger.log("GoogleGameManager executeStastisticheGameSaving snapshot metadataChange");

              // The commit result is not awaited, so the log below does not mean the commit
              // finished.
              gamesClient.commitAndClose(snapshot, snapshotMetadata);

              Logger.log("GoogleGameManager executeStastisticheGameSaving snapshot commitAndClose onComplete");
            }

          } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager executeStastisticheGameSaving onComplete");
            e.printStackTrace();
          }

        }
      });

    } catch (Exception e) {
      Log.e("Scala40", "Exception GoogleGameManager executeStastisticheGameSaving");
      e.printStackTrace();
    }
  }

  public final void managerNuovaSmazzata(final int maxTurn) {

    if (maxTurn <= 0)
      return;

    try {

      int counterOnline = 0;
      for (int i = 0; i < playersList.length; i++) {
        if (playersList[i] != null && playersList[i].isOnline()) // partecipante online
          counterOnline++;
      }

      Logger.log("GoogleGameManager managerNuovaSmazzata onDataChange counterOnline: " + counterOnline);

      // Work starts only once maxTurn reaches the number of online seats. With 3 online, maxTurn 3
      // proceeds and maxTurn 2 does nothing.
      if (maxTurn >= counterOnline) {

        if (!getInstance().isGameReady())
          return;

        int nextPlayerOnTurn = StateGameManager.getInstance().getNextPlayerOnTurn(StateGameManager.getInstance().getDealerPlayer(StateGameManager.getInstance().isRematchMultiplayer()));
        // Position 2 takes the master-timer path through the application. Any other position uses
        // the activity timer.
        boolean giocatoreDiTurnoBool = nextPlayerOnTurn == 2;

        Logger.log("GoogleGameManager managerNuovaSmazzata onDataChange isPartitaFinita: " + StateGameManager.getInstance().getProperties().isPartitaFinita());
        Logger.log("GoogleGameManager managerNuovaSmazzata onDataChange giocatoreDiTurnoBool: " + giocatoreDiTurnoBool);

        // Each return sits inside its null check, so when no activity or application is available,
        // control falls through to deleteMe below.
        if (giocatoreDiTurnoBool) {
          if (getActivity2() != null && getActivity2().getApplication() != null) {
            ((CustomApplication) getActivity2().getApplication()).startSmazzataForMasterTimer();
            return;
          }
        } else if (getActivity2() != null) {
          getActivity2().startNuovaSmazzataTimer();
          return;
        }

        // nessuna activity in grado di gestire la nuova smazzata: si abbandona la partita
        Logger.log("GoogleGameManager managerNuovaSmazzata onDataChange deleteMe");
        deleteMe(false);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * i must be a seat index from 0 to 3, matching the four-slot playersList.
   */
  public final void addBisParticipantInfo(String bisInfoParticipantsMultiplayer, int i) {

    if (bisInfoParticipantsMultiplayer == null ||
        bisInfoParticipantsMultiplayer.equals("") ||
        bisInfoParticipantsMultiplayer.equals("none") ||
        i < 0 || i > 3)
      return;

    try {

      // Only the part before the first "_scala40_" is used. "abc_scala40_xyz" sets id "abc".
      String[] infoParticipant = bisInfoParticipantsMultiplayer.split("_scala40_");
      if (infoParticipant == null || infoParticipant.length < 1)
        return;

      Participant participantMultiplayer = findParticipantByRoomPosition(i);
      Logger.log("GoogleGameManager addInfoBisParticipantMultiplayer participantMultiplayer != null? " + (participantMultiplayer != null));
      if (participantMultiplayer != null) {
        Logger.log("GoogleGameManager addInfoBisParticipantMultiplayer participantMultiplayer displayName: " + participantMultiplayer.getDisplayName());
        try {
          participantMultiplayer.setIdParticipant(infoParticipant[0]);
          Logger.log("GoogleGameManager addInfoBisParticipantMultiplayer participantMultiplayer getIdParticipant: " + participantMultiplayer.getIdParticipant());

        } catch (Exception e) {
          Log.e("Scala40", "Exception GoogleGameManager addInfoBisParticipantMultiplayer error setIdParticipant");
          e.printStackTrace();
        }
        // Runs even when setIdParticipant failed above, saving whatever id the participant already
        // holds. An entry whose display name equals getDisplayName() is never saved.
        if (!participantMultiplayer.getDisplayName().equals(getDisplayName()))
          Preferences.getInstance().saveParticipant(participantMultiplayer.getIdParticipant(), participantMultiplayer.getPlayerId(), participantMultiplayer.getDisplayName());
      }

    } catch (Exception e) {
      Log.e("Scala40", "Exception GoogleGameManager addInfoBisParticipantMultiplayer");
      e.printStackTrace();
    }
  }

  public void findFriendMatchOnline2(String sorgente) {

    try {
      Logger.log("GoogleGameManager findFriendMatchOnline() sorgente: " + sorgente);
      Logger.log("GoogleGameManager findFriendMatchOnline() 1");
      // Needs a pending request from setFriendMatch. A null mMatchmaker throws and is caught
      // below.
      if (nextVariantGame == -1 || mMatchmaker.equals(""))
        return;

      Logger.log("GoogleGameManager findFriendMatchOnline() 2");

      resetAll();

      if (getActivity2() != null)
        getActivity2().viewGameOnlineDialog(false, false, "");

      // The variant is copied before the pending fields are cleared. Clearing them makes a repeat
      // call stop at the guard above.
      numeroTavoloDiGioco = nextVariantGame;
      friendMatchCreationPending = false;
      Logger.log("GoogleGameManager findFriendMatchOnline matchmaker: " + mMatchmaker);
      Logger.log("GoogleGameManager findFriendMatchOnline nextVariantGame: " + nextVariantGame);

      // gamesReference must already be set here.
      matchRef2 = gamesReference.child(mMatchmaker);
      idGameMultiplayer = mMatchmaker;
      nextVariantGame = -1;
      mMatchmaker = "";

      Logger.log("GoogleGameManager findFriendMatchOnline matchGameReference != null: " + (matchRef2 != null));

      loadMatchInfo(false);

      Logger.log("GoogleGameManager findFriendMatchOnline variantModeMultiplayerGame: " + numeroTavoloDiGioco);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Synchronized so that incoming messages change game state one at a time. Unknown keys fall
   * through the switch and are ignored.
   */
  public final synchronized void managerProperty(String property, Participant participantMultiplayer) {

    try {
      Logger.log("GoogleGameManager managerProperty message: " + property);
      Logger.log("GoogleGameManager managerProperty participantMultiplayer != null: " + (participantMultiplayer != null));
      // Once abortaPartita is set, every message is ignored.
      if (property == null || property.trim().equals("") || abortaPartita)
        return;

      String value = null;

      // The timestamp is taken before the format is checked, so any non-empty message counts as
      // activity while the match is not aborted, even one that is later rejected.
      ultimoMessaggioInviatoTime = System.currentTimeMillis();

      String info = property.trim();
      Logger.logInfo("GoogleGameManager managerProperty info: " + info);
      // The message is "key*value" split at the first '*' only, so the value may itself contain
      // '*'. For example "g*17" gives property "g" and value "17"; text with no '*' is dropped.
      int q = info.indexOf("*");
      if (q < 0)
        return;
      property = info.substring(0, q);
      value = info.substring(q + 1);

      if (property == null || property.trim().equals(""))
        return;

      property = property.trim();

      Logger.log("GoogleGameManager managerProperty property: " + property);
      Logger.log("GoogleGameManager managerProperty isPartitaFinita: " + StateGameManager.getInstance().getProperties().isPartitaFinita());

      if (value != null)
        value = value.trim();

      switch (property) {

        // Groups are split on ':' and each is applied as its own move. "10,11,12:20,21,22" makes
        // two calls.
        case "m":

          if (StateGameManager.getInstance().getProperties().getBoolean("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setInactiveTurns(0);

          Logger.log("GoogleGameManager managerProperty CARTE_DI_APERTURA_DA_CALARE_SUL_TAVOLO_MESSAGE_TYPE values: " + value);
          Logger.log("GoogleGameManager managerProperty CARTE_DI_APERTURA_DA_CALARE_SUL_TAVOLO_MESSAGE_TYPE MessageMultiplayerManager.DELIMITATORE_SEPARATORE_GRUPPI: :");

          String[] split = value.split(":");

          Logger.log("GoogleGameManager managerProperty CARTE_DI_APERTURA_DA_CALARE_SUL_TAVOLO_MESSAGE_TYPE combinazioniDiCarteSplit.length: " + split.length);

          for (String str : split) {

            Logger.log("GoogleGameManager managerProperty CARTE_DI_APERTURA_DA_CALARE_SUL_TAVOLO_MESSAGE_TYPE combinazione: " + str);

            handleRealMessage(str);
          }

          break;

        case "f":

          if (StateGameManager.getInstance().getProperties().getBoolean("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setInactiveTurns(0);

          // Fields are group id, jolly value, acquiring player. Any missing field stays -1. Note
          // that the call below takes the jolly value first.
          StringTokenizer stringTokenizer = new StringTokenizer(value, ";");
          int k = 0;
          int idGrupplo = -1, valoreCartaJolly = -1, giocatoreCheLoAcquisisce = -1;
          while (stringTokenizer.hasMoreElements()) {
            String token = (String) stringTokenizer.nextElement();

            Logger.log("GoogleGameManager onRealMessageReceived managerProperty ACQUISIZIONE_JOLLY_MESSAGE_TYPE token: " + token);

            switch (k) {
              case 0:
                idGrupplo = Integer.parseInt(token);
                break;
              case 1:
                valoreCartaJolly = Integer.parseInt(token);
                break;
              case 2:
                giocatoreCheLoAcquisisce = Integer.parseInt(token);
                break;
            }
            k++;
          }

          MainActivity mainActivity = getActivity2();
          if (mainActivity != null)
            mainActivity.acquisizioneJolly(valoreCartaJolly, idGrupplo, giocatoreCheLoAcquisisce);

          break;

        case "d":

          if (StateGameManager.getInstance().getProperties().getBoolean("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setInactiveTurns(0);

          // Format is "position;cards", where cards is a comma list or the literal "null". "1;5,9"
          // gives position 1 and cards [5, 9]. A bad card id is skipped alone, but a bad position
          // drops the message.
          String[] datiSMSSplit = value.split(";");

          Logger.log("GoogleGameManager managerProperty SCARTO_CARTA_NEL_POZZO_MESSAGE_TYPE datiSMSSplit.length: " + datiSMSSplit.length);

          if (datiSMSSplit.length < 2)
            return;

          Logger.log("GoogleGameManager managerProperty SCARTO_CARTA_NEL_POZZO_MESSAGE_TYPE datiSMSSplit[0]: " + datiSMSSplit[0]);
          Logger.log("GoogleGameManager managerProperty SCARTO_CARTA_NEL_POZZO_MESSAGE_TYPE datiSMSSplit[1]: " + datiSMSSplit[1]);

          List<Integer> carteScartate = new ArrayList<>();
          if (datiSMSSplit[1] != null && !datiSMSSplit[1].equals("null")) {
            String[] carteScartateSplit = datiSMSSplit[1].split(",");
            for (String carta : carteScartateSplit) {
              try {
                if (carta != null && !carta.equals("")) {
                  int idCarta = Integer.parseInt(carta);
                  carteScartate.add(idCarta);
                }
              } catch (Exception e) {
                Log.e("Scala40", "Exception GoogleGameManager managerProperty SCARTO_CARTA_NEL_POZZO_MESSAGE_TYPE");
              }
            }
          }

          mainActivity = getActivity2();
          if (mainActivity != null)
            mainActivity.scartoCartaNelPozzo(Integer.parseInt(datiSMSSplit[0]), carteScartate);

          break;

        // Applies only when the sender sits at the seat in "giocatore_di_turno". Unlike the other
        // moves, it does not reset inactive turns.
        case "h":

          if (StateGameManager.getInstance().getProperties().getBoolean("FINE_PARTITA"))
            return;

          mainActivity = getActivity2();
          if (mainActivity != null && participantMultiplayer.getPositionGameTable() == StateGameManager.getInstance().getProperties().getInteger("giocatore_di_turno").intValue())
            mainActivity.cartaScartata();

          break;

        case "g":

          if (StateGameManager.getInstance().getProperties().getBoolean("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setInactiveTurns(0);

          mainActivity = getActivity2();
          if (mainActivity != null)
            mainActivity.cartaPresaDalMazzo(Integer.parseInt(value));

          break;

        // There is no FINE_PARTITA check here because handleRealMessage does its own.
        case "e":

          if (participantMultiplayer != null)
            participantMultiplayer.setInactiveTurns(0);

          handleRealMessage(value);

          break;

        case "c":

          if (StateGameManager.getInstance().getProperties().getBoolean("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setInactiveTurns(0);

          mainActivity = getActivity2();
          if (mainActivity != null)
            mainActivity.idCartaRicevuta(Integer.parseInt(value));

          break;

      }

    } catch (Exception e) {
      Log.e("Scala40", "Exception GoogleGameManager managerProperty");
      e.printStackTrace();
    }
  }

  public final void addParticipantInfo(String infoParticipantsMultiplayer) {

    if (infoParticipantsMultiplayer == null ||
        infoParticipantsMultiplayer.equals("") ||
        infoParticipantsMultiplayer.equals("none"))
      return;

    try {

      // Expects at least five '_'-separated fields: user key, display name, an unused field, app
      // version, level. For example "k1_name_x_52_7". A display name that contains '_' shifts
      // every later field.
      String[] infoParticipant = infoParticipantsMultiplayer.split("_");
      if (infoParticipant == null || infoParticipant.length < 5)
        return;

      // The participant is found by display name, so the setDisplayName call below writes back the
      // same value.
      Participant participantMultiplayer = findParticipantByDisplayName(infoParticipant[1]);
      Logger.log("GoogleGameManager addInfoParticipantMultiplayer participantMultiplayer != null? " + (participantMultiplayer != null));
      if (participantMultiplayer != null) {
        Logger.log("GoogleGameManager addInfoParticipantMultiplayer participantMultiplayer displayName: " + participantMultiplayer.getDisplayName());
        participantMultiplayer.setUserKey(infoParticipant[0]);
        participantMultiplayer.setDisplayName(infoParticipant[1]);

        // Version and level are parsed in separate tries, so a bad version still lets the level
        // and the seat update go through.
        try {
          participantMultiplayer.setVersionApp(Integer.parseInt(infoParticipant[3]));
        } catch (Exception e) {
          Log.e("Scala40", "Exception GoogleGameManager addInfoParticipantMultiplayer error setVersionApp");
          e.printStackTrace();
        }

        try {
          participantMultiplayer.setLivello(Integer.parseInt(infoParticipant[4]));

          MainActivity mainActivity = getActivity2();
          // The seat update runs only after the level parses, and never for position 2.
          if (mainActivity != null && participantMultiplayer.getPositionGameTable() != 2)
            mainActivity.updatePositionGameTable(participantMultiplayer.getPositionGameTable());

          Logger.log("GoogleGameManager addInfoParticipantMultiplayer participantMultiplayer.getPositionGameTable(): " + participantMultiplayer.getPositionGameTable());
          Logger.log("GoogleGameManager addInfoParticipantMultiplayer participantMultiplayer.getLivello(): " + participantMultiplayer.getLivello());

        } catch (Exception e) {
          Log.e("Scala40", "Exception GoogleGameManager addInfoParticipantMultiplayer error setLivello");
          e.printStackTrace();
        }

      }

    } catch (Exception e) {
      Log.e("Scala40", "Exception GoogleGameManager addInfoParticipantMultiplayer");
      e.printStackTrace();
    }
  }

  public void setFriendMatch(final String matchmaker, final int variantModeGame) {

    try {
      Logger.log("GoogleGameManager findFriendMatchOnline idGameMultiplayerString: " + idGameMultiplayer);
      Logger.log("GoogleGameManager findFriendMatchOnline gameStartBoolean: " + partitaIniziata);
      Logger.log("GoogleGameManager findFriendMatchOnline matchmaker: " + matchmaker);
      Logger.log("GoogleGameManager findFriendMatchOnline variantGame: " + variantModeGame);

      mMatchmaker = matchmaker;
      nextVariantGame = variantModeGame;

      // The match is joined at once only when no game id is held and no game has started.
      // Otherwise the pending matchmaker and variant stay stored for a later
      // findFriendMatchOnline2.
      if (idGameMultiplayer.equals("") && !partitaIniziata) {

        findFriendMatchOnline2("findFriendMatchOnline a due parametri");

      } else
        checkAbortedGame(idGameMultiplayer, -1, 3);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
