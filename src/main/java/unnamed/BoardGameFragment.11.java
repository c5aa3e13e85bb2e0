package unnamed;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;
import java.util.Comparator;

/**
 * One listener for clicks, touches and dialog events on the board, dispatching by the clicked
 * view's type or id. Every click handler runs inside a single try/catch, so a failing branch logs
 * and returns instead of crashing.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final static int STATUS_GIOCATORE_PRONTO = 7;
    public MainActivity mainActivity;
    public GameDialog gameDialog;
    public ImageView arrowImage;
    public boolean animationsEnabled;
    public CountDownTimer blinkTimer;
    public TextView bottomPlayerCardsView;
    public TextView bottomScoreValue;
    public TextView leftPlayerCardsView;
    public TextView rightPlayerCardsView;
    public TextView deckCountText;
    public LinearLayout cardInTableLayout;
    public LinearLayout boardHandLayout;
    public ImageButton discardButton;
    public ImageButton cancelButton;
    public ImageButton aperturaCancelButton;
    public LinearLayout actionLayout;
    public LinearLayout aperturaLayout;
    public JollyCardOptionsDialog bottomCardsDialog;
    public InfoDialog infoDialog;
    public GameCallback gameController;
    public CustomButton actionButton;
    public CustomButton buttonLeft;
    public boolean cardsVisibleToPlayer;
    public ImageView deckImage2;
    public LinearLayout cardOutTableLayout;
    public CustomTextView statusText;
    public LinearLayout bottomPlayerLayout;
    public LinearLayout endOfGameLayout;
    public CustomButton jollyButton;
    public boolean animationRunning;
    public boolean cardsPlaced;
    public boolean sortLocked;
    public boolean drawAnimationActive;
    public int leftPlayerSlot;


    /**
     * Comparatore delle carte per simbolo, in ordine crescente; le carte null vanno in fondo
     */
    public class CardComparator implements Comparator {

        /**
         * Orders by symbol only. Cards with equal symbols compare as 0, null cards sort after
         * non-null ones, and any exception while comparing gives 0.
         */
        public int compareCards(StateGameManager.Card c1, StateGameManager.Card c2) {
            int result = 0;
            try {
                if (c1 == null && c2 == null) {
                    return 0;
                }
                if (c1 == null) {
                    return 1;
                } else if (c2 == null) {
                    return -1;
                }

                if (c1.getSymbol() != c2.getSymbol()) {
                    if (c1.getSymbol() > c2.getSymbol()) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                result = 0;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Both arguments must be StateGameManager.Card. Any other type throws
            // ClassCastException here, outside the catch in compareCards.
            return compareCards((StateGameManager.Card) o1, (StateGameManager.Card) o2);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            DebugLog.log("BoardGameFragment onClick");

            if (view instanceof StateGameManager.Card) {
                final StateGameManager.Card card = (StateGameManager.Card) view;
                // The selection flag is read here, before it is flipped below, so the animation
                // goes to the new state. A card not yet selected moves up by a quarter of the card
                // height (cardHeight 200 gives -50 px after the int cast). An already selected
                // card goes back to the base Y of getPositionY(16, 2, -1).
                if (card.getPosition() == 2) {
                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione stopAnimazioneFrecciaMazzo: " + animationsEnabled);

                    // animationsEnabled becomes true only in stopDeckArrowAnimation in this class.
                    // Until then, tapping a card at position 2 shows status 7 and changes nothing.
                    if (!animationsEnabled) {
                        if (gameDialog == null) {
                            gameDialog = new GameDialog(mainActivity);
                        }
                        gameDialog.showStatus(STATUS_GIOCATORE_PRONTO);
                        return;
                    }

                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione onClick cardView.isClickable(): " + card.isClickable());

                    if (!card.isClickable()) {
                        return;
                    }

                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione onClick cardView.isSelect: "
                            + card.getSelect());

                    /* Animazione di spostamento della carta in base alla selezione o deselezione */
                    if (BoardGraphicManager.portrait) {
                        ObjectAnimator animation = ObjectAnimator.ofFloat(card, "Y",
                                new float[]{
                                        /* La carta che viene selezionata e' spostata di 1/4 dell'altezza della carta,
                                         * quella deselezionata torna alla posizione base */
                                        BoardGraphicManager.getPositionY(16, 2, -1) +
                                                (int) ((card.getSelect() ? 0.0f : -0.25f) * (float) BoardGraphicManager.cardHeight)});
                        animation.setDuration(TimingConfig.getInstance().scaleDuration(200));
                        animation.start();
                    } else {
                        // In landscape the offset is applied on X with a positive sign, still
                        // sized by the card height, not its width.
                        ObjectAnimator animation = ObjectAnimator.ofFloat(card, "X",
                                new float[]{
                                        /* La carta che viene selezionata e' spostata di 1/4 dell'altezza della carta,
                                         * quella deselezionata torna alla posizione base */
                                        BoardGraphicManager.getPositionX(16, 2, -1) +
                                                (int) ((card.getSelect() ? 0.0f : 0.25f) * (float) BoardGraphicManager.cardHeight)});
                        animation.setDuration(TimingConfig.getInstance().scaleDuration(200));
                        animation.start();
                    }

                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione onClick cardView position: " + card.getPosition());
                    // The toggle has to stay after the animator is built, because the target
                    // position above depends on the old value.
                    card.setSelect(card.getSelect() ? false : true);
                    // On deselection the activity is asked to search for a group at (0, 0).
                    if (card.getSelect() == false) {
                        if (mainActivity != null) {
                            mainActivity.findGroupCardAtPoint(0, 0, "BoardGameFragment onClick");
                        }
                    }
                    if (gameController != null) {
                        gameController.handleEvent(30, null);
                    }
                } else if (card.getPosition() == 7) {
                    DebugLog.log("BoardGameFragment onClick(View) cardView.getPosition() == DataType.DISCOVERED_DECK_TABLE_POSITION presaCartaDalloScarto");
                    // Hiding the card on the table takes priority over drawing from the pile. If
                    // neither layout is clickable, the tap does nothing.
                    if (cardInTableLayout.isClickable()) {
                        hideCardOnTable();
                    } else if (cardOutTableLayout.isClickable()) {
            /* Pesca la carta dal pozzo degli scarti */
                        drawFromPile();
                    }
                } else if (card.getPosition() == 4) {
                    if (!card.isClickable()) {
                        return;
                    }

                    // The yellow highlight is applied only when findMeld returns null or a player
                    // who has opened. addBottomCardsToTable is called in every case.
                    StateGameManager.PlayerGame player = findMeld((byte) 2);
                    if (player == null || player.hasOpened() == true) {
                        if (gameController != null) {
                            gameController.handleEvent(30, null);
                        }
                        if (card.getDrawable() != null) {
                            card.getDrawable().setColorFilter(N().getColor(R.color.color_giallo_carta_selezionata), PorterDuff.Mode.MULTIPLY);
                        }
                        // Interval and total both equal the scaled 1000 ms, so onTick has no work.
                        // onFinish removes the highlight once.
                        blinkTimer = new CountDownTimer(TimingConfig.getInstance().scaleDuration(1000), TimingConfig.getInstance().scaleDuration(1000)) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                try {
                                    if (card.getDrawable() != null) {
                                        card.getDrawable().setColorFilter(null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    addBottomCardsToTable(card);
                }

            } else if (view.getId() == R.id.talloneTableBoardGameLL) {

        /* Pesca una carta dal tallone, se non e' gia' stata pescata */

                DebugLog.log("BoardGameFragment onClick(View) talloneTableBoardGameLL cartaPescata: " + cardsPlaced);
                DebugLog.log("BoardGameFragment onClick(View) talloneTableBoardGameLLs pozzoCardOutTableBoardGameLinearLayout.isClickable(): " + cardOutTableLayout.isClickable());

                // cardsPlaced is set before drawFromDeck is called, so a second tap on the deck
                // draws nothing more.
                if (cardsPlaced == false) {
                    if (gameController != null) {
                        gameController.handleEvent(30, null);
                    }
                    cardsPlaced = true;
                    // If the field is empty, the activity currently tracked by CustomApplication
                    // is used instead. If that is also null, the step is only logged.
                    if (mainActivity == null) {
                        if (CustomApplication.getCurrentMainActivity() != null) {
                            mainActivity = CustomApplication.getCurrentMainActivity();
                        } else {
                            DebugLog.log("BoardGameFragment onclick mainActivity == null");
                        }
                    }
                    if (mainActivity != null) {
                        mainActivity.drawFromDeck(1);
                    }
                }

            } else if (view.getId() == R.id.pozzoCardOutTableBoardGameLL) {
                DebugLog.log("BoardGameFragment onclick pozzoCardOutTableBoardGameLL");
                drawFromPile();

            } else if (view.getId() == R.id.pozzoCardInTableBoardGameLL) {
                hideCardOnTable();
            } else if (view.getId() == R.id.ordinamentoCarteBottomImageButton) {
                // Sorting is ignored during a null match.
                if (StateGameManager.getInstance().getGameState().isNullMatch()) {
                    return;
                }
                drawAnimationActive = true;
                sortLocked = false;
                // Toggles cardsVisibleToPlayer. Numeric sorting is always its opposite, so true
                // here means non-numeric ordering.
                cardsVisibleToPlayer = cardsVisibleToPlayer != false ? false : true;

                StateGameManager.getInstance().setNumericCardSorting(!cardsVisibleToPlayer);
                animateReorderBottomCards(true, cardsVisibleToPlayer, -1, 0, 0, false, "ordinamentoCarteBottomImageButton");
            } else if (view.getId() == R.id.infoGameImageButton) {
                if (infoDialog == null) {
                    infoDialog = new InfoDialog(mainActivity);
                }
                infoDialog.show();
            } else if (view.getId() == R.id.pozzoCancelImageButton) {
                returnDiscardCardAnimated(false);
            } else if (view.getId() == R.id.aperturaCancelImageButton) {
                resetOpeningButtons(true);
            } else if (view.getId() == R.id.aperturaOkImageButton) {
                // Confirming the opening hides every opening control and resets the counter text
                // to " 0 " before the cards are passed to the table.
                actionLayout.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                aperturaCancelButton.setVisibility(View.INVISIBLE);
                deckCountText.setVisibility(View.INVISIBLE);
                deckCountText.setText(" " + 0 + " ");
                aperturaLayout.setVisibility(View.INVISIBLE);
                aperturaLayout.setClickable(false);
                disableDiscardPickup();
                refreshActionButtons(true, "onClick aperturaOkImageButton");
                if (mainActivity == null) {
                    if (CustomApplication.getCurrentMainActivity() != null) {
                        mainActivity = CustomApplication.getCurrentMainActivity();
                    } else {
                        DebugLog.log("BoardGameFragment onclick mainActivity == null");
                    }
                }

                if (mainActivity != null) {
                    mainActivity.passCardsFromOpeningToTable();
                }
            } else if (view.getId() == R.id.centerTableBoardGame || view.getId() == R.id.aperturaTableBoardGame) {
                DebugLog.log("BoardGameFragment onclick centerTableBoardGame");
                if (gameController != null) {
                    gameController.handleEvent(30, null);
                }
                addBottomCardsToTable(null);
            } else if (view.getId() == R.id.annullaJollyButton) {
                onCancelJollyClick(false);
            } else if (view.getId() == R.id.continuaPartitaButton) {
                setIndicationMessage(false, false, false, false);
                hideTurnTimer();
                // In multiplayer, before the final state, continuing means going to the rematch
                // wait room. If mainActivity is null, execution falls through to collecting the
                // remaining cards.
                if (StateGameManager.getInstance().isMultiplayer2()
                        && !StateGameManager.getInstance().getGameState().isState("FINE_PARTITA")) {
                    if (mainActivity != null) {
                        mainActivity.handleWaitRoomRivincita();
                        return;
                    }
                }
                if (mainActivity == null) {
                    if (CustomApplication.getCurrentMainActivity() != null) {
                        mainActivity = CustomApplication.getCurrentMainActivity();
                    } else {
                        DebugLog.log("BoardGameFragment onclick mainActivity == null");
                    }
                }
                if (mainActivity != null) {
                    mainActivity.collectRemainingCardsToDiscard();
                }
            } else if (view.getId() == R.id.nuovaPartitaButton) {
                setIndicationMessage(false, false, false, false);
                hideInfoViews();
                DebugLog.log("BoardGameFragment onclick nuovaPartitaButton isMultiplayer? " + StateGameManager.getInstance().isMultiplayer2());

                if (StateGameManager.getInstance().isMultiplayer2()) {
                    if (mainActivity != null) {
                        mainActivity.handleWaitRoomRivincita();
                        return;
                    }
                }
                // At the start of a multiplayer game, status 9 is shown for two players and 10
                // otherwise.
                if (StateGameManager.getInstance().getGameState().isState("inizio_partita_multiplayer")) {

                    jollyButton.setVisibility(View.INVISIBLE);

                    if (CustomApplication.getCurrentMainActivity() != null) {
                        CustomApplication.getCurrentMainActivity().refreshApplication();
                    }
                    hideInfoViews();
                    if (gameDialog == null) {
                        gameDialog = new GameDialog(mainActivity);
                    }
                    gameDialog.showStatus((GoogleGameManager.getInstance().getPlayerCount() == 2) ? 9 : 10);
                    return;
                }

                // Scores, card counters and the end-of-game panel go fully transparent before the
                // draw pile animation restarts the game.
                bottomScoreValue.setAlpha(0.0f);
                rightPlayerCardsView.setAlpha(0.0f);
                leftPlayerCardsView.setAlpha(0.0f);
                bottomPlayerCardsView.setAlpha(0.0f);

                jollyButton.setVisibility(View.INVISIBLE);
                buttonLeft.setVisibility(View.INVISIBLE);
                bottomPlayerLayout.setAlpha(0.0f);
                endOfGameLayout.setAlpha(0.0f);

                regenerateDrawPileAnimation(0, 1000, true);
            } else if (view.getId() == R.id.esciPartitaButton) {
                if (mainActivity != null) {
                    mainActivity.onBackPressed();
                }
            } else if (view.getId() == R.id.opzioniRapideImageButton) {
                DebugLog.log("BoardGameFragment onClick opzioniRapideImageButton mainActivity != null: "
                        + (mainActivity != null));
                if (mainActivity != null) {
                    mainActivity.openDialog(17);
                }
            }

        } catch (Exception e) {
            // Clears the flag so that a click which throws does not leave it set.
            animationRunning = false;
            Log.e("Scala40", "Exception " + "BoardGameFragment" + " onClick");
            e.printStackTrace();
        }
    }

    /*
     * Registra il tocco sul tallone, senza consumare l'evento
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        try {

            if (view.getId() == R.id.talloneTableBoardGameLL) {
                DebugLog.log("BoardGameFragment onTouch talloneTableBoardGameLL");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the event unconsumed, so onClick still fires for the deck.
        return false;
    }

    /**
     * Annulla la selezione delle carte del bottom sul tavolo
     */
    public void deselectBottomCards() {
        // The jolly options dialog is dismissed before the bottom cards are reordered in their
        // deselected layout.
        try {
            if (bottomCardsDialog != null) {
                bottomCardsDialog.dismiss();
            }
            animateReorderBottomCards(false, cardsVisibleToPlayer, -1, 0, 0, false, "deselezionaLeCarteDelBottom");
        } catch (Exception e) {
            Log.e("Scala40", "Exception " + "BoardGameFragment" + " aggiungiCarteDelBottomSulTavolo: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Mostra il pulsante jolly
     */
    public final void showJollyButton() {
        try {
            jollyButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disabilita la presa della carta dallo scarto nascondendo il relativo pulsante
     */
    public final void disableDiscardPickup() {
        // The action buttons are refreshed only when the discard button was visible. It is hidden
        // in every case.
        try {
            if (discardButton.getVisibility() == View.VISIBLE) {
                refreshActionButtons(true, "disabilitaPresaCartaDalloscarto");
            }
            discardButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides hiding the arrow, this enables taps on cards at position 2 and makes the hand layout
     * non-clickable.
     */
    public void stopDeckArrowAnimation() {
        try {
            animationsEnabled = true;
            if (arrowImage != null) {
                arrowImage.setVisibility(View.INVISIBLE);
            }
            boardHandLayout.setClickable(false);
        } catch (Exception e) {
            Log.e("Scala40", "Exception " + "BoardGameFragment" + " stopAnimazioneFrecciaMazzo");
            e.printStackTrace();
        }
    }
}
