// Stand-in for the SquareProgressBar widget (ch.halcyon.squareprogressbar, no registry serves it): a photo
// with a square progress ring drawn around it, clockwise from the top centre, in the given colour and width.
package ch.halcyon.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SquareProgressBar extends RelativeLayout {
    private final ImageView imageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private boolean roundedCorners;
    private double progress;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        setWidth(10);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** Width of the ring in dp; the photo sits inside it. */
    public void setWidth(int width) {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);
        int inset = Math.round(strokeWidth);
        imageView.setPadding(inset, inset, inset, inset);
        invalidate();
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
        invalidate();
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress <= 0) {
            return;
        }
        float half = strokeWidth / 2;
        float left = half, top = half, right = getWidth() - half, bottom = getHeight() - half;
        Path square = new Path();
        square.moveTo(getWidth() / 2f, top);
        square.lineTo(right, top);
        square.lineTo(right, bottom);
        square.lineTo(left, bottom);
        square.lineTo(left, top);
        square.close();
        paint.setPathEffect(roundedCorners ? new CornerPathEffect(strokeWidth * 2) : null);
        PathMeasure measure = new PathMeasure(square, false);
        Path ring = new Path();
        measure.getSegment(0, (float) (measure.getLength() * progress / 100), ring, true);
        canvas.drawPath(ring, paint);
    }
}
