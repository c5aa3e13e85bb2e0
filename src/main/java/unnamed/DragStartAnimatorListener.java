/*
 * Starts the landscape card drag once the rotation animation set up in CardDragTouchListener ends.
 * It sizes the drag shadow to the bounding box of the rotated and scaled card. The result of
 * starting the drag is stored in the card's dragged field.
 */
package unnamed;

import android.animation.Animator;
import android.content.ClipData;
import android.os.Build;
import android.view.View;

public class DragStartAnimatorListener implements Animator.AnimatorListener {
    public final CardDragTouchListener parent;
    public final View view;

    public DragStartAnimatorListener(CardDragTouchListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        double roundedRadian = Math.toRadians(view.getRotation());
        int width = (int) (view.getWidth() * view.getScaleX());
        int height = (int) (view.getHeight() * view.getScaleY());
        double sin = Math.abs(Math.sin(roundedRadian)),
                cos = Math.abs(Math.cos(roundedRadian));
        // Bounding box of a rotated rectangle: a 100 by 150 card at 90 degrees has sin 1 and cos
        // almost 0, giving a 150 by 100 shadow after truncation.
        int shadowWidth = (int) (width * cos + height * sin);
        int shadowHeight = (int) (width * sin + height * cos);
        ClipData dragData = ClipData.newPlainText("", "");
        ScaledDragShadowBuilder shadowBuilder = new ScaledDragShadowBuilder(this, view,
                shadowWidth, shadowHeight);
        // The card counts as dragged until the board's drag listener sees the drag end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            parent.card.dragged = view.startDragAndDrop(dragData, shadowBuilder, view, 0);
        } else {
            parent.card.dragged = view.startDrag(dragData, shadowBuilder, view, 0);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
