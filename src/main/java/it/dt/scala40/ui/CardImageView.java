/*
 * An ImageView that carries per-card display state for the game board: size, offset, position in a
 * stack, and flags for touch, drag and drop, highlight, animation, face-down, selection and zoom.
 * The fields are public and the setters and getters only assign or return them, so callers may use
 * either path. Nothing in this class reads the flags itself.
 */
package it.dt.scala40.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class CardImageView extends ImageView {
    public boolean touchMode = false;
    public boolean dragAndDrop = false;
    public int cardWidth = 0;
    public int cardHeight = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public int stackIndex = 0;
    public boolean highlighted = false;
    public boolean animationInProgress;
    public boolean faceDown = false;
    public boolean longTouchUtente;
    public boolean select;
    public boolean zoomOut;
    public boolean zoomIn;

    // ========== Constructors ==========
    public CardImageView() {
        // Takes no Context argument and binds the view to the application-wide context returned by
        // CustomApplication.getAppContext().
        super(CustomApplication.getAppContext());
    }

    // ========== Setters & Getters ==========
    public boolean getDragAndDrop() {
        return dragAndDrop;
    }

    public boolean getSelect() {
        return select;
    }

    public boolean getTouchMode() {
        return touchMode;
    }

    public void setAnimationInProgress(boolean animationInProgress) {
        this.animationInProgress = animationInProgress;
    }

    public void setBitmap(Bitmap newBitmap) {
        // A null bitmap is ignored, so the card keeps whatever image it already shows.
        if (newBitmap == null) {
            return;
        }
        setImageBitmap(newBitmap);
    }

    public void setDragAndDrop(boolean dragAndDrop) {
        this.dragAndDrop = dragAndDrop;
    }

    public void setLongTouchUtente(boolean longTouchUtente) {
        this.longTouchUtente = longTouchUtente;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public void setZoomIn(boolean zoomIn) {
        this.zoomIn = zoomIn;
    }

    public void setZoomOut(boolean zoomOut) {
        this.zoomOut = zoomOut;
    }
}
