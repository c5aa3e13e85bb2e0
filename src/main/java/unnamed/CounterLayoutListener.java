/*
 * Runs once after a counter text has been laid out with its new value. It records the measured
 * width and height in the fragment through the setter pair chosen by the parent's mode. It then
 * positions the counter with left and top margins computed from that size and raises it above its
 * siblings.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class CounterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CounterTextAnimationListener parent;

    public CounterLayoutListener(CounterTextAnimationListener parent) {
        this.parent = parent;
    }

    public void onGlobalLayout() {
        try {
            // Removed before anything else, so later layout passes don't call it again, even if a
            // step below throws.
            parent.counterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // Modes 0 to 3 each pick a setter pair; any other mode stores no size but still gets
            // its margins below.
            switch (parent.mode) {
                case 0:
                    BoardGameFragment.setBottomScoreValueWidth(parent.fragment, parent.counterView.getWidth());
                    BoardGameFragment.setBottomScoreValueHeight(parent.fragment, parent.counterView.getHeight());
                    break;
                case 1:
                    BoardGameFragment.setLeftPlayerCardsViewWidth(parent.fragment, parent.counterView.getWidth());
                    BoardGameFragment.setLeftPlayerCardsViewHeight(parent.fragment, parent.counterView.getHeight());
                    break;
                case 2:
                    BoardGameFragment.setRightPlayerCardsViewWidth(parent.fragment, parent.counterView.getWidth());
                    BoardGameFragment.setRightPlayerCardsViewHeight(parent.fragment, parent.counterView.getHeight());
                    break;
                case 3:
                    BoardGameFragment.setBottomPlayerCardsViewWidth(parent.fragment, parent.counterView.getWidth());
                    BoardGameFragment.setBottomPlayerCardsViewHeight(parent.fragment, parent.counterView.getHeight());
                    break;
            }
            ((RelativeLayout.LayoutParams) parent.counterView.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(19,
                    parent.mode, parent.counterView.getWidth());
            ((RelativeLayout.LayoutParams) parent.counterView.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(19,
                    parent.mode, parent.counterView.getHeight());
            // Margin changes take effect only on the next layout, which requestLayout schedules.
            parent.counterView.requestLayout();
            BoardGameFragment.getRootLayout(parent.fragment).bringChildToFront(parent.counterView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
