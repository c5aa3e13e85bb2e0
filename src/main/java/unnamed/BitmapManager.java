/*
 * Loads the card faces, corners and backs from the app's assets, scales them to the board's card
 * size, and keeps them in static fields for the drawing code. loadBitmaps first reads only the
 * image sizes and passes them to BoardGraphicManager.setGraphicParameters. It then decodes every
 * image at the scales that call computed. loadBitmapsFromPreferences does the same using the board
 * size saved under DATA_LAYOUT_KEY. The getters return null until a load has filled the arrays,
 * and for indexes outside them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.R;

import java.io.InputStream;

/**
 * Holds the decoded, already scaled card images as static state shared across the app. The arrays
 * stay null until loadBitmaps has run.
 */
public abstract class BitmapManager {
	 /**
	  * Name of the private SharedPreferences file that holds the board size. These keys are public
	  * and not final, so reassigning one changes where loadBitmapsFromPreferences looks.
	  */
	 public static String DATA_LAYOUT_KEY = "dataLayoutKey";
	 public static String DENSITY_SCREEN_KEY = "densityScreenKey";
	 public static String WIDTH_LAYOUT_BOARD_KEY = "widthLayoutBoardKey";
	 public static String HEIGHT_LAYOUT_BOARD_KEY = "heightLayoutBoardKey";
	 
	 /**
	  * 108 faces in deck order, written only by loadBitmaps. A slot stays null when its asset
	  * fails, because loadCardBitmap returns null rather than throwing.
	  */
	 public static Bitmap[] cardBitmaps;
	 /**
	  * Four entries each, indexed by suit in the order d, b, c, s. They are built from the same
	  * two base assets as the two jokers at the start of each deck.
	  */
	 public static Bitmap[] rightCornerBitmaps;
	 public static Bitmap[] leftCornerBitmaps;
	 /**
	  * Card backs, scaled with the board scale. Each stays null until loadBitmaps reaches it.
	  */
	 public static Bitmap coverTopBitmap;
	 public static Bitmap coverBottomBitmap;
	 public static Bitmap coverLeftBitmap;
	 public static Bitmap coverRightBitmap;
	 
	 /**
	  * Builds "cards/<card type in lower case>/<valore><seme as char>.png". For example, valore 1
	  * with seme 'd' gives ".../1d.png". Returns "" if the resource lookup throws.
	  */
	 public static String getAssetPathCard(double density, byte seme, byte valore) {
			String imgPath = "";
			try {
				imgPath = "cards/";
				// The folder name comes from a string resource, lower-cased, so that resource
				// decides which asset folder every face is read from.
				imgPath = imgPath + CustomApplication.getAppContext().getResources().getString(R.string.type_card_francesi).toLowerCase() + "/";
				// The byte valore is widened to int so it prints as digits, while seme is cast to
				// char so it prints as a letter.
				imgPath = imgPath + (int)valore + String.valueOf((char)seme) + ".png";
			} catch (Exception e) {
				Log.e("Scala40", "Exception in BitmapManager method getAssetPathCard: " + e.getMessage());
				e.printStackTrace();
				imgPath = "";
			}
			return imgPath;
		}
		
		/**
		 * Same as getAssetPathCard, but adds "_<suffisso as char>" before ".png". For example,
		 * valore 0 with suffisso 'd' gives ".../0<seme>_d.png".
		 */
		public static String getAssetPathCardSuffixed(double density, byte seme, byte valore, byte suffisso) {
			String imgPath = "";
			try {
				imgPath = "cards/";
				imgPath = imgPath + CustomApplication.getAppContext().getResources().getString(R.string.type_card_francesi).toLowerCase() + "/";
				// Same path as getAssetPathCard, with an underscore and the suffix character
				// inserted before the extension.
				imgPath = imgPath + (int)valore + String.valueOf((char)seme) + "_" + String.valueOf((char)suffisso) + ".png";
			} catch (Exception e) {
				Log.e("Scala40", "Exception in BitmapManager method getAssetPathCard: " + e.getMessage());
				e.printStackTrace();
				imgPath = "";
			}
			return imgPath;
		}
		
		/**
		 * Returns null both when the corners are not loaded yet and when the index is outside
		 * 0..3.
		 */
		public static Bitmap getLeftCornerBitmap(int idxRichiamo) {
			if (leftCornerBitmaps != null && idxRichiamo >= 0 && idxRichiamo < leftCornerBitmaps.length) {
				return leftCornerBitmaps[idxRichiamo];
			} else {
				return null;
			}
		}
		
		/**
		 * Returns null when nothing is loaded yet or the index is outside 0..107.
		 */
		public static Bitmap getCardBitmap(int posCarta) {
			if (cardBitmaps != null && posCarta >= 0 && posCarta < cardBitmaps.length) {
				return cardBitmaps[posCarta];
			} else {
				return null;
			}
		}
		
