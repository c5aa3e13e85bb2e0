/*
 * Builds Typeface objects and picks the closest font from a set by weight and italic flag.
 * selectWithDefaults turns a style bit mask into a target weight and italic flag, and
 * findClosestMatch scores each candidate against that target. selectBestFontInfo feeds
 * FontsContractCompat.FontInfo into this search through a FontAttributes adapter. The stream and
 * resource loaders copy the bytes to a temporary file, load from it, then delete it, and
 * subclasses supply the two abstract creation methods.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FontTypefaceLoader {
    public ConcurrentHashMap cache = new ConcurrentHashMap<>();

    public static <T> T selectWithDefaults(T[] fonts, int n, FontAttributes<T> attrs) {
        // Bit 0 of the style picks the target weight, 400 when clear and 700 when set, and bit 1
        // asks for italic; for example, style 3 targets weight 700 italic and style 0 targets
        // weight 400 upright.
        int desiredSlant = (n & 1) == 0 ? 400 : 700;
        boolean desiredItalic = (n & 2) != 0;
        return findClosestMatch(fonts, desiredSlant, desiredItalic, attrs);
    }

    /**
     * Returns the lowest-scoring item. Each point of weight distance counts 2 and an italic
     * mismatch counts 1, so weight dominates. Ties keep the earlier item because the comparison is
     * strict, and an empty array returns null. Example: for target 700 upright, (400, upright)
     * scores 600 and (700, italic) scores 1, so the italic 700 wins.
     */
    public static <T> T findClosestMatch(T[] items, int weight, boolean italic, FontAttributes<T> attrs) {
        T best = null;
        int bestScore = Integer.MAX_VALUE;
        for (T item : items) {
            int italicPenalty = attrs.isItalic(item) == italic ? 0 : 1;
            int weightDiff = Math.abs(attrs.getWeight(item) - weight);
            int score = weightDiff * 2 + italicPenalty;
            if (best == null || bestScore > score) {
                bestScore = score;
                best = item;
            }
        }
        return best;
    }

    public abstract Typeface createFromFontFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry font, Resources resources, int style);

    public abstract Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fontInfo, int style);

    public FontsContractCompat.FontInfo selectBestFontInfo(FontsContractCompat.FontInfo[] fonts, int style) {
        FontAttributes<FontsContractCompat.FontInfo> fontInfoFontAttributes = new FontAttributes<FontsContractCompat.FontInfo>() {
            @Override
            public int getWeight(FontsContractCompat.FontInfo arg) {
                return arg.getWeight();
            }

            @Override
            public boolean isItalic(FontsContractCompat.FontInfo arg) {
                return arg.isItalic();
            }

        };
        return selectWithDefaults(fonts, style, fontInfoFontAttributes);
    }

    /**
     * Adapter that lets findClosestMatch read weight and italic from any font type.
     */
    public interface FontAttributes<T> {
        int getWeight(T arg);

        boolean isItalic(T arg);
    }


    /**
     * Returns null when no temporary file is available, when copying fails, or when loading throws
     * a RuntimeException.
     */
    public Typeface createFromStream(Context context, InputStream inputStream) {
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        } else {
            Typeface typeface;
            try {
                if (TypefaceCompatUtil.copyToFile(file, inputStream)) {
                    typeface = Typeface.createFromFile(file.getPath());
                    return typeface;
                }

                typeface = null;
            } catch (RuntimeException e) {
                return null;
            } finally {
                // Runs on every return path, including the early ones, so the temporary file is
                // removed once the typeface has been read or the attempt has failed.
                file.delete();
            }
            return typeface;
        }
    }

    /**
     * Same temporary-file flow as createFromStream, with the bytes copied from the resource id.
     */
    public Typeface createFromResource(Context context, Resources res, int id, String path, int style) {
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        } else {
            Typeface typeface;
            try {
                if (TypefaceCompatUtil.copyToFile(file, res, id)) {
                    typeface = Typeface.createFromFile(file.getPath());
                    return typeface;
                }

                typeface = null;
            } catch (RuntimeException e) {
                return null;
            } finally {
                file.delete();
            }
            return typeface;
        }
    }
}
