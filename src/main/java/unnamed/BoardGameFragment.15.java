package unnamed;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomButton;
import java.util.Comparator;
import java.util.List;

/** Fragment del tavolo di gioco di Scala40: mazzi, pozzi e carte. */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /** Pozzo delle carte coperte sul tavolo. */
    public LinearLayout cardInTableLayout;

    /** Pozzo delle carte scartate sul tavolo. */
    public LinearLayout cardOutTableLayout;

    public TextView messageText;

    /** Array di oggetti "Card" (game.manager) su cui possono agire (event handler touch/click) tutti
     *  i pulsanti carta nell'area di gioco */
    public StateGameManager.Card[] cards;

    public ImageView imageViewDeckcard;

    public ImageButton sortButton;

    public CustomButton actionButton;

    CountDownTimer autoPlayTimer;

    public Toast firstToast;
    public Toast secondToast;
    public Toast thirdToast;

    public boolean discardArrowStopped;

    /**
     * Always returns true, so every touch counts as consumed, including a null card and any
     * failure caught below.
     */
    public final boolean handleCardTouch(StateGameManager.Card view){
      if (view==null) return true;// Per riga nulla.
      try{
        // Carta cliccabile in posizione 4: azione base.
        if (view.isClickable() && view.getPosition() == 4){
          onClick(view);
          return true;
        }

        // Solo le carte in mano proseguono.
        if(!view.isInHand()){
          return true;
        }

        DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: "
            + CardFormatter.symbolName(view.getNumber()) + " "
            + CardFormatter.seedName(view.getSeed()));
        DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag pozzoCardOutTableBoardGameLinearLayout.isClickable(): "+cardOutTableLayout.isClickable());
        DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag pozzoCardInTableBoardGameLinearLayout.isClickable(): "+cardInTableLayout.isClickable());

        // Se viene toccata una carta del mazzo scoperto (posizione 7)
        // applico i click corrispondenti al LinearLayout dei mazzi.
        if( view.getPosition() == 7 ){

          DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: DISCOVERED_DECK_TABLE_POSITION");

          // The discard pile wins when both piles are clickable; if neither is, the touch falls
          // through to the card's own click.
          if (cardOutTableLayout.isClickable()) {
            DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: pozzoCardOutTableBoardGameLinearLayout.isClickable");
            onClick(cardOutTableLayout);
            return true;
          }
          if (cardInTableLayout.isClickable()) {
            DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: pozzoCardInTableBoardGameLinearLayout.isClickable");
            onClick(cardInTableLayout);
            return true;
          }
        }

        onClick(view);
      }catch(Exception e){
        e.printStackTrace();
      }
      return true;
    }// FINE onTouch

    /** Recupero l'oggetto "Card" (game.manager) dall'array "cards".
     * @param cardNumber Indice della carta nell'array.
     * @return Null se non trovata, altrimenti la carta.
     *  */
    public StateGameManager.Card getCardAt(int cardNumber) {
      if (cardNumber >= 0) {
        try {
          // The field is read once, so the null check, the length check and the access all use the
          // same array. A negative index, an out-of-range index or a missing array gives null.
          StateGameManager.Card[] cards = this.cards;
          if (cards != null && cardNumber < cards.length) {
            return cards[cardNumber];
          }
        }
        catch(Exception e){
            Log.e("Scala40","Exception BoardGameFragment getCardView");
            e.printStackTrace();
        }
      }
      return null;
    } // fine get object Card

    public final List getPlayerCards(byte playerId) {
      // Null when the manager has no game for this player.
      if (StateGameManager.getInstance().getPlayerGame(playerId)==null )
      {
        return null;
      }
      return  StateGameManager.getInstance().getPlayerGame(playerId).getCards();
    } // fine getPlayerCards (byte)

    /**
     * Cancella le Toast altrimenti restano sullo schermo.
     * @param hidden
     */
    @Override
    public void z0 (boolean hidden){
      // Toasts are cancelled before the superclass call so none stays on screen.
      if (firstToast!=null) firstToast.cancel();
      if (secondToast!=null) secondToast.cancel();
      if (thirdToast!=null) thirdToast.cancel();
      super.z0(hidden);
    }

    /** Crea la doppia animazione per simulare
     * un "flip".
     * @param view
     */
    public final AnimatorSet createFlipAnimation(View view ){

      float rotationFrom = 0.0f;
      float rotationTo = 0.0f;

      try{
        // The zero-length fade-out hides the view at once. With the base values, 75 against 150,
        // the fade-in brings it back halfway through the turn, at -90 degrees, when the card is
        // edge-on.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f );
        fadeOut.setDuration(0);

        ObjectAnimator rotateAnimator = null;
          // Portrait turns around the Y axis and landscape around X; both go from -180 to 0.
          if( BoardGraphicManager.portrait == true ){
          rotationFrom = -180;
          rotationTo = 0;
          rotateAnimator = ObjectAnimator.ofFloat(view, "rotationY", rotationFrom,rotationTo );
        }
        else{
            rotationFrom = -180;
            rotationTo = 0;
          rotateAnimator = ObjectAnimator.ofFloat(view,
                "rotationX", rotationFrom, rotationTo);
        }

        rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotateAnimator.setDuration(TimingConfig.getInstance().scaleDuration(150));

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f );
        fadeIn.setStartDelay(TimingConfig.getInstance().scaleDuration(75));
        fadeIn.setDuration(0);

        AnimatorSet animatorSetRotator = new AnimatorSet();
        animatorSetRotator.playTogether(fadeOut, rotateAnimator, fadeIn);
        return animatorSetRotator;
      }catch (Exception e){
        e.printStackTrace();
        // Callers get null instead of an animation when building fails.
        return null;
      }
    }// fine createFlipAnimation

    /**
     * Dialog button presses are ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {}

    /** Comparator sul simbolo della carta, con le carte nulle in fondo. */
    public class CardComparator implements Comparator {

      public int compareCards(StateGameManager.Card c1, StateGameManager.Card c2) {
        int result = 0;
        // Nulls sort after every card, and two nulls are equal.
        if( c1 == null && c2 == null )return 0;
        if( c1 == null )return 1;
        if( c2 == null )return -1;

        try
        {
          // Cards sort ascending by symbol. Equal symbols give 0, as does any failure below.
          return c1.getSymbol() != c2.getSymbol() ? ( ( c1.getSymbol() > c2.getSymbol() ) ? 1 : -1 ) : result;
        }
        catch(Exception e) {
          e.printStackTrace();
          return 0;
        }
      }

      @Override
      public int compare(Object obj1, Object obj2) {
        return compareCards((StateGameManager.Card) obj1, (StateGameManager.Card) obj2);
      }

    }// end COMPARATOR for sorting Card cards

}
