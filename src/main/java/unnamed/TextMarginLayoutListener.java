/*
 * Positions the draw pile counter once, after the layout that follows a dealt card's count update.
 * It unregisters itself first so later layouts don't rerun it, sets left and top margins from the
 * counter's measured width and height, and requests layout so they take effect. It matches
 * DeckCountLayoutListener but is reached from CardDealAnimationListener.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class TextMarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CardDealAnimationListener parent;

    public TextMarginLayoutListener(CardDealAnimationListener parent) {
        this.parent = parent;
    }

    public void onGlobalLayout() {
        try {
            BoardGameFragment.getCardCountTalloneText(parent.fragment).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(parent.fragment).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4,
                    BoardGameFragment.getCardCountTalloneText(parent.fragment).getWidth());
            ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(parent.fragment).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4,
                    BoardGameFragment.getCardCountTalloneText(parent.fragment).getHeight());
            BoardGameFragment.getCardCountTalloneText(parent.fragment).requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
