/*
 * Fragment that shows a wait message with an optional number and a quick-options button. It also
 * turns its root layout sideways when the main activity reports a horizontal table. onCreateView
 * must run first, since it binds rootLayout and messageView and caches the main activity that the
 * other methods read. animateRotation rotates the layout 90 degrees, resizes it after the next
 * layout pass and records the state in animationState. onResume undoes that turn when the table is
 * no longer horizontal, then reapplies the orientation check.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;

public class WaitSyncPlayerFragment extends Fragment implements View.OnClickListener {
	public int animationState = 1;// 0 once the layout has been rotated by 90 degrees
	public MainActivity mainActivity;
	public RelativeLayout rootLayout;
	public CustomTextView messageView;

	/**
	 * Without getContext() only the number is shown; otherwise the app name and wait text come before it.
	 * Values of zero or less show no number.
	 */
	public void updateMessage(int maxExpectedTimeForWait) {
		try {
			if (getContext() == null){
				if (messageView!=null){
					// With no context, 7 shows as "7", while 0 or a negative value shows as an
					// empty string.
					messageView.setText("" + ((maxExpectedTimeForWait > 0)? maxExpectedTimeForWait: ""));
				}
				return;
			}
			if (messageView!=null){
				// Example: 12 gives the upper-cased app name, a newline, the wait text, then "...
				// 12".
				messageView.setText(getContext().getString(R.string.app_name).toUpperCase()
						+ "\n" + getContext().getString(R.string.sync_message_wait_dialog_in_multiplayer)
						+ ((maxExpectedTimeForWait > 0)? "... " + maxExpectedTimeForWait: ""));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void animateRotation(){
		// Falls back to the application's current main activity and gives up if there is none,
		// because the orientation check needs it.
		if (mainActivity==null) {
			mainActivity = CustomApplication.getCurrentMainActivity();
		}
		if (mainActivity==null) return;

		if (mainActivity.isTavoloOrizzontale()){
			animationState = 0;
			// The new size is applied in a global layout callback, so it takes effect on the next
			// layout pass rather than straight away.
			ViewTreeObserver vto = rootLayout.getViewTreeObserver();
			if (vto.isAlive()){
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						try {
							// Removing the listener first makes it run only once; otherwise the
							// requestLayout below would retrigger it on every pass.
							rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							// The box is sized so that after turning it fits the board. With
							// layoutWidth 1080 and layoutHeight 1920 it gets left margin 1080, top
							// margin 320, width 1280 and height 1080.
							DebugLog.log("SummaryScoreFragment onCreate widthLayoutInPixel: " + BoardGraphicManager.layoutWidth);
							((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).leftMargin = BoardGraphicManager.layoutWidth;
							((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).topMargin = BoardGraphicManager.layoutHeight/6;
							((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).width = 2*BoardGraphicManager.layoutHeight/3;
							((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).height = BoardGraphicManager.layoutWidth;
							rootLayout.requestLayout();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			// A 90-degree clockwise turn about the top-left corner swings the box to the left of
			// its origin. The left margin equal to its height moves it back to span 0 to
			// layoutWidth, and its width of two thirds of layoutHeight runs from one sixth to five
			// sixths of the height.
			rootLayout.setPivotX(0);
			rootLayout.setPivotY(0);
			ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(rootLayout, "rotation", 90);
			// A 1 ms duration makes the turn effectively immediate.
			rotationAnimation.setDuration(1);
			rotationAnimation.start();
		}
	}

	@Override
	public void onResume() {

		/********* ANIMATION *********/
		if (animationState==0){
			// The turn is undone only when the layout was rotated and the activity is no longer
			// horizontal.
			if (!mainActivity.isTavoloOrizzontale()){
				ViewTreeObserver vto = rootLayout.getViewTreeObserver();
				if (vto.isAlive()){
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							try {
								rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								// Restores the unrotated placement, with no margins and the full
								// board size.
								DebugLog.log("SummaryScoreFragment onCreate widthLayoutInPixel: " + BoardGraphicManager.layoutWidth);
								((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).leftMargin = 0;
								((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).topMargin = 0;
								((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).width = BoardGraphicManager.layoutWidth;
								((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).height = BoardGraphicManager.layoutHeight;
								rootLayout.requestLayout();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}

				rootLayout.setPivotX(0);
				rootLayout.setPivotY(0);
				// A rotation of 360 degrees draws the same as 0, so the view appears upright
				// again.
				ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(rootLayout, "rotation", 360);
				rotationAnimation.setDuration(1);
				rotationAnimation.start();
			}
		} else {
			animateRotation();
		}

		animateRotation();

		super.onResume();

	}


	@Override
	public void onClick(View v) {
		// Only the quick-options button is handled, and only after the main activity has been
		// cached.
		if (v.getId() == R.id.opzioniRapideWaitSyncPlayerImageButton){
			if (this.mainActivity != null){
				mainActivity.openDialog(17);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		DebugLog.log("Wait onCreateView");

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View rootView = inflater.inflate(R.layout.fragment_wait_sync_player, container, false);

		// Any lookup failure is printed, and the inflated view is still returned.
		try {
			rootLayout = (RelativeLayout) rootView.findViewById(R.id.waitSyncPlayerFragmentRelativeLayout);
			messageView = (CustomTextView) rootView.findViewById(R.id.messageTextViewWaitSyncPlayerFragment);

			//inizializzo la grafica del pulsante opzioni rapide
			final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.opzioniRapideWaitSyncPlayerLinearLayout);
			final ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.opzioniRapideWaitSyncPlayerImageButton);
			imageButton.setOnClickListener(this);
			// Swaps the background and icon while the button is held and restores them on release.
			imageButton.setOnTouchListener(new ImageButton.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							linearLayout.setBackgroundResource(R.drawable.button_grigio_bucato);
							imageButton.setImageResource(R.drawable.setting_36);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							linearLayout.setBackgroundResource(R.drawable.button_grigio);
							imageButton.setImageResource(R.drawable.setting_black_36);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves the event unconsumed, so the button still processes
					// it and the click listener fires.
					return false;
				}
			});

			// Caches the current main activity for onClick and the rotation code.
			if (CustomApplication.getCurrentMainActivity() != null)  {
				mainActivity = CustomApplication.getCurrentMainActivity();
				CustomApplication.getCurrentMainActivity().onEmptyHook();
			}



		} catch(Exception e){
			e.printStackTrace();
		}

		return rootView;
	}
}
