/*
 * A title-less dialog with a transparent window background that shows the signed-in games user's
 * avatar, user name, display name, level, earned points and progress toward the next level. The
 * constructor inflates the layout, keeps the views in public fields and routes all four buttons to
 * onClick. show() fills the views through setUserInfo when GoogleGameManager reports a sign-in;
 * otherwise it hides the profile and level sections. In both cases it then opens the dialog.
 * Button actions go through the MainActivity reference, which clearActivity sets to null.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;

import it.dt.scala40.model.LevelManager;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;

public class UtenteDialog extends Dialog implements View.OnClickListener {

    public MainActivity activity;
    public ImageView avatar;
    public TextView nameText;
    public TextView displayNameText;
    public TextView levelText;
    public TextView pointsText;
    public TextView pointsToNextLevelLabel;
    public TextView nextLevelLabel;
    public TextView levelProgressLabel;
    public ProgressBar progressBar;
    public LinearLayout imageNameLayout;
    public LinearLayout levelLayout;
    public LinearLayout levelLabelLayout;
    public CustomButton visualizeButton;

    public UtenteDialog(MainActivity activity) {
        super(activity);
        // If any step fails, the exception is only printed and every field not yet assigned stays
        // null; setUserInfo and show catch the exceptions this later causes.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.utente_dialog);
            this.activity = activity;

            avatar = findViewById(R.id.imageInfoUtenteDialog);
            nameText = findViewById(R.id.nameInfoUtenteDialog);
            displayNameText = findViewById(R.id.displayNameInfoUtenteDialog);
            levelText = findViewById(R.id.livelloInfoUtenteDialog);
            pointsText = findViewById(R.id.puntiInfoUtenteDialog);
            levelProgressLabel = findViewById(R.id.livelloProgressBarInfoUtenteDialog);
            nextLevelLabel = findViewById(R.id.livelloSuccessivoProgressBarInfoUtenteDialog);
            pointsToNextLevelLabel = findViewById(R.id.puntiPerIlLivelloSuccessivoProgressBarInfoUtenteDialog);
            progressBar = findViewById(R.id.progressBarInfoUtenteDialog);

            CustomButton manageProfileButton = findViewById(R.id.infoProfiloUtenteButtonCustomDialog);
            manageProfileButton.setOnClickListener(this);

            CustomButton signOutProfileButton = findViewById(R.id.logoutProfiloUtenteButtonCustomDialog);
            signOutProfileButton.setOnClickListener(this);

            // onClick has no branch for this close button, so its click falls through to
            // dismiss().
            CustomButton dummyProfileButton = findViewById(R.id.closeProfiloUtenteButtonCustomDialog);
            dummyProfileButton.setOnClickListener(this);

            visualizeButton = findViewById(R.id.visualizzatProfiloPlayGiochiButton);
            visualizeButton.setOnClickListener(this);

            imageNameLayout = findViewById(R.id.imageNameInfoUtenteLinearLayout);
            levelLayout = findViewById(R.id.livelloInfoUtenteLinearLayout);
            levelLabelLayout = findViewById(R.id.livelloInfoUtenteLabelLinearLayout);

            // The transparent window lets only the layout's own background show behind the
            // content.
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // The back key cancels the dialog, but a tap outside it does not.
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once this runs, logout clicks sign out directly through GoogleGameManager and then dismiss.
     * The info and view-profile buttons then do nothing.
     */
    public void clearActivity() {
        activity = null;
    }

    public void setUserInfo() {
        try {
            DebugLog.log("UtenteDialog setInfoUtente isSignedIn? " + GoogleGameManager.getInstance().isSignedIn());
            if(GoogleGameManager.getInstance().isSignedIn()) {
                ImageManager manager = ImageManager.create(getContext());
                manager.loadImage(avatar, GoogleGameManager.getInstance().getPhotoUri());
                ((LinearLayout.LayoutParams) avatar.getLayoutParams()).width = 200;
                ((LinearLayout.LayoutParams) avatar.getLayoutParams()).height = 200;
                avatar.requestLayout();
                // A null name is replaced with an empty string before it is shown.
                nameText.setText(GoogleGameManager.getInstance().getUserName() != null ? GoogleGameManager.getInstance().getUserName() : "");
                displayNameText.setText(GoogleGameManager.getInstance().getDisplayName() != null ? GoogleGameManager.getInstance().getDisplayName() : "");
                imageNameLayout.setVisibility(View.VISIBLE);
                visualizeButton.setVisibility(View.VISIBLE);
                int level = LevelManager.getInstance().getLevel();
                // A negative level hides both level rows, but their texts are still set. For
                // example, level 4 shows "4" and a next level of "5".
                levelLabelLayout.setVisibility(level < 0 ? View.GONE : View.VISIBLE);
                levelLayout.setVisibility(level < 0 ? View.GONE : View.VISIBLE);
                levelText.setText(level + "");
                levelProgressLabel.setText(level + "");
                nextLevelLabel.setText((level + 1) + "");
                pointsText.setText(LevelManager.getInstance().getEarnedPoints() + "");
                // The remaining points are followed by a localized suffix from resources.
                pointsToNextLevelLabel.setText(LevelManager.getInstance().getPointsToNextLevel() + " " + getContext().getResources().getString(R.string.punti_in_code));
                // The percentage is passed to setProgress unchanged, so it is read against the
                // bar's maximum, which is 100 by default.
                progressBar.setProgress(LevelManager.getInstance().getPercentage());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // When an activity is set, logout is handed to performAction(39) and the method returns
        // without dismissing. Without an activity, it signs out here and then dismisses below.
        if(view.getId() == R.id.logoutProfiloUtenteButtonCustomDialog) {
            if (activity != null){
                activity.performAction(39);
                return;
            }
            GoogleGameManager.getInstance().signOutUser();
        } else if(view.getId() == R.id.visualizzatProfiloPlayGiochiButton) {
            if (activity != null){
                activity.showFortyTwoMessage();
            }
            return;
        } else if(view.getId() == R.id.infoProfiloUtenteButtonCustomDialog) {
            if (activity != null){
                activity.performAction(16);
            }
            return;
        }
        // Only the close button, and logout when there is no activity, reach this line.
        dismiss();
    }

    @Override
    public void show() {
        try {
            DebugLog.log("UtenteDialog show isSignedIn? " + GoogleGameManager.getInstance().isSignedIn());
            // When signed out, the avatar and name row, the level rows, the view-profile button
            // and the display name are hidden.
            if(GoogleGameManager.getInstance().isSignedIn()) {
                setUserInfo();
            } else {
                imageNameLayout.setVisibility(View.GONE);
                levelLabelLayout.setVisibility(View.GONE);
                levelLayout.setVisibility(View.GONE);
                visualizeButton.setVisibility(View.GONE);
                displayNameText.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Runs even if filling the views threw, so the dialog opens in every case.
        super.show();
    }
}
