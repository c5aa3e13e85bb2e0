package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import it.dt.scala40.model.Hand;
import it.dt.scala40.model.Meld;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.CustomTextView;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for the game board: it lays out and animates card views, and takes view clicks, touches
 * and dialog button and cancel events.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    public CountDownTimer timer;
    public CountDownTimer timerDistribuizione;
    public CountDownTimer timerChiusura;
    public CountDownTimer timerRallenta;
    public CountDownTimer timerEffettoLampeggio;
    public CountDownTimer timerRimuoviMessaggio;
    public RelativeLayout rootLayout;
    public LinearLayout buttonLayout;
    public StateGameManager.Card[] tableCards;
    public TextView titleText;
    public ImageView backgroundImage;
    public ImageView overlayImage;
    public ImageButton cancelQuery;
    public ImageButton discardButton;
    public ImageButton sortQuery;
    public Animation marker;
    public TextView messageText;
    public CustomButton jollyButton;
    public ImageView iconImage;
    public SquareProgressBar progressBar;
    public BoardListener gameController;
    public RelativeLayout boardLayout2;
    public CustomTextView playerNameView;
    public final Hand rankComparator;
    public final Meld suitComparator;
    public Toast mToast;
    public Toast mToast2;
    public Toast mToast3;
    public final List cardsOnTable;
    public boolean animationRunning;
    public boolean drawAnimationActive;
    public StateGameManager.Card acquiredDiscardCard;
    public StateGameManager.Card lastDiscard;
    public int cardsDealt;
    public int indexOfSelectedCard;
    public int animationCounter;
    public boolean isStopped;
    public boolean sortLocked;
    public boolean dealInProgress;
    public List animationSets;
    public List animators;

    /**
     * Moves every card of the action's group onto the table. Each card gets its own AnimatorSet
     * with the same start delay and duration, so all cards travel together to their own left and
     * top margins and shrink to 90%. A null action, a null group or an empty card list returns
     * before any view changes.
     */
    public final void addCardsToTable(final StateGameManager.GameAction prosMossa, final int timeAnimation, final int nPause) {
        try {
            int i;
            boolean bl;
            animationCounter = 0;
            if (prosMossa == null || prosMossa.getGroupCard() == null || prosMossa.getGroupCard().getCards() == null || prosMossa.getGroupCard().getCards().size() == 0) {
                return;
            }
            // i is first used as a flag: if either button was visible, the card state is refreshed
            // once, after both are hidden. It is then reused as the loop index.
            i = 0;
            if (discardButton.getVisibility() == View.VISIBLE) {
                i = 1;
                hidePickDiscardButton();
            }

            if (jollyButton.getVisibility() == View.VISIBLE) {
                i = 1;
                jollyButton.setVisibility(View.INVISIBLE);
            }

            if (i != 0) {
                updateCardsState(true, "aggiungiModificaCarteSulTavolo");
            }
            cancelQuery.setEnabled(false);

            for (i = 0; i < prosMossa.getGroupCard().getCards().size(); i++) {
                StateGameManager.Card currentCard = (StateGameManager.Card) prosMossa.getGroupCard().getCards().get(i);
                if (currentCard == null) {
                    continue;
                }
                DebugLog.log("BoardGameFragment carte possedute aggiungiModificaCarteSulTavolo posizione giocatore: " + CardFormatter.playerName((byte) prosMossa.getPlayerPosition()));

                // Se è un jolly, ne verifico il seme e valorizzo l'animazione corrispondente
                if (currentCard.getNumber() <= 0) {
                    // For a card number of zero or below, the seed is the magnitude divided by 15,
                    // e.g. -16 gives 1 and -31 gives 2. Zero gives 0, and any magnitude from 45 up
                    // falls into the default branch.
                    int seed = Math.abs(currentCard.getNumber()) / 15;

                    switch (seed) {
                        case 0:
                            customizeJollyCard(100, currentCard);
                            break;
                        case 1:
                            customizeJollyCard(98, currentCard);
                            break;
                        case 2:
                            customizeJollyCard(99, currentCard);
                            break;
                        default:
                            customizeJollyCard(115, currentCard);
                            break;
                    }
                }

                // Cards on the table keep only the click listener. Touch, long click and drag are
                // turned off whatever state they had in the hand.
                currentCard.setVisibility(View.VISIBLE);
                currentCard.setPosition((byte) 4);
                currentCard.setSelect(false);
                currentCard.setLongClickable(false);
                currentCard.setOnTouchListener(null);
                currentCard.setOnClickListener(this);

                // Only cards played from position 2 stay clickable on the table.
                if (prosMossa.getPlayerPosition() == 2) {
                    currentCard.setClickable(true);
                } else {
                    currentCard.setClickable(false);
                }

                currentCard.setTouchMode(false);
                currentCard.setDragAndDrop(false);

                // Raising the view keeps the card drawn above the cards already on the board while
                // it moves.
                boardLayout2.bringChildToFront(currentCard);

                DebugLog.log("aggiungiModificaCarteSulTavolo problemaCartaProvienteDalloScarto carta: " + CardFormatter.symbolName(currentCard.getSymbol()) + " " + CardFormatter.seedName(currentCard.getSeed()));
                DebugLog.log("aggiungiModificaCarteSulTavolo problemaCartaProvienteDalloScarto carta pozione: " + (int) currentCard.getPosition());

                // Cards are matched by idCard, not by reference, so a card already on the table is
                // not added twice. Null entries are skipped.
                bl = false;
                for (int k = 0; !bl && k < cardsOnTable.size(); k++) {
                    if (cardsOnTable.get(k) == null || ((StateGameManager.Card) cardsOnTable.get(k)).getIdCard() != currentCard.getIdCard()) {
                        continue;
                    }
                    bl = true;
                }

                if (!bl) {
                    cardsOnTable.add(currentCard);
                }

                // Once the last discarded card reaches the table, it is no longer treated as
                // special by the reorder and clickability code.
                if (lastDiscard != null &&
                        currentCard.getIdCard() == lastDiscard.getIdCard()) {
                    lastDiscard = null;
                }

                // For every action type except 6, the acquired discard card stops being tracked
                // once it is placed on the table.
                if (prosMossa.getActionType() != 6 &&
                        acquiredDiscardCard != null &&
                        currentCard.getIdCard() == acquiredDiscardCard.getIdCard()) {
                    acquiredDiscardCard = null;
                }
                ObjectAnimator ca1 = ObjectAnimator.ofFloat(currentCard, "X", (float) currentCard.getLeftMargin());
                ObjectAnimator ca2 = ObjectAnimator.ofFloat(currentCard, "Y", (float) currentCard.getTopMargin());
                ObjectAnimator a4 = ObjectAnimator.ofFloat(currentCard, "scaleX", 0.90f);
                ObjectAnimator a5 = ObjectAnimator.ofFloat(currentCard, "scaleY", 0.90f);
                AnimatorSet as = new AnimatorSet();
                as.setStartDelay(TimingConfig.getInstance().scaleDuration(timeAnimation));
                as.setDuration(TimingConfig.getInstance().scaleDuration(nPause));
                as.playTogether(ca1, ca2, a4, a5);

                // This listener is attached to each card's own set, so the start and end blocks
                // run once per card, not once per action.
                as.addListener(new Animator.AnimatorListener() {
                                   @Override
                                   public void onAnimationEnd(Animator animation) {
                                       try {
                                           List meldList = callBuildMeldList(BoardGameFragment.this, (byte) prosMossa.getPlayerPosition());
                                           TextView scoreView = null;
                                           switch (prosMossa.getPlayerPosition()) {
                                               case 0:
                                                   scoreView = getDeckCountView(BoardGameFragment.this);
                                                   break;
                                               case 1:
                                                   scoreView = getDiscardCountView(BoardGameFragment.this);
                                                   break;
                                               case 2:
                                                   scoreView = null;
                                                   break;
                                               case 3:
                                                   scoreView = getBottomScoreView(BoardGameFragment.this);
                                                   break;
                                           }

                                           if (scoreView != null) {
                                               // The value is capped at 14 and padded to a width of
                                               // two characters, e.g. 3 shows as " 3 ", 12 as "12"
                                               // and 20 as "14".
                                               scoreView.setText((meldList.size() < 10 ? " " : "") + (meldList.size() > 14 ? 14 : meldList.size()) + (meldList.size() < 10 ? " " : ""));
                                           }
                                           getTopScoreView(BoardGameFragment.this).setText((prosMossa.getJollyNumber() < 10 ? " " : "") + prosMossa.getJollyNumber() + (prosMossa.getJollyNumber() < 10 ? " " : ""));

                                           // The back button is re-enabled only from a jolly
                                           // number of 40 up. The menu button is always
                                           // re-enabled.
                                           if (prosMossa.getJollyNumber() >= 40) {
                                               getBackButton(BoardGameFragment.this).setEnabled(true);
                                           }
                                           getMenuButton(BoardGameFragment.this).setEnabled(true);
                                           updateTableBorder(false);

                                           // Input comes back only for this combination of
                                           // position 2, action type 2 and source index 3, and the
                                           // action's own card is then made non-clickable.
                                           if (prosMossa.getPlayerPosition() == 2 && prosMossa.getActionType() == 2 &&
                                                   prosMossa.getSourceIndex() == 3) {
                                               callSetInputEnabled(BoardGameFragment.this, true);
                                               View carta = prosMossa.getCard();
                                               if (carta != null) {
                                                   carta.setClickable(false);
                                               }
                                           }
                                       } catch (Exception ex) {
                                           // Swallowing the exception keeps one failing callback
                                           // from stopping the other cards' animations.
                                           ex.printStackTrace();
                                       }
                                   }

                                   @Override
                                   public void onAnimationCancel(Animator animation) {
                                   }

                                   @Override
                                   public void onAnimationRepeat(Animator animation) {
                                   }

                                   @Override
                                   public void onAnimationStart(Animator animation) {
                                       try {
                                           // The count is incremented once per card, so event 25
                                           // is sent only when the first card of the sequence
                                           // starts, while the count is still zero.
                                           if (callGetStatsHolder(BoardGameFragment.this) != null && getDrawCount(BoardGameFragment.this) == 0) {
                                               callGetStatsHolder(BoardGameFragment.this).onEvent(25, null);
                                           }

                                           setDrawCount(BoardGameFragment.this, getDrawCount(BoardGameFragment.this) + 1);

                                           if (prosMossa.getPlayerPosition() == 2) {
                                               // Only position 2 refreshes the state. The flag
                                               // passed is true when the source index is 3 or the
                                               // action type is 3.
                                               callUpdateState(BoardGameFragment.this, true, callIsHumanTurn(BoardGameFragment.this), -1, timeAnimation, nPause, (prosMossa.getSourceIndex() == 3 || prosMossa.getActionType() == 3), "aggiungiModificaCarteSulTavolo");
                                           }
                                       } catch (Exception ex) {
                                           ex.printStackTrace();
                                       }
                                   }
                               }

                );
                as.start();
            }
        }
        catch (Exception ex)
        {
            Log.e("Scala40","Exception BoardGameFragment aggiungiModificaCarteSulTavolo");
            ex.printStackTrace();
        }
    }

    /**
     * Disabling affects every bottom card except the last discard. Enabling affects only cards
     * that are not yet clickable and are not the acquired discard card. The last discard's
     * clickability is never changed here.
     */
    public final void setBottomCardsClickable(boolean enabled) {
        try {
            List fullView = getPlayerCards((byte) 2);
            byte i = 0;
            while (i < fullView.size()) {
                if (fullView.get(i) != null) {
                    // Abilitando, le carte già cliccabili e la carta acquisita dallo scarto restano invariate
                    if (!enabled || (!((StateGameManager.Card) fullView.get(i)).isClickable()
                            && (acquiredDiscardCard == null || acquiredDiscardCard.getIdCard() != ((StateGameManager.Card) fullView.get(i)).getIdCard()))) {
                        if (lastDiscard == null || lastDiscard.getIdCard() != ((StateGameManager.Card) fullView.get(i)).getIdCard()) {
                            ((StateGameManager.Card) fullView.get(i)).setClickable(enabled);
                        }
                    }
                }
                ++i;
            }
        }
        catch (Exception ex)
        {
            Log.e("Scala40","Exception BoardGameFragment setClickableCardViewsBottomPlayer");
            ex.printStackTrace();
        }
    }

    /**
     * Lays out the bottom player's cards in rows of at most 14, sorting them first unless sorting
     * is locked. Non-tablet layouts use the compact variant instead.
     */
    public final void animateReorderBottomCards(final boolean animation , final boolean riordinaPerSemes, final int idCardDaEscludere, final int timeAnimation, final int nPause, final boolean riguardaIlJollyBool,final String chiamataSorgente) {
        try {
            if(!BoardGraphicManager.tablet) {
                animateReorderBottomCardsCompact(animation, riordinaPerSemes, idCardDaEscludere, timeAnimation, nPause, riguardaIlJollyBool, chiamataSorgente);
                return;
            }
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom distribuizoneCarteInCorsoBool: " + dealInProgress);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom animation: " + animation);
            List cartaCaricataBottom = getPlayerCards((byte) 2);
            if (cartaCaricataBottom == null) {
                drawAnimationActive = false;
                return;
            }

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom carte bottom: " + describeCards(cartaCaricataBottom));
            int size = 0;
            // During the deal, only visible cards count, because cards not yet dealt are hidden.
            if ((dealInProgress)) {
                for (int i = 0; i < cartaCaricataBottom.size(); i++) {
                    if (cartaCaricataBottom.get(i) != null && ((StateGameManager.Card) cartaCaricataBottom.get(i)).getVisibility() == View.VISIBLE) {
                        size++;
                    }
                }
                // If no card is visible yet, size is forced to 1 so the method does not return
                // early and the pending draw event below is still sent and cleared.
                if (size == 0 && cartaCaricataBottom.size() > 0) {
                    for (int i = 0; i < cartaCaricataBottom.size(); i++) {
                        if (cartaCaricataBottom.get(i) != null) {
                            ((StateGameManager.Card) cartaCaricataBottom.get(i)).setVisibility(View.INVISIBLE);
                        }
                    }
                    size = 1;
                }
            } else {
                size = cartaCaricataBottom.size();
            }
            if (size == 0) {
                drawAnimationActive = false;
                return;
            }
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom1 size: " + size);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom1 cardViewBottomPlayer.size(): " + cartaCaricataBottom.size());

            // The comparators sort the list returned by getPlayerCards in place. prepare runs on
            // the suit comparator even when sorting by rank.
            if (!sortLocked) {
                suitComparator.prepare(cartaCaricataBottom);
                Collections.sort(cartaCaricataBottom, riordinaPerSemes ? suitComparator : rankComparator);
                sortQuery.setImageResource(riordinaPerSemes ? 2131230892 : 2131230893);
                sortQuery.requestLayout();
            }

            int initU = BoardGraphicManager.margin;
            int increment=0;

            int numeroCarteCoorrentePerRiga = (size < 14 ? size : 14);

            // spazio is the width one full row needs. With cardWidth 100, margin 10 and 14 cards
            // it is 110*14+10 = 1550.
            int spazio = (BoardGraphicManager.cardWidth + BoardGraphicManager.margin) * numeroCarteCoorrentePerRiga + BoardGraphicManager.margin;


            // If the row does not fit, the cards overlap. With layoutWidth 1200 and
            // hiddenCardWidth 100, the step is (1200-20-100)/13 = 83. Otherwise the row is centred
            // with a fixed step of card width plus margin.
            if (spazio > BoardGraphicManager.layoutWidth) {
                increment = ((BoardGraphicManager.layoutWidth - (BoardGraphicManager.margin * 2)) - BoardGraphicManager.hiddenCardWidth) / (numeroCarteCoorrentePerRiga - 1);
            } else {
                initU = ((BoardGraphicManager.layoutWidth - spazio) / 2) + BoardGraphicManager.margin;
                increment = BoardGraphicManager.margin + BoardGraphicManager.cardWidth;
            }

            // La riga incompleta viene centrata a parte
            int righeDiCarte = (int) (size / 14 + (size % 14 != 0 ? 1 : 0));
            // Example: 17 cards give 2 rows with 3 cards in the incomplete row. Its width is
            // cardWidth + 2*increment. When size is a multiple of 14, the incomplete row has no
            // cards and these values are never used.
            int centrale = (int) (BoardGraphicManager.cardWidth + ((size % 14) - 1) * increment);
            int initRigaIncompleta = (int) ((BoardGraphicManager.layoutWidth - centrale) / 2);


            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom widthScaledCardInPixel: " + BoardGraphicManager.cardWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom marginForCardWidthInPixel: " + BoardGraphicManager.margin);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom widthLayoutInPixel: " + BoardGraphicManager.layoutWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom init: " + initU);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom increment: " + increment);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom spazio: " + spazio);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom size: " + size);


            int yLayout, xLayout, counterRiga, couterIndex, numeroCarteRigaInCompleta, counterCartaPerRiga;
            StateGameManager.Card cartaCorrente;
            counterRiga = righeDiCarte;
            numeroCarteRigaInCompleta = size % 14;
            counterCartaPerRiga = 0;
            couterIndex = -1;
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly riguardaIlJollyBool : " + riguardaIlJollyBool + " ***************************************");
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly chiamataSorgente : " + chiamataSorgente + " ***************************************");
            for (int k = 0; k < cartaCaricataBottom.size(); k++){
                cartaCorrente = (StateGameManager.Card) cartaCaricataBottom.get(k);
                if (cartaCorrente != null && cartaCorrente.getVisibility() ==  View.VISIBLE) {
                    couterIndex++;
                    cartaCorrente.setVisibility( View.VISIBLE);
                    cartaCorrente.setLongClickable(!dealInProgress);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card: " + (int) cartaCorrente.getSymbol() + " " + (int) cartaCorrente.getSeed());

                    // With one row, y is fixed. With several rows, the first size%14 cards form
                    // the incomplete row at the top, and each following group of 14 sits one row
                    // lower.
                    if (righeDiCarte == 1) {
                        yLayout = (int ) BoardGraphicManager.getPositionY(16, 2, -1);
                        xLayout = ((couterIndex * increment) + initU);
                    } else {
                        if (couterIndex < numeroCarteRigaInCompleta) {
                            xLayout = ((couterIndex * increment) + initRigaIncompleta);
                        } else {
                            xLayout = ((((couterIndex - numeroCarteRigaInCompleta) % 14) * increment) + initU);
                        }
                        counterCartaPerRiga++;
                        // counterCartaPerRiga is incremented before this test, so the card that
                        // overflows a row starts the next one at count 1.
                        if (counterRiga == righeDiCarte && numeroCarteRigaInCompleta > 0 && counterCartaPerRiga > numeroCarteRigaInCompleta) {
                            counterRiga--;
                            counterCartaPerRiga = 1;
                        } else if (counterCartaPerRiga > 14) {
                            counterRiga--;
                            counterCartaPerRiga = 1;
                        }
                        // Rows step by three quarters of a card height, so they overlap. With
                        // cardHeight 200 and layoutHeight 1000, 17 cards put the incomplete row at
                        // y 700 and the full row at y 850.
                        yLayout = ((int) BoardGraphicManager.layoutHeight - ((BoardGraphicManager.cardHeight * 3 / 4)* counterRiga));
                    }
                    int appoggio = 0 ;
                    // Raised cards, the acquired discard card and the last discard sit a quarter
                    // card higher, e.g. 50 px for a card height of 200.
                    if (cartaCorrente.isRaised() || (acquiredDiscardCard != null && cartaCorrente.getIdCard() == acquiredDiscardCard.getIdCard()) ||
                            (lastDiscard != null && cartaCorrente.getIdCard() == lastDiscard.getIdCard())) {
                        appoggio = (int) (BoardGraphicManager.cardHeight * -0.25F);
                    } else {
                        appoggio = 0;
                    }

                    yLayout += appoggio;

                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special idCardDaEscludere: " + idCardDaEscludere);
                    int s = size;
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special size: " + s);
                    int rig = righeDiCarte;
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special righeDiCarte: " + rig);
                    int c = counterRiga;
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special counterRiga: " + c);
                    int np = numeroCarteRigaInCompleta;
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special numeroCarteRigaInCompleta: " + np);
                    int cpr = counterCartaPerRiga;
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special counterCartaPerRiga: " + cpr);
                    int cx = xLayout;
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special coordinate leftMargin: " + cx);
                    int cy = yLayout;
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special coordinate topMargin: " + cy);

                    ObjectAnimator ca1 = ObjectAnimator.ofFloat(cartaCorrente, "X", (float) xLayout);
                    ObjectAnimator a4 = ObjectAnimator.ofFloat(cartaCorrente, "scaleX", 1.00f);
                    ObjectAnimator a5 = ObjectAnimator.ofFloat(cartaCorrente, "scaleY", 1.00f);
                    ObjectAnimator ca2 = ObjectAnimator.ofFloat(cartaCorrente, "Y", (float) yLayout);
                    AnimatorSet as = new AnimatorSet();
                    as.setStartDelay(TimingConfig.getInstance().scaleDuration(timeAnimation));
                    // Without animation the duration is 0, so cards jump into place. Otherwise
                    // nPause is used only when it is positive and the move concerns the jolly or
                    // the excluded card. Every other case uses 200 before scaling.
                    as.setDuration(animation ? TimingConfig.getInstance().scaleDuration((nPause > 0 && (riguardaIlJollyBool || cartaCorrente.getIdCard() == idCardDaEscludere) ? nPause : 200)) : 0);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly animation: " + animation);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly durationTime: " + nPause);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly setDuration: " + (nPause > 0 && cartaCorrente.getIdCard() == idCardDaEscludere ? nPause : 200));
                    if (animation) {
                        // The excluded card moves only horizontally and keeps its current Y.
                        if (idCardDaEscludere >= 0 && cartaCorrente.getIdCard() == idCardDaEscludere) {
                            as.playTogether(ca1, a4, a5);
                        } else {
                            as.playTogether(ca1, ca2, a4, a5);
                        }
                    } else {
                        as.playTogether(ca1, ca2, a4, a5);
                    }

                    as.start();


                    // After every reorder, the acquired discard card and the last discard card
                    // cannot be clicked or long-clicked.
                    if (acquiredDiscardCard != null && cartaCorrente.getIdCard() == acquiredDiscardCard.getIdCard() || lastDiscard != null && cartaCorrente.getIdCard() == lastDiscard.getIdCard()) {
                        DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card.getIdCard() == cartaScartoAcquisitaDalGiocatoreBottom.getIdCard()");
                        cartaCorrente.setClickable(false);
                        cartaCorrente.setLongClickable(false);
                    }

                    boardLayout2.bringChildToFront(cartaCorrente);
                }
            }
            // A pending draw is reported to the controller once and then cleared.
            if (drawAnimationActive && gameController!= null) {
                gameController.onEvent(25, null);
            }
            drawAnimationActive = false;

        }catch(Exception ex ){
            animationRunning = false;
            Log.e("Scala40","Exception BoardGameFragment animazioneRiordinoCarteBottom");
            ex.printStackTrace();
        }
    }

    /**
     * Pausing cancels the toasts, all timers and the tracked animator sets and animators. The
     * lists are then emptied so cancelled animations are not cancelled again later. Resuming only
     * stores the flag.
     */
    public void setPaused(boolean value){
        try{
            isStopped= value;

            if ((isStopped)) {
                if (mToast != null) {
                    mToast.cancel();
                }
                if (mToast2 != null) {
                    mToast2.cancel();
                }
                if (mToast3 != null) {
                    mToast3.cancel();
                }
                hideTurnTimer();
                hideInfoViews();
                if (timer != null) {
                    timer.cancel();
                }
                if (timerDistribuizione != null) {
                    timerDistribuizione.cancel();
                }
                if (timerChiusura != null) {
                    timerChiusura.cancel();
                }
                if (timerRallenta != null) {
                    timerRallenta.cancel();
                }
                if (timerEffettoLampeggio != null) {
                    timerEffettoLampeggio.cancel();
                }
                if (timerRimuoviMessaggio != null) {
                    timerRimuoviMessaggio.cancel();
                }
                if (animationSets != null) {
                    for (int i = 0; i < animationSets.size(); i++) {
                        AnimatorSet as = (AnimatorSet) animationSets.get(i);
                        if (as != null) {
                            as.cancel();
                        }
                    }
                    animationSets.clear();
                }
                if (animators != null) {
                    for (int i = 0; i < animators.size(); i++) {
                        ObjectAnimator a = (ObjectAnimator) animators.get(i);
                        if (a != null) {
                            a.cancel();
                        }
                    }
                    animators.clear();
                }
            }
            // Both arrow animations are stopped on pause and on resume alike.
            stopArrowAnimation();
            stopDiscardArrowAnimation();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
