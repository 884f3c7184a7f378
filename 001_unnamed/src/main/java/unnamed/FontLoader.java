package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.LruCache;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.List;

/**
 * Loads a typeface from a font provider, as androidx core's FontRequestWorker does; that class is
 * package-private in core 1.13.1 and takes a single request there.
 */
public final class FontLoader {
    /** Loaded typefaces by cache id, so a font is fetched from its provider once. */
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    /**
     * The requests are tried in order, later ones being fallbacks: the first that yields a
     * typeface wins and is cached under cacheId. When none does, the first request's failure
     * reason is returned.
     */
    public static LoadResult load(String cacheId, Context context, List<FontRequest> requests, int style) {
        Typeface cached = cache.get(cacheId);
        if (cached != null) {
            return new LoadResult(cached);
        }
        int firstFailure = 0;
        for (FontRequest request : requests) {
            int status;
            Typeface typeface = null;
            try {
                FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
                status = statusOf(result);
                if (status == 0) {
                    typeface = TypefaceCompat.createFromFontInfo(context, null, result.getFonts(), style);
                    if (typeface == null) {
                        status = FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                status = FontsContractCompat.FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND;
            }
            if (typeface != null) {
                cache.put(cacheId, typeface);
                return new LoadResult(typeface);
            }
            if (firstFailure == 0) {
                firstFailure = status;
            }
        }
        return new LoadResult(firstFailure);
    }

    /**
     * 0 when the provider answered with fonts that all loaded. A font's negative result code
     * counts as a load error; a positive one is passed on.
     */
    public static int statusOf(FontsContractCompat.FontFamilyResult result) {
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            return result.getStatusCode() == FontsContractCompat.FontFamilyResult.STATUS_WRONG_CERTIFICATES
                    ? FontsContractCompat.FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES
                    : FontsContractCompat.FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND;
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            return FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND;
        }
        for (FontsContractCompat.FontInfo font : fonts) {
            int resultCode = font.getResultCode();
            if (resultCode != 0) {
                return resultCode < 0 ? FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : resultCode;
            }
        }
        return 0;
    }
}