		/**
		 * Returns null if the asset cannot be opened or decoded. Scaling a null decode result also
		 * yields null.
		 */
		public static Bitmap loadCardBitmap(double density, byte seme, byte valore, float scaleWidthCard, float scaleHeightCard) {
			Bitmap bitmap = null;
			try {
				// decodeStream returns null for data it cannot decode, and scaleBitmap passes that
				// null through without throwing.
				InputStream stream = CustomApplication.getAppContext().getAssets().open(getAssetPathCard(density, seme, valore));
				bitmap = scaleBitmap(BitmapFactory.decodeStream(stream), scaleWidthCard, scaleHeightCard);
				stream.close();
			} catch (Exception e) {
				Log.e("Scala40", "Exception in BitmapManager the method getBitmapCardFromAsset: " + e.getMessage());
				e.printStackTrace();
				bitmap = null;
			}
			return bitmap;
		}
		
		/**
		 * Same as loadCardBitmap, but reads the suffixed asset from getAssetPathCardSuffixed. The
		 * corner images come through here.
		 */
		public static Bitmap loadCardBitmapSuffixed(double density, byte seme, byte valore, byte suffisso, float scaleWidthCard, float scaleHeightCard) {
			Bitmap bitmap = null;
			try {
				InputStream stream = CustomApplication.getAppContext().getAssets().open(getAssetPathCardSuffixed(density, seme, valore, suffisso));
				bitmap = scaleBitmap(BitmapFactory.decodeStream(stream), scaleWidthCard, scaleHeightCard);
				stream.close();
			} catch (Exception e) {
				Log.e("Scala40", "Exception in BitmapManager the method getBitmapCardFromAsset: " + e.getMessage());
				e.printStackTrace();
				bitmap = null;
			}
			return bitmap;
		}
		
		public static Bitmap getRightCornerBitmap(int idxRichiamo) {
			if (rightCornerBitmaps != null && idxRichiamo >= 0 && idxRichiamo < rightCornerBitmaps.length) {
				return rightCornerBitmaps[idxRichiamo];
			} else {
				return null;
			}
		}
		
