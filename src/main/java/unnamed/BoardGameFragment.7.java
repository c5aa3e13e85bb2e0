package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.google.android.gms.common.images.ImageManager;

import it.dt.scala40.model.Hand;
import it.dt.scala40.model.Meld;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Board screen. Player positions are 0 top, 1 left, 2 bottom, 3 right, with 2 being the player
 * whose hand is laid out here.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    public LinearLayout aperturaLayout;
    public LinearLayout actionLayout;
    public LinearLayout boardHandLayout;

    public ImageButton apriButton;
    public ImageButton aperturaCancelButton;
    public ImageButton cancelButton;
    public ImageButton sortButton;

    public ImageView discardArrow;

    public TextView deckCountText;

    public GameDialog boardHelper;
    public BoardListener gameController;
    /**
     * Applied to the hand when sort is false.
     */
    public final Hand rankComparator;
    /**
     * Applied when sort is true, after prepare has been called on the same list.
     */
    public final Meld suitComparator;
    public MainActivity mainActivity;

    /**
     * When true, reordering lays cards out without re-sorting them.
     */
    public boolean sortLocked;
    public boolean turnChangeInProgress;
    public boolean searchJollyOnly;

    public int leftScoreY;
    public boolean animating;
    public boolean animationRunning;

    public ImageView deckImage;
    public ImageView deckImage2;

    //COMPARATOR
    public class CardComparator implements Comparator {
        // Used for sorting in ascending order of the card symbol

        public int compareCards(StateGameManager.Card cardA, StateGameManager.Card cardB) {
            // Nulls sort after every card; two nulls compare equal.
            if ((cardA == null) && (cardB == null)) {
                return 0;
            }
            if (cardA == null) {
                return 1;
            }
            if (cardB == null) {
                return -1;
            }

            // Cards with equal symbols compare as 0 whatever their seed, and so does any exception
            // from the getters. Collections.sort is stable, so such cards keep their relative
            // order.
            int temp = 0;
            try {

                if (cardA.getSymbol() != cardB.getSymbol()) {
                    if (cardA.getSymbol() > cardB.getSymbol()) temp = 1;
                    else temp = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return temp;
        }

        @Override
        public int compare(Object a, Object b) {
            // Elements that are not Card make the cast throw ClassCastException.
            return compareCards((StateGameManager.Card) a, (StateGameManager.Card) b);
        }
    }


    public boolean dealInProgress;

    /**
     * Lays out the bottom player's cards in one column along Y, optionally sorting them first.
     * delay and durationTime are scaled through TimingConfig.
     */
    public final void animateBottomCardsReorder(boolean animation, boolean sort, int idCardDaEscludere, int delay, int durationTime,
                                                boolean riguardaIlJollyBool, String chiamataSorgente) {

        try {
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom distribuizoneCarteInCorsoBool: " + dealInProgress);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom animation: " + animation);

            List<StateGameManager.Card> cardViewBottomPlayer;
            // Position 2 is the bottom player. With no hand the draw flag is cleared and nothing
            // moves.
            cardViewBottomPlayer = getPlayerCards((byte) 2);
            if (cardViewBottomPlayer == null) {
                drawAnimationActive = false;
                return;
            }

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom carte bottom: " + cardsToString(cardViewBottomPlayer));


            int size = 0;
            if (dealInProgress) { //durante la distribuzione si muovono solo le carte visibili

                for (int i = 0; i < cardViewBottomPlayer.size(); i++) {
                    if (cardViewBottomPlayer.get(i) != null && cardViewBottomPlayer.get(i).getVisibility() == View.VISIBLE) {
                        size += 1;
                    }
                }
                // During a deal only visible cards are placed. If none is visible the whole hand
                // is hidden and size is forced to 1, so the method still reaches the end, where
                // event 25 is raised and drawAnimationActive is cleared, but the loop below moves
                // no card.
                if (size == 0 && cardViewBottomPlayer.size() > 0) { //nessuna carta visibile: errore con le visibility
                    for (int i = 0; i < cardViewBottomPlayer.size(); i++) {
                        if (cardViewBottomPlayer.get(i) != null) {
                            cardViewBottomPlayer.get(i).setVisibility(View.INVISIBLE);
                        }

                    }
                    size = 1;
                }


            } else {
                size = cardViewBottomPlayer.size();
            }

            // Empty hand: nothing is laid out and event 25 is not raised.
            if (size == 0) {
                drawAnimationActive = false;
                return;
            }


            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom1 size: " + size);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom1 cardViewBottomPlayer.size(): " + cardViewBottomPlayer.size());

            // With sortLocked the hand keeps its current order and the sort icon is left
            // unchanged. prepare runs on the list before it is sorted.
            if (!sortLocked) {
                suitComparator.prepare(cardViewBottomPlayer);
                // sort delle carte
                Collections.sort(cardViewBottomPlayer, sort ? suitComparator : rankComparator);
                // The icon follows the mode just applied.
                sortButton.setImageResource(sort ? 2131230892 : 2131230893);
                sortButton.requestLayout();
            }


            // al massimo 14 carte per riga
            int numeroCarteRigaCompleta;
            // Never more than 14 cards in the column. 10 cards keep 10, 16 cards give 14.
            if (size < 14)
                numeroCarteRigaCompleta = size;
            else numeroCarteRigaCompleta = 14;

            int init = BoardGraphicManager.getPositionY(7, 4, -1);//defaultMarginForScreen
            int marginOrizontalSpaceInPixel = BoardGraphicManager.marginHorizontalSpaceInPixel;
            int widthScaledCardInPixel = BoardGraphicManager.cardWidth;
            int marginForCardWidthInPixel = BoardGraphicManager.marginForCardWidthInPixel;

            int increment;
            // Length of a full column including the outer margin, e.g. (60 + 5) * 14 + 5 = 915 px.
            int spazio = (widthScaledCardInPixel + marginForCardWidthInPixel) * numeroCarteRigaCompleta + marginForCardWidthInPixel;
            int widthLayoutInPixel = BoardGraphicManager.getOffset(0) - BoardGraphicManager.cardWidth * 3;
            // When the column does not fit, cards overlap. The free length minus two margins and
            // the jolly extra is shared over n-1 steps, e.g. (800 - 10 - 20) / 13 = 59 with
            // integer division.
            if (spazio > widthLayoutInPixel) { //se le carte non ci stanno vengono sovrapposte
                increment = (widthLayoutInPixel - BoardGraphicManager.marginForCardWidthInPixel * 2 - BoardGraphicManager.extraWidthForJollyInPixel) / (numeroCarteRigaCompleta - 1);
            } else {
                // When it fits, the column is centred but never starts before the default margin.
                // With 800 free and spazio 600, start = 100 + 5 = 105.
                int centeredInit = (widthLayoutInPixel - spazio) / 2 + BoardGraphicManager.marginForCardWidthInPixel;
                init = centeredInit < BoardGraphicManager.getPositionY(7, 4, -1)
                        ? BoardGraphicManager.getPositionY(7, 4, -1) : centeredInit; //margine rispetto allo schermo
                increment = marginOrizontalSpaceInPixel + BoardGraphicManager.cardWidth;
            }

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom widthScaledCardInPixel: " + BoardGraphicManager.cardWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom marginForCardWidthInPixel: " + BoardGraphicManager.marginForCardWidthInPixel);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom widthLayoutInPixel: " + BoardGraphicManager.layoutWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom init: " + init);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom increment: " + increment);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom spazio: " + spazio);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom size: " + size);


            // numero totale delle righe di carte
            int righeDiCarte = size / 14 + (size % 14 != 0 ? 1 : 0);

            int marginForCardHeightInPixel = BoardGraphicManager.marginForCardHeightInPixel;
            int marginForJollyHeightInPixel = BoardGraphicManager.marginForCardHeightInPixel;

            int numeroCarteRigaInCompleta = size % 14;
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly riguardaIlJollyBool : " + riguardaIlJollyBool + " ***************************************");
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly chiamataSorgente : " + chiamataSorgente + " ***************************************");
            // Only visible cards advance the counter, so hidden cards leave no gap. With init 105
            // and increment 65 the third visible card gets 105 + 2*65 = 235.
            int counterCarta = -1; //parto da -1 fa partire tutto da 0
            for (byte i = 0; i < cardViewBottomPlayer.size(); i++) {
                if (cardViewBottomPlayer.get(i) != null && cardViewBottomPlayer.get(i).getVisibility() == View.VISIBLE) {
                    counterCarta++;

                    cardViewBottomPlayer.get(i).setVisibility(View.VISIBLE);

                    // Long-press is disabled while a deal is in progress.
                    cardViewBottomPlayer.get(i).setLongClickable(!dealInProgress);

                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card: " + (int) cardViewBottomPlayer.get(i).getSymbol() + " " + (int) cardViewBottomPlayer.get(i).getSeed());

                    // le carte della mano sono disposte lungo l'asse Y
                    int topMargin = counterCarta * increment + init;

                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special idCardDaEscludere: " + idCardDaEscludere);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special size: " + size);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special righeDiCarte: " + righeDiCarte);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special counterRiga: " + righeDiCarte);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special numeroCarteRigaInCompleta: " + numeroCarteRigaInCompleta);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special counterCartaPerRiga: " + 0);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special coordinate leftMargin: " + 0);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special coordinate topMargin: " + topMargin);


                    ObjectAnimator Yanimation = ObjectAnimator.ofFloat(cardViewBottomPlayer.get(i), "Y", topMargin);

                    ObjectAnimator scaleXSmallToNormal = ObjectAnimator.ofFloat(cardViewBottomPlayer.get(i), "scaleX", 1f);
                    ObjectAnimator scaleYSmallToNormal = ObjectAnimator.ofFloat(cardViewBottomPlayer.get(i), "scaleY", 1f);

                    // le carte selezionate o già acquisite vengono spostate in X
                    ObjectAnimator Xanimation;
                    // X target is the base left margin, plus a quarter of cardShiftUnitInPixel
                    // when the card is selected, is the picked-up discard, or is the last discard.
                    // With a shift unit of 40 px those cards sit 10 px further over.
                    float xAnimationTarget = BoardGraphicManager.getPositionX(16, 2, -1) + (!cardViewBottomPlayer.get(i).isSelect()
                            && (cartaScartoAcquisitaDalGiocatoreBottom == null || cardViewBottomPlayer.get(i).getIdCard() != cartaScartoAcquisitaDalGiocatoreBottom.getIdCard())
                            && (cartaUltimoScarto == null || cardViewBottomPlayer.get(i).getIdCard() != cartaUltimoScarto.getIdCard())
                            ? 0 : (int) (BoardGraphicManager.cardShiftUnitInPixel * 0.25F));
                    Xanimation = ObjectAnimator.ofFloat(cardViewBottomPlayer.get(i), "X", xAnimationTarget);

                    AnimatorSet setXY = new AnimatorSet();
                    setXY.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                    // With animation false the cards jump at zero duration. Otherwise durationTime
                    // is used only when it is positive and either the call concerns the jolly or
                    // this is the excluded card; every other card takes 200 before TimingConfig
                    // scaling.
                    setXY.setDuration(animation ? TimingConfig.getInstance().scaleDuration(durationTime > 0 && (riguardaIlJollyBool || cardViewBottomPlayer.get(i).getIdCard() == idCardDaEscludere) ? durationTime : 200) : 0L);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly animation: " + animation);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly durationTime: " + durationTime);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly setDuration: " + (durationTime > 0 && (cardViewBottomPlayer.get(i).getIdCard() == idCardDaEscludere) ? durationTime : 200));


                    if (animation) {

                        // The excluded card (id 0 or more) keeps its current X while animating and
                        // only moves in Y and scale. With animation off every card also snaps to
                        // its X target.
                        if (idCardDaEscludere >= 0 && cardViewBottomPlayer.get(i).getIdCard() == idCardDaEscludere)
                            setXY.playTogether(Yanimation, scaleXSmallToNormal, scaleYSmallToNormal);
                        else {
                            setXY.playTogether(Xanimation, Yanimation, scaleXSmallToNormal, scaleYSmallToNormal);
                        }

                    } else {
                        setXY.playTogether(Xanimation, Yanimation, scaleXSmallToNormal, scaleYSmallToNormal);
                    }


                    //esecuzione dell'animazione
                    setXY.start();


                    // Runs after the long-click setting above, so the picked-up or last discard
                    // card ends up neither clickable nor long-clickable, even outside a deal.
                    if ((cartaScartoAcquisitaDalGiocatoreBottom != null && cardViewBottomPlayer.get(i).getIdCard() == cartaScartoAcquisitaDalGiocatoreBottom.getIdCard()) || (cartaUltimoScarto != null && cardViewBottomPlayer.get(i).getIdCard() == cartaUltimoScarto.getIdCard())) {
                        DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card.getIdCard() == cartaScartoAcquisitaDalGiocatoreBottom.getIdCard()");
                        //carta già presa e non posso scartarla
                        cardViewBottomPlayer.get(i).setClickable(false);
                        cardViewBottomPlayer.get(i).setLongClickable(false);

                    }

                    //metto la carta in primo piano in modo che le carte non si sovrappongono
                    boardLayout2.bringChildToFront(cardViewBottomPlayer.get(i));
                }


            }

            // Event 25 is sent only when the caller set drawAnimationActive. The flag is cleared
            // on every normal exit, including the early returns. On an exception only
            // animationRunning is reset.
            if (drawAnimationActive && gameController != null) {
                gameController.onBoardEvent(25, null);
            }

            drawAnimationActive = false;


        } catch (Exception e) {
            animationRunning = false;
            Log.e("Scala40", "Exception BoardGameFragment animazioneRiordinoCarteBottom");
            e.printStackTrace();
        }

    }



    public SquareProgressBar rightPlayerPhoto;
    public SquareProgressBar bottomPlayerPhoto;
    public SquareProgressBar topPlayerPhoto;
    public SquareProgressBar leftPlayerPhoto;

    public CustomTextView rightPlayerName;
    public CustomTextView bottomPlayerName;
    public CustomTextView leftPlayerName;
    public CustomTextView topPlayerName;

    public synchronized void setPlayerProfileBitmap(Bitmap bitmap, byte positionPlayer) {
        //not used
    }

    public synchronized void setPlayerProfilePhotoUri(final Uri uri, final byte positionPlayer) {
        try {
            DebugLog.log("BoardGameFragment setPhotoPlayerProfileViewUri uri: " + uri);
            DebugLog.log("BoardGameFragment setPhotoPlayerProfileViewUri positionPlayer bottom: " + (positionPlayer == 2));
            int PhotoSize = BoardGraphicManager.marginForCardHeightInPixel;
            int photoMargin = BoardGraphicManager.marginForCardHeightInPixel;
            SquareProgressBar photo;

            if (positionPlayer == 0)
                photo = topPlayerPhoto;
            else if (positionPlayer == 1) {
                photo = leftPlayerPhoto;
                int leftPhotoMargin = BoardGraphicManager.marginForCardHeightInPixel;
            } else if (positionPlayer == 2) {
                photo = bottomPlayerPhoto;
                int fulllAvailableWidth = BoardGraphicManager.marginForCardHeightInPixel;
                int singleImageWidth = BoardGraphicManager.marginForCardHeightInPixel;
                int marginImages = BoardGraphicManager.marginForCardHeightInPixel;
                if (getPlayerCards((byte) 2) != null) {
                    getPlayerCards((byte) 2).size();
                }
                int bottomPhotoWidth = BoardGraphicManager.marginForCardHeightInPixel;
                int bottomPhotoHeight = BoardGraphicManager.marginForCardHeightInPixel;
                int bottomPhotoMargin = BoardGraphicManager.marginForCardHeightInPixel;
            } else if (positionPlayer == 3) {
                photo = rightPlayerPhoto;
                int rightPhotoWidth = BoardGraphicManager.marginForCardHeightInPixel;
                int rightPhotoHeight = BoardGraphicManager.marginForCardHeightInPixel;
                int rightPhotoMargin = BoardGraphicManager.marginForCardHeightInPixel;
            } else
                photo = null;

            // A null uri puts the default image on the photo. A position outside 0-3 changes
            // nothing.
            if (uri != null && photo != null) {
                ImageManager.create(t()).loadImage(photo.getImageView(), uri);
                photo.setVisibility(View.VISIBLE);

                // The listener removes itself on the first layout pass, so the photo is resized to
                // photoSizeInPixel and raised only once per call.
                ViewTreeObserver vto = photo.getViewTreeObserver();
                if (vto.isAlive()) {
                    ViewTreeObserver.OnGlobalLayoutListener ViewTreeObserverListener;
                    final SquareProgressBar photo2 = photo;
                    ViewTreeObserverListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")

                        @Override
                        public void onGlobalLayout() {
                            try {
                                photo2.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) photo2.getLayoutParams()).width = BoardGraphicManager.photoSizeInPixel;
                                ((RelativeLayout.LayoutParams) photo2.getLayoutParams()).height = BoardGraphicManager.photoSizeInPixel;
                                photo2.requestLayout();

                                BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(photo2);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    };
                    vto.addOnGlobalLayoutListener(ViewTreeObserverListener);
                }

            } else if (photo != null)
                photo.setImage(2131230866);

        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setPhotoPlayerProfileViewUri: " + e.toString());
            e.printStackTrace();
        }
    }



    // Used for setting the name in a player position
    public synchronized void setPlayerNameInBoard(final int positionPlayer, final String struNamePlayer) {
        CustomTextView PlayerName = null;
        // A null or empty name leaves whatever name is already shown. Unlike the bottom-name
        // setter, blank names are not trimmed or hidden.
        if (struNamePlayer == null || struNamePlayer.equals(""))
            return;
        try {

            if (positionPlayer == 0)
                PlayerName = topPlayerName;
            else if (positionPlayer == 1)
                PlayerName = leftPlayerName;
            else if (positionPlayer == 2)
                PlayerName = bottomPlayerName;
            else if (positionPlayer == 3)
                PlayerName = rightPlayerName;


            if (PlayerName == null)
                return;
            PlayerName.setText(struNamePlayer);
            PlayerName.setVisibility(View.VISIBLE);
            // Width is read before the new text is laid out. The listener stays registered until a
            // layout pass reports a different width, then repositions the name once from its
            // measured size.
            final int width = PlayerName.getWidth();

            final ViewTreeObserver vto = PlayerName.getViewTreeObserver();
            if (vto != null && vto.isAlive()) {
                final CustomTextView finalPlayerName = PlayerName;
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        try {

                            // riposiziona il nome solo quando la larghezza del testo è cambiata
                            if (width != finalPlayerName.getWidth()) {

                                finalPlayerName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                ((RelativeLayout.LayoutParams) finalPlayerName.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, positionPlayer, finalPlayerName.getWidth());
                                ((RelativeLayout.LayoutParams) finalPlayerName.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, positionPlayer, finalPlayerName.getHeight());

                                finalPlayerName.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setNamePlayerInBoard: " + e.getMessage());
            e.printStackTrace();
        }
    }


    public final void animateCurrentTurnPlayer(StateGameManager.GameAction currentTurn) {
        // A null action is ignored. Only the bottom player's turn resets selection, the discard
        // arrow and any drag in progress.
        if (currentTurn != null) {
            try {
                highlightTurnPlayer((byte) currentTurn.getPlayerPosition());
                List cards = getPlayerCards((byte) 2);
                if (currentTurn.getPlayerPosition() == 2) {
                    // Cleared before updateBoard so the board is redrawn as no longer changing
                    // turn.
                    turnChangeInProgress = false;
                    updateBoard();
                    for (byte i = 0; i < cards.size(); i++) {
                        if (cards.get(i) != null) {
                            ((StateGameManager.Card) cards.get(i)).setSelect(false);
                        }
                    }
                    discardArrow.setVisibility(currentTurn.isDiscardArrowVisible() ? View.VISIBLE : View.INVISIBLE);
                    if (currentTurn.isDiscardArrowVisible()) {
                        updateDiscardIndicator(false, "animazioniGiocatoreDiTurno");
                    }
                    // A card still being dragged when the turn arrives is taken out of touch and
                    // drag mode and put back in place.
                    if (StateGameManager.DragState.getInstance().getDraggedCard() != null) {
                        StateGameManager.DragState.getInstance().getDraggedCard().setTouchMode(false);
                        StateGameManager.DragState.getInstance().getDraggedCard().setDragAndDrop(false);
                        restoreCardPosition(StateGameManager.DragState.getInstance().getDraggedCard());
                    }
                    turnChangeInProgress = false;
                }
            } catch (Exception e) {
                Log.e("Scala40", "Exception BoardGameFragment animazioniGiocatoreDiTurno: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public synchronized void setNameUserPlayerProfileView(String name) {
        try {
            DebugLog.log("BoardGameFragment setNameUserPlayerProfileView name: " + name);
            if (bottomPlayerName == null) {
                return;
            }
            // A blank name hides the bottom name view with GONE, so it takes no space. Otherwise
            // the trimmed name is shown.
            if (name != null && !name.trim().equals("")) {
                bottomPlayerName.setText(name.trim());
                bottomPlayerName.setVisibility(View.VISIBLE);
                ViewTreeObserver vto = bottomPlayerName.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            try {
                                BoardGameFragment.getRightCardText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getRightCardText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23,
                                        2, BoardGameFragment.getRightCardText(BoardGameFragment.this).getWidth());
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getRightCardText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 2,
                                        BoardGameFragment.getRightCardText(BoardGameFragment.this).getHeight());
                                BoardGameFragment.getRightCardText(BoardGameFragment.this).requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                bottomPlayerName.setVisibility(View.VISIBLE);
            } else {
                bottomPlayerName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setNameUserPlayerProfileView: " + e.toString());
            e.printStackTrace();
        }
    }

    public void onAperturaCancel(boolean fromClick) {
        try {
            aperturaLayout.setVisibility(View.INVISIBLE);
            apriButton.setVisibility(View.INVISIBLE);
            aperturaCancelButton.setVisibility(View.INVISIBLE);
            deckCountText.setVisibility(View.INVISIBLE);
            deckCountText.setText(" 0 ");
            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.setClickable(true);
            // The discard indicator is refreshed only for a user click and only if no discard card
            // was picked up.
            if (cartaScartoAcquisitaDalGiocatoreBottom == null && fromClick) {
                updateDiscardIndicator(true, "onclick aperturaCancelImageButton");
            }
            // Falls back to the activity held by CustomApplication. If neither exists, the cancel
            // is not forwarded.
            if (this.mainActivity == null) {
                if (CustomApplication.getMainActivity() != null) {
                    this.mainActivity = CustomApplication.getMainActivity();
                } else {
                    DebugLog.log("BoardGameFragment onclick mainActivity == null");
                }
            }
            MainActivity activity = this.mainActivity;
            if (activity != null) {
                activity.onAperturaCancelled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void showPlayerProfilePhoto(byte positionPlayer) {
        try {
            View photo;
            if (positionPlayer == 0)
                photo = topPlayerPhoto;
            else if (positionPlayer == 1)
                photo = leftPlayerPhoto;
            else if (positionPlayer == 2)
                photo = bottomPlayerPhoto;
            else if (positionPlayer == 3)
                photo = rightPlayerPhoto;
            else
                photo = null;

            // Without the board layout the photo is hidden instead of placed.
            if (photo != null && boardLayout2 != null) {
                ((RelativeLayout.LayoutParams) photo.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(0, positionPlayer, -1);
                ((RelativeLayout.LayoutParams) photo.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(0, positionPlayer, -1);
                photo.requestLayout();
                photo.setVisibility(View.VISIBLE);
                boardLayout2.bringChildToFront(photo);
                // In portrait the photo is turned 90 degrees at once, with zero duration.
                if (BoardGraphicManager.portrait) {
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(photo, "rotation", 90.0F);
                    rotation.setDuration(0L);
                    rotation.start();
                }
            } else if (photo != null) {
                photo.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setPhotoUserProfileViewBitmap 1: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void onAnnullaJolly(boolean searchJollyOnly) {
        try {
            this.searchJollyOnly = searchJollyOnly;
            List cards = getPlayerCards((byte) 2);
            StateGameManager.Card cardViewSelect = null;
            StateGameManager.Card firstSelected = null;
            byte i = 0;
            // con searchJollyOnly cerca un jolly selezionato, altrimenti l'unica carta selezionata
            while (true) {
                if (i >= cards.size()) {
                    cardViewSelect = firstSelected;
                    break;
                }
                StateGameManager.Card card = (StateGameManager.Card) cards.get(i);
                if (searchJollyOnly) {
                    if (card != null && card.isSelect() && card.getSymbol() <= 0) {
                        cardViewSelect = card;
                        break;
                    }
                } else if (card != null && card.isSelect()) {
                    if (firstSelected != null) {
                        break;
                    }
                    firstSelected = card;
                }
                i++;
            }
            DebugLog.log("BoardGameFragment onClick annullaJollyButton cardViewSelect != null: " + (cardViewSelect != null));
            if (cardViewSelect != null) {
                DebugLog.log("BoardGameFragment onClick annullaJollyButton cardViewSelect: " + CardNames.symbolName(cardViewSelect.getSymbol()) + " "
                        + CardNames.seedName(cardViewSelect.getSeed()));
                DebugLog.log("BoardGameFragment onClick annullaJollyButton cardViewSelect symbol: " + (int) cardViewSelect.getSymbol());
                DebugLog.log("BoardGameFragment onClick annullaJollyButton cardViewSelect isSelect? " + cardViewSelect.isSelect());
            }
            if (cardViewSelect != null) {
                if (this.mainActivity == null) {
                    if (CustomApplication.getMainActivity() != null) {
                        this.mainActivity = CustomApplication.getMainActivity();
                    } else {
                        DebugLog.log("BoardGameFragment onclick mainActivity == null");
                    }
                }
                MainActivity activity = this.mainActivity;
                if (activity != null) {
                    activity.cancelJolly(cardViewSelect.getIdCard());
                }
                return;
            }
            // When nothing was chosen and it is the bottom player's turn, dialog 8 is shown
            // instead.
            if (StateGameManager.getInstance().getGameState().getInteger("giocatore_di_turno").intValue() == 2) {
                boardHelper.show(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showAperturaControls(StateGameManager.GameAction action, int first, int second) {
        try {
            aperturaLayout.setVisibility(View.VISIBLE);
            // Each raise goes above the previous one, so deckCountText ends up topmost.
            boardLayout2.bringChildToFront(aperturaLayout);
            apriButton.setVisibility(View.VISIBLE);
            // The open button starts disabled.
            apriButton.setEnabled(false);
            boardLayout2.bringChildToFront(apriButton);
            aperturaCancelButton.setVisibility(View.VISIBLE);
            boardLayout2.bringChildToFront(aperturaCancelButton);
            deckCountText.setVisibility(View.VISIBLE);
            boardLayout2.bringChildToFront(deckCountText);
            refreshAperturaPoints();
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment aperturaCarteSulTavolo");
            e.printStackTrace();
        }
    }


    public CustomButton jollyButton;

    public CustomTextView statusText;

    // carta dello scarto o acquisita prima che arrivi il messaggio dal server
    public StateGameManager.Card cartaUltimoScarto;
    public StateGameManager.Card cartaScartoAcquisitaDalGiocatoreBottom;

    public RelativeLayout boardLayout2;

    /**
     * Read and cleared by animateBottomCardsReorder. Event 25 is sent only while it is true.
     */
    public boolean drawAnimationActive;
}
