package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CardImageView;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.R;
import java.util.List;

// Fragment that drives the game board screen.
public class BoardGameFragment extends Fragment implements View.OnClickListener,
        DialogInterface.OnClickListener, View.OnTouchListener, DialogInterface.OnCancelListener {
	public CountDownTimer closeTimer;
	public ObjectAnimator deckArrowAnimator;
	public ObjectAnimator deckArrowSecondAnimator;
	public ObjectAnimator discardArrowAnimator;
	public ObjectAnimator discardArrowSecondAnimator;
	public TextView player0CardCountText;
	public TextView player1CardCountText;
	public LinearLayout discardInTableLayout;
	public TextView player3CardCountText;
	public LinearLayout discardOutTableLayout;
	public LinearLayout deckLayout;
	public TextView statusText;
	public TextView player0BadgeText;
	public TextView player1BadgeText;
	public JollyCardOptionsDialog jollyCardOptionsDialog;
	public TextView player2BadgeText;
	public TextView player3BadgeText;
	public StateGameManager.Card[] cards;
	public TextView labelText;
	public ImageView tableImage;
	public ImageButton undoButton;
	public TextView bottomTimerText;
	public ImageView deckArrowImage;
	public ImageView discardArrowImage;
	public SquareProgressBar player0PhotoBar;
	public SquareProgressBar player1PhotoBar;
	public GameCallback gameCallback;
	public SquareProgressBar player2PhotoBar;
	public RelativeLayout boardLayout;
	public SquareProgressBar player3PhotoBar;
	public CustomTextView player0NameText;
	public CustomTextView player1NameText;
	public CustomTextView player3NameText;
	public CustomTextView player2NameText;
	public final int boardMode;
	public final List cardViews;
	public boolean refreshPending;
	public boolean cardsVisibleToPlayer;
	public boolean deckArrowStopped;
	public boolean discardArrowStopped;
	public StateGameManager.Card acquiredDiscardCard;
	public StateGameManager.Card lastSelectedCard;
	public int currentIndex;
	public boolean cardsPlaced;
	public boolean boardLocked;
	public boolean dealInProgress;

	/**
	 * Highlights whose turn it is for seats 0 to 3; seat 2 is the bottom seat, the one whose hand
	 * is animated at the bottom. For any other value only the reset steps before the switch run,
	 * and the previous highlight stays. Any exception is logged and the rest of the update is
	 * skipped.
	 */
	public final void setTurnIndicator(final byte b) {
		try {
			DebugLog.log("BoardGameFragment setTurnoDiGioco posizionegiocatore: " + b);
			// Clears every indication first so no message from the previous turn survives; only
			// seat 2 turns them back on below.
			this.setIndicationMessage(false, false, false, false);
			this.bottomTimerText.setVisibility(View.INVISIBLE);
			if (StateGameManager.TableArea.getInstance().getTopCard() != null) {
				// The top discard card loses touch mode on every turn change, so it can no longer
				// be dragged until a discard arrow animation re-arms it.
				this.setCardTouchMode(false, StateGameManager.TableArea.getInstance().getTopCard());
			}
			switch (b) {
				// Bottom seat: besides the highlight it notifies the host (event 27), re-lays out
				// the hand and clears any selection. There is no card-count view for this seat, so
				// only the other three counters are reset.
				case 2: {
					if (this.gameCallback != null) {
						this.gameCallback.onGameEvent(27, null);
					}
					this.player2PhotoBar.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
					this.player2PhotoBar.setProgress(0);
					this.player1PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player1PhotoBar.setProgress(0);
					this.player3PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player3PhotoBar.setProgress(0);
					this.player0PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player0PhotoBar.setProgress(0);
					this.player0CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player3CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player2BadgeText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player3BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player0BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player0NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					this.player1NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					this.player3NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					this.player2NameText.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
					// While cards are still being dealt the bottom player's indication stays off.
					if(!dealInProgress){
						this.setIndicationMessage(true, true, false, false);
					}
					this.animateReorderBottomCards(false, this.cardsVisibleToPlayer, -1, 0, 0, false, "setTurnoDiGioco");
					this.deselectCards();
					break;
				}
				// Each case makes exactly one photo bar, badge, name and counter use the turn
				// drawables, resets the others and sets every bar's progress to 0.
				case 0: {
					this.player0PhotoBar.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
					this.player0PhotoBar.setProgress(0);
					this.player1PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player1PhotoBar.setProgress(0);
					this.player3PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player3PhotoBar.setProgress(0);
					this.player2PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player2PhotoBar.setProgress(0);
					this.player0CardCountText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player3CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player0BadgeText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player3BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player2BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player0NameText.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
					this.player1NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					this.player3NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					this.player2NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					break;
				}
				case 1: {
					this.player1PhotoBar.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
					this.player1PhotoBar.setProgress(0);
					this.player3PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player3PhotoBar.setProgress(0);
					this.player0PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player0PhotoBar.setProgress(0);
					this.player2PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player2PhotoBar.setProgress(0);
					this.player1CardCountText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player0CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player3CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1BadgeText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player0BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player3BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player2BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player0NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					this.player1NameText.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
					this.player3NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					this.player2NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					break;
				}
				case 3: {
					this.player3PhotoBar.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
					this.player3PhotoBar.setProgress(0);
					this.player1PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player1PhotoBar.setProgress(0);
					this.player0PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player0PhotoBar.setProgress(0);
					this.player2PhotoBar.setBackgroundResource(R.drawable.rectangle_score_player);
					this.player2PhotoBar.setProgress(0);
					this.player3CardCountText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player0CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player3BadgeText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player0BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player2BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player0NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					this.player1NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					this.player3NameText.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
					this.player2NameText.setBackgroundResource(R.drawable.rect_background_name_player);
					break;
				}
			}
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment setTurnoDiGioco: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement GameCallback.
		this.gameCallback = (GameCallback) activity;
	}

	/**
	 * b is the seat that takes the discard, n the start delay and n2 the duration before scaling
	 * by TimingConfig. Does nothing if the table area has no last removed card.
	 */
	public void animateDrawFromDiscard(final byte b, final int n, final int n2) {
		try {
			if (StateGameManager.TableArea.getInstance().getLastRemovedCard() == null) {
				return;
			}
			if (b == 2) {
				// The bottom seat uses its own animation, which ignores n and n2.
				this.animateDrawToBottomPlayer();
				return;
			}

			this.stopArrowAnimation();
			this.stopDiscardArrowAnimation();
			this.updateTableBorder(false);
			if (StateGameManager.TableArea.getInstance().getTopCard() != null) {
				StateGameManager.TableArea.getInstance().getTopCard().setVisibility(View.VISIBLE);
			}

			// Slot 16 is the target both axes animate to for seat b; X and Y run together in one
			// set.
			final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(StateGameManager.TableArea.getInstance().getLastRemovedCard(), "X", new float[]{BoardGraphicManager.getPositionX(16, b, -1)});
			final ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(StateGameManager.TableArea.getInstance().getLastRemovedCard(), "Y", new float[]{BoardGraphicManager.getPositionY(16, b, -1)});
			final AnimatorSet set = new AnimatorSet();
			set.setStartDelay(TimingConfig.getInstance().scaleDuration(n));
			set.setDuration(TimingConfig.getInstance().scaleDuration(n2));
			set.playTogether(ofFloat, ofFloat2);
			set.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(final Animator animator) {
				}

				@Override
				public void onAnimationEnd(final Animator animator) {
					try {
						DebugLog.log("BoardGameFragment cartaPescataDalloScartoAnimazione nascondiCartaTavolo onAnimationEnd");
						BoardGameFragment.getDrawPileImage(BoardGameFragment.this).setVisibility(View.INVISIBLE);
						TextView textView = null;
						// Seats 0, 3 and 1 each update the text view that these accessors return;
						// seat 2 never reaches here and any other value leaves the text unchanged.
						switch (b) {
							case 0: {
								textView = BoardGameFragment.getDeckCountView(BoardGameFragment.this);
								break;
							}
							case 3: {
								textView = BoardGameFragment.getBottomScoreView(BoardGameFragment.this);
								break;
							}
							case 1: {
								textView = BoardGameFragment.getDiscardCountView(BoardGameFragment.this);
								break;
							}
						}
						final List callBuildMeldList = BoardGameFragment.callBuildMeldList(BoardGameFragment.this, b);
						final StateGameManager.Card lastRemovedCard = StateGameManager.TableArea.getInstance().getLastRemovedCard();
						lastRemovedCard.setSelect(false);
						lastRemovedCard.setClickable(false);
						lastRemovedCard.setLongClickable(false);
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo carta pescata: " + lastRemovedCard.getIdCard());
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo carta pescata: " + CardFormatter.symbolName(lastRemovedCard.getSymbol()) + " " + CardFormatter.seedName(lastRemovedCard.getSeed()));
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo carta posizione: " + lastRemovedCard.getPosition());
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo posizione giocatore: " + CardFormatter.playerName(b));
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo onAnimationEnd: " + BoardGameFragment.callFormatList(BoardGameFragment.this, callBuildMeldList));
						if (textView != null && callBuildMeldList != null) {
							DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione onAnimationEnd cardViewPlayer.size(): " + callBuildMeldList.size());
							// Pads the count to a fixed width: 7 cards gives " 7 ", 12 gives "12".
							textView.setText(new StringBuilder().append((callBuildMeldList.size() < 10) ? " " : "").append(callBuildMeldList.size()).append((callBuildMeldList.size() >= 10) ? "" : " ").toString());
							textView.invalidate();
						}
						// Falls back to the application's current main activity when the fragment
						// holds none; without either, the draw is never reported.
						if (BoardGameFragment.getMainActivity(BoardGameFragment.this) == null) {
							if (CustomApplication.getCurrentMainActivity() != null) {
								BoardGameFragment.setMainActivity(BoardGameFragment.this, CustomApplication.getCurrentMainActivity());
							}
							else {
								DebugLog.log("BoardGameFragment cartaPescataDalloScartoAnimazione nascondiCartaTavolo onAnimationEnd mainActivity == null");
							}
						}
						if (BoardGameFragment.getMainActivity(BoardGameFragment.this) != null) {
							// Reported only after the text update; an exception earlier in this
							// handler skips the report.
							BoardGameFragment.getMainActivity(BoardGameFragment.this).onCardDrawnFromDiscard(b);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onAnimationRepeat(final Animator animator) {
				}

				@Override
				public void onAnimationStart(final Animator animator) {
					try {
						DebugLog.log("BoardGameFragment cartaPescataDalloScartoAnimazione nascondiCartaTavolo onAnimationStart");
						BoardGameFragment.getStatsHolder(BoardGameFragment.this).onGameEvent(25, null);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			set.start();
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment cartaPescataDalloScartoAnimazione");
			ex.printStackTrace();
		}
	}

	/**
	 * Returns "" for a null list or on any exception; otherwise each id is preceded by a space, so
	 * ids 5 and 12 give " 5 12".
	 */
	public final String joinCardIds(final List list) {
		if (list == null) {
			return "";
		}
		String s = "";
		try {
            for (byte index = 0; index < list.size(); index++) {
				s = s + " " + ((StateGameManager.Card)list.get(index)).getIdCard();
			}
			return s;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Bottom-seat draw from the discard. Does nothing if the table area has no last removed card.
	 */
	public void animateDrawToBottomPlayer() {
		try {
			if (StateGameManager.TableArea.getInstance().getLastRemovedCard() == null) {
				return;
			}

			cardsPlaced = true;
			if (StateGameManager.TableArea.getInstance().size2() > 0) {
				if (StateGameManager.TableArea.getInstance().getTopCard() != null) {
					StateGameManager.TableArea.getInstance().getTopCard().setVisibility(View.VISIBLE);
				}
			}
			this.stopArrowAnimation();
			this.stopDiscardArrowAnimation();
			DebugLog.log("BoardGameFragment cartaPescataDalloScartoPerIlGiocatoreBottomAnimazione pozzoCardOutTableBoardGameLinearLayout.setClickable: " + this.discardOutTableLayout.isClickable());
			// Keeps the undo button drawn above the card being moved.
			this.boardLayout.bringChildToFront(this.undoButton);
			this.acquiredDiscardCard = StateGameManager.TableArea.getInstance().getLastRemovedCard();
			// Only one axis moves. In portrait the card goes to slot 16's Y minus a quarter card
			// height, in landscape to its X plus a quarter card height, so it stands out from the
			// hand: with cardHeight 200 the offset is 50.
			final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.acquiredDiscardCard, (BoardGraphicManager.portrait == true) ? "Y" : "X", new float[] { (BoardGraphicManager.portrait == true) ? (BoardGraphicManager.getPositionY(16, 2, -1) - BoardGraphicManager.cardHeight * 0.25f) : (BoardGraphicManager.getPositionX(16, 2, -1) + BoardGraphicManager.cardHeight * 0.25f) });
			ofFloat.setDuration(TimingConfig.getInstance().scaleDuration(500));
			ofFloat.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(final Animator animator) {
				}
				
				@Override
				public void onAnimationEnd(final Animator animator) {
					try {
						// The undo button becomes visible only once the card has arrived.
						BoardGameFragment.callSetFlagAlt(BoardGameFragment.this, true);
						BoardGameFragment.getUndoButton(BoardGameFragment.this).setVisibility(View.VISIBLE);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onAnimationRepeat(final Animator animator) {
				}
				
				@Override
				public void onAnimationStart(final Animator animator) {
					try {
						// At start the card is assigned to seat 2 and shown selected, with clicks
						// and long clicks turned off while it moves.
						BoardGameFragment.getSelectedCard(BoardGameFragment.this).setPosition((byte) 2);
						BoardGameFragment.getSelectedCard(BoardGameFragment.this).setSelect(true);
						BoardGameFragment.getSelectedCard(BoardGameFragment.this).setClickable(false);
						BoardGameFragment.getSelectedCard(BoardGameFragment.this).setLongClickable(false);
						BoardGameFragment.getStatsHolder(BoardGameFragment.this).onGameEvent(24, null);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			ofFloat.start();
			// Runs alongside the lift with the same 500 ms, making room in the hand for the
			// acquired card's id.
			this.animateReorderBottomCards(true, this.cardsVisibleToPlayer, this.acquiredDiscardCard.getIdCard(), 0, 500, false, "cartaPescataDalloScartoPerIlGiocatoreBottomAnimazione");
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment cartaPescataDalloScartoPerIlGiocatoreBottomAnimazione");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Re-arms the draw pile for a new turn: clears the stopped and placed flags and enables both
	 * the deck and the bottom cards. Animators and the arrow image may be null and are skipped.
	 */
	public void startDrawPileArrowAnimation() {
		try {
			this.deckArrowStopped = false;
			this.cardsPlaced = false;
			if (this.deckArrowImage != null) {
				this.deckArrowImage.setVisibility(View.VISIBLE);
			}
			if (this.deckArrowAnimator != null) {
				this.deckArrowAnimator.start();
			}
			if (this.deckArrowSecondAnimator != null) {
				this.deckArrowSecondAnimator.start();
			}
			this.deckLayout.setClickable(true);
			this.setBottomCardsClickable(true);
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment startAnimazioneFrecciaMazzo");
			ex.printStackTrace();
		}
	}

	/**
	 * Touch mode is set before the drag flag is checked, so a card whose listener is already
	 * installed is still switched back to touch mode. The listener is installed at most once per
	 * card, guarded by the drag flag, and a card already in touch mode is left as is.
	 */
	public final void createDragAndDropCardView(final StateGameManager.Card card) {
		if (card != null && !card.getTouchMode()) {
			DebugLog.log("BoardGameFragment createDragAndDropCardView carta: " + CardFormatter.symbolName(card.getSymbol()) + " " + CardFormatter.seedName(card.getSeed()) + " touchMode: " + card.getTouchMode());
			this.setCardTouchMode(true, card);
				if (card.getDragAndDrop()) {
					return;
				}
				card.setDragAndDrop(true);
				DebugLog.log("BoardGameFragment createDragAndDropCardView cardParam.isClickable()? " + card.isClickable());
				card.setOnTouchListener(new CardDragTouchListener(this, card));
		}
	}
	
	/**
	 * b chooses which discard layout accepts clicks, and the other one is disabled; s only names
	 * the caller in the log.
	 */
	public void startDiscardArrowAnimation(final boolean b, final String s) {
		try {
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto in: " +(boolean)b);
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto sorgente: " + s);
			this.discardArrowStopped = false;
			if (this.discardArrowImage != null) {
				this.discardArrowImage.setVisibility(View.VISIBLE);
			}
			if (this.discardArrowAnimator != null) {
				this.discardArrowAnimator.start();
			}
			if (this.discardArrowSecondAnimator != null) {
				this.discardArrowSecondAnimator.start();
			}
			this.discardInTableLayout.setClickable(b);
			this.discardOutTableLayout.setClickable(!b);
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto pozzoCardOutTableBoardGameLinearLayout.setClickable: " + this.discardOutTableLayout.isClickable());
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto pozzoCardInTableBoardGameLinearLayout.isClickable(): " + this.discardInTableLayout.isClickable());
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto pozzoCardOutTableBoardGameLinearLayout.isClickable(): " + this.discardOutTableLayout.isClickable());
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto StateGameManager.Pozzo.getInstance().getCartaVisibile() != null: " + (StateGameManager.TableArea.getInstance().getTopCard() != null));
			if (StateGameManager.TableArea.getInstance().getTopCard() != null) {
				DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto carta pozzo visibile: " + CardFormatter.symbolName(StateGameManager.TableArea.getInstance().getTopCard().getSymbol()) + " " + CardFormatter.seedName(StateGameManager.TableArea.getInstance().getTopCard().getSeed()));
			}
			if (b) {
				if (StateGameManager.TableArea.getInstance().getTopCard() != null) {
					// With b true the top discard card is picked by a click that this fragment
					// handles.
					StateGameManager.TableArea.getInstance().getTopCard().setOnClickListener((View.OnClickListener)this);
					StateGameManager.TableArea.getInstance().getTopCard().setClickable(true);
				}
			}
			else if (StateGameManager.TableArea.getInstance().getTopCard() != null) {
				// Both flags are cleared first; otherwise createDragAndDropCardView would return
				// early and no drag listener would be installed.
				StateGameManager.TableArea.getInstance().getTopCard().setTouchMode(false);
				StateGameManager.TableArea.getInstance().getTopCard().setDragAndDrop(false);
				this.createDragAndDropCardView(StateGameManager.TableArea.getInstance().getTopCard());
			}
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment startAnimazioneFrecciaScarto");
			ex.printStackTrace();
		}
	}

	/**
	 * A null array does nothing and null entries are skipped.
	 */
	public final void deselectCards() {
		if (this.cards == null) {
			return;
		}
		try {
			for (int index = 0; index < this.cards.length; index++) {
				CardImageView view = this.cards[index];
				if (view != null) {
					view.setSelect(false);
				}
			}
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment deselezionaCarte: " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onCancel(final DialogInterface dialogInterface) {
	}
	
	/**
	 * One-shot 2 s delay. Tick interval equals the total, so onTick does no work and only onFinish
	 * matters.
	 */
	public final void startCloseTimer() {
		try {
			this.closeTimer = new CountDownTimer(2000L, 2000L) {
				@Override
				public void onFinish() {
					try {
						// With no main activity the board is never closed.
						if (BoardGameFragment.getMainActivity(BoardGameFragment.this) != null) {
							// Order matters: prepare the close, reset progress, then complete the
							// close.
							BoardGameFragment.getMainActivity(BoardGameFragment.this).prepareBoardClose();
							BoardGameFragment.this.resetProgress();
							BoardGameFragment.getMainActivity(BoardGameFragment.this).completeBoardClose();
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onTick(final long n) {
				}
			}.start();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
