/*
 * Turns touches on a card view into either a play attempt or a drag. ACTION_DOWN records the start
 * point, and ACTION_MOVE compares the current point against it and starts a single drag once the
 * finger leaves a small square. ACTION_UP, or ACTION_CANCEL before any drag, passes the card to
 * the fragment's play check. The start point, current point and move counter live on the card
 * itself, in its cardWidth, offsetX, cardHeight, offsetY and stackIndex fields. In landscape the
 * drag starts only after a 1 ms rotation animation handled by DragStartAnimatorListener.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import it.dt.scala40.model.StateGameManager;

public class CardDragTouchListener implements View.OnTouchListener {
    public final BoardGameFragment fragment;
    public final StateGameManager.Card card;

    public CardDragTouchListener(BoardGameFragment fragment, StateGameManager.Card card) {
        this.fragment = fragment;
        this.card = card;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        try {
            // With no card the touch is still consumed, so nothing else handles it.
            if (card == null) {
                return true;
            }
            final View v = view;
            DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: "
                    + CardFormatter.symbolName(card.getNumber())
                    + " "
                    + CardFormatter.seedName(card.getSeed()));
            DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: isClickable? "
                    + card.isClickable());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag"
                            + " ACTION_DOWN X: " + event.getX() + " Y: " + event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag"
                            + " ACTION_UP X: " + event.getX() + " Y: " + event.getY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag"
                            + " ACTION_CANCEL X: " + event.getX() + " Y: " + event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag"
                            + " ACTION_MOVE X: " + event.getX() + " Y: " + event.getY());
                    break;
                default:
                    break;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // stackIndex counts the moves past the threshold since this press; resetting it
                // here lets the next such move start a drag.
                card.stackIndex = 0;
                card.cardWidth = (int) event.getX();              //compare con ...MOVE
                card.offsetX = (int) event.getY();
                // Returning true on the press is what keeps the view receiving the MOVE and UP
                // events of the same gesture.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                card.cardHeight = (int) event.getX();
                card.offsetY = (int) event.getY();
                // Integer division truncates at each step: an offset of 840 gives 840 / 14 = 60,
                // then 60 / 6 = 10 pixels; any offset below 84 gives 0, so a move of one pixel in
                // either axis already counts.
                int differential = BoardGraphicManager.getOffset(7) / 14 / 6;
                DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag ACTION_MOVE differenziale: " + differential);
                // movimenti entro la soglia: nessun drag
                if ((Math.abs(card.cardHeight - card.cardWidth) <= differential) && (Math.abs(card.offsetY - card.offsetX) <= differential)) {
                    return true;
                }
                DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag ACTION_MOVE true");
                // il drag parte solo al primo movimento oltre la soglia
                card.stackIndex++;
                if (card.stackIndex > 1) {
                    return true;
                }
            }
            if ((event.getAction() == MotionEvent.ACTION_UP)) {
                DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag ACTION_UP cardParam.getVisibility(): " + card.getVisibility());
                DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag ACTION_UP view.getVisibility(): " + v.getVisibility());
                BoardGameFragment.callCanPlay(fragment, card);
                return true;
            }
            if ((event.getAction() == MotionEvent.ACTION_CANCEL)) {
                DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag ACTION_CANCEL cardParam.counterActionMove: " + card.stackIndex);
                // A cancel counts as a tap only when no drag was started in this gesture; once a
                // drag has started, the cancel is ignored.
                if (card.stackIndex == 0) {
                    BoardGameFragment.callCanPlay(fragment, card);
                }
                return true;
            }
            // Reached only by the first move past the threshold, or by an action other than DOWN,
            // MOVE, UP and CANCEL, since those return earlier.
            DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag SHADOW");
            if (!BoardGraphicManager.portrait) {
                // In landscape the card is first rotated to 90 degrees over 1 ms, and the drag
                // with its rotated shadow starts from that animation's end.
                ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(view, "rotation", 90f);
                animatorRotate.setDuration(1L);
                animatorRotate.addListener(new DragStartAnimatorListener(this, view));
                animatorRotate.start();
            } else {
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                // The card counts as dragged until the board's drag listener sees the drag end.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    card.dragged = view.startDragAndDrop(dragData, shadowBuilder, view, 0);
                } else {
                    card.dragged = view.startDrag(dragData, shadowBuilder, view, 0);
                }
                // The card view stays visible while its shadow is dragged.
                view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try as well, and the touch is reported as handled even when an
        // exception was printed.
        DebugLog.log("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: "
                + CardFormatter.symbolName(card.getNumber())
                + " "
                + CardFormatter.seedName(card.getSeed()) + " FINE**********************");
        return true;
    }
}
