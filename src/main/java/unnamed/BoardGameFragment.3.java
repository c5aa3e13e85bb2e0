package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions", "SpellCheckingInspection", "PointlessArithmeticExpression"})
public class BoardGameFragment
	extends Fragment
	implements
	View.OnClickListener,
		View.OnTouchListener,
		DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {
	public MainActivity mainActivity;
	public CountDownTimer actionTimer;
	public CountDownTimer pauseTimer;
	public BoardListener gameController;
	public RelativeLayout tableLayout;
	public boolean isHumanTurn;
	public boolean isStopped;
	public LinearLayout boardHandLayout;
	public RelativeLayout boardLayout2;
	public CustomTextView topPlayerName;
	public SquareProgressBar bottomPlayerPhoto;
	public ImageView deckImage;
	public ImageView deckImage2;
	public SquareProgressBar leftPlayerPhoto;
	public SquareProgressBar topPlayerPhoto;
	public SquareProgressBar rightPlayerPhoto;
	public boolean cardsPlaced;
	public ImageView cardBackImage;
	public StateGameManager.Card[] cards;
	public StateGameManager.Card lastDiscard;
	public LinearLayout aperturaLayout;
	public CustomButton continueButton;
	public CustomButton actionButton;
	public CustomButton buttonLeft;
	public CustomButton jollyButton;
	public LinearLayout bottomPlayerLayout;
	public List animationSets;
	public List animators;
	public boolean cardsVisibleToPlayer;
	public boolean canRegenerate;
	public boolean animating;
	public final List cardsOnTable;
	public LinearLayout endOfGameLayout;
	public int lastDiscardIndex;
	public Animation fadeAnimation;
	public TextView countDownLabel;
	public TextView bottomTimerText;
	public ImageButton sortButton;

	public void prepareTable(StateGameManager.GameAction action) {
		if ((action != null) && (action.getCards() != null) && (action.getCards().size() != 0) && !isStopped) {
			try {
				resetProgress();
				if (animationSets == null) {
					animationSets = new ArrayList();
				}
				else {
					animationSets.clear();
				}
				if (animators == null) {
					animators = new ArrayList();
				}
				else {
					animators.clear();
				}
				// Card discards are staggered: with 3 cards they start at 2000, 2100 and 2200 ms,
				// and delay ends at 2300. The remaining-hand reveal uses that end value, and the
				// bottom fade starts 1000 ms later (3300 before scaling).
				int delay = 2000;
				for (int i = 0; i < action.getCards().size(); i++) {
					StateGameManager.Card card = (StateGameManager.Card)action.getCards().get(i);
					if (card != null) {
						// Stopping mid-loop returns without the fade, so the bottom layout stays
						// at whatever alpha it had.
						if (isStopped) {
							return;
						}
						AnimatorSet animatorSet = discardAnimation(card, 4, delay, 1000, "BoardGameFragment preparareIlTavoloPerLaContaDelleCarte");
						if (animatorSet != null) {
							animationSets.add(animatorSet);
						}
						delay = delay + 100;
					}
				}
				// During the count, bottom-hand cards are deselected and cannot be clicked or
				// long-clicked.
				List bottomCards = getPlayerCards((byte)2);
				for (int i = 0; (bottomCards != null) && (i < bottomCards.size()); i++) {
					StateGameManager.Card card = (StateGameManager.Card)bottomCards.get(i);
					if (card != null) {
						if (isStopped) {
							return;
						}
						card.setSelect(false);
						card.setClickable(false);
						card.setLongClickable(false);
					}
				}
				// Positions are 0 top, 1 left, 3 right and 2 bottom; a player is skipped when its
				// count is 0.
				if (action.getRoundTally().getTopCount() > 0) {
					showRemainingCards(action.getRoundTally().getTopCards(), action.getRoundTally().getTopCount(), 0, delay);
				}
				if (action.getRoundTally().getLeftCount() > 0) {
					showRemainingCards(action.getRoundTally().getLeftCards(), action.getRoundTally().getLeftCount(), 1, delay);
				}
				if (action.getRoundTally().getRightCount() > 0) {
					showRemainingCards(action.getRoundTally().getRightCards(), action.getRoundTally().getRightCount(), 3, delay);
				}
				if (action.getRoundTally().getBottomCount() > 0) {
					showRemainingCards(action.getRoundTally().getBottomCards(), action.getRoundTally().getBottomCount(), 2, delay);
				}

				// Alpha goes to 0 before the fade is built, so the hand fades in from hidden.
				bottomPlayerLayout.setAlpha(0.0F);
				actionButton.setVisibility(View.GONE);
				ObjectAnimator fade = ObjectAnimator.ofFloat(bottomPlayerLayout, "alpha", new float[] { 0.0F, 1.0F });
				fade.setStartDelay(TimingConfig.getInstance().scaleDuration(delay + 1000));
				fade.setDuration(TimingConfig.getInstance().scaleDuration(500));
				animators.add(fade);
				fade.addListener(new Animator.AnimatorListener() {
					@Override public void onAnimationStart(Animator animation) {}

					@Override public void onAnimationEnd(Animator animation) {
						try {
							getDiscardButton(BoardGameFragment.this).setVisibility(0);
							getCloseButton(BoardGameFragment.this).setVisibility(0);
							callSetButtons(BoardGameFragment.this, false, false, false, false);
							ViewTreeObserver vto1 = getTopHandLayout(BoardGameFragment.this).getViewTreeObserver();
							if (vto1.isAlive()) {
								vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override public void onGlobalLayout() {
										try {
											// Width and height are only known after layout, so
											// this listener runs once and removes itself first to
											// avoid repositioning on every later layout pass.
											getTopHandLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
											if (BoardGraphicManager.portrait) {
												((RelativeLayout.LayoutParams)getTopHandLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(20, 4, getTopHandLayout(BoardGameFragment.this).getWidth());
												((RelativeLayout.LayoutParams)getTopHandLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(20, 4, getTopHandLayout(BoardGameFragment.this).getHeight());
											}
											else {
												((RelativeLayout.LayoutParams)getTopHandLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1) + getTopHandLayout(BoardGameFragment.this).getHeight();
												((RelativeLayout.LayoutParams)getTopHandLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1) + (BoardGraphicManager.getDimension(0) - getTopHandLayout(BoardGameFragment.this).getWidth()) / 2;
												getTopHandLayout(BoardGameFragment.this).setPivotX(0.0F);
												getTopHandLayout(BoardGameFragment.this).setPivotY(0.0F);
												ObjectAnimator rotation = ObjectAnimator.ofFloat(getTopHandLayout(BoardGameFragment.this), "rotation", new float[] { 90.0F });
												// A zero-length animator applies the rotation at
												// once.
												rotation.setDuration(0L);
												rotation.start();
											}
											getTopHandLayout(BoardGameFragment.this).requestLayout();
										}
										catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
							// Drawn last, the top hand sits above the other children of the root
							// layout.
							getRootLayout(BoardGameFragment.this).bringChildToFront(getTopHandLayout(BoardGameFragment.this));
							// Event 29 is sent only when the match has ended, the bottom player
							// won and the view is not stopped.
							if (StateGameManager.Score.getInstance().isMatchEnded() && StateGameManager.Score.getInstance().isBottomWon() && (getStatsHolder(BoardGameFragment.this) != null) && !isStopped) {
								getStatsHolder(BoardGameFragment.this).notifyEvent(29, null);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override public void onAnimationCancel(Animator animation) {}

					@Override public void onAnimationRepeat(Animator animation) {}
				});
				fade.start();
			}
			catch (Exception e) {
				Log.e("Scala40", "Exception BoardGameFragment preparareIlTavoloPerLaContaDelleCarte");
				e.printStackTrace();
			}
		}
	}

	public final void drawFromPile() {
		try {
			DebugLog.log("BoardGameFragment onclick pozzoCardOutTableBoardGameLL cartaPescata: " + cardsPlaced);

			// cardsPlaced blocks a second draw until something resets it; event 30 is sent before
			// the flag is set.
			if (!cardsPlaced) {
				if (gameController != null) {
					gameController.notifyEvent(30, null);
				}
				cardsPlaced = true;
				// Falls back to the activity held by the application when none is set; without
				// either, the draw is only logged.
				if (mainActivity == null) {
					if (CustomApplication.getCurrentMainActivity() != null) {
						mainActivity = CustomApplication.getCurrentMainActivity();
					}
					else {
						DebugLog.log("BoardGameFragment onclick mainActivity == null");
					}
				}
				if (mainActivity != null) {
					mainActivity.onCardDrawn(2);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("ConstantConditions")
	public final void collectRemainingCards(final StateGameManager.GameAction action) {
		if ((action != null) && (action.getCards() != null) && (action.getCards().size() != 0) && !isStopped) {
			try {
				continueButton.setVisibility(View.INVISIBLE);
				buttonLeft.setVisibility(View.INVISIBLE);
				bottomPlayerLayout.setAlpha(0.0F);
				int delay;
				if (animationSets == null)
					animationSets = new ArrayList();
				else
					animationSets.clear();
				if (animators == null)
					animators = new ArrayList();
				else
					animators.clear();
				delay = 0;
				for (int i = 0; i < action.getCards().size(); i++) {
					StateGameManager.Card card = (StateGameManager.Card)action.getCards().get(i);
					if (card != null) {
						if (isStopped) {
							return;
						}
						AnimatorSet animatorSet = discardAnimation(card, 4, delay, 1000, "BoardGameFragment raccogliereLeRimanentiCarteNelloScarto");
						if (animatorSet != null) {
							animationSets.add(animatorSet);
						}
						delay = delay + 100;
					}
				}
				// Visibility 0 is VISIBLE; scores animate only for seats whose photo is shown.
				if (topPlayerPhoto.getVisibility() == 0) {
					updateScoreAnimation(0, action.getScores().getTopScore());
				}
				if (leftPlayerPhoto.getVisibility() == 0) {
					updateScoreAnimation(1, action.getScores().getLeftScore());
				}
				if (rightPlayerPhoto.getVisibility() == 0) {
					updateScoreAnimation(3, action.getScores().getRightScore());
				}
				if (bottomPlayerPhoto.getVisibility() == 0) {
					updateScoreAnimation(2, action.getScores().getBottomScore());
				}
				DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto delay: " + delay);
				int timerLength;

				// In multiplayer2 mode the length stays in raw milliseconds; otherwise it is
				// scaled. With 4 cards delay is 400, giving 1900 ms before scaling.
				timerLength = delay + 1500;
	
				if (!StateGameManager.getInstance().isMultiplayer2()) {
					timerLength = TimingConfig.getInstance().scaleDuration(delay + 1500);
				}
				// Interval equals length and onTick is empty, so only onFinish matters.
				actionTimer = new CountDownTimer(timerLength, timerLength) {
					@Override
					public void onTick(long seconds) {
					}

					@Override
					public void onFinish() {
						try {
							// The timer can outlive the view, so a stopped fragment ignores it.
							if (isStopped) {
								return;
							}
							DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto fineSmazzataPartitaCountDownTimer isFinePartita: " + action.getScores().isGameOver());
							DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto fineSmazzataPartitaCountDownTimer stateGame isFinePartita: " + StateGameManager.getInstance().getGameState().hasFlag("FINE_PARTITA"));
							if (action.getScores().isGameOver()) {
								callSetTimers(BoardGameFragment.this, action.getScores().isWinner(), action.getScores().isDraw());
							}
							else {
								callShowMessage(BoardGameFragment.this, 0, 1000, true);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			catch (Exception e) {
				Log.e("Scala40", "Exception BoardGameFragment raccogliereLeRimanentiCarteNelloScarto");
				e.printStackTrace();
			}
		}
	}

	public void resetProgress() {
		try {
			leftPlayerPhoto.setProgress(0);
			rightPlayerPhoto.setProgress(0);
			topPlayerPhoto.setProgress(0);
			bottomPlayerPhoto.setProgress(0);
			if (bottomTimerText != null) {
				bottomTimerText.setText("0");
				// Visibility 4 is INVISIBLE, so the text keeps its layout space.
				bottomTimerText.setVisibility(4);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setCardsEnabled(boolean enable) {
		try {
			// The try wraps the whole loop, so an exception on one card leaves the later cards
			// unchanged.
			for (int i = 0; i < cards.length; i++) {
				setCardTouchMode(enable, cards[i]);
				if (cards[i].getDrawable() != null) {
					// Clearing the filter removes any tint applied when the card was disabled.
					cards[i].getDrawable().setColorFilter(null);
				}
			}
		}
		catch (Exception e) {
			Log.e("Scala40", "Exception BoardGameFragment disabilitaCarteDaGioco");
			e.printStackTrace();
		}
	}

	/**
	 * Regenerate the deck with the discard pile
	 */
	public final void regenerateDrawPileAnimation(final int delay, final int duration, final boolean fromDealing) {
        try {
            // canRegenerate is cleared before any animation starts, so only one regeneration runs
            // until it is set true again.
            if (!canRegenerate) {
                return;
            }
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione Pozzo.size(): " + StateGameManager.DiscardPile.getInstance().size());
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione Tallone.size(): " + StateGameManager.DrawPile.getInstance().size());
            // An empty draw pile ends the call, and the activity hears of it only when dealing.
            if (StateGameManager.DrawPile.getInstance().size() == 0) {
                if (fromDealing && (mainActivity != null)) {
                    mainActivity.onDeckExhausted("BoardGameFragment rigeneraTallone");
                }
                return;
            }
            canRegenerate = false;
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione delayTime: " + delay);
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione durationTime: " + duration);
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione perDistribuzioneCarte: " + fromDealing);

			final List discards;
			StateGameManager.Card cardNN = null;

            // The flipped card is the draw pile's first card, or the discard pile's when that is
            // null; with neither there is nothing to animate.
            if (StateGameManager.DrawPile.getInstance().getFirstCard() != null) {
                cardNN = StateGameManager.DrawPile.getInstance().getFirstCard();
            }
            else if (StateGameManager.DiscardPile.getInstance().getFirstCard() != null) {
                cardNN = StateGameManager.DiscardPile.getInstance().getFirstCard();
            }

			if (cardNN == null) {
				return;
			}			

            final StateGameManager.Card finalCard = cardNN;
		
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione cartaPozzoPerRigenerazioneTalloneFinal: " + CardFormatter.symbolName(finalCard.getSymbol()) + " " + CardFormatter.seedName(finalCard.getSeed()));
            if (StateGameManager.DiscardPile.getInstance().getSecondCard() != null) {
                DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione getSecondaCarta: " + CardFormatter.symbolName(StateGameManager.DiscardPile.getInstance().getSecondCard().getSymbol()) + " " + CardFormatter.seedName(StateGameManager.DiscardPile.getInstance().getSecondCard().getSeed()));
			}	

			discards = StateGameManager.DiscardPile.getInstance().getCards();
			final List deck = StateGameManager.DrawPile.getInstance().getCards();
			List list = null;

            // Discards are preferred over the deck; index 0 is left visible below because
            // finalCard animates in its place.
            if ((discards != null) && (discards.size() > 0)) {
                list = discards;
            }
            else if ((deck != null) && (deck.size() > 0)) {
                list = deck;
            }
            if ((list == null) || (list.size() == 0)) {
                return;
            }
            boardLayout2.bringChildToFront(finalCard);
            deckImage2.setVisibility(View.VISIBLE);
            // When dealing the card back and deck image keep their state; otherwise the deck image
            // hides at once for zero delay or after the scaled delay.
            if (!fromDealing) {
                cardBackImage.setVisibility(View.INVISIBLE);

				if (delay == 0) {
                    deckImage.setVisibility(View.INVISIBLE);
                }
                else {
                    pauseTimer = new CountDownTimer(TimingConfig.getInstance().scaleDuration(delay), TimingConfig.getInstance().scaleDuration(delay)) {
                        @Override
                        public void onTick(long arg0) {}

						@Override
                        public void onFinish() {
                            try {
                                getDrawPileImage(BoardGameFragment.this).setVisibility(View.INVISIBLE);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
					}.start();
                }
            }

			if (mainActivity == null) {
                if (CustomApplication.getCurrentMainActivity() != null) {
                    mainActivity = CustomApplication.getCurrentMainActivity();
                }
                else {
                    DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione mainActivity == null");
                }
            }

            for (int i = 1; i < list.size(); i++) {
                if (list.get(i) != null) {
					((StateGameManager.Card)list.get(i)).setVisibility(View.INVISIBLE);
                }
            }

            AnimatorSet set1 = createFlipAnimator(finalCard);
            // Both sets share the same scaled start delay so the card and the deck image flip
            // together.
            set1.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
            set1.addListener(new Animator.AnimatorListener() {
                // Only used for logging.
                @Override public void onAnimationStart(Animator animation) {
                    try {
                        DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione onAnimationStart card pozzo zero id: " + finalCard.getIdCard());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Hidden after the flip so only the refill animation shows the cards.
                @Override public void onAnimationEnd(Animator animation) {
                    finalCard.setVisibility(View.INVISIBLE);
                }

                @Override public void onAnimationCancel(Animator animation) {}

                @Override public void onAnimationRepeat(Animator animation) {}
            });
			
			AnimatorSet set2 = createFlipAnimation(deckImage2);
            set2.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
            set2.addListener(new DeckRefillAnimation(this, fromDealing, finalCard, list, duration));

            set1.start();
            set2.start();
        }
        catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment rigeneraTalloneAnimazione");
            e.printStackTrace();
        }
    }

	public final void enableTable(boolean enable) {
		try {
			tableLayout.setClickable(enable);
			for (int i = 0; i < cardsOnTable.size(); i++) {
				// Only cards at position 4 are toggled; they are also made visible and untinted.
				if ((cardsOnTable.get(i) != null) && (((StateGameManager.Card)cardsOnTable.get(i)).getPosition() == 4)) {
					((StateGameManager.Card)cardsOnTable.get(i)).setClickable(enable);
					((StateGameManager.Card)cardsOnTable.get(i)).setVisibility(View.VISIBLE);
					if (((ImageView)cardsOnTable.get(i)).getDrawable() != null) {
						((ImageView)cardsOnTable.get(i)).getDrawable().setColorFilter(null);
					}
				}
			}
			// The layout's clickability changes only while it is visible.
			if (aperturaLayout.getVisibility() == 0) {
				aperturaLayout.setClickable(enable);
			}
			setBottomCardsClickable(enable);
			updateTableBorder(false);
		}
		catch (Exception e) {
			Log.e("Scala40", "Exception BoardGameFragment abilitaIlTavoloDaGioco");
			e.printStackTrace();
		}
	}

	public final void releaseJollyOnTable(final StateGameManager.GameAction action, int param1, int param2) {
		try {
			DebugLog.log("BoardGameFragment rilascioJollySulTavoloAnimazione inizio");
			if ((action == null) || (action.getCards() == null) || (action.getCards().size() == 0) || (action.getCard() == null)) {
				return;
			}
			StateGameManager.Card cardNN = action.getCard();
			// The jolly is the first card of the action; action.getCard() is the card moved back
			// to the acting player.
			StateGameManager.Card cardJolly = (StateGameManager.Card)action.getCards().get(0);
			DebugLog.log("BoardGameFragment rilascioJollySulTavoloAnimazione cardViewNotJolly != null: " + (cardNN != null));
			DebugLog.log("BoardGameFragment rilascioJollySulTavoloAnimazione cardViewJolly != null: " + (cardJolly != null));
			if ((cardNN == null) || (cardJolly == null)) {
				return;
			}
			if (cardJolly.getSeed() == 108) {
				cardJolly.setImageBitmap(BitmapManager.getCardBitmap(cardJolly.getIdCard()));
			}
			else if (cardJolly.getSeed() == 114) {
				cardJolly.setImageBitmap(BitmapManager.getCardBitmap(cardJolly.getIdCard()));
			}

			// Position 4 marks the jolly as on the table, so enableTable will toggle it.
			cardJolly.setPosition((byte)4);
			cardJolly.setSelect(false);
			cardJolly.setClickable(true);
			cardJolly.setLongClickable(false);
			setCardTouchMode(false, cardJolly);
			cardsOnTable.add(cardJolly);
			cardNN.setPosition((byte)action.getPlayerPosition());
			cardNN.setSelect(false);
			cardNN.setClickable(true);
			boolean longClickable;
			// Only the bottom player (position 2) gets long-click on the returned card.
			if (action.getPlayerPosition() == 2) {
				longClickable = true;
			}
			else {
				longClickable = false;
			}
			cardNN.setLongClickable(longClickable);
			setCardTouchMode(false, cardNN);
			// Removed from cardsOnTable so table enabling no longer touches it.
			cardsOnTable.remove(cardNN);
			jollyButton.setVisibility(4);
			ObjectAnimator a1 = ObjectAnimator.ofFloat(cardNN, "scaleX", new float[] { 1.0F });
			ObjectAnimator a2 = ObjectAnimator.ofFloat(cardNN, "scaleY", new float[] { 1.0F });
			// Moves the card to slot 16 for the acting player's position while restoring scale to
			// 1.
			ObjectAnimator a3 = ObjectAnimator.ofFloat(cardNN, "X", new float[] { BoardGraphicManager.getPositionX(16, action.getPlayerPosition(), -1) });
			ObjectAnimator a4 = ObjectAnimator.ofFloat(cardNN, "Y", new float[] { BoardGraphicManager.getPositionY(16, action.getPlayerPosition(), -1) });
			AnimatorSet s = new AnimatorSet();
			s.setStartDelay(TimingConfig.getInstance().scaleDuration(param1));
			s.setDuration(TimingConfig.getInstance().scaleDuration(param2));
			s.playTogether(new Animator[] { a3, a4, a1, a2 });
			s.addListener(new Animator.AnimatorListener() {
				@Override public void onAnimationCancel(Animator animation) {}

				@Override public void onAnimationEnd(Animator animation) {}
				@Override public void onAnimationRepeat(Animator animation) {}
				@Override public void onAnimationStart(Animator animation) {}
			});
			s.start();
		}
		catch (Exception e) {
			Log.e("Scala40", "Exception BoardGameFragment rilascioJollySulTavoloAnimazione");
			e.printStackTrace();
		}
	}

	public void updateCountDown(int param1) {
		try {
			DebugLog.log("BoardGameFragment aggiornaFineSmazzataCountDownTimer secondi: " + param1);
			// lastDiscardIndex holds the last second shown, so a repeated value is ignored. It is
			// updated only at the end, so an exception leaves the old value in place.
			if (countDownLabel == null || lastDiscardIndex == param1) {
				return;
			}

			// A negative second hides the label.
			if (param1 < 0) {
				countDownLabel.setVisibility(8);
			}
			else {
				if (param1 <= 10) {
					try {
						// The label shows "" at zero, so parsing can throw; that is caught here
						// and the rest of the update still runs.
						int previousLabelNumberValue = Integer.parseInt(countDownLabel.getText().toString().trim());
						DebugLog.log("BoardGameFragment changeLabelCountDownTimerFineSamazzataGameMultiplayerButton valorePrecedente: " + previousLabelNumberValue);
						// The event fires only when the count drops by exactly one second (27 at
						// one, 26 otherwise), so repeated or skipped values raise no event.
						if ((gameController != null) && ((previousLabelNumberValue - param1) == 1)) {
							gameController.notifyEvent((param1 == 1) ? 27 : 26, null);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				countDownLabel.setVisibility(0);
				// Zero is shown as an empty label.
				countDownLabel.setText(param1 != 0 ? "" + param1 : "");
				DebugLog.log("BoardGameFragment Google aggiornaFineSmazzataCountDownTimer secondi: " + param1);
				DebugLog.log("BoardGameFragment Google aggiornaFineSmazzataCountDownTimer FINE_PARTITA: " + StateGameManager.getInstance().getGameState().hasFlag("FINE_PARTITA"));
				// This check comes before the zero-second branches, so at zero with FINE_PARTITA
				// set and continueButton visible, the countdown resumes and the actionButton
				// branch is skipped.
				if (param1 < 12 && StateGameManager.getInstance().getGameState().hasFlag("FINE_PARTITA") && continueButton.getVisibility() == View.VISIBLE) {
					resumeCountDown();
				}
				else if (param1 == 0 && StateGameManager.getInstance().getGameState().hasFlag("FINE_PARTITA") && actionButton.getVisibility() == View.VISIBLE) {
					// At zero after the match ends, the action button and label hide and
					// buttonLeft shows.
					actionButton.setVisibility(8);
					countDownLabel.setVisibility(8);
					buttonLeft.setVisibility(0);
					GoogleGameManager.getInstance().deleteMe(true);
				}
				else if (param1 == 0 && !StateGameManager.getInstance().getGameState().hasFlag("FINE_PARTITA")) {
					DebugLog.log("BoardGameFragment Google aggiornaFineSmazzataCountDownTimer eseguiContinuaCountDownTimer");
					countDownLabel.setVisibility(4);
					resumeCountDown();
				}
			}

			lastDiscardIndex = param1;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
