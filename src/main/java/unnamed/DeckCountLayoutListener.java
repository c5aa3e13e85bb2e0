/*
 * Positions the draw pile counter once, after the layout that follows a deck regeneration. It
 * unregisters itself, sets the counter's left and top margins from its measured width and height,
 * and requests a new layout so they apply. It reaches the fragment through the regeneration
 * listener's DeckRefillAnimation and does the same work as TextMarginLayoutListener.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class DeckCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DeckRegenerateAnimatorListener parent;

    public DeckCountLayoutListener(DeckRegenerateAnimatorListener parent) {
        this.parent = parent;
    }

    public void onGlobalLayout() {
        try {
            BoardGameFragment.getCardCountTalloneText(parent.parent.fragment).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(parent.parent.fragment).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4,
                    BoardGameFragment.getCardCountTalloneText(parent.parent.fragment).getWidth());
            ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(parent.parent.fragment).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4,
                    BoardGameFragment.getCardCountTalloneText(parent.parent.fragment).getHeight());
            BoardGameFragment.getCardCountTalloneText(parent.parent.fragment).requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
