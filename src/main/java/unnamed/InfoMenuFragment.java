/*
 * Fragment that inflates the info menu layout and forwards button presses to the host activity as
 * numbered events. onAttach keeps the activity as a BoardListener. onCreateView inflates the
 * layout, wires the two text buttons and calls setupInfoButtons for the three image buttons.
 * onClick maps each button id to an event code for listener.notifyEvent, while a touch listener on
 * the image buttons shades their shared strip and shows only the pressed icon. Each step prints
 * its own exceptions instead of throwing them, so onCreateView still returns the inflated view.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import it.dt.scala40.ui.R;

/**
 * Fragment per la visualizzazione del menu informazioni.
 */
public class InfoMenuFragment extends Fragment implements View.OnClickListener {
	
    public BoardListener listener;

    /**
     * IDs of the three image buttons that setupInfoButtons wires; the touch handler's switch
     * handles exactly these ids.
     */
    public int[] infoButtonIds = {R.id.emailInfoButton, R.id.starInfoButton, R.id.tutorialButton};  

	/**
	 * Needs the inflated root view; all three touch listeners share the one captured linearLayout,
	 * and this fragment is registered as click listener for each button.
	 */
	public final void setupInfoButtons(View rootView) {
    	try {
    		//si imposta il listener per la gestione del colore di background dell'area dei bottoni
    		final LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.infoButtonLinearLayout);
			
			for (int i : infoButtonIds) {
				ImageButton infoButton = (ImageButton)rootView.findViewById(i);
				infoButton.setOnClickListener(this);
				infoButton.setOnTouchListener(new View.OnTouchListener() {
								
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try {
							// On press, the strip takes the pressed background, the touched button
							// switches to its pressed icon and the other two are hidden; touching
							// starInfoButton, for example, leaves only the star visible.
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								linearLayout.setBackgroundResource(R.drawable.button_grigio_bucato);
								switch(v.getId()) {
									case R.id.emailInfoButton: {
										((ImageButton)rootView.findViewById(R.id.emailInfoButton)).setImageResource(R.drawable.email_36);
										((ImageButton)rootView.findViewById(R.id.starInfoButton)).setVisibility(View.INVISIBLE);
										((ImageButton)rootView.findViewById(R.id.tutorialButton)).setVisibility(View.INVISIBLE);
										break;
									}
									case R.id.starInfoButton: {
										((ImageButton)rootView.findViewById(R.id.starInfoButton)).setImageResource(R.drawable.star_1_42);
										((ImageButton)rootView.findViewById(R.id.emailInfoButton)).setVisibility(View.INVISIBLE);
										((ImageButton)rootView.findViewById(R.id.tutorialButton)).setVisibility(View.INVISIBLE);
										break;
									}
									case R.id.tutorialButton: {
										((ImageButton)rootView.findViewById(R.id.tutorialButton)).setImageResource(R.drawable.open_book_36);
										((ImageButton)rootView.findViewById(R.id.emailInfoButton)).setVisibility(View.INVISIBLE);
										((ImageButton)rootView.findViewById(R.id.starInfoButton)).setVisibility(View.INVISIBLE);
										break;
									}
								}
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								// On release, the normal background, all three default icons and
								// full visibility are restored, whichever button was touched.
								linearLayout.setBackgroundResource(R.drawable.button_grigio);
								((ImageButton)rootView.findViewById(R.id.emailInfoButton)).setImageResource(R.drawable.email_black_36);
								((ImageButton)rootView.findViewById(R.id.starInfoButton)).setImageResource(R.drawable.star_1_black_42);
								((ImageButton)rootView.findViewById(R.id.tutorialButton)).setImageResource(R.drawable.open_book_black_36);
								
								((ImageButton)rootView.findViewById(R.id.emailInfoButton)).setVisibility(View.VISIBLE);
								((ImageButton)rootView.findViewById(R.id.starInfoButton)).setVisibility(View.VISIBLE);
								((ImageButton)rootView.findViewById(R.id.tutorialButton)).setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Returning false leaves the event unconsumed, so the button's own
						// handling still runs and onClick fires after release.
						return false;
					}
				});
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}		
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement BoardListener; otherwise this cast throws
        // ClassCastException, and nothing here catches it.
        listener = (BoardListener)activity;
    }

    @Override
    public void onClick(View v) {
    	try {
	    	// Each button maps to a fixed event code with a null payload; a view id not listed
	    	// sends nothing.
	    	switch (v.getId()) {
			case R.id.altriGiochiButton:
            	listener.notifyEvent(31, null);
            	break;
	        case R.id.privacyButton:
            	listener.notifyEvent(9, null);
            	break;
	        case R.id.emailInfoButton:
            	listener.notifyEvent(20, null);
            	break;
		    case R.id.starInfoButton:
            	listener.notifyEvent(21, null);
            	break;
		    case R.id.tutorialButton:
            	listener.notifyEvent(22, null);
            	break;
	        }
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	// attachToRoot is false because the fragment framework adds the returned view to container
    	// itself.
    	View rootView = inflater.inflate(R.layout.fragment_menu_info, container, false);

    	try {
	        Button altriGiochiButton = (Button)rootView.findViewById(R.id.altriGiochiButton);
	        altriGiochiButton.setOnClickListener(this);
	        
	        Button privacyButton = (Button)rootView.findViewById(R.id.privacyButton);
	        privacyButton.setOnClickListener(this);
	        
	        setupInfoButtons(rootView);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
        return rootView;
    }
}
