/*
 * Computes every card size, margin and scale the board uses from the board size in pixels and the
 * natural sizes of a face and a back image. It then answers position and size queries for numbered
 * board items. setGraphicParameters must run first: it writes the static fields that
 * BitmapManager's scaling and all getters read. getPositionX and getPositionY pick the portrait or
 * landscape table by the portrait flag, and item types build on one another through further
 * getPositionX/Y, getDimension and getOffset calls. Worked numbers assume a 1080 × 1000 board, 200
 * × 300 images and padding left out, which gives cards 112 × 168, gap 52, gapAlt 32 and margin 90.
 */
package unnamed;

import android.util.Log;

import it.dt.scala40.ui.CustomApplication;

/**
 * Scala 40 - BoardGraphicManager
 * Manages board layout parameters, card placement, scaling, and positioning.
 */
public abstract class BoardGraphicManager {

    /**
     * Starts at 14% of the board width with the real aspect ratio and may then shrink. It ends at
     * 112 × 168 in the worked example.
     */
    public static int cardWidth;
    public static int cardHeight;
    /**
     * Natural face image size measured by BitmapManager. It is the divisor for scaleWidthCard and
     * scaleHeightCard.
     */
    public static int cardWidthReal;
    public static int cardHeightReal;
    /**
     * Scaled back size. It equals cardWidth and cardHeight up to float rounding, because scaleX
     * and scaleY are derived from them.
     */
    public static int hiddenCardWidth;
    public static int expandedCardHeight;
    public static float handScale;
    public static int spacing;
    public static int spacingSecondary;
    public static int spacingAlt;
    public static int spacingOffsetX;                         // = hiddenCardWidth - gap
    public static int spacingOffsetY;                         // = hiddenCardWidth - gap
    /**
     * gap starts at 3% of the width, and gapAlt keeps that value. gap alone is recomputed when the
     * cards shrink, giving 52 against gapAlt's 32 in the example.
     */
    public static int gap;
    public static int gapAlt;
    /**
     * One twelfth of the width, 90 at width 1080. marginAlt always holds the same value.
     */
    public static int margin;
    public static int marginAlt;
    public static int boardMargin;                     // = margin + padding * 2
    public static int totalMargin;                     // = margin + padding * 2
    /**
     * 6 dp converted to pixels, so it varies with screen density.
     */
    public static int padding;
    public static int rowSpacing;                      // gap kept free beyond the first table row
    public static int layoutWidth;
    public static int layoutHeight;
    /**
     * Height above the two bottom rows, 600 in the example. limitHeightAlt is the height above one
     * row, 800.
     */
    public static int limitHeight;
    public static int limitHeightAlt;
    public static int innerHeight;
    public static int innerPadding;
    public static int innerPaddingAlt;

    // === Public Static Variables ===
    public static int centerXAlt;
    public static int centerCardX;                      // Centered card X pos
    public static int centerCardXAlt;
    public static int centerXPanel;
    public static int cardAspectWidth;
    public static int cardAspectHeight;
    public static int bottomRowY;                       // Y for bottom row
    public static int handY;
    public static int pileX;
    public static int pileY;
    public static int pileXAlt;
    public static int pileYAlt;
    public static int bottomLimitY;
    public static int handBottomY;
    public static int rightCardX;                       // Right card X pos
    public static int rightSideX;
    public static int rightLimitX;                      // Right boundary X (layoutWidth - boardMargin)
    public static int rightPanelX;
    public static int centerYMiddle;
    public static int negCardHeightX2;                    // -2 card heights
    public static int lowerLimit;                       // Lower cards Y limit
    public static int bottomY;
    public static int negCardWidthX2;                   // -2 card widths
    public static int layoutWidthPlusCards;             // Width + 2 card widths

    // === Scaling ===
    public static double screenScale;
    /**
     * Limits how far the bottom rows may grow. It is never above 1.
     */
    public static float expandFactor;
    /**
     * scaleX and scaleY size the back images; scaleWidthCard and scaleHeightCard size the faces.
     * Both pairs map an image to cardWidth × cardHeight, which is 0.56 in the example.
     */
    public static float scaleX;
    public static float scaleY;
    public static float scaleWidthCard;
    public static float scaleHeightCard;

    /**
     * Defaults to portrait, so getters use the portrait branches until setTableOrientation(false)
     * is called.
     */
    public static boolean portrait = true;
    /**
     * Assigned from portrait both by setTableOrientation and at the end of setGraphicParameters.
     */
    public static boolean tablet;
    // Sizes and positions the board reads under its own names, set with the others below.
    public static int marginForCardWidthInPixel;
    public static int marginForCardHeightInPixel;
    public static int marginHorizontalSpaceInPixel;
    public static int extraWidthForJollyInPixel;
    public static int cardShiftUnitInPixel;
    public static int photoSizeInPixel;
    public static int heightScaledHideCardInPixel;
    public static int closingValueAreaWidth;
    public static int closingValueAreaHeight;
    public static int bottomRowTop;
    public static int baseLeftMargin;

