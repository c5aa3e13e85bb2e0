package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;
import java.util.Comparator;
import java.util.List;

/**
 * Board screen for one game. onCreateView inflates the layout, places every element through
 * BoardGraphicManager once sizes are known, and builds the card views from the game state. The
 * fragment's own click, touch and dialog handlers are the ones passed as this.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
    DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

  public TextView levelTextPlayer0;
  public TextView levelRightPlayerText;
  public TextView levelTopPlayerText;
  public TextView fourthPlayerLabel;
  public FrameLayout levelFramePlayer0;
  public FrameLayout leftFrame;
  public FrameLayout levelTopPlayerFrame;
  public GameDialog gameDialog;
  public FrameLayout levelBottomPlayerFrame;
  public InfoDialog infoDialog;
  public CustomTextView gameModeText;
  public AiPlayer aiPlayer;
  public ObjectAnimator deckArrowShowAnimator;
  public ImageView topHandImage;
  public ObjectAnimator deckArrowHideAnimator;
  public ImageView leftHandImage;
  public ObjectAnimator pozzoArrowShowAnimator;
  public ImageView rightHandImage;
  public ObjectAnimator pozzoArrowHideAnimator;
  public ImageView endOfGameImage;
  public RelativeLayout centerTableLayout;
  public TextView topCardCounter;
  public LinearLayout aperturaLayout;
  public TextView leftCardCounter;
  public LinearLayout pozzoInLayout;
  public TextView rightCardCounter;
  public LinearLayout pozzoOutLayout;
  public TextView talloneCardCounter;
  public LinearLayout talloneLayout;
  public TextView aperturaValueText;
  public LinearLayout aperturaButtonLayout;
  public TextView topClosingValue;
  public LinearLayout endOfGameLayout;
  public TextView bottomClosingValue;
  public LinearLayout buttonLayout;
  public TextView leftClosingValue;
  public TextView rightClosingValue;
  public TextView topScoreText;
  public TextView leftScoreText;
  public BoardHelper boardHelper;
  public TextView bottomScoreText;
  public TextView rightScoreText;
  public StateGameManager.Card[] dealtCards;
  public TextView endOfGameText;
  public ImageView deckBackImage;
  public MainActivity mainActivity;
  public ImageView deckTopImage;
  public ImageView pozzoCardImage;
  public ImageButton aperturaOkButton;
  public ImageButton aperturaCancelButton;
  public ImageButton pozzoCancelButton;
  public Animation showPhotoAnimation;
  public ImageButton sortButton;
  public Animation hidePhotoAnimation;
  public TextView endOfRoundCountdownText;
  public TextView onlineCountdownText;
  public CustomButton cancelJollyButton;
  public CustomButton continueButton;
  public CustomButton newGameButton;
  public CustomButton exitGameButton;
  public ImageView talloneArrow;
  public ImageView pozzoArrow;
  public SquareProgressBar topPlayerPhoto;
  public SquareProgressBar leftPlayerPhoto;
  public BoardController boardController;
  public SquareProgressBar bottomPlayerPhoto;
  public RelativeLayout rootLayout;
  public SquareProgressBar rightPlayerPhoto;
  public CustomTextView topPlayerName;
  public CustomTextView leftPlayerName;
  public CustomTextView rightPlayerName;
  public CustomTextView bottomPlayerName;
  public CustomTextView statusText;
  public Toast firstToast;
  public Toast secondToast;
  public String currentPlayerName;
  public final List cardViews;
  public boolean dealInProgress;
  public String lastMessage;
  public boolean semiNumericSorting;
  public boolean waitingForAnimation;
  public boolean talloneArrowActive;
  public boolean pozzoArrowActive;
  public StateGameManager.Card selectedCard;
  public int bottomScoreY;
  public int leftScoreY;
  public int bottomScore;
  public int leftScore;
  public int cardsDealt;
  public int leftPlayerSlot;
  public int rightPlayerSlot;
  public int cardWidth;
  public int cardHeight;
  public boolean drawAnimationActive;
  public int turnPlayer;
  public int closingValueWidth;
  public int closingValueHeight;
  public boolean dragInProgress;
  public boolean endOfRound;
  public boolean endOfGame;
  public boolean aperturaInProgress;
  public List animators;
  public List animationSets;

  /**
   * Orders cards by symbol alone, with null cards after all non-null ones.
   */
  public class CardComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      return compareCards((StateGameManager.Card) o1, (StateGameManager.Card) o2);
    }

    /**
     * Two nulls compare equal. Any exception while reading a symbol is printed and the pair is
     * treated as equal.
     */
    public int compareCards(StateGameManager.Card o1, StateGameManager.Card o2) {
      if (o1 == null && o2 == null) return 0;
      if (o1 == null) return 1;
      if (o2 == null) return -1;
      try {
        // se o1 è null considerala superiore a o2 (così viene spostata in fondo); idem per o2
        if (o1.getSymbol() != o2.getSymbol()) return((o1.getSymbol() > o2.getSymbol()) ? 1 : -1);

        // Cards with the same symbol compare equal whatever their seed, so their relative order is
        // left to the sort that uses this comparator.
        return 0;
      }
      catch (Exception e) {
        e.printStackTrace();
        return 0;
      }
    }

  }

  /**
   * Most placement cannot happen here, because views have no size until the first layout. Each
   * element gets a one-shot global layout listener that sets its size and margins, and rotates it
   * in landscape.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


    // Inflate the layout for this fragment
    final View v = inflater.inflate(R.layout.fragment_board_game, container, false);
    // Any exception here is logged and the view is still returned. Fields after the failing step
    // stay unassigned.
    try {
      // TimingConfig is initialised before any duration is read from it in this method.
      TimingConfig.getInstance().init();


      ImageView a =  v.findViewById(R.id.starBottomPlayerBoardGameImageView);
      // Read before the first layout, this is normally 0. The listener compares against it to
      // detect the first real measurement.
      int widthStarBottomPlayerBoardGameImageView = a. getWidth();
      // `a` is your view innstance.
      ViewTreeObserver vto =  a.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{

              // Right after inflation the star image has not been measured, so the width read
              // earlier is normally 0. This listener stays registered and runs on every layout
              // pass until the width differs from that first value. It then removes itself and
              // copies the measured size into BoardGraphicManager. If the width never changes, the
              // listener never runs its body.
              if( widthStarBottomPlayerBoardGameImageView != a.getWidth()){
                a.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Several listeners in this method write cardAspectHeight and cardAspectWidth,
                // each from a different view's width and height. The values left are those of
                // whichever listener ran last.
                BoardGraphicManager.cardAspectHeight = a. getWidth();
                BoardGraphicManager.cardAspectWidth = a. getHeight();
                DebugLog.log("BoardGameFragment onCreateView widthStarBottomPlayerBoardGameImageView: "+BoardGraphicManager.cardAspectHeight);
                DebugLog.log("BoardGameFragment onCreateView heightStarBottomPlayerBoardGameImageView: "+BoardGraphicManager.cardAspectWidth);
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }

      // The photo starts with the launcher icon, a 4 px green progress border with rounded
      // corners, and no progress. Its layout listener makes it a square of side
      // BoardGraphicManager.margin.
      topPlayerPhoto =  v.findViewById(R.id.photoTopPlayerSProgressbar);
      topPlayerPhoto.setImage(R.mipmap.ic_launcher);
      topPlayerPhoto.setRoundedCorners(true);
      topPlayerPhoto.setColor("#18ec71");
      topPlayerPhoto.setWidth(4);
      topPlayerPhoto.setProgress(0);
      topPlayerPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            // The AI player is created on demand if none exists when a photo is clicked.
            if (BoardGameFragment.getAiPlayer(BoardGameFragment.this)==null){
              BoardGameFragment.setAiPlayer(BoardGameFragment.this,new AiPlayer(BoardGameFragment.getMainActivity(BoardGameFragment.this)));
            }
            // Seat byte 0 is used for the top photo, 1 for left, 2 for bottom and 3 for right.
            BoardGameFragment.getAiPlayer(BoardGameFragment.this).showPlayerInfo((byte) 0);
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      });
      vto =  topPlayerPhoto.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              // Each listener removes itself before changing layout params. requestLayout starts
              // another layout pass, and a listener still registered would run again on every
              // pass.
              BoardGameFragment.getTopProgress(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopProgress(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.margin;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopProgress(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.margin;
              BoardGameFragment.getTopProgress(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      topPlayerName =  v.findViewById(R.id.nameTopPlayerCustomTextView);
      vto =  topPlayerName.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              // This listener is added through the top name's observer but removed through
              // getBottomCardText's observer. Once the views are attached to the window they share
              // one ViewTreeObserver, so the removal reaches this listener.
              BoardGameFragment.getBottomCardText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomCardText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 0, BoardGraphicManager.portrait ? -1 : BoardGameFragment.getBottomCardText(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomCardText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 0, BoardGameFragment.getBottomCardText(BoardGameFragment.this).getHeight());

              BoardGameFragment.getBottomCardText(BoardGameFragment.this).requestLayout();

              if( !BoardGraphicManager.portrait){
                BoardGameFragment. getBottomCardText(BoardGameFragment.this).setPivotX( 0);
                BoardGameFragment.getBottomCardText(BoardGameFragment.this).setPivotY( 0);
                // A 90 degree rotation about the top-left corner (pivot 0,0) turns the view
                // clockwise. It then covers x from minus its height to 0 and y from 0 to its
                // width, relative to its laid-out corner. In landscape that is why the positions
                // get the height where portrait passes a width.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomCardText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }

            }catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }

      leftPlayerPhoto = v.findViewById(R.id.photoLeftPlayerSProgressbar);
      leftPlayerPhoto.setImage(R.mipmap.ic_launcher);
      leftPlayerPhoto.setRoundedCorners(true);
      leftPlayerPhoto.setColor("#18ec71");
      leftPlayerPhoto.setWidth(4);
      leftPlayerPhoto.setProgress(0);
      leftPlayerPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            if (BoardGameFragment.getAiPlayer(BoardGameFragment.this)==null){
              BoardGameFragment.setAiPlayer(BoardGameFragment.this,new AiPlayer(BoardGameFragment.getMainActivity(BoardGameFragment.this)));
            }
            BoardGameFragment.getAiPlayer(BoardGameFragment.this).showPlayerInfo((byte) 1);
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      });
      vto =  leftPlayerPhoto.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getLeftProgress(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftProgress(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.margin;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftProgress(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.margin;
              BoardGameFragment.getLeftProgress(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }


      leftPlayerName =  v.findViewById(R.id.nameLeftPlayerCustomTextView);
      vto =  leftPlayerName.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              // Until BoardGraphicManager reports a positive offset for index 6, the listener
              // stays registered and rechecks on every layout pass. Only after that does it place
              // the text and remove itself. The same gate holds for the listener on the right
              // name.
              if(BoardGraphicManager.getOffset(6) > 0 ){
                BoardGameFragment.getLeftCardText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftCardText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 1,(BoardGraphicManager.portrait ? BoardGameFragment.getLeftCardText(BoardGameFragment.this).getHeight() : BoardGameFragment.getLeftCardText(BoardGameFragment.this).getWidth()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftCardText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 1, (BoardGraphicManager.portrait ? BoardGameFragment.getLeftCardText(BoardGameFragment.this).getWidth() : BoardGameFragment.getLeftCardText(BoardGameFragment.this).getHeight()));
                BoardGameFragment.getLeftCardText(BoardGameFragment.this).requestLayout();
                BoardGameFragment.getLeftCardText(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getLeftCardText(BoardGameFragment.this).setPivotY(0);
                if(BoardGraphicManager.portrait) {
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getLeftCardText(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }

              }
          }catch(Exception ex){
            ex.printStackTrace();
          }

          }
        });
      }

      bottomPlayerPhoto = v.findViewById(R.id.photoBottomPlayerSProgressbar);
      bottomPlayerPhoto.setImage(R.mipmap.ic_launcher);
      bottomPlayerPhoto.setRoundedCorners(true);
      bottomPlayerPhoto.setColor("#18ec71");
      bottomPlayerPhoto.setWidth(4);
      bottomPlayerPhoto.setProgress(0);
      bottomPlayerPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            if (BoardGameFragment.getAiPlayer(BoardGameFragment.this)==null){
              BoardGameFragment.setAiPlayer(BoardGameFragment.this,new AiPlayer(BoardGameFragment.getMainActivity(BoardGameFragment.this)));
            }
            BoardGameFragment.getAiPlayer(BoardGameFragment.this).showPlayerInfo((byte) 2);
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      });
      vto =  bottomPlayerPhoto.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getBottomProgress(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomProgress(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.margin;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomProgress(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.margin;
              BoardGameFragment.getBottomProgress(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      bottomPlayerName =  v.findViewById(R.id.nameBottomPlayerCustomTextView);
      vto =  bottomPlayerName.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getRightCardText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightCardText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 2,(BoardGraphicManager.portrait ? BoardGameFragment.getRightCardText(BoardGameFragment.this).getWidth() : BoardGameFragment.getRightCardText(BoardGameFragment.this).getHeight()));
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightCardText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 2, BoardGameFragment.getRightCardText(BoardGameFragment.this).getHeight());

              BoardGameFragment.getRightCardText(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getRightCardText(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getRightCardText(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getRightCardText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }

            }catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }

      gameModeText =  v.findViewById(R.id.modalitaDiGiocoCustomTextView);
      vto =  gameModeText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getMessageText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

              ((RelativeLayout.LayoutParams) BoardGameFragment.getMessageText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(24, 2, (BoardGraphicManager.portrait ? BoardGameFragment.getMessageText(BoardGameFragment.this).getWidth() : BoardGameFragment.getMessageText(BoardGameFragment.this).getHeight()))+ (BoardGraphicManager.portrait ? 0 : BoardGameFragment.getMessageText(BoardGameFragment.this).getHeight()*2);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getMessageText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(24, 2, BoardGraphicManager.portrait ? BoardGameFragment.getMessageText(BoardGameFragment.this).getHeight() : BoardGameFragment.getMessageText(BoardGameFragment.this).getWidth())-(BoardGraphicManager.portrait ? BoardGameFragment.getMessageText(BoardGameFragment.this).getHeight()*2: 0);

              // The margins above shift the message by twice its own height beyond the looked-up
              // position. In landscape that is to the right, in portrait upward: a text 30 px high
              // moves by 60 px.
              BoardGameFragment.getMessageText(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getMessageText(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getMessageText(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getMessageText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }

            }catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }
      statusText = v.findViewById(R.id.messaggioBottomDiGiocoCustomTextView);

      rightPlayerPhoto = v.findViewById(R.id.photoRightPlayerSProgressbar);
      rightPlayerPhoto.setImage(R.mipmap.ic_launcher);
      rightPlayerPhoto.setRoundedCorners(true);
      rightPlayerPhoto.setColor("#18ec71");
      rightPlayerPhoto.setWidth(4);
      rightPlayerPhoto.setProgress(0);
      rightPlayerPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            if (BoardGameFragment.getAiPlayer(BoardGameFragment.this)==null){
              BoardGameFragment.setAiPlayer(BoardGameFragment.this,new AiPlayer(BoardGameFragment.getMainActivity(BoardGameFragment.this)));
            }
            BoardGameFragment.getAiPlayer(BoardGameFragment.this).showPlayerInfo((byte) 3);
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      });
      vto =  rightPlayerPhoto.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getRightProgress(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightProgress(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.margin;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightProgress(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.margin;
              BoardGameFragment.getRightProgress(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      rightPlayerName =  v.findViewById(R.id.nameRightPlayerCustomTextView);
      vto =  rightPlayerName.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              if( BoardGraphicManager.getOffset(6) > 0){
                BoardGameFragment.getTopCardText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((RelativeLayout.LayoutParams) BoardGameFragment.getTopCardText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 3, BoardGameFragment.getTopCardText(BoardGameFragment.this).getWidth());
                ((RelativeLayout.LayoutParams) BoardGameFragment.getTopCardText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 3, -1);

                BoardGameFragment.getTopCardText(BoardGameFragment.this).requestLayout();
                // Unlike the others, this text turns about its top-right corner, and by -90
                // degrees. It swings out to the right of its laid-out right edge instead of to the
                // left of its left edge.
                BoardGameFragment.getTopCardText(BoardGameFragment.this).setPivotX(BoardGameFragment.getTopCardText(BoardGameFragment.this).getWidth());
                BoardGameFragment.getTopCardText(BoardGameFragment.this).setPivotY(0);
                if(BoardGraphicManager.portrait) {
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTopCardText(BoardGameFragment.this), "rotation", -90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }

            }}catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }

      levelBottomPlayerFrame = v.findViewById(R.id.livelloBottomPlayerBoardGameFrameLayout);
      fourthPlayerLabel = v.findViewById(R.id.livelloBottomPlayerBoardGameTextView);
      // Read before layout, so normally 0. It is the baseline the listener uses to tell when the
      // frame has been measured.
      final int widthlivelloBottomPlayerBoardGameFrameLayout = levelBottomPlayerFrame. getWidth();
      ViewTreeObserver viewTreeObserver = levelBottomPlayerFrame.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              // Same first-measure gate as for the star image: the frame's width at creation is
              // compared. The body runs once, on the first layout that changes it.
              if( BoardGameFragment.getRightFrame(BoardGameFragment.this).getWidth() != widthlivelloBottomPlayerBoardGameFrameLayout){
                BoardGameFragment.getRightFrame(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // topOffset is captured by the nested listener below. In portrait the sort layout
                // is placed relative to this frame, so it must be worked out before that listener
                // is added.
                int topOffset = BoardGraphicManager.getPositionY(25, 2, (BoardGraphicManager.portrait ? BoardGameFragment.getRightFrame(BoardGameFragment.this).getHeight() : BoardGameFragment.getRightFrame(BoardGameFragment.this).getWidth()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getRightFrame(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(25, 2, (BoardGraphicManager.portrait ? BoardGameFragment.getRightFrame(BoardGameFragment.this).getWidth() : BoardGameFragment.getRightFrame(BoardGameFragment.this).getHeight()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getRightFrame(BoardGameFragment.this).getLayoutParams()).topMargin = topOffset;
                BoardGameFragment.getRightFrame(BoardGameFragment.this).requestLayout();
                if( !BoardGraphicManager.portrait){
                  BoardGameFragment.getRightFrame(BoardGameFragment.this).setPivotX(0);
                  BoardGameFragment.getRightFrame(BoardGameFragment.this).setPivotY(0);
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getRightFrame(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }
                // This listener is only added once the frame has been placed, so it runs on a
                // later layout pass. It positions the same sort layout as the listener on
                // sortButton. In portrait this one sets it directly above the frame.
                ViewTreeObserver helpButtonObserver = BoardGameFragment.getHelpButton(BoardGameFragment.this).getViewTreeObserver();
                if (helpButtonObserver.isAlive()) {
                  helpButtonObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                      try{
                        BoardGameFragment.getHelpButton(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The sort layout is one and a half times the button in each direction,
                        // with integer division. A 48 px button gives 48 + 24 = 72, and a 49 px
                        // button gives 49 + 24 = 73.
                        int width = BoardGameFragment.getHelpButton(BoardGameFragment.this).getWidth() + BoardGameFragment.getHelpButton(BoardGameFragment.this).getWidth()/2;
                        int height = BoardGameFragment.getHelpButton(BoardGameFragment.this).getHeight() + BoardGameFragment.getHelpButton(BoardGameFragment.this).getHeight()/2;

                        LinearLayout ordinamentoCarteBottomLinearLayout = v.findViewById(R.id.ordinamentoCarteBottomLinearLayout);
                        ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).width = width;
                        ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).height = height;

                        ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(12, 4, width);
                        // In portrait the sort layout's bottom edge meets the frame's top. With
                        // topOffset 800 and height 72, topMargin is 728. In landscape it goes
                        // through the normal position lookup instead.
                        if(BoardGraphicManager.portrait) {
                          ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).topMargin = topOffset-height;

                        }else
                          ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(12, 4, height);
                        ordinamentoCarteBottomLinearLayout.requestLayout();
                        // The icon follows the same sorting flag that sets semiNumericSorting at
                        // the end of onCreateView. The listener on sortButton makes the same
                        // choice.
                        BoardGameFragment.getHelpButton(BoardGameFragment.this).setImageResource(((StateGameManager.getInstance().isNumericCardSorting()) ? R.drawable.ic_order_numeric_white_48px : R.drawable.ic_order_semi_numeric_white_48px));
                        BoardGameFragment.getHelpButton(BoardGameFragment.this).requestLayout();

                        BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(ordinamentoCarteBottomLinearLayout);

                      }catch(Exception ex){
                        ex.printStackTrace();
                      }
                    }
                  });
                }
              }
          }catch(Exception ex){
            ex.printStackTrace();
          }

          }
        });
      }

      levelFramePlayer0= v.findViewById(R.id.livelloLeftPlayerBoardGameFrameLayout);
      levelTextPlayer0 = v.findViewById(R.id.livelloLeftPlayerBoardGameTextView);
      final int widthLivelloLeftPlayerBoardGameFrameLayout = levelFramePlayer0.getWidth();
      viewTreeObserver = levelFramePlayer0.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              if( BoardGameFragment.getBottomFrame(BoardGameFragment.this).getWidth() != widthLivelloLeftPlayerBoardGameFrameLayout){
                BoardGameFragment.getBottomFrame(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                BoardGraphicManager.cardAspectHeight = BoardGameFragment.getBottomFrame(BoardGameFragment.this).getWidth();
                BoardGraphicManager.cardAspectWidth = BoardGameFragment.getBottomFrame(BoardGameFragment.this).getHeight();

                ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomFrame(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(25, 1,(BoardGraphicManager.portrait ? BoardGameFragment.getBottomFrame(BoardGameFragment.this).getWidth() : BoardGameFragment.getBottomFrame(BoardGameFragment.this).getHeight()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomFrame(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(25, 1, (BoardGraphicManager.portrait ? BoardGameFragment.getBottomFrame(BoardGameFragment.this).getHeight() : BoardGameFragment.getBottomFrame(BoardGameFragment.this).getWidth()));
                BoardGameFragment.getBottomFrame(BoardGameFragment.this).requestLayout();
                if( !BoardGraphicManager.portrait){
                  BoardGameFragment.getBottomFrame(BoardGameFragment.this).setPivotX(0);
                  BoardGameFragment.getBottomFrame(BoardGameFragment.this).setPivotY(0);
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomFrame(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }
                // Once the frame is placed, the left card text is placed again with the same
                // formula used by its own listener. Whichever of the two finishes layout first,
                // the text ends up on the current BoardGraphicManager geometry. It is skipped
                // while the text has no measured size.
                if(BoardGameFragment.getLeftCardText(BoardGameFragment.this) != null  && BoardGameFragment.getLeftCardText(BoardGameFragment.this).getWidth() > 0 && BoardGameFragment.getLeftCardText(BoardGameFragment.this).getHeight() > 0){
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftCardText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 1, (BoardGraphicManager.portrait ? BoardGameFragment.getLeftCardText(BoardGameFragment.this).getHeight() : BoardGameFragment.getLeftCardText(BoardGameFragment.this).getWidth()));
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftCardText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 1, (BoardGraphicManager.portrait ? BoardGameFragment.getLeftCardText(BoardGameFragment.this).getWidth() : BoardGameFragment.getLeftCardText(BoardGameFragment.this).getHeight()));

                  BoardGameFragment.getLeftCardText(BoardGameFragment.this).requestLayout();
                }
              }
          }catch(Exception ex){
            ex.printStackTrace();
          }

          }
        });
      }

      leftFrame = v.findViewById(R.id.livelloRightPlayerBoardGameFrameLayout);
      levelRightPlayerText = v.findViewById(R.id.livelloRightPlayerBoardGameTextView);
      final int widthLivelloRightPlayerBoardGameFrameLayout = leftFrame.getWidth();
      viewTreeObserver = leftFrame.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              if( BoardGameFragment.getLeftFrame(BoardGameFragment.this).getWidth() != widthLivelloRightPlayerBoardGameFrameLayout){
                BoardGameFragment.getLeftFrame(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                BoardGraphicManager.cardAspectHeight = BoardGameFragment.getLeftFrame(BoardGameFragment.this).getWidth();
                BoardGraphicManager.cardAspectWidth = BoardGameFragment.getLeftFrame(BoardGameFragment.this).getHeight();

                ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftFrame(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(25, 3,(BoardGraphicManager.portrait ? BoardGameFragment.getLeftFrame(BoardGameFragment.this).getWidth() : BoardGameFragment.getLeftFrame(BoardGameFragment.this).getHeight()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftFrame(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(25, 3, (BoardGraphicManager.portrait ? BoardGameFragment.getLeftFrame(BoardGameFragment.this).getHeight() : BoardGameFragment.getLeftFrame(BoardGameFragment.this).getWidth()));
                BoardGameFragment.getLeftFrame(BoardGameFragment.this).requestLayout();
                if( !BoardGraphicManager.portrait){
                  BoardGameFragment.getLeftFrame(BoardGameFragment.this).setPivotX(0);
                  BoardGameFragment.getLeftFrame(BoardGameFragment.this).setPivotY(0);
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getLeftFrame(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }
                // Same re-placement for the top card text. Only its width is checked, because the
                // vertical position is asked for with -1 instead of a height.
                if(BoardGameFragment.getTopCardText(BoardGameFragment.this) != null && BoardGameFragment.getTopCardText(BoardGameFragment.this).getWidth() > 0){
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getTopCardText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 3, BoardGameFragment.getTopCardText(BoardGameFragment.this).getWidth());
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getTopCardText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 3, -1);

                  BoardGameFragment.getTopCardText(BoardGameFragment.this).requestLayout();
                }

              }
          }catch(Exception ex){
            ex.printStackTrace();
          }

          }
        });
      }

      levelTopPlayerFrame = v.findViewById(R.id.livelloTopPlayerBoardGameFrameLayout);
      levelTopPlayerText = v.findViewById(R.id.livelloTopPlayerBoardGameTextView);
      final int widthLivelloTopPlayerBoardGameFrameLayout = levelTopPlayerFrame.getWidth();
      viewTreeObserver = levelTopPlayerFrame.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              if( BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getWidth() != widthLivelloTopPlayerBoardGameFrameLayout){
                BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                BoardGraphicManager.cardAspectHeight = BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getWidth();
                BoardGraphicManager.cardAspectWidth = BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getHeight();

                ((RelativeLayout.LayoutParams) BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(25, 0,(BoardGraphicManager.portrait ? BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getWidth() : BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getHeight()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(25, 0, (BoardGraphicManager.portrait ? BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getHeight() : BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).getWidth()));
                BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).requestLayout();
                if( !BoardGraphicManager.portrait){
                  BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).setPivotX(0);
                  BoardGameFragment.getTopLevelFrame(BoardGameFragment.this).setPivotY(0);
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTopLevelFrame(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }
                // Re-places the bottom card text after this frame has been laid out, once the text
                // has a measured height.
                if(BoardGameFragment.getBottomCardText(BoardGameFragment.this) != null && BoardGameFragment.getBottomCardText(BoardGameFragment.this).getHeight() > 0){
                  DebugLog.log("BoardGameFragment nameTopPlayerCustomTextView getHeight: "+BoardGameFragment.getBottomCardText(BoardGameFragment.this).getHeight());
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomCardText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 0, BoardGraphicManager.portrait ? -1 : BoardGameFragment.getBottomCardText(BoardGameFragment.this).getHeight());
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomCardText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 0, BoardGameFragment.getBottomCardText(BoardGameFragment.this).getHeight());

                  BoardGameFragment.getBottomCardText(BoardGameFragment.this).requestLayout();
                }
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      showPhotoAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.visualizza_on_foto_giocatore_animazione);
      hidePhotoAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.visualizza_off_foto_giocatore_animazione);

      centerTableLayout = v.findViewById(R.id.centerTableBoardGame);
      vto = centerTableLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getCenterTable(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT left " + BoardGraphicManager.getPositionX(7, 4, -1));
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT top " + BoardGraphicManager.getPositionY(7, 4, -1));
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT BoardGraphicManager.getPositionY(BoardGraphicManager.TALLONE, DataType.BOARD_TABLE_POSITION, -1) " + BoardGraphicManager.getPositionY(4, 4, -1));
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT heightScaledHideCardInPixel " + BoardGraphicManager.heightScaledHideCardInPixel);
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT BoardGraphicManager.marginForCardWidthInPixel / 2  " + BoardGraphicManager.marginForCardWidthInPixel / 2);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCenterTable(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCenterTable(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1);
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT width " + BoardGraphicManager.getOffset(0));
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT height " + BoardGraphicManager.getDimension(0));
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCenterTable(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.getOffset(0);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCenterTable(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.getDimension(0);
              // The table is sized from getOffset(0) and getLayoutHeight(0). The button row and
              // end-of-game layout use the same values to place themselves against it.
              BoardGameFragment.getCenterTable(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      // The center table, apertura area, deck and both discard layouts all send their clicks to
      // this fragment's onClick.
      centerTableLayout.setOnClickListener(this);

      aperturaLayout = v.findViewById(R.id.aperturaTableBoardGame);
      vto = aperturaLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getAperturaLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaLayout(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.getOffset(1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaLayout(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.getDimension(1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(6, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(6, 4, -1);
              BoardGameFragment.getAperturaLayout(BoardGameFragment.this).requestLayout();
              DebugLog.log("BoardGameFragment aperturaTableBoardGameLinearLayout width: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaLayout(BoardGameFragment.this).getLayoutParams()).width);
              DebugLog.log("BoardGameFragment aperturaTableBoardGameLinearLayout height: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaLayout(BoardGameFragment.this).getLayoutParams()).height);
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getAperturaLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getAperturaLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getAperturaLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      aperturaLayout.setOnClickListener(this);

      talloneLayout = v.findViewById(R.id.talloneTableBoardGameLL);
      vto = talloneLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(4, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(4, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.cardWidth;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.cardHeight;
              BoardGameFragment.getTalloneLayout(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getTalloneLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getTalloneLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTalloneLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              DebugLog.log("viewTreeObserverTalloneTableBoardGameRelativeLayout");
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      talloneLayout.setOnClickListener(this);
      // Returning true consumes every touch on the deck. The click listener set just above
      // therefore never fires through the normal path. Here onClick runs for each touch event
      // delivered while the layout is clickable.
      talloneLayout.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          DebugLog.log("BoardGameFragment talloneTableBoardGameLinearLayout onTouch clickable: " + BoardGameFragment.getTalloneLayout(BoardGameFragment.this).isClickable());
          if (BoardGameFragment.getTalloneLayout(BoardGameFragment.this).isClickable()) {
            BoardGameFragment.this.onClick(BoardGameFragment.getTalloneLayout(BoardGameFragment.this));
          }
          return true;
        }
      });

      aperturaButtonLayout = v.findViewById(R.id.aperturaTableButtonLinearLayout);
      vto = aperturaButtonLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(21, 4, BoardGraphicManager.portrait ? BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getWidth() : BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(21, 4, BoardGraphicManager.portrait ? BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getHeight() : BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getWidth());
              BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      pozzoOutLayout = v.findViewById(R.id.pozzoCardOutTableBoardGameLL);
      vto = pozzoOutLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getPozzoOutLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoOutLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(5, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoOutLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(5, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoOutLayout(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.cardWidth;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoOutLayout(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.cardHeight;
              BoardGameFragment.getPozzoOutLayout(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getPozzoOutLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getPozzoOutLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getPozzoOutLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              DebugLog.log("viewTreeObserverPozzoCardOutTableBoardGameRelativeLayout");
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      pozzoOutLayout.setOnClickListener(this);

      pozzoInLayout = v.findViewById(R.id.pozzoCardInTableBoardGameLL);
      vto = pozzoInLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              DebugLog.log("BoarGameFragment onCreate pozzoCardInTableBoardGameLinearLayout 1 width: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).getLayoutParams()).width);
              DebugLog.log("BoarGameFragment onCreate pozzoCardInTableBoardGameLinearLayout 1 height: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).getLayoutParams()).height);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(5, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(5, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.cardWidth;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.cardHeight;
              BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getPozzoInLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              DebugLog.log("BoarGameFragment onCreate pozzoCardInTableBoardGameLinearLayout 2 width: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).getLayoutParams()).width);
              DebugLog.log("BoarGameFragment onCreate pozzoCardInTableBoardGameLinearLayout 2 height: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoInLayout(BoardGameFragment.this).getLayoutParams()).height);
              DebugLog.log("viewTreeObserverPozzoCardInTableBoardGameRelativeLayout");
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      pozzoInLayout.setOnClickListener(this);

      cancelJollyButton = v.findViewById(R.id.annullaJollyButton);
      vto = cancelJollyButton.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(17, 4, BoardGraphicManager.portrait ? BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).getWidth() : BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(17, 4, BoardGraphicManager.portrait ? BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).getHeight() : BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).getWidth());
              BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getCancelJollyButton(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getCancelJollyButton(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      cancelJollyButton.setOnClickListener(this);

      buttonLayout = v.findViewById(R.id.buttonLinearLayout);
      vto = buttonLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getButtonLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              if(BoardGraphicManager.portrait){
                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(20, 4, BoardGameFragment.getButtonLayout(BoardGameFragment.this).getWidth());
                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(20, 4, BoardGameFragment.getButtonLayout(BoardGameFragment.this).getHeight());
              }else{
                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1) + BoardGameFragment.getButtonLayout(BoardGameFragment.this).getHeight();
                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1) + (BoardGraphicManager.getDimension(0) - BoardGameFragment.getButtonLayout(BoardGameFragment.this).getWidth()) / 2;
                // In landscape the button row is rotated about its top-left corner, so it is drawn
                // to the left of its margin by its own height. Adding that height puts its visible
                // edge on the table's left edge. With the table at x 100 and a row 60 px high, the
                // margin is 160 and the row fills 100 to 160. The top centers the row's width,
                // which is now vertical, in the table height: (600 - 200) / 2 = 200 below the
                // table top.
                BoardGameFragment.getButtonLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getButtonLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getButtonLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              BoardGameFragment.getButtonLayout(BoardGameFragment.this).requestLayout();
              // Alpha 0 hides the row but leaves it laid out and still able to receive clicks.
              // Showing it later only needs an alpha change.
              BoardGameFragment.getButtonLayout(BoardGameFragment.this).setAlpha(0f);
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      aperturaOkButton = v.findViewById(R.id.aperturaOkImageButton);
      aperturaOkButton.setOnClickListener(this);
      aperturaCancelButton = v.findViewById(R.id.aperturaCancelImageButton);
      aperturaCancelButton.setOnClickListener(this);

      pozzoCancelButton = v.findViewById(R.id.pozzoCancelImageButton);
      vto = pozzoCancelButton.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(9, 4, BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(9, 4, BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this).getHeight());
              BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this).requestLayout();
              // bringChildToFront reorders the root's children and asks for a new layout. The
              // listener has already removed itself, so this does not bring it back.
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getPozzoCancelButton(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      // INVISIBLE still takes part in measure and layout, so the placement listener above still
      // runs and gets a real size. GONE would leave it 0 by 0.
      pozzoCancelButton.setVisibility(View.INVISIBLE);
      pozzoCancelButton.setOnClickListener(this);

      LinearLayout sortLayout = v.findViewById(R.id.ordinamentoCarteBottomLinearLayout);
      sortButton = v.findViewById(R.id.ordinamentoCarteBottomImageButton);
      vto = sortButton.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getHelpButton(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              int width = BoardGameFragment.getHelpButton(BoardGameFragment.this).getWidth() + BoardGameFragment.getHelpButton(BoardGameFragment.this).getWidth()/2;
              int height = BoardGameFragment.getHelpButton(BoardGameFragment.this).getHeight() + BoardGameFragment.getHelpButton(BoardGameFragment.this).getHeight()/2;
              ((RelativeLayout.LayoutParams) sortLayout.getLayoutParams()).width = width;
              ((RelativeLayout.LayoutParams) sortLayout.getLayoutParams()).height = height;
              ((RelativeLayout.LayoutParams) sortLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(12, 4, width);
              ((RelativeLayout.LayoutParams) sortLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(12, 4, height);
              sortLayout.requestLayout();
              BoardGameFragment.getHelpButton(BoardGameFragment.this).setImageResource(((StateGameManager.getInstance().isNumericCardSorting()) ? R.drawable.ic_order_numeric_white_48px : R.drawable.ic_order_semi_numeric_white_48px));
              BoardGameFragment.getHelpButton(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(sortLayout);
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sortLayout, "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      sortButton.setOnClickListener(this);
      sortButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          try{
            // Only the background changes on press and release. Returning false leaves the event
            // to the button, so its click listener still runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              sortLayout.setBackgroundResource(R.drawable.button_grigio_bucato);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
              sortLayout.setBackgroundResource(R.drawable.button_grigio);
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          return false;
        }
      });

      LinearLayout infoGameLayout = v.findViewById(R.id.infoGameLinearLayout);
      // Only landscape adds this listener. The listener on the quick options layout positions the
      // info layout in both orientations.
      if( !BoardGraphicManager.portrait){
        ViewTreeObserver infoGameObserver = infoGameLayout.getViewTreeObserver();
        if (infoGameObserver.isAlive()) {
          infoGameObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              try{
                // Removal comes first, as in every other listener here, so the requestLayout and
                // bringChildToFront calls do not re-trigger it.
                infoGameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(22, 4, infoGameLayout.getWidth());
                ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(22, 4, infoGameLayout.getHeight());
                infoGameLayout.requestLayout();
                BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(infoGameLayout);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(infoGameLayout, "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }catch(Exception ex){
                ex.printStackTrace();
              }
            }
          });
        }
      }
      ImageButton infoGameButton = v.findViewById(R.id.infoGameImageButton);
      infoGameButton.setOnClickListener(this);
      infoGameButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          try{
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              infoGameLayout.setBackgroundResource(R.drawable.button_grigio_bucato);
              infoGameButton.setImageResource(R.drawable.info_36);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
              infoGameLayout.setBackgroundResource(R.drawable.button_grigio);
              infoGameButton.setImageResource(R.drawable.info_black_36);
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          // False again, so the info button's own click handling still gets the event after the
          // background and icon swap.
          return false;
        }
      });

      // Besides placing itself, this listener gives the info layout the same declared size as the
      // quick options layout.
      LinearLayout quickOptionsLayout = v.findViewById(R.id.opzioniRapideLinearLayout);
      vto = quickOptionsLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              quickOptionsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              // These are the declared layout params, not the measured size. For a layout declared
              // match_parent or wrap_content they hold the negative constants MATCH_PARENT or
              // WRAP_CONTENT, not pixels. Those values are copied to the info layout as they are.
              int width = ((RelativeLayout.LayoutParams) quickOptionsLayout.getLayoutParams()).width;
              int height = ((RelativeLayout.LayoutParams) quickOptionsLayout.getLayoutParams()).height;
              ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).width = width;
              ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).height = height;
              ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(22, 4, width);
              ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(22, 4, height);
              infoGameLayout.requestLayout();
              ((RelativeLayout.LayoutParams) quickOptionsLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(27, 4, quickOptionsLayout.getWidth());
              ((RelativeLayout.LayoutParams) quickOptionsLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(27, 4, quickOptionsLayout.getHeight());
              quickOptionsLayout.requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(quickOptionsLayout);
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(quickOptionsLayout, "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      ImageButton quickOptionsButton = v.findViewById(R.id.opzioniRapideImageButton);
      quickOptionsButton.setOnClickListener(this);
      quickOptionsButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          try{
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              quickOptionsLayout.setBackgroundResource(R.drawable.button_grigio_bucato);
              quickOptionsButton.setImageResource(R.drawable.setting_36);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
              quickOptionsLayout.setBackgroundResource(R.drawable.button_grigio);
              quickOptionsButton.setImageResource(R.drawable.setting_black_36);
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          return false;
        }
      });

      topClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraTopPlayerTextView);
      vto = topClosingValue.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTopClosingValueText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              // Only the top player's closing text has its measured size stored on the fragment.
              // The other three are centered but their sizes are not recorded.
              BoardGameFragment.setClosingValueTextWidth(BoardGameFragment.this, BoardGameFragment.getTopClosingValueText(BoardGameFragment.this).getWidth());
              BoardGameFragment.setClosingValueTextHeight(BoardGameFragment.this, BoardGameFragment.getTopClosingValueText(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopClosingValueText(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.closingValueAreaWidth - BoardGameFragment.getTopClosingValueText(BoardGameFragment.this).getWidth()) / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopClosingValueText(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.closingValueAreaHeight - BoardGameFragment.getTopClosingValueText(BoardGameFragment.this).getHeight()) / 2;
              // The margins above center the text in the closing-value area. An area 120 wide with
              // text 40 wide gives a left margin of 40. Text wider than the area gives a negative
              // margin.
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getTopClosingValueText(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getTopClosingValueText(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTopClosingValueText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      leftClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraLeftPlayerTextView);
      vto = leftClosingValue.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getLeftClosingValueText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftClosingValueText(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.closingValueAreaWidth - BoardGameFragment.getLeftClosingValueText(BoardGameFragment.this).getWidth()) / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftClosingValueText(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.closingValueAreaHeight - BoardGameFragment.getLeftClosingValueText(BoardGameFragment.this).getHeight()) / 2;
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getLeftClosingValueText(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getLeftClosingValueText(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getLeftClosingValueText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      rightClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraRightPlayerTextView);
      vto = rightClosingValue.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getRightClosingValueText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightClosingValueText(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.closingValueAreaWidth - BoardGameFragment.getRightClosingValueText(BoardGameFragment.this).getWidth()) / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightClosingValueText(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.closingValueAreaHeight - BoardGameFragment.getRightClosingValueText(BoardGameFragment.this).getHeight()) / 2;
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getRightClosingValueText(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getRightClosingValueText(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getRightClosingValueText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      bottomClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraBottomPlayerTextView);
      vto = bottomClosingValue.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getBottomClosingValueText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomClosingValueText(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.closingValueAreaWidth - BoardGameFragment.getBottomClosingValueText(BoardGameFragment.this).getWidth()) / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomClosingValueText(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.closingValueAreaHeight - BoardGameFragment.getBottomClosingValueText(BoardGameFragment.this).getHeight()) / 2;
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getBottomClosingValueText(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getBottomClosingValueText(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomClosingValueText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      topScoreText = v.findViewById(R.id.punteggioTopPlayerTextView);
      bottomScoreText = v.findViewById(R.id.punteggioBottomPlayerTextView);
      leftScoreText = v.findViewById(R.id.punteggioLeftPlayerTextView);
      rightScoreText = v.findViewById(R.id.punteggioRightPlayerTextView);
      endOfGameLayout = v.findViewById(R.id.esitoFinePartitaLinearLayout);

      endOfGameText = v.findViewById(R.id.esitoFinePartitaTextView);
      vto = endOfGameText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getEndOfGameText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              // In portrait the result is centered across the table: table 600 wide and text 200
              // wide gives 200 px from the table's left edge. It is placed
              // marginForCardHeightInPixel below the table top.
              if(BoardGraphicManager.portrait){
                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1) + (BoardGraphicManager.getOffset(0) - BoardGameFragment.getEndOfGameText(BoardGameFragment.this).getWidth()) / 2;
                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1) + BoardGraphicManager.marginForCardHeightInPixel;
              }else{
                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1) + BoardGraphicManager.getOffset(0);
                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1) + (BoardGraphicManager.getDimension(0) - BoardGameFragment.getEndOfGameText(BoardGameFragment.this).getWidth()) / 2;
                // In landscape the margin sits at the table's right edge, and the clockwise turn
                // about the top-left corner pulls the text back inside. With the table at x 100,
                // 600 wide, and text 40 high, the margin is 700 and the text fills 660 to 700. The
                // vertical centering uses the text width, which runs vertically after the turn.
                BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).requestLayout();
              // Alpha 0 keeps the layout measured and placed but not drawn. Unlike INVISIBLE, a
              // view at alpha 0 still receives touches.
              BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).setAlpha(0f);
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      endOfGameImage = v.findViewById(R.id.esitoFinePartitaImageView);

      talloneArrow = v.findViewById(R.id.frecciaTalloneImageView);
      vto = talloneArrow.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTalloneArrow(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              // Both arrows are square, half a card wide: a 90 px card gives a 45 px arrow. The
              // same size is passed to the position lookup so it can offset by the arrow's extent.
              int arrowSize = BoardGraphicManager.cardWidth / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneArrow(BoardGameFragment.this).getLayoutParams()).width = arrowSize;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneArrow(BoardGameFragment.this).getLayoutParams()).height = arrowSize;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneArrow(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(13, 4, arrowSize);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneArrow(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(13, 4, arrowSize);
              BoardGameFragment.getTalloneArrow(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getTalloneArrow(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getTalloneArrow(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTalloneArrow(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getTalloneArrow(BoardGameFragment.this));
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      pozzoArrow = v.findViewById(R.id.frecciaPozzoImageView);
      vto = pozzoArrow.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getPozzoArrow(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              int arrowSize = BoardGraphicManager.cardWidth / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoArrow(BoardGameFragment.this).getLayoutParams()).width = arrowSize;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoArrow(BoardGameFragment.this).getLayoutParams()).height = arrowSize;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoArrow(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(14, 4, arrowSize);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoArrow(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(14, 4, arrowSize);
              BoardGameFragment.getPozzoArrow(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getPozzoArrow(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getPozzoArrow(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getPozzoArrow(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getPozzoArrow(BoardGameFragment.this));
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      // blinking arrow over the deck: hide and show animators restart each other
      talloneArrowActive = true;
      // Durations go through TimingConfig, which is initialised at the top of this method. These
      // animators must be built after that call.
      deckArrowHideAnimator = ObjectAnimator.ofFloat(talloneArrow, "alpha", 0f);
      deckArrowHideAnimator.setDuration(TimingConfig.getInstance().scaleDuration(500));
      // The hide and show animators restart each other from onAnimationEnd, making an endless
      // blink with no repeat count. Cancelling an Animator still calls onAnimationEnd after
      // onAnimationCancel. So cancel alone starts the other half again, and the loop ends only
      // once isDeckArrowStopped reports true.
      deckArrowHideAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
          try{
            // The show animator must exist and the arrow must not be stopped. Otherwise the
            // fade-out ends with the arrow left at alpha 0.
            if (BoardGameFragment.getDeckArrowShowAnimator(BoardGameFragment.this) != null && !BoardGameFragment.isDeckArrowStopped(BoardGameFragment.this)) {
              BoardGameFragment.getDeckArrowShowAnimator(BoardGameFragment.this).start();
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {
          DebugLog.log("BoardGameFragment animazioneFrecciaMazzoScompareObjectAnimator Start");
        }
      });
      deckArrowShowAnimator = ObjectAnimator.ofFloat(talloneArrow, "alpha", 1f);
      deckArrowShowAnimator.setDuration(TimingConfig.getInstance().scaleDuration(500));
      deckArrowShowAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
          try{
            // Same rule on the other half of the loop: while the deck arrow is not stopped, the
            // end of the fade-in starts the fade-out.
            if (BoardGameFragment.getDeckArrowHideAnimator(BoardGameFragment.this) != null && !BoardGameFragment.isDeckArrowStopped(BoardGameFragment.this)) {
              BoardGameFragment.getDeckArrowHideAnimator(BoardGameFragment.this).start();
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {
          DebugLog.log("BoardGameFragment animazioneFrecciaMazzoCompareObjectAnimator Start");
        }
      });

      // blinking arrow over the discard pile
      pozzoArrowActive = true;
      pozzoArrowHideAnimator = ObjectAnimator.ofFloat(pozzoArrow, "alpha", 0f);
      pozzoArrowHideAnimator.setDuration(TimingConfig.getInstance().scaleDuration(500));
      // The discard arrow blinks by the same pair of chained animators. The stopped check is what
      // ends the loop, since onAnimationEnd also runs after a cancel.
      pozzoArrowHideAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
          try{
            // While the pozzo arrow is not stopped, the end of this fade-out starts the fade-in.
            if (BoardGameFragment.getPozzoArrowHideAnimator(BoardGameFragment.this) != null && !BoardGameFragment.isPozzoArrowStopped(BoardGameFragment.this)) {
              BoardGameFragment.getPozzoArrowShowAnimator(BoardGameFragment.this).start();
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {}
      });
      pozzoArrowShowAnimator = ObjectAnimator.ofFloat(pozzoArrow, "alpha", 1f);
      pozzoArrowShowAnimator.setDuration(TimingConfig.getInstance().scaleDuration(500));
      pozzoArrowShowAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
          try{
            if (BoardGameFragment.getPozzoArrowShowAnimator(BoardGameFragment.this) != null && !BoardGameFragment.isPozzoArrowStopped(BoardGameFragment.this)) {
              // While the pozzo arrow is not stopped, the end of this fade-in starts the fade-out
              // again.
              BoardGameFragment.getPozzoArrowHideAnimator(BoardGameFragment.this).start();
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {}
      });

      // mainActivity must be set here, before the dialogs and the AI player below are built with
      // it. The photo click listeners added earlier read it only when clicked.
      mainActivity = (MainActivity) getActivity();
      rootLayout = v.findViewById(R.id.boardGameRelativeLayout);
      // Seats are prepared in the order 2, 0, 3, 1, using the same byte seat indexes that the
      // photo listeners pass to showPlayerInfo.
      preparePlayer((byte) 2);
      preparePlayer((byte) 0);
      preparePlayer((byte) 3);
      preparePlayer((byte) 1);
      // Both dialogs and the AI player share the activity assigned just above.
      gameDialog = new GameDialog(mainActivity);
      infoDialog = new InfoDialog(mainActivity);
      aiPlayer = new AiPlayer(mainActivity);

      topHandImage = new ImageView(getActivity().getApplicationContext());
      // In landscape each hand image takes the bitmap of the neighbouring seat: top uses the
      // right-hand bitmap, left uses the top one, and right uses the card back. Its layout
      // listener sizes it from the same bitmap choice, so the two choices must change together.
      topHandImage.setImageBitmap(BoardGraphicManager.portrait ? BitmapManager.coverTopBitmap : BitmapManager.coverRightBitmap);
      // addView on the RelativeLayout gives the image RelativeLayout.LayoutParams, so the casts in
      // its layout listener and further down hold.
      rootLayout.addView(topHandImage);
      topHandImage.setVisibility(View.VISIBLE);
      vto = topHandImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTopHandImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopHandImage(BoardGameFragment.this).getLayoutParams()).width = (BoardGraphicManager.portrait ? BitmapManager.coverTopBitmap : BitmapManager.coverRightBitmap).getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopHandImage(BoardGameFragment.this).getLayoutParams()).height = (BoardGraphicManager.portrait ? BitmapManager.coverTopBitmap : BitmapManager.coverRightBitmap).getHeight();
              BoardGameFragment.getTopHandImage(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      leftHandImage = new ImageView(getActivity().getApplicationContext());
      leftHandImage.setImageBitmap(BoardGraphicManager.portrait ? BitmapManager.coverLeftBitmap : BitmapManager.coverTopBitmap);
      rootLayout.addView(leftHandImage);
      leftHandImage.setVisibility(View.VISIBLE);
      vto = leftHandImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getLeftHandImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftHandImage(BoardGameFragment.this).getLayoutParams()).width = (BoardGraphicManager.portrait ? BitmapManager.coverLeftBitmap : BitmapManager.coverTopBitmap).getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftHandImage(BoardGameFragment.this).getLayoutParams()).height = (BoardGraphicManager.portrait ? BitmapManager.coverLeftBitmap : BitmapManager.coverTopBitmap).getHeight();
              BoardGameFragment.getLeftHandImage(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      rightHandImage = new ImageView(getActivity().getApplicationContext());
      rightHandImage.setImageBitmap(BoardGraphicManager.portrait ? BitmapManager.coverRightBitmap : BitmapManager.coverBottomBitmap);
      rootLayout.addView(rightHandImage);
      rightHandImage.setVisibility(View.VISIBLE);
      vto = rightHandImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getRightHandImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightHandImage(BoardGameFragment.this).getLayoutParams()).width = (BoardGraphicManager.portrait ? BitmapManager.coverRightBitmap : BitmapManager.coverBottomBitmap).getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightHandImage(BoardGameFragment.this).getLayoutParams()).height = (BoardGraphicManager.portrait ? BitmapManager.coverRightBitmap : BitmapManager.coverBottomBitmap).getHeight();
              BoardGameFragment.getRightHandImage(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      deckBackImage = new ImageView(getActivity().getApplicationContext());
      deckBackImage.setImageBitmap(BitmapManager.coverBottomBitmap);
      rootLayout.addView(deckBackImage);
      deckBackImage.setVisibility(View.VISIBLE);
      vto = deckBackImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getDeckBackImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckBackImage(BoardGameFragment.this).getLayoutParams()).width = BitmapManager.coverBottomBitmap.getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckBackImage(BoardGameFragment.this).getLayoutParams()).height = BitmapManager.coverBottomBitmap.getHeight();
              BoardGameFragment.getDeckBackImage(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getDeckBackImage(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getDeckBackImage(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getDeckBackImage(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      deckTopImage = new ImageView(getActivity().getApplicationContext());
      deckTopImage.setImageBitmap(BitmapManager.coverBottomBitmap);
      rootLayout.addView(deckTopImage);
      deckTopImage.setVisibility(View.VISIBLE);
      // The deck top image is brought forward here and again after the cards are added, so it
      // stays above them.
      rootLayout.bringChildToFront(deckTopImage);
      vto = deckTopImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getDeckTopImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckTopImage(BoardGameFragment.this).getLayoutParams()).width = BitmapManager.coverBottomBitmap.getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckTopImage(BoardGameFragment.this).getLayoutParams()).height = BitmapManager.coverBottomBitmap.getHeight();
              BoardGameFragment.getDeckTopImage(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getDeckTopImage(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getDeckTopImage(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getDeckTopImage(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      pozzoCardImage = new ImageView(getActivity().getApplicationContext());
      pozzoCardImage.setImageBitmap(BitmapManager.coverBottomBitmap);
      rootLayout.addView(pozzoCardImage);
      // The discard card image starts hidden, while the two deck images start visible.
      pozzoCardImage.setVisibility(View.INVISIBLE);
      vto = pozzoCardImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getPozzoCardImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoCardImage(BoardGameFragment.this).getLayoutParams()).width = BitmapManager.coverBottomBitmap.getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPozzoCardImage(BoardGameFragment.this).getLayoutParams()).height = BitmapManager.coverBottomBitmap.getHeight();
              BoardGameFragment.getPozzoCardImage(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getPozzoCardImage(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getPozzoCardImage(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getPozzoCardImage(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      topCardCounter = v.findViewById(R.id.contatoreCarteTopPlayerTextView);
      leftCardCounter = v.findViewById(R.id.contatoreCarteLeftPlayerTextView);
      rightCardCounter = v.findViewById(R.id.contatoreCarteRightPlayerTextView);
      talloneCardCounter = v.findViewById(R.id.contatoreCarteTalloneTextView);
      aperturaValueText = v.findViewById(R.id.valoreCarteAperturaTextView);
      topClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraTopPlayerTextView);
      bottomClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraBottomPlayerTextView);
      leftClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraLeftPlayerTextView);
      rightClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraRightPlayerTextView);
      // All four closing values start at alpha 0. They stay laid out so their listeners still get
      // real sizes.
      topClosingValue.setAlpha(0f);
      bottomClosingValue.setAlpha(0f);
      leftClosingValue.setAlpha(0f);
      rightClosingValue.setAlpha(0f);
      centerTableLayout = v.findViewById(R.id.centerTableBoardGame);
      aperturaLayout = v.findViewById(R.id.aperturaTableBoardGame);
      pozzoInLayout = v.findViewById(R.id.pozzoCardInTableBoardGameLL);
      pozzoOutLayout = v.findViewById(R.id.pozzoCardOutTableBoardGameLL);
      talloneLayout = v.findViewById(R.id.talloneTableBoardGameLL);
      continueButton = v.findViewById(R.id.continuaPartitaButton);
      continueButton.setOnClickListener(this);
      newGameButton = v.findViewById(R.id.nuovaPartitaButton);
      newGameButton.setOnClickListener(this);
      exitGameButton = v.findViewById(R.id.esciPartitaButton);
      exitGameButton.setOnClickListener(this);
      endOfRoundCountdownText = v.findViewById(R.id.countdownTimerFineSmazzataTextView);
      onlineCountdownText = v.findViewById(R.id.countDownTimerOnlineDialogBottomPlayerTextView);

      rootLayout.setOnDragListener(new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent event) {
          try{
            int action = event.getAction();
            // The nested tests pick out STARTED, DROP, ENDED, ENTERED and EXITED in turn. The
            // innermost branch is reached by every other action, which is the stream of
            // ACTION_DRAG_LOCATION updates while the card moves.
            if (action != DragEvent.ACTION_DRAG_STARTED) {
              if (action != DragEvent.ACTION_DROP) {
                if (action != DragEvent.ACTION_DRAG_ENDED) {
                  if (action != DragEvent.ACTION_DRAG_ENTERED) {
                    if (action != DragEvent.ACTION_DRAG_EXITED) {
                      DebugLog.log("BoardGameFragment onDrag onTouchOnDrag default X: " + event.getX() + " Y: " + event.getY());
                      // Position updates move a card only when the drag carries a local state.
                      // Drags started without one are logged and otherwise ignored.
                      if ((View) event.getLocalState() != null) {
                        BoardGameFragment.dragCardTo(BoardGameFragment.this, (int) event.getX(), (int) event.getY());
                      }
                    } else {
                      DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_EXITED X: " + event.getX() + " Y: " + event.getY());
                      View localState = (View) event.getLocalState();
                    }
                  } else {
                    DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENTERED X: " + event.getX() + " Y: " + event.getY());
                  }
                } else {
                  DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENDED");
                  DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENDED event.getX(): " + event.getX());
                  DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENDED event.getY(): " + event.getY());
                  View localState = (View) event.getLocalState();
                  // ENDED reaches this listener after every drag, whether or not a drop happened
                  // over the root. Visibility is restored here so a card is never left invisible.
                  // Both flags are then reset so the next drag starts clean.
                  if (localState != null) {
                    localState.setVisibility(View.VISIBLE);
                    DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENDED onDrop: " + ((StateGameManager.Card) localState).dropped);
                    // a card released outside any drop target counts as a click
                    if (!((StateGameManager.Card) localState).dropped) {
                      BoardGameFragment.this.onClick(localState);
                    }
                    ((StateGameManager.Card) localState).dragged = false;
                    ((StateGameManager.Card) localState).dropped = false;
                  }
                }
              } else {
                DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DROP");
                DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DROP event.getX(): " + event.getX());
                DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DROP event.getY(): " + event.getY());
                View localState = (View) event.getLocalState();
                // The card is shown again before dropCard runs, and dropped is set so the ENDED
                // branch will not also treat this release as a click. dropCard is called even when
                // no local state came with the drag.
                if (localState != null) {
                  localState.setVisibility(View.VISIBLE);
                  ((StateGameManager.Card) localState).dropped = true;
                }
                BoardGameFragment.dropCard(BoardGameFragment.this, (StateGameManager.Card) localState, (int) event.getX(), (int) event.getY());
              }
            } else {
              DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_STARTED X: " + event.getX() + " Y: " + event.getY());
              View localState = (View) event.getLocalState();
              if (localState != null) {
                // The card being dragged is hidden while its drag shadow follows the finger. Its
                // dropped flag is cleared so a flag left from an earlier drag cannot stop this one
                // from counting as a click.
                localState.setVisibility(View.INVISIBLE);
                ((StateGameManager.Card) localState).dropped = false;
              }
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          // Returning true for every event matters most on ACTION_DRAG_STARTED: a view that
          // returns false there gets no more events for that drag. That includes the drop and end
          // events that put the card back on screen. A true result on ACTION_DROP also marks the
          // drop as accepted.
          return true;
        }
      });

      dealtCards = StateGameManager.getInstance().getGameState().getDeckCards();
      for (int i = 0; i < dealtCards.length; i++) {
        DebugLog.log("BoardGameFragment onCreateView car counter: " + i);
        DebugLog.log("BoardGameFragment onCreateView car symbol: " + (int) dealtCards[i].getSymbol());
        DebugLog.log("BoardGameFragment onCreateView car seed: " + CardFormatter.seedName(dealtCards[i].getSeed()));
        // Bitmaps are taken by array index. The order of BitmapManager.getCardBitmap must match the
        // order returned by getDeckCards, or faces and cards will not match.
        dealtCards[i].setImageBitmap(BitmapManager.getCardBitmap(i));
        rootLayout.addView(dealtCards[i]);
        // Cards are added hidden, and the layout listener sizes each one to its own bitmap.
        dealtCards[i].setVisibility(View.INVISIBLE);
        ViewTreeObserver cardObserver = dealtCards[i].getViewTreeObserver();
        if (cardObserver.isAlive()) {
          final int index = i;
          cardObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              try{
                // index is copied into a final local so each listener sizes its own card, not the
                // last value of i.
                BoardGameFragment.getDealtCards(BoardGameFragment.this)[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((RelativeLayout.LayoutParams) BoardGameFragment.getDealtCards(BoardGameFragment.this)[index].getLayoutParams()).width = BitmapManager.getCardBitmap(index).getWidth();
                ((RelativeLayout.LayoutParams) BoardGameFragment.getDealtCards(BoardGameFragment.this)[index].getLayoutParams()).height = BitmapManager.getCardBitmap(index).getHeight();
                BoardGameFragment.getDealtCards(BoardGameFragment.this)[index].requestLayout();
              }catch(Exception ex){
                ex.printStackTrace();
              }
            }
          });
        }
        // place every card on the deck position
        ObjectAnimator moveX = ObjectAnimator.ofFloat(dealtCards[i], "X", BoardGraphicManager.getPositionX(4, 4, -1));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(dealtCards[i], "Y", BoardGraphicManager.getPositionY(4, 4, -1));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(dealtCards[i], "scaleX", 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(dealtCards[i], "scaleY", 1f);
        // Pivot 0,0 keeps scaling anchored at the card's top-left corner, the same corner the X
        // and Y values refer to.
        dealtCards[i].setPivotX(0);
        dealtCards[i].setPivotY(0);
        AnimatorSet animatorSet = new AnimatorSet();
        // A zero duration set moves all cards onto the deck position with no visible motion. X and
        // Y act through translation, while the deck images below are placed with margins.
        animatorSet.setDuration(0);
        animatorSet.playTogether(moveX, moveY, scaleX, scaleY);
        animatorSet.start();
      }
      ((RelativeLayout.LayoutParams) deckBackImage.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(4, 4, -1);
      ((RelativeLayout.LayoutParams) deckBackImage.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(4, 4, -1);
      // These margin casts rely on the deck images having been added to the RelativeLayout earlier
      // in this method.
      deckBackImage.requestLayout();
      // Bringing the deck back, the deck top and the discard card to the front in this order
      // leaves the discard card topmost. All three sit above the dealt cards added in the loop.
      rootLayout.bringChildToFront(deckBackImage);
      ((RelativeLayout.LayoutParams) deckTopImage.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(4, 4, -1);
      ((RelativeLayout.LayoutParams) deckTopImage.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(4, 4, -1);
      deckTopImage.requestLayout();
      rootLayout.bringChildToFront(deckTopImage);
      ((RelativeLayout.LayoutParams) pozzoCardImage.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(5, 4, -1);
      ((RelativeLayout.LayoutParams) pozzoCardImage.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(5, 4, -1);
      pozzoCardImage.requestLayout();
      rootLayout.bringChildToFront(pozzoCardImage);

      vto = topCardCounter.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTopCardCounter(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopCardCounter(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(3, 0, BoardGameFragment.getTopCardCounter(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopCardCounter(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(3, 0, BoardGameFragment.getTopCardCounter(BoardGameFragment.this).getHeight());
              BoardGameFragment.getTopCardCounter(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getTopCardCounter(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTopCardCounter(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      vto = leftCardCounter.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getLeftCardCounter(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftCardCounter(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(3, 1, BoardGameFragment.getLeftCardCounter(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftCardCounter(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(3, 1, BoardGameFragment.getLeftCardCounter(BoardGameFragment.this).getHeight());
              BoardGameFragment.getLeftCardCounter(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getLeftCardCounter(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getLeftCardCounter(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      vto = rightCardCounter.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getRightCardCounter(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightCardCounter(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(3, 3, BoardGameFragment.getRightCardCounter(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightCardCounter(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(3, 3, BoardGameFragment.getRightCardCounter(BoardGameFragment.this).getHeight());
              BoardGameFragment.getRightCardCounter(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getRightCardCounter(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getRightCardCounter(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      vto = talloneCardCounter.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTalloneCounterText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneCounterText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4, BoardGameFragment.getTalloneCounterText(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneCounterText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4, BoardGameFragment.getTalloneCounterText(BoardGameFragment.this).getHeight());
              BoardGameFragment.getTalloneCounterText(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getTalloneCounterText(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTalloneCounterText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      vto = onlineCountdownText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              DebugLog.log("BoardGameFragment countDownTimerOnlineDialogBottomPlayerTextViewTreeObserver width: " + BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this).getWidth());
              DebugLog.log("BoardGameFragment countDownTimerOnlineDialogBottomPlayerTextViewTreeObserver height: " + BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(26, 2, BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(26, 2, BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this).getHeight());
              BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getOnlineCountdownText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      // INVISIBLE, like the cancel button, so the countdown is measured and placed by its listener
      // before it is first shown.
      onlineCountdownText.setVisibility(View.INVISIBLE);
      // semiNumericSorting is always the negation of the stored numeric sorting setting.
      semiNumericSorting = !StateGameManager.getInstance().isNumericCardSorting();
      boardHelper = new BoardHelper(getActivity(), mainActivity);
      // The turn is set last, after boardHelper and every view field has been assigned.
      setPlayerTurn(StateGameManager.instance.getGameState().getInt("giocatore_di_turno"));

    }catch(Exception e){
      // A failure anywhere in setup ends up here. The fragment then shows whatever part of the
      // board was built before it.
      Log.e("Scala40", "Exception BoardGameFragment onCreateView: "+e.getMessage());
      e.printStackTrace();
    }

    return v;
  }

}
