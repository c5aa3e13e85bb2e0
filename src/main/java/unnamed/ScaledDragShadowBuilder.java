/*
 * Draws a drag shadow for a rotated and scaled card into a width by height box sized by
 * DragStartAnimatorListener, with the touch point at the box centre.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public class ScaledDragShadowBuilder extends View.DragShadowBuilder {
    public final DragStartAnimatorListener parent;
    public final int width;
    public final int height;

    public ScaledDragShadowBuilder(DragStartAnimatorListener parent, final View v,
                            final int width, final int height) {
        super(v);
        this.parent = parent;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawShadow(final Canvas canvas) {
        // Canvas operations apply to the drawing in reverse order: the view is first shifted so
        // its centre sits at the box centre, then rotated and scaled about that centre.
        canvas.scale(parent.view.getScaleX(), parent.view.getScaleY(), (width / 2), (height / 2));
        canvas.rotate(parent.view.getRotation(), (width / 2), (height / 2));
        canvas.translate(((width - parent.view.getWidth()) / 2), ((height - parent.view.getHeight()) / 2));
        super.onDrawShadow(canvas);
    }

    @Override
    public void onProvideShadowMetrics(final Point outSize, final Point outTouchPoint) {
        outSize.set(width, height);
        outTouchPoint.set(outSize.x / 2, outSize.y / 2);
    }
}
