/*
 * Dialog that lists two jolly options for cards and sends the picked one to MainActivity. The
 * constructor builds the list, the cancel button and a 7-second timer. Callers open it through
 * showCards, which rotates the layout to match the table orientation, loads both options into the
 * adapter and, in multiplayer, starts the timer. A list tap or the timer ending leads to
 * sendChoice, which dismisses the dialog and calls addCardsToTable with the chosen option's ids
 * and jolly value. showCards must have set gameState before any choice is sent.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;

import java.util.ArrayList;
import java.util.List;

public class JollyCardOptionsDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, 
	DialogInterface.OnCancelListener {
	
	public MainActivity activity;
	public StateGameManager.GameAction gameState = null;
	public CountDownTimer timer;
	public JollyOptionsAdapter adapter;
	public ListView listView;
	/**
	 * 0 means the content is rotated 90 degrees for a horizontal table, 1 means unrotated;
	 * showCards animates only when this differs from the current orientation.
	 */
	public int rotationState = 1;	//da usare per la rotazione del dialog (in verticale 90 se 'TavoloOrizzontale' altrimenti 360 - 'TavoloVerticale' 

	public JollyCardOptionsDialog(Context context, MainActivity mainActivity) {
		super(context);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.opzioni_jolly_carte_dialog);		
			activity = mainActivity;
			// Starts with an empty list; showCards clears and refills it on every opening.
			adapter = new JollyOptionsAdapter(context, R.layout.opzioni_jolly_carte_item, new ArrayList<>(), 0.8f);
			listView = (ListView)findViewById(R.id.calateListView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(JollyCardOptionsDialog.this);
			
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setCanceledOnTouchOutside(false);
			setCancelable(true);
			setOnCancelListener(this);
			// in multiplayer, allo scadere del tempo si sceglie la prima opzione
			timer = new CountDownTimer(7000, 7000) {
			    @Override
			    public void onTick(long millisUntilFinished) {
			    }
			    
			    @Override
			    public void onFinish() {
			    	try {
			    		if (StateGameManager.getInstance().isMultiplayer()) {
			    			chooseOnTimeout(JollyCardOptionsDialog.this, 0);
			    		}
			    	} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			};
			
			((CustomButton)this.findViewById(R.id.cancelButtonCustomDialog)).setOnClickListener(this);

            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            
            if (mainActivity.isTavoloOrizzontale()) {
            	rotationState = 0;	//si imposta tavolo orizzontale
	            ObjectAnimator animation = ObjectAnimator.ofFloat((RelativeLayout)this.findViewById(R.id.opzioniJollyCarteRelativeLayout), "rotation", 90f);
		        // A 1 ms duration makes the rotation apply almost at once instead of visibly
		        // animating.
		        animation.setDuration(1);
		        animation.start();
	        } 
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	
    @Override
	public void onClick(View v) {
		try {
			// Only the cancel button is registered here, so this click closes the dialog without
			// sending a choice.
			if (v instanceof CustomButton) {
				dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Entry point for opening the dialog, since show() is empty. Falls back to CustomApplication
	 * for the activity and returns without showing if that is null too.
	 */
	public void showCards(StateGameManager.GameAction gameState, List firstOptionCards, 
			List secondOptionCards, int firstReplacedCardId, int secondReplacedCardId, int firstReplacedCardSeed, int secondReplacedCardSeed) {
		try {
			if (activity == null) {
				activity = CustomApplication.getMainActivity();
            }
			if (activity == null) return;
			
			DebugLog.log("LeaveGameDialog show isTavoloOrizzontale: "+activity.isTavoloOrizzontale());
			// Example: built for a horizontal table (state 0), now vertical, so the layout rotates
			// to 360 degrees, which looks like 0, and state becomes 1; the reverse case rotates to
			// 90.
			if (rotationState == 0) {
	        	if (!activity.isTavoloOrizzontale()) {
	        		rotationState = 1;
	        		ObjectAnimator animation = ObjectAnimator.ofFloat((RelativeLayout)this.findViewById(R.id.opzioniJollyCarteRelativeLayout), "rotation", 360f);
			        animation.setDuration(1);
			        animation.start();
	        	}
	        } else if (activity.isTavoloOrizzontale()) {
        		rotationState = 0;
        		ObjectAnimator animation = ObjectAnimator.ofFloat((RelativeLayout)this.findViewById(R.id.opzioniJollyCarteRelativeLayout), "rotation", 90f);
		        animation.setDuration(1);
		        animation.start();
        	}

			this.gameState = gameState;
			// Position 0 holds the first option and position 1 the second, matching how sendChoice
			// reads its argument.
			adapter.clear();
	    	adapter.add(firstOptionCards);
	    	adapter.add(secondOptionCards);
            adapter.setReplacedCardIds(firstReplacedCardId, secondReplacedCardId);
            adapter.setReplacedCardSeeds(firstReplacedCardSeed, secondReplacedCardSeed);
	    	adapter.notifyDataSetChanged();
	    	
	        if (StateGameManager.getInstance().isMultiplayer()) {
	            // start() begins a fresh 7-second count on every opening.
	            if (timer != null) timer.start();
	        }
	        if (listView != null) listView.requestLayout();
		} catch (Exception e){
			e.printStackTrace();
		}

		// Runs even when a step above threw, but not after the early return.
		super.show();
	}

    /**
     * Plain show() calls do nothing; the dialog appears only through showCards, which calls
     * super.show().
     */
    @Override
    public void show() {
    }
    
	@Override
    public void dismiss() {
		try {
	        if (timer != null) timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.dismiss();
    }

    public static void chooseOnTimeout(final JollyCardOptionsDialog dialog, int choice) {
        dialog.sendChoice(choice);
    }

    @Override
    public void onCancel(DialogInterface dialog) { }

    @Override
    public void onItemClick(final AdapterView parent, View view, final int position, long id) {
        // The list position is the choice: 0 picks the first option, any other value the second.
        sendChoice(position);
    }

    public final void sendChoice(int choice) {
        dismiss();
		try {
    		// The group card argument is the id of the first card in gameState's group, or null
    		// when the group, its list or the list's contents are missing.
    		activity.addCardsToTable(choice == 0 ? gameState.getJollyOptions().getFirstOptionIds() : gameState.getJollyOptions().getSecondOptionIds(),
	        		gameState.getGroupCard() != null && gameState.getGroupCard().getCards() != null && gameState.getGroupCard().getCards().size() > 0 ? ((StateGameManager.Card) gameState.getGroupCard().getCards().get(0)).getIdCard() : null,
	        		choice == 0 ? gameState.getJollyOptions().getFirstOptionJollyValue() : gameState.getJollyOptions().getSecondOptionJollyValue(), true, "OpzioniJollyCarteDialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