		/**
		 * Reads only the image size into outWidth/outHeight, so no pixel memory is allocated.
		 * Returns null when the asset cannot be read.
		 */
		public static BitmapFactory.Options getOptionsFromAsset(String assetPath) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			InputStream stream;
			try {
				// With this flag set, decodeStream returns no bitmap and fills only outWidth and
				// outHeight.
				options.inJustDecodeBounds = true;
				stream = CustomApplication.getAppContext().getAssets().open(assetPath);
	            BitmapFactory.decodeStream(stream, null, options);
	            stream.close();
			} catch (Exception e) {
				Log.e("Scala40", "Exception in BitmapManager method getOptionsBitmapInAsset: " + e.getMessage());
				e.printStackTrace();
				// Any failure nulls the whole options object, so callers test the result for null
				// rather than for a zero size.
				options = null;
			}
			return options;
		}
		
		/**
		 * Reloads using the board size saved in preferences. Returns false when either size was
		 * never stored (default 0) or is not positive.
		 */
		public synchronized static boolean loadBitmapsFromPreferences() {
			try {
				// Preferenze layout board
				Context context = CustomApplication.getAppContext();
				// This class only reads these two sizes; nothing here writes them.
				SharedPreferences sp = context.getSharedPreferences(DATA_LAYOUT_KEY, Context.MODE_PRIVATE);
				int widthLayoutBoard = sp.getInt(WIDTH_LAYOUT_BOARD_KEY, 0); 
				int heightLayoutBoard = sp.getInt(HEIGHT_LAYOUT_BOARD_KEY, 0);
				if (widthLayoutBoard > 0 && heightLayoutBoard > 0) {
					DebugLog.log("BitmapManager loadBitmaps displayTestScala40 widthLayoutBoard: " + widthLayoutBoard);
					DebugLog.log("BitmapManager loadBitmaps displayTestScala40 heightLayoutBoard: " + heightLayoutBoard);

					// Both methods are synchronized on the class, and a thread already holding
					// that lock can enter loadBitmaps again.
					return loadBitmaps(widthLayoutBoard, heightLayoutBoard);
				} else {
					return false;
				}
			} catch (Exception e) {
				// Any failure, including a missing context, is logged and reported as false.
				Log.e("Scala40", "BitmapManager loadBitmaps()");
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * Synchronized with loadBitmapsFromPreferences so that two loads never fill the static
		 * arrays at the same time. Returns false on any failure. Fields assigned before the
		 * failure keep their new contents.
		 */
		public synchronized static boolean loadBitmaps(int widthLayoutBoard, int heightLayoutBoard) {
			Bitmap bitmap = null;
			try {
				// The density chooses between the l and h folders for the card backs.
				double density = DensityProvider.getDensity();
				
				// Measures the value-1 card of suit 'd' as the reference size for every face.
				BitmapFactory.Options optionsCardImage = getOptionsFromAsset(getAssetPathCard(density, (byte)100, (byte)1));
				if (optionsCardImage == null) {
					return false;
				}
				// The back-of-card set comes from folder "l" below density 4 and from "h"
				// otherwise. This must match the folder used for the cover images below.
				BitmapFactory.Options optionsHideCardImage = getOptionsFromAsset("cards/coperte/" +  ((density < 4) ? "l" : "h") + "/cartaCopertaTop.png");
				if (optionsHideCardImage == null) {
					return false;
				}
				DebugLog.debug("*********************** BitmapManager loadBitmaps optionsCardImage.outHeight: " + optionsCardImage.outHeight);
				DebugLog.debug("*********************** BitmapManager loadBitmaps optionsCardImage.outWidth: " + optionsCardImage.outWidth);
				DebugLog.debug("*********************** BitmapManager loadBitmaps optionsHideCardImage.outHeight: " + optionsHideCardImage.outHeight);
				DebugLog.debug("*********************** BitmapManager loadBitmaps optionsHideCardImage.outWidth: " + optionsHideCardImage.outWidth);
				
				// Must run before any loading, because scaleWidthCard/scaleHeightCard and
				// scaleX/scaleY are read from BoardGraphicManager afterwards.
				BoardGraphicManager.setGraphicParameters(
					widthLayoutBoard, heightLayoutBoard, optionsCardImage.outWidth, optionsCardImage.outHeight, 
					optionsHideCardImage.outWidth, optionsHideCardImage.outHeight, 0);
				DebugLog.debug("*********************** BitmapManager loadBitmaps dopo BoardGraphicManager.setGraphicParameter BoardGraphicManager.scaleWidthCard: " + BoardGraphicManager.scaleWidthCard);
				DebugLog.debug("*********************** BitmapManager loadBitmaps dopo BoardGraphicManager.setGraphicParameter BoardGraphicManager.scaleHeightCard: " + BoardGraphicManager.scaleHeightCard);
				
				// New arrays replace the old ones before they are filled, so unsynchronized
				// readers may see null slots while the loop runs.
				rightCornerBitmaps = new Bitmap[4];
	      		leftCornerBitmaps = new Bitmap[4];
	      		// Holds a character code. The switch assigns 'd', 'b', 'c' or 's' before each use.
	      		byte suffisso = 0;
	      		// The corner indexes 0..3 follow the same suit order d, b, c, s as the face cards.
	      		for (int i = 0; i < 4; i++) {
	      			switch (i) {
	      			case 0:
	      				suffisso = 'd';
	      				break;
	      			case 1:
	      				suffisso = 'b';
	      				break;
	      			case 2:
	      				suffisso = 'c';
	      				break;
					default:
						suffisso = 's';
						break;
	      			}
	      			// Left and right corners come from two different base assets with valore 0 and
	      			// the suit as suffix. A failed image leaves only that slot null.
	      			leftCornerBitmaps[i] = loadCardBitmapSuffixed(density, (byte)108, (byte)0, suffisso, BoardGraphicManager.scaleWidthCard, BoardGraphicManager.scaleHeightCard);
	      			rightCornerBitmaps[i] = loadCardBitmapSuffixed(density, (byte)114, (byte)0, suffisso, BoardGraphicManager.scaleWidthCard, BoardGraphicManager.scaleHeightCard);
	      		}
				
				// Two decks: each starts with the two jokers, then values 1-13 of the four suits
				cardBitmaps = new Bitmap[108];
				// Each deck takes 2 + 4 × 13 = 54 slots, and two decks fill 108. For example,
				// value 2 of suit 'b' in the second deck lands at 54 + 2 + 13 + 1 = 70.
				int posCarta = -1;
	      		// posCarta starts at -1 and is pre-incremented, so the first write goes to slot 0
	      		// and the 108th write goes to slot 107.
	      		for (int mazzo = 0; mazzo < 2; mazzo++) {
		      		cardBitmaps[++posCarta] = loadCardBitmap(density, (byte)108, (byte)0, BoardGraphicManager.scaleWidthCard, BoardGraphicManager.scaleHeightCard);
		      		cardBitmaps[++posCarta] = loadCardBitmap(density, (byte)114, (byte)0, BoardGraphicManager.scaleWidthCard, BoardGraphicManager.scaleHeightCard);
		      		// valore runs through four blocks of 15, one per suit. The values with
		      		// remainder 0 and 14 are skipped, so each block keeps 1..13. For example, 17
		      		// gives suit 'b' (17 / 15 = 1) and card value 2.
		      		for (byte valore = 1; valore < 60; valore++) {
		      			if ((valore % 15) != 0 && (valore % 15) != 14) {
		      				byte seme;
		      				switch (valore / 15) {
		      				case 0:
		      					seme = 'd';
		      					break;
		      				case 1:
		      					seme = 'b';
		      					break;
		      				case 2:
		      					seme = 'c';
		      					break;
		      				default:
		      					seme = 's';
		      					break;
		      				}
			      			// For example, valore 46 gives suit 's' (46 / 15 = 3) and card value
			      			// 1. It is stored in the first deck at slot 1 + 13 × 3 + 1 = 41.
			      			cardBitmaps[++posCarta] = loadCardBitmap(density, seme, (byte)(valore % 15), BoardGraphicManager.scaleWidthCard, BoardGraphicManager.scaleHeightCard);
			      		}
		      		}
	      		}
	      		// Each back is decoded at full size, then scaled with BoardGraphicManager.scaleX
	      		// and scaleY. A failed decode gives null through scaleBitmap.
	      		String stringaCopertaTop = "cards/coperte/" +  ((density < 4) ? "l" : "h") + "/cartaCopertaTop.png";
	      		InputStream streamCartaCoperta = CustomApplication.getAppContext().getAssets().open(stringaCopertaTop);
	      		bitmap = BitmapFactory.decodeStream(streamCartaCoperta);
	      		// The covers use the board scale scaleX/scaleY, not the card scale.
	      		coverTopBitmap = scaleBitmap(bitmap, BoardGraphicManager.scaleX, BoardGraphicManager.scaleY);
	      		streamCartaCoperta.close();
	      	
	      		stringaCopertaTop = "cards/coperte/" +  ((density < 4) ? "l" : "h") + "/cartaCopertaBottom.png";
	      		streamCartaCoperta = CustomApplication.getAppContext().getAssets().open(stringaCopertaTop);
	      		bitmap = BitmapFactory.decodeStream(streamCartaCoperta);
	      		coverBottomBitmap = scaleBitmap(bitmap, BoardGraphicManager.scaleX, BoardGraphicManager.scaleY);
	      		streamCartaCoperta.close();
	      		
	      		stringaCopertaTop = "cards/coperte/" +  ((density < 4) ? "l" : "h") + "/cartaCopertaRight.png";
	      		streamCartaCoperta = CustomApplication.getAppContext().getAssets().open(stringaCopertaTop);
	      		bitmap = BitmapFactory.decodeStream(streamCartaCoperta);
		      	coverRightBitmap = scaleBitmap(bitmap, BoardGraphicManager.scaleX, BoardGraphicManager.scaleY);
		      	// coverRightBitmap is dereferenced for logging, so if this back failed to load the
		      	// whole method throws here and returns false.
		      	DebugLog.debug("*********************** BitmapManager loadBitmaps onCreateViewDensity bitmapCartaCopertaOrizzontaleDx.getWidth(): " + coverRightBitmap.getWidth());
		      	DebugLog.debug("*********************** BitmapManager loadBitmaps onCreateViewDensity bitmapCartaCopertaOrizzontaleDx.getHeight(): " + coverRightBitmap.getHeight());
		      	streamCartaCoperta.close();
		      	
		      	stringaCopertaTop = "cards/coperte/" +  ((density < 4) ? "l" : "h") + "/cartaCopertaLeft.png";
	      		streamCartaCoperta = CustomApplication.getAppContext().getAssets().open(stringaCopertaTop);
	      		bitmap = BitmapFactory.decodeStream(streamCartaCoperta);
		      	coverLeftBitmap = scaleBitmap(bitmap, BoardGraphicManager.scaleX, BoardGraphicManager.scaleY);
		      	streamCartaCoperta.close();
				// Reached only after all four backs are set. Face and corner slots may still be
				// null where their assets failed.
				return true;
			} catch (Exception e) {
				Log.e("Scala40", "Exception in BitmapManager the method getBitmapCardFromAsset: " + e.getMessage());
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * A null input, or a failure while creating the bitmap, returns null. Filtering is on so
		 * that downscaled images stay smooth. For example, 100×150 at 0.5 gives 50×75.
		 */
		public static Bitmap scaleBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
			Bitmap scaledBitmap = null;
			try {
				if (bitmap != null) {
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// Scales the whole source from its top-left corner. The source bitmap is not
					// recycled here, so the caller still holds it.
					scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			} catch (Exception e) {
				Log.e("Scala40", "BitmapManager scaledBitmap(Bitmap, float, float)");
				e.printStackTrace();
			}
			return scaledBitmap;
		}
}
