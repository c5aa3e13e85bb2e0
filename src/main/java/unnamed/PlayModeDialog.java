package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.R;

/**
 * Finestra di dialogo per la selezione del tipo di gioco; classe ad implementazione di un Dialog personalizzato.
 */
public class PlayModeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Costruttore per la gestione della modalità di partita (veloce - a punti). Impostazione delle proprietà di base utilizzate per il Dialog.
	 */
	public PlayModeDialog(Context context) {
		super(context);
		try {
		    // dialog senza titolo
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// Must follow requestWindowFeature, which Android rejects once content has been added.
			setContentView(R.layout.play_mode_dialog);
		    ((CustomButton)findViewById(R.id.partitaVeloceButton)).setOnClickListener(this);
		    ((CustomButton)findViewById(R.id.partitaAPuntiButton)).setOnClickListener(this);
		    ((CustomButton)findViewById(R.id.multiPlayerButton)).setOnClickListener(this);
		    ((CustomButton)findViewById(R.id.tornaIndietroPlayModeButton)).setOnClickListener(this);
		    
		    // sfondo della finestra trasparente
		    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    // per disattivare la chiusura al tocco al di fuori del riquadro ma consentita dal tasto back hard di Android si setta a 'true' 
		    setCanceledOnTouchOutside(false);
		    setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Al tocco si passa l'id del bottone all'Activity e si chiude il dialog.
	 */
	@Override
	public void onClick(View v) {
		try {
			// With no main activity registered, the dialog still closes without acting.
			if (CustomApplication.getMainActivity() != null) {
                // Passes the raw button id, back button included; the activity tells the four
                // buttons apart.
                CustomApplication.getMainActivity().onPlayModeSelected(v.getId());
			}
			// Runs for every button, so any choice closes the dialog.
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