    /**
     * Sets global graphic parameters based on layout dimensions and card sizes.
     */
    public static void setGraphicParameters(int layoutWidthParam, int layoutHeightParam, int realCardWidth, int realCardHeight, int xScale, int yScale, int scaleHandLimit) {
        // Every field is assigned in this fixed order, and later values read earlier ones. If
        // anything throws, the remaining fields keep whatever they held before, and the exception
        // is logged, not rethrown.
        try {

            // The density-based padding in the next lines varies by device, so the worked numbers
            // in this method leave padding out.
            screenScale = DensityProvider.getDensity();

            cardWidthReal = realCardWidth;
            cardHeightReal = realCardHeight;
            // convertDpToPixel turns 6 dp into pixels for the current screen. rowSpacing,
            // innerPadding and innerPaddingAlt copy this value.
            padding = Math.round(DisplayUtils.convertDpToPixel(6f, CustomApplication.getAppContext()));
            rowSpacing = padding;
            layoutWidth = layoutWidthParam;
            layoutHeight = layoutHeightParam;
            // Chained assignment: margin and marginAlt both get width × 20 / 240, which is 90 at
            // width 1080.
            marginAlt = margin = Math.round((layoutWidth * 20) / 240f);
            // Both fields get margin plus one padding on each side, which is 90 in the example.
            totalMargin = boardMargin = margin + (padding * 2);

            // 3% of the width: 32.4, rounded to 32.
            gapAlt = gap = Math.round((layoutWidth * 3) / 100f);
            // 14% of the width: 1080 × 14 / 100 = 151.2, rounded to 151.
            cardWidth = Math.round((layoutWidth * 14) / 100f);
            // Keeps the real card aspect ratio. Example: round(151 * 300 / 200f) = round(226.5) =
            // 227.
            cardHeight = Math.round(cardWidth * cardHeightReal / (float) cardWidthReal);

            DebugLog.log("BoardGraphicManager widthRealCard: " + cardWidthReal);
            DebugLog.log("BoardGraphicManager heightRealCard: " + cardHeightReal);
            DebugLog.log("BoardGraphicManager widthScaledCardInPixel: " + cardWidth);
            DebugLog.log("BoardGraphicManager heightScaledCardInPixel: " + cardHeight);
            DebugLog.log("BoardGraphicManager widthLayoutInPixel: " + layoutWidth);

            // Example: 1000 - 227 × 2 - 32 × 2 = 482, so the two rows take 518 pixels.
            innerHeight = layoutHeight - (cardHeight * 2) - (gap * 2);
            // 40% of the height, 400 in the example. The rows' 518 exceeds it, so the cards
            // shrink.
            int limitExpandableBottomCard = Math.round(layoutHeight * 0.4f);

            DebugLog.log("BoardGraphicManager limitExpandableBottomCard: " + limitExpandableBottomCard);
            DebugLog.log("BoardGraphicManager diff: " + (layoutHeight - innerHeight));

            // Shrink the cards when the two bottom rows take more than 40% of the height
            if ((layoutHeight - innerHeight) > limitExpandableBottomCard) {
                // Uses gapAlt rather than gap, because gapAlt still holds the width-based gap
                // while gap is about to be recomputed. From here on, gap and gapAlt may differ.
                float targetHeight = (limitExpandableBottomCard - (gapAlt * 2)) / 2f;
                // Example: (400 - 64) / 2 = 168.
                cardHeight = Math.round(targetHeight);
                // Width follows the real aspect ratio: round(168 × 200 / 300) = 112. The new gap
                // below is then (1080 - 560) / 10 = 52.
                cardWidth = Math.round((cardHeight * cardWidthReal) / (float) cardHeightReal);
                // Spreads five cards and ten gaps across the full layout width, so this gap is
                // only set when the cards were shrunk.
                gap = Math.round((layoutWidth - (cardWidth * 5)) / 10f);
            }

            // Runs after the shrink, so it sees the final cardHeight. In the example, 336 + 96 =
            // 432 > 400 gives (400 - 32) / 2 / 168 ≈ 1.095, which the next line caps to 1.
            expandFactor = ((cardHeight * 2) + (gapAlt * 3) > Math.round(layoutHeight * 0.4f))
                    ? ((layoutHeight * 0.4f) - gapAlt) / 2 / cardHeight
                    : 1.0f;
            if (expandFactor > 1.0f) expandFactor = 1.0f;

            // expandFactor is compared to 1 with ==, which holds only because it is either the
            // literal 1.0f or was capped to exactly 1.0f above. Any other way of reaching 1 would
            // drop the gapAlt terms from both limits.
            limitHeight = Math.round(layoutHeight - (expandFactor * 2 * cardHeight) - (expandFactor == 1 ? (gapAlt * 2) : 0));
            // Keeps room for only one row: 1000 - 168 - 32 = 800 in the example.
            limitHeightAlt = Math.round((layoutHeight - (cardHeight * expandFactor) - (expandFactor == 1 ? gapAlt : 0)));

            // Overwrites the earlier innerHeight with the final cardHeight and gapAlt. The first
            // value only drives the shrink test.
            innerHeight = layoutHeight - (cardHeight * 2) - (gapAlt * 2);
            // Top of the lowest row: 1000 - 168 - 32 = 800. bottomRowTop copies it.
            lowerLimit = layoutHeight - cardHeight - gapAlt;

            // Both are 0.56 in the example (112 / 200 and 168 / 300). BitmapManager scales every
            // face and corner by these.
            scaleWidthCard = cardWidth / (float) cardWidthReal;
            scaleHeightCard = cardHeight / (float) cardHeightReal;

            // xScale and yScale are the back image's natural size, so the backs end up the same
            // size as the faces.
            scaleX = cardWidth / (float) xScale;
            scaleY = cardHeight / (float) yScale;

            // Multiplying back by xScale and yScale gives cardWidth and cardHeight again, up to
            // float rounding. A zero xScale or yScale throws nothing, because the division is in
            // float.
            hiddenCardWidth = Math.round(scaleX * xScale);
            expandedCardHeight = Math.round(scaleY * yScale);

            // Float division, so a scaleHandLimit of 0 yields Infinity, or NaN when marginAlt is
            // also 0, rather than an exception.
            handScale = marginAlt / (float) scaleHandLimit;

            // Width left between the two board margins. It only feeds handBottomY.
            int larghezzaRimanente = layoutWidth - (boardMargin * 2);
            // Height above the bottom rows, less a total margin on each side and twice the
            // padding. It feeds spacing and centerYMiddle.
            int altezzaRimanente = limitHeight - (totalMargin * 2);
            // Example: 600 - 90 × 2 = 420.
            altezzaRimanente -= (padding * 2);

            // spacing and centerYMiddle start from this value.
            innerPadding = padding;

            // === Core positions ===
            centerCardX = Math.round((layoutWidth - cardWidth) / 2f);
            // With expandFactor 1 in the example, limitHeight is 1000 - 336 - 64 = 600.
            bottomRowY = limitHeight - padding - cardHeight;
            // Same as centerCardX: (1080 - 112) / 2 = 484. centerCardXAlt and centerXAlt copy
            // these values.
            centerXPanel = Math.round((layoutWidth - cardWidth) / 2f);
            // -336 in the example. Together with bottomLimitY (1000 + 336), it marks spots two
            // card heights above the top and below the bottom.
            negCardHeightX2 = -(cardHeight * 2);

            centerCardXAlt = centerCardX;
            bottomLimitY = layoutHeight + (cardHeight*2);
            centerXAlt = centerXPanel;

            innerPaddingAlt = innerPadding;
            // Just right of the centered card: 484 + 112 = 596, plus the padding.
            rightCardX = centerCardXAlt + cardWidth + padding;
            // Example: 600 - 90 = 510.
            bottomY = limitHeight - padding - totalMargin;

            // Example: 484 - 90 = 394.
            rightSideX = centerXPanel - padding -  boardMargin;

            // Example: 90 + round((420 - 90) / 2) = 255. spacingAlt copies it.
            spacing = innerPaddingAlt + totalMargin + Math.round((altezzaRimanente - totalMargin) / 2f);

            // Always 0, so handY reduces to boardMargin plus the padding, which is 90.
            spacingSecondary = 0;

            spacingAlt = spacing;

            // 990 at width 1080. rightPanelX sits one card and a padding to its left, at 878.
            rightLimitX = layoutWidth-boardMargin;
            // Centers a card height on spacing: 255 - round((168 - 90) / 2) = 216. pileY, pileXAlt
            // and pileYAlt get the same value.
            pileX = spacing - Math.round((cardHeight - totalMargin) / 2f);
            pileY = spacingAlt - Math.round((cardHeight - totalMargin) / 2f);

            handY = spacingSecondary + boardMargin + padding;
            rightPanelX = rightLimitX - cardWidth - padding;

            pileXAlt = pileX;
            pileYAlt = pileY;
            // 1080 + 224 = 1304, a point two card widths past the right edge. negCardWidthX2 is
            // the matching point past the left edge.
            layoutWidthPlusCards=layoutWidth+(2*cardWidth);
            negCardWidthX2=-(cardWidth*2);

            // Example: 168 + round((420 - 336) / 2) = 210.
            centerYMiddle=innerPadding+cardHeight+Math.round((altezzaRimanente-cardHeight*2)/2f);

            // Example: 90 + 112 + round((900 - 224) / 2) = 540.
            handBottomY=handY+cardWidth+Math.round((larghezzaRimanente-cardWidth*2-(padding*2))/2f);
            // Uses the gap that may have been recomputed: 112 - 52 = 60. Portrait X type 4 adds
            // this value.
            spacingOffsetX=hiddenCardWidth-gap;
            spacingOffsetY=hiddenCardWidth-gap;
            // These board fields copy values computed above rather than computing their own.
            marginForCardWidthInPixel = marginForCardHeightInPixel = marginHorizontalSpaceInPixel = margin;
            photoSizeInPixel = margin;
            cardShiftUnitInPixel = cardHeight;
            heightScaledHideCardInPixel = expandedCardHeight;
            closingValueAreaWidth = layoutWidth;
            closingValueAreaHeight = layoutHeight;
            bottomRowTop = lowerLimit;
            baseLeftMargin = boardMargin;
            // Refreshes tablet from the current orientation flag, the same way setTableOrientation
            // does.
            tablet = portrait;
            DebugLog.debug("BoardGraphicManager scaleWidthCard: " + scaleWidthCard);
            DebugLog.debug("BoardGraphicManager scaleHeightCard: " + scaleHeightCard);

        } catch (Exception exception) {
            // Only logged. BitmapManager.loadBitmaps goes on to read whatever the scale fields
            // hold.
            Log.e("Scala40", "Exception BoardGraphicManager setGraphicParameter: " + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Sets board orientation.
     */
    public static void setTableOrientation(boolean isPortrait) {
        DebugLog.log("BoardGraphicManager setOrientamentoTavolo tavoloVerticaleParam: " + isPortrait);
        // Only flips which branch the getters take. Sizes computed by setGraphicParameters stay as
        // they are.
        portrait = isPortrait;
        // The hand is laid out in rows on the upright table and in one column on the turned one.
        tablet = isPortrait;
    }

    /**
     * Returns the vertical size of the given board area or card type.
     */
    public static int getDimension(int type) {
        // An unknown type leaves the switch and returns 0, the same result as type 5.
        try {
            switch (type) {
                // In the landscape example this is 1000 - 168 - 20 = 812.
                case 0:
                    // In portrait, what is left after two expanded card heights with gaps and half
                    // a margin. Example: 1000 - (168 + 52) * 2 - 45 = 515. In landscape, one
                    // expanded card height and a fixed 20 px are subtracted.
                    return portrait
                            ? layoutHeight - (expandedCardHeight + gap) * 2 - margin / 2
                            : layoutHeight - Math.round(expandedCardHeight) - 20;
                case 1:
                    // Truncated products: 218 in portrait and 184 in landscape with cardHeight
                    // 168.
                    return (int) ((portrait ? 1.3f : 1.1f) * cardHeight);
                case 2:
                    return cardHeight;
                case 3:
                    // Each step truncates before the next. With cardHeight 168, type 3 is 151 and
                    // type 4 is 30.
                    return (int) (getDimension(2) * 0.9f);
                case 4:
                    return (int) (getDimension(3) / 5f);
                case 5:
                    return 0;
                case 6:
                    // setGraphicParameters never assigns cardAspectWidth, so this stays 0 until
                    // something sets it.
                    return cardAspectWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns X position for a card given type and direction.
     */
    public static int getPositionX(int cardType, int direction, int size) {
        // Types call each other with fixed arguments. A new type must not reach itself through
        // that chain: the resulting StackOverflowError is an Error and is not caught by the catch
        // (Exception) blocks. An unknown type, or a direction a type does not list, returns 0,
        // which looks the same as a real 0 coordinate.
        return portrait ? getPositionXPortrait(cardType, direction, size)
                : getPositionXLandscape(cardType, direction, size);
    }

    /**
     * Calculates X position in landscape orientation.
     */
    public static int getPositionXLandscape(int cardType, int direction, int size) {
        // Worked values use the example in landscape, where getDimension(0) is 812 and
        // getOffset(0) is 734.
        try {
            switch (cardType) {
                case 0:
                    switch (direction) {
                        case 0:
                            // Half the expanded card lies beyond the right edge. Several positions
                            // here are negative or beyond layoutWidth so that an item starts
                            // off-screen.
                            return layoutWidth - expandedCardHeight / 2;
                        case 1:
                        case 3:
                            // Example: 1080 - 90 - 52 = 938.
                            return layoutWidth - marginAlt - gap;
                        case 2:
                            // Example: 168 + 52 = 220.
                            return cardHeight + gap;
                    }
                    break;

                case 1:
                    switch (direction) {
                        case 0:
                            return layoutWidth - expandedCardHeight / 2;
                        case 1:
                        case 3:
                            // One back width and a gap to the left of type 0's direction 3 value:
                            // 938 - 52 - 112 = 774.
                            return getPositionX(0, 3, -1) - gap - hiddenCardWidth;
                    }
                    break;

                case 16:
                    switch (direction) {
                        case 0:
                            // One card height past the right edge, so the item starts off-screen.
                            return layoutWidth + cardHeight;
                        case 1:
                        case 3:
                            // Centers a card height on the type 1 back: 774 + 112 + (168 - 112) /
                            // 2 = 914.
                            return getPositionX(1, direction, -1) + hiddenCardWidth + (cardHeight - hiddenCardWidth) / 2;
                        case 2:
                            return cardHeight;
                    }
                    break;

                case 2:
                    switch (direction) {
                        case 0:
                            return getPositionX(1, direction, -1) + hiddenCardWidth + gap / 2;
                        case 1:
                            return getPositionX(0, direction, -1);
                        case 2:
                            // Direction 2 takes type 0's direction 3 value, 938.
                            return getPositionX(0, 3, -1);
                        case 3:
                            // Example: 1080 - (112 - 52) = 1020.
                            return layoutWidth - (hiddenCardWidth - gap);
                    }
                    break;

                case 3:
                    switch (direction) {
                        case 0:
                            return layoutWidth - expandedCardHeight / 2;
                        case 1:
                        case 3:
                            // Centers an item of the given size within the back width: 774 + (112
                            // - size) / 2.
                            return getPositionX(1, direction, -1) + (hiddenCardWidth - size) / 2;
                    }
                    break;

                case 7:
                    // 1.5 expanded card heights, which is 252 in the example. Types 6, 18, 24 and
                    // 28 build on it.
                    return Math.round(expandedCardHeight * 1.5f);

                case 6:
                    // Example: 252 + 184 = 436.
                    return getPositionX(7, 4, -1) + getDimension(1);

                case 5:
                    return cardHeight;

                case 4:
                    // Same as type 5, which is cardHeight.
                    return getPositionX(5, 4, -1);

                case 8:
                    return (cardHeight - size) / 2;

                case 9:
                    // Type 5 is cardHeight, so for size 100 this is 168 - 34 = 134. Type 17 gives
                    // the same, because type 4 also resolves to cardHeight.
                    return getPositionX(5, 4, -1) - (cardHeight - size) / 2;

                case 10:
                    // Right item of a centered pair of width size with 2 * gap between them.
                    // Example: width 1080, size 200, gap 52 puts type 11 at 288 and this at 592,
                    // leaving 288 on each side.
                    return (gap * 2) + size + getPositionX(11, 4, size);

                case 11:
                    return (layoutWidth - (size * 2) - (gap * 2)) / 2;

                case 21:
                    // Example: 436 + size.
                    return getPositionX(6, 4, -1) + size;

                case 12:
                    return cardHeight;

                case 22:
                    // Right-aligns an item of the given size against the board edge.
                    return layoutWidth - size;

                case 13:
                    // Types 13 and 14 return the size argument itself as the X position.
                    return size;

                case 14:
                    return size;

                case 15:
                    // Centers the size horizontally: (1080 - size) / 2.
                    return (layoutWidth - size) / 2;

                case 17:
                    return getPositionX(4, -1, -1) - (cardHeight - size) / 2;

                case 18:
                    switch (direction) {
                        case 0:
                        case 1:
                        case 3:
                            // Type 7 ignores direction, so these give 252 + 734 = 986. Direction 2
                            // is not listed, so it breaks out and returns 0.
                            return getPositionX(7, direction, size) + getOffset(0);
                    }
                    break;

                case 19:
                    switch (direction) {
                        case 0:
                            // The size argument is ignored by type 0, so 0, 1 or 3 here only pass
                            // through.
                            return getPositionX(0, direction, 0) + margin;
                        case 1:
                            return getPositionX(0, direction, 1) + margin;
                        case 2:
                            // Moves half of gapAlt to the left instead of adding the margin: 220 -
                            // 16 = 204.
                            return getPositionX(0, direction, 1) - gapAlt / 2;
                        case 3:
                            return getPositionX(0, direction, 3) + margin;
                    }
                    break;

                case 20:
                    return (layoutWidth - size) / 2;

                case 23:
                    switch (direction) {
                        case 0:
                            // Example: 996 + size.
                            return getPositionX(1, 0, -1) + size;
                        case 1:
                            return getPositionX(1, 1, -1) - size - getOffset(6);
                        case 2:
                            // Example: 220 + 90 = 310.
                            return getPositionX(0, 2, -1) + marginAlt;
                        case 3:
                            return getPositionX(1, 3, -1) - size - getOffset(6);
                    }
                    break;

                case 24:
                    return getPositionX(7, 4, -1) + size;

                case 25:
                    switch (direction) {
                        case 0:
                            // Direction 0 starts exactly at the right edge.
                            return layoutWidth;
                        case 1:
                            return getPositionX(1, 1, -1);
                        case 2:
                            return size;
                        case 3:
                            return getPositionX(1, 3, -1);
                    }
                    break;

                case 26:
                    // Centers the size within marginAlt, starting at type 0 direction 2: 220 + (90
                    // - size) / 2.
                    return getPositionX(0, 2, -1) + (marginAlt - size) / 2;

                case 27:
                    return layoutWidth - size;

                case 28:
                    // Same as type 7, 252.
                    return getPositionX(7, 4, -1);

                default:
                    return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Calculates X position in portrait orientation.
     */
    public static int getPositionXPortrait(int cardType, int direction, int size) {
        // Worked values use the example in portrait, where getDimension(0) is 515 and getOffset(0)
        // is 808.
        try {
            switch (cardType) {

                case 0:
                    switch (direction) {
                        case 0:
                        case 1:
                        case 2:
                            // Directions 0 to 2 share the left edge plus half a gap, which is 26.
                            return gap / 2;
                        case 3:
                            // Example: 1080 - 90 - 26 = 964.
                            return layoutWidth - marginAlt - gap / 2;
                    }
                    break;

                case 1:
                    switch (direction) {
                        case 0:
                            // Example: 26 + 90 + 52 = 168.
                            return getPositionX(0, 0, -1) + marginAlt + gap;
                        case 1:
                            // Negative on purpose: half the expanded card sits off the left edge.
                            // Types 7 and 23 and getOffset(0) build on this value, and some of
                            // them take its absolute value.
                            return -expandedCardHeight / 2;
                        case 3:
                            // Half the expanded card lies past the right edge: 1080 - 84 = 996.
                            return layoutWidth - expandedCardHeight / 2;
                    }
                    break;

                case 16:
                    switch (direction) {
                        case 0:
                            return getPositionX(1, 0, -1);
                        case 1:
                            // One card width off the left edge. Direction 3 is the mirror one card
                            // width past the right edge.
                            return -cardWidth;
                        case 2:
                            // Centered: (1080 - 112) / 2 = 484.
                            return (layoutWidth - cardWidth) / 2;
                        case 3:
                            return layoutWidth + cardWidth;
                    }
                    break;

                case 2:
                    switch (direction) {
                        case 0:
                            // Example: 168 + 112 + 26 = 306.
                            return getPositionX(1, direction, -1) + hiddenCardWidth + gap / 2;
                        case 1:
                            // Direction 1 takes type 0's left value, 26. Direction 2 takes its
                            // right value, 964.
                            return getPositionX(0, direction, -1);
                        case 2:
                            return getPositionX(0, 3, -1);
                        case 3:
                            // Example: 1080 - (112 - 52) = 1020.
                            return layoutWidth - (hiddenCardWidth - gap);
                    }
                    break;

                case 3:
                    switch (direction) {
                        case 0:
                            return getPositionX(1, direction, -1) + (hiddenCardWidth - size) / 2;
                        case 1:
                            // Centers the size on the expanded card height: (168 - size) / 2.
                            return (expandedCardHeight - size) / 2;
                        case 3:
                            // Mirror on the right side: 1080 - (168 + size) / 2.
                            return layoutWidth - (expandedCardHeight + size) / 2;
                    }
                    break;

                case 7:
                    // The negative type 1 value is made positive: 84 + 52 = 136.
                    return Math.abs(getPositionX(1, 1, -1)) + gap;

                case 6:
                    // Same as type 7, 136.
                    return getPositionX(7, 4, -1);

                case 5:
                    // Example: 418 + 112 + 52 = 582.
                    return getPositionX(4, 4, -1) + hiddenCardWidth + gap;

                // Example: 306 + 60 + 52 = 418.
                case 4:
                    // Chains through type 2 and type 1 down to type 0 with direction 0. Types 5, 8
                    // and 13 in turn build on this value.
                    return getPositionX(2, 0, -1) + spacingOffsetX + gap;

                case 8:
                    // Centers the size on the type 4 back: 418 + (112 - size) / 2. Type 9 does the
                    // same at 582.
                    return getPositionX(4, 4, -1) + (hiddenCardWidth - size) / 2;

                case 9:
                    return getPositionX(5, 4, -1) + (hiddenCardWidth - size) / 2;

                case 10:
                    return gap * 2 + size + getPositionX(11, 4, size);

                case 11:
                    return (layoutWidth - (size * 2) - (gap * 2)) / 2;

                case 21:
                    // Centered, like types 15, 20 and 28 in portrait.
                    return (layoutWidth - size) / 2;

                case 12:
                    // Centers the size in the strip right of the type 7 area. That strip starts at
                    // 136 + 808 = 944, so this is 944 + (136 - size) / 2.
                    return getPositionX(7, 4, -1) + getOffset(0)
                            + (layoutWidth - getPositionX(7, 4, -1) - getOffset(0) - size) / 2;

                case 13:
                    // Ends at the left edge of type 4: 418 - size.
                    return getPositionX(4, 4, -1) - size;

                case 14:
                    // Example: 582 + 112 = 694.
                    return getPositionX(5, 4, -1) + cardWidth;

                case 15:
                    return (layoutWidth - size) / 2;

                case 17:
                    // Ends at the right edge of the type 4 card: 418 + 112 - size. Type 4 ignores
                    // the -1 direction.
                    return getPositionX(4, -1, -1) + cardWidth - size;

                case 18:
                    switch (direction) {
                        case 0:
                            // Type 7 ignores direction and size, so directions 0 and 1 both give
                            // 136.
                            return getPositionX(7, direction, size);
                        case 1:
                            return getPositionX(7, direction, size);
                        case 3:
                            // getOffset(3) is (int)(112 × 0.9) = 100, so this is 136 + 808 - 100 =
                            // 844.
                            return getPositionX(7, direction, size) + getOffset(0) - getOffset(3);
                    }
                    break;

                case 19:
                    // Centers the size within marginAlt from type 0's value for the same
                    // direction. For direction 3 that is 964 + (90 - size) / 2.
                    return getPositionX(0, direction, -1) + (marginAlt - size) / 2;

                case 20:
                    return (layoutWidth - size) / 2;

                case 23:
                    switch (direction) {
                        case 0:
                            // Example: 168 - 26 = 142.
                            return getPositionX(1, 0, -1) - gap / 2;
                        case 1:
                            // Example: -84 + 168 = 84, the visible edge of the half-hidden left
                            // card.
                            return getPositionX(1, 1, -1) + expandedCardHeight;
                        case 2:
                            // Example: 26 + 90 + 26 = 142.
                            return getPositionX(0, 2, -1) + marginAlt + gap / 2;
                        case 3:
                            // Example: 996 - size, just left of the right half-card.
                            return getPositionX(1, 3, -1) - size;
                    }
                    break;

                case 24:
                    // Ends at the right of the type 7 area: 944 - size.
                    return getPositionX(7, 4, -1) + getOffset(0) - size;

                case 25:
                    switch (direction) {
                        case 0:
                            // Example: 168 + 112 = 280.
                            return getPositionX(1, 0, -1) + cardWidth;
                        case 1:
                            // Centers the size in the 136 pixels left of type 7: (136 - size) / 2.
                            return (getPositionX(7, 1, -1) - size) / 2;
                        case 2:
                        case 3:
                            // Directions 2 and 3 share type 12's centered position.
                            return getPositionX(12, 3, size);
                    }
                    break;

                case 26:
                    return getPositionX(0, 2, -1) + (marginAlt - size) / 2;

                case 27:
                case 22:
                    // Right-aligned against the edge.
                    return layoutWidth - size;

                case 28:
                    return (layoutWidth - size) / 2;

                default:
                    return  0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns Y position for a card given type and direction.
     */
    public static int getPositionY(int cardType, int direction, int size) {
        // Same dispatch and rules as getPositionX. Direction 4 or -1 is passed for types that
        // ignore direction.
        return portrait ? getPositionYPortrait(cardType, direction, size)
                : getPositionYLandscape(cardType, direction, size);
    }

    /**
     * Calculates Y position in landscape orientation.
     */
    public static int getPositionYLandscape(int cardType, int direction, int size) {
        // Worked values use the example in landscape, where getDimension(0) is 812 and
        // getOffset(1) is 406.
        try {
            switch (cardType) {
                case 0:
                    switch (direction) {
                        case 0:
                            // Example: (1000 - 90) / 2 - (int)(168 × 1.3) = 455 - 218 = 237.
                            return (layoutHeight - marginAlt) / 2 - (int) (cardHeight * 1.3f);
                        case 1:
                            // Example: 84 - 90 = -6, slightly above the top edge.
                            return expandedCardHeight / 2 - marginAlt;
                        case 2:
                            return gap;
                        case 3:
                            // Example: 1000 - 84 = 916.
                            return layoutHeight - expandedCardHeight / 2;
                    }
                    break;

                case 1:
                    switch (direction) {
                        case 0:
                            // Example: 237 + 90 + 52 = 379.
                            return getPositionY(0, direction, -1) + margin + gap;
                        case 1:
                            // -84: half the expanded card lies above the top edge.
                            return -expandedCardHeight / 2;
                        case 3:
                            return layoutHeight - expandedCardHeight / 2;
                    }
                    break;

                case 16:
                    switch (direction) {
                        case 0:
                            return getPositionY(1, 0, -1);
                        case 1:
                            return -cardHeight;
                        case 2:
                            // Example: 1000 - 112 = 888.
                            return layoutHeight - cardWidth;
                        case 3:
                            return layoutHeight + cardHeight;
                    }
                    break;

                case 2:
                    switch (direction) {
                        case 0:
                            return gap / 2;
                        case 1:
                            // Example: -84 + 112 + 26 = 54.
                            return getPositionY(1, direction, -1) + hiddenCardWidth + gap / 2;
                        case 2:
                            // Type 0 direction 2 is the gap, so this is 52 - 104 = -52.
                            return getPositionY(0, direction, -1) - gap * 2;
                        case 3:
                            // Example: 916 + 112 + 26 = 1054, below the board.
                            return getPositionY(1, direction, -1) + hiddenCardWidth + gap / 2;
                    }
                    break;

                case 3:
                    switch (direction) {
                        case 0:
                            return getPositionY(1, direction, -1) + (hiddenCardWidth / 2 - size / 2);
                        case 1:
                            // Example: 84 - size.
                            return cardHeight / 2 - size;
                        case 3:
                            return layoutHeight - cardHeight / 2;
                    }
                    break;

                case 7:
                    // Example: 84 + 10 = 94. Types 6, 14, 18, 22, 24 and 27 build on it.
                    return expandedCardHeight / 2 + 10;

                // Example: 94 + (812 - 336 - 406) / 2 = 94 + 35 = 129.
                case 6:
                    DebugLog.log("BoardGraphicManager getTopMarginOrizzontale APERTURA_LAYOUT heightLayoutInPixel: " + layoutHeight);
                    DebugLog.log("BoardGraphicManager getTopMarginOrizzontale APERTURA_LAYOUT getHeight(CENTER_TABLE): " + getDimension(0));
                    // Logs on every call. Width-based terms are used for a Y offset because this
                    // landscape layout stacks cards along the vertical axis.
                    return getPositionY(7, 4, -1) + (getDimension(0) - cardWidth * 3 - getOffset(1)) / 2;

                case 5:
                    DebugLog.log("BoardGraphicManager getTopMarginOrizzontale POZZO value: " + size);
                    DebugLog.log("BoardGraphicManager getTopMarginOrizzontale POZZO widthScaledHideCardInPixel: " + hiddenCardWidth);
                    // One card width above type 14: 854 - 112 = 742.
                    return getPositionY(14, 4, -1) - cardWidth;

                case 4:
                    // Example: 742 - 112 - 52 = 578.
                    return getPositionY(5, 4, -1) - cardWidth - gap;

                case 8:
                    return getPositionY(4, 4, -1) + (cardWidth - size) / 2;

                case 9:
                    return getPositionY(5, 4, -1) + (cardWidth - size) / 2;

                case 10:
                case 11:
                case 21:
                    // Centers the size in a band of getOffset(1) height that starts at type 6: 129
                    // + (406 - size) / 2.
                    return getPositionY(6, 4, -1) + (getOffset(1) - size ) / 2;

                case 12:
                    // Bottom-aligned: 1000 - size.
                    return layoutHeight - size;

                case 22:
                    // Example: 94 + size.
                    return getPositionY(7, 4, -1) + size;

                case 13:
                    return getPositionY(4, 4, -1) - size;

                case 14:
                    // Example: 94 + 812 - 52 = 854.
                    return getPositionY(7, 4, -1) + getDimension(0) - gap;

                case 15:
                    // Ends at type 6: 129 - size.
                    return getPositionY(6, 4, -1) - size;

                case 17:
                    return layoutHeight - size;

                case 18:
                    switch (direction) {
                        case 0:
                            // Direction 0 gives type 0's 237. Direction 2 is not listed and
                            // returns 0.
                            return getPositionY(0, direction, -1);
                        case 1:
                            return getPositionY(7, direction, -1);
                        case 3:
                            // Example: 94 + 812 - 100 = 806, where getOffset(3) is 90% of the card
                            // width.
                            return getPositionY(7, direction, -1) + getDimension(0) - getOffset(3);
                    }
                    break;

                case 19:
                    switch (direction) {
                        case 0:
                            // Example: 237 - size - 26.
                            return getPositionY(0, direction, 0) - size - gap / 2;
                        case 1:
                            // Example: -6 + 90 + 26 = 110.
                            return getPositionY(0, direction, 1) + marginAlt + gap / 2;
                        case 2:
                            return getPositionY(0, direction, 2);
                        case 3:
                            return getPositionY(0, direction, 3) - size - gap / 2;
                    }
                    break;

                case 20:
                    return (layoutHeight - size) / 2;

                case 23:
                    switch (direction) {
                        case 0:
                            // Example: 379 + 112 + getDimension(6).
                            return getPositionY(1, 0, -1) + hiddenCardWidth + getDimension(6);
                        case 1:
                            return getPositionY(1, 1, -1) + expandedCardHeight - size;
                        case 2:
                            // Example: 52 + 90 = 142.
                            return getPositionY(0, 2, -1) + margin;
                        case 3:
                            return getPositionY(1, 3, -1);
                    }
                    break;

                case 24:
                    // Ends at the bottom of the type 7 area: 94 + 812 - size.
                    return getPositionY(7, 4, -1) + getDimension(0) - size;

                case 25:
                    // Direction 1 is not listed, so it returns 0.
                    switch (direction) {
                        case 0:
                            // Example: 379 + 112 = 491.
                            return getPositionY(1, 0, -1) + hiddenCardWidth;
                        case 2:
                            // Centers the size above type 7: (94 - size) / 2.
                            return (getPositionY(7, 4, -1) - size) / 2;
                        case 3:
                            return layoutHeight - size;
                    }
                    break;

                case 26:
                    // Example: 52 + (90 - size) / 2.
                    return getPositionY(0, 2, -1) + (margin - size) / 2;

                case 27:
                    // Type 7 ignores the direction 2 it is given: 94 + 812 - size × 2.
                    return getPositionY(7, 2, -1) + getDimension(0) - size * 2;

                case 28:
                    // Centers the size in a getDimension(0) height measured from the top: (812 -
                    // size) / 2.
                    return (getDimension(0) - size) / 2;

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Types with no case, including any unknown one, return 0.
        return 0;
    }

    /**
     * Calculates Y position in portrait orientation.
     */
    public static int getPositionYPortrait(int cardType, int direction, int size) {
        // Worked values use the example in portrait, where getDimension(0) is 515 and
        // getDimension(1) is 218.
        try {
            switch (cardType) {

                case 0:
                    switch (direction) {
                        case 0:
                            // Example: 26.
                            return gap / 2;
                        case 1:
                        case 3:
                            // Integer division truncates 910 / 3 to 303, so this is 303 - 45 =
                            // 258.
                            return (layoutHeight - margin) / 3 - margin / 2;
                        case 2:
                            // Example: 1000 - 168 - 3 - 32 - 90 - 45 = 662.
                            return layoutHeight - cardHeight - 3 - gapAlt - marginAlt - margin / 2;
                    }
                    break;

                case 1:
                    switch (direction) {
                        case 0:
                            // -84: half the expanded card lies above the top edge.
                            return -expandedCardHeight / 2;
                        case 1:
                            // Example: 258 + 90 + 52 = 400. Direction 3 gives the same value.
                            return getPositionY(0, direction, -1) + margin + gap;
                        case 3:
                            return getPositionY(0, direction, -1) + margin + gap;
                    }
                    break;

                case 16:
                    switch (direction) {
                        case 0:
                            // Two card heights above the top, -336.
                            return -(cardHeight * 2);
                        case 1:
                            // Example: 400 - (168 - 112) / 2 = 372.
                            return getPositionY(1, direction, -1) - (cardHeight - hiddenCardWidth) / 2;
                        case 2:
                            // Example: 1000 - 168 = 832.
                            return layoutHeight - cardHeight;
                        case 3:
                            return getPositionY(1, direction, -1) - (cardHeight - hiddenCardWidth) / 2;
                    }
                    break;

                case 2:
                    switch (direction) {
                        case 0:
                            return gap / 2;
                        case 1:
                            // Example: 400 + 112 + 26 = 538.
                            return getPositionY(1, direction, -1) + hiddenCardWidth + gap / 2;
                        case 2:
                            // Example: 662 - 104 = 558.
                            return getPositionY(0, direction, -1) - gap * 2;
                        case 3:
                            return getPositionY(1, direction, -1) + hiddenCardWidth + gap / 2;
                    }
                    break;

                case 3:
                    switch (direction) {
                        case 0:
                            // Example: 84 - size / 2. Each half is truncated separately.
                            return expandedCardHeight / 2 - size / 2;
                        case 1:
                        case 3:
                            // Example: 400 + 56 - size / 2.
                            return getPositionY(1, direction, -1) + (hiddenCardWidth / 2 - size / 2);
                    }
                    break;

                case 7:
                    // Example: 16 + 168 + 26 = 210.
                    return getPositionY(4, 4, -1) + expandedCardHeight + gap / 2;

                case 6:
                    // Example: 210 + 515 - 218 = 507.
                    return getPositionY(7, 4, -1) + getDimension(0) - getDimension(1);

                case 5:
                    // Types 4 and 5 share the top row at gapAlt / 2, which is 16.
                    return gapAlt / 2;

                case 4:
                    return gapAlt / 2;

                case 8:
                    // Example: 16 + (168 - size) / 2.
                    return getPositionY(4, 4, -1) + (expandedCardHeight - size) / 2;

                case 9:
                    return getPositionY(5, 4, -1) + (expandedCardHeight - size) / 2;

                case 10:
                case 11:
                case 21:
                    // Ends at type 6: 507 - size.
                    return getPositionY(6, 4, -1) - size;

                case 12:
                    // Example: 662 - size.
                    return getPositionY(0, 2, -1) - size;

                case 22:
                    // Type 7 ignores its arguments, so this is 210.
                    return getPositionY(7, 2, size);

                case 13:
                    // Bottom-aligned on the type 4 card: 16 + 168 - size.
                    return getPositionY(4, 4, -1) + expandedCardHeight - size;

                case 14:
                    return getPositionY(5, 4, -1) + expandedCardHeight - size;

                case 15:
                    return getPositionY(6, 4, -1) - size;

                case 17:
                    // Example: (16 + 168 - size) / 2.
                    return (getPositionY(5, -1, -1) + cardHeight - size) / 2;

                case 18:
                    switch (direction) {
                        case 0:
                            return getPositionY(7, direction, size);
                        case 1:
                        case 3:
                            // getDimension(3) is 151 and getDimension(4) is 30, so this is 210 +
                            // 151 + 10 = 371.
                            return getPositionY(7, direction, -1) + getDimension(3) + getDimension(4) / 3;
                    }
                    break;

                case 19:
                    switch (direction) {
                        case 0:
                            // Example: 26 + 90 + 26 = 142.
                            return getPositionY(0, direction, -1) + margin + gap / 2;
                        case 1:
                        case 2:
                        case 3:
                            // Above type 0 by the size and half a gap. Direction 1 gives 258 -
                            // size - 26.
                            return getPositionY(0, direction, -1) - size - gap / 2;
                    }
                    break;

                case 20:
                    return (layoutHeight - size) / 2;

                case 23:
                    switch (direction) {
                        case 0:
                            // Above type 7: 210 - size - 26.
                            return getPositionY(7, -1, -1) - size - gap / 2;
                        case 1:
                            // Example: 400 + 112 + getDimension(6).
                            return getPositionY(1, 1, -1) + hiddenCardWidth + getDimension(6);
                        case 2:
                            // Example: 662 + 90 - size.
                            return getPositionY(0, 2, -1) + margin - size;
                        case 3:
                            return getPositionY(1, 3, -1) + hiddenCardWidth + getDimension(6);
                    }
                    break;

                case 24:
                    return getPositionY(7, 4, -1) + getDimension(0) - size;

                case 25:
                    switch (direction) {
                        case 0:
                            // Fixed at 1 pixel from the top.
                            return 1 ;
                        case 1:
                            // Example: 400 + 112 = 512.
                            return getPositionY(1, 1, -1) + cardWidth;
                        case 2:
                            return getPositionY(0, 2, -1) + margin - size;
                        case 3:
                            return getPositionY(1, 3, -1) + cardWidth;
                    }
                    break;

                case 26:
                    return getPositionY(0, 2, -1) + (margin - size) / 2;

                case 27:
                    // Always the top edge.
                    return 0;

                case 28:
                    // Example: 662 + 90 = 752.
                    return getPositionY(0, 2, -1) + margin;

                default:
                    return  0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the horizontal size of the given board area or card type.
     */
    public static int getOffset(int dimensionType) {
        // Horizontal counterpart of getDimension. Types outside 0 to 7 return 0.
        try {
            if (dimensionType == 0) {
                if (portrait) {
                    // getPositionX(1, 1) is -expandedCardHeight / 2 in portrait, so this is the
                    // width left after an equal band on each side. Example: 1080 - (84 + 52) * 2 =
                    // 808. Portrait X type 7 starts at 136, so type 7 plus this width ends 136
                    // short of the right edge.
                    return layoutWidth - (Math.abs(getPositionX(1, 1, -1)) + gap) * 2;
                } else {
                    // Landscape example: 1080 - 10 - 336 = 734.
                    return layoutWidth - 10 - Math.round(expandedCardHeight * 2);
                }
            }
            else if (dimensionType == 1) {
                if (portrait) {
                    // Portrait reuses type 0, which is 808. Landscape is half of getDimension(0):
                    // 812 / 2 = 406.
                    return getOffset(0);
                } else {
                    return getDimension(0) / 2;
                }
            }
            else if (dimensionType == 2) {
                // Example: 112.
                return cardWidth;
            }
            else if (dimensionType == 3) {
                return (int) (getOffset(2) * 0.9f);
            }
            else if (dimensionType == 4) {
                // Truncates twice. With cardWidth 112, type 3 is 100 and type 4 is 28.
                return (int) (getOffset(3) / 3.5f);
            }
            else if (dimensionType == 5) {
                return 0;
            }
            else if (dimensionType == 6) {
                // cardAspectHeight is not assigned by setGraphicParameters and is 0 until set.
                return cardAspectHeight;
            }
            else if (dimensionType == 7) {
                if (portrait) {
                    // The full width in portrait. In landscape this is 812 - 336 = 476.
                    return layoutWidth;
                } else {
                    return getDimension(0) - cardWidth * 3;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }



}
