/*
 * An ArrayAdapter whose items are lists of StateGameManager.Card, each drawn as a horizontal strip
 * of ImageViews scaled from BoardGraphicManager's card size. The caller sets the replaced card ids
 * for rows 0 and 1 before the list draws; the seeds are only logged. getView then draws any card
 * whose symbol is 0 or less with that row's id instead of its own.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.R;

/**
 * Rows of JollyCardOptionsDialog: each row is one option, the cards of the group side by side. In
 * place of the jolly a row shows the card the jolly stands for in that option.
 */
public class JollyOptionsAdapter extends ArrayAdapter<List> {
    public final int rowLayout;
    public final float cardScale;
    /** Ids of the cards the jolly stands for in row 0 and row 1. */
    public int firstJollyId = -1;
    /**
     * Both ids stay -1 until setReplacedCardIds is called.
     */
    public int secondJollyId = -1;
    /** Seeds of those cards. */
    public int firstJollySeed;
    public int secondJollySeed;

    /**
     * cardScale is the size of the row's cards against the board's cards.
     */
    public JollyOptionsAdapter(Context context, int rowLayout, List<List> options, float cardScale) {
        super(context, rowLayout, options);
        this.rowLayout = rowLayout;
        this.cardScale = cardScale;
    }

    public void setReplacedCardIds(int firstJollyId, int secondJollyId) {
        this.firstJollyId = firstJollyId;
        this.secondJollyId = secondJollyId;
    }

    public void setReplacedCardSeeds(int firstJollySeed, int secondJollySeed) {
        this.firstJollySeed = firstJollySeed;
        this.secondJollySeed = secondJollySeed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            if (view == null) {
                // The row is inflated with attachToRoot false, so the list, not this method, adds
                // it to parent.
                view = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
            }
            LinearLayout row = (LinearLayout) view.findViewById(R.id.opzioneJollyCarteItemLinearLayout);
            // The list recycles views, so the old row's images must be cleared first or cards from
            // earlier rows would pile up.
            row.removeAllViews();
            // Every position past 0 shares the second id and seed.
            int jollyId = (position == 0) ? firstJollyId : secondJollyId;
            // The seed is printed as a char.
            DebugLog.log("JollyOptionsAdapter getView riga: " + position + " jolly al posto di: " + jollyId + " seme: " + (char) ((position == 0) ? firstJollySeed : secondJollySeed));
            List cards = getItem(position);
            for (int i = 0; cards != null && i < cards.size(); i++) {
                StateGameManager.Card card = (StateGameManager.Card) cards.get(i);
                if (card == null) {
                    continue;
                }
                ImageView image = new ImageView(getContext());
                // Each image is the board card's size times cardScale, rounded. For example, 100
                // by 150 at 0.6 gives 60 by 90.
                image.setLayoutParams(new LinearLayout.LayoutParams(Math.round(BoardGraphicManager.cardWidth * cardScale),
                        Math.round(BoardGraphicManager.cardHeight * cardScale)));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A card with symbol 0 or below is drawn as the card it replaces in this row,
                // while every other card uses its own id.
                image.setImageBitmap(BitmapManager.getCardBitmap(card.getSymbol() <= 0 ? jollyId : card.getIdCard()));
                row.addView(image);
            }
        } catch (Exception e) {
            // An exception leaves the row as far as it got, and the view is still returned.
            e.printStackTrace();
        }
        return view;
    }
}
