// Stand-in for the RichText library (not served by the package registry here), written from the app's calls.
package com.zzhoujay.richtext;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;

/**
 * Shows HTML in a TextView with Android's own android.text.Html; links are clickable. Rendering is
 * synchronous and images are not downloaded (an &lt;img&gt; shows Html's placeholder), so nothing
 * is left running that clear would have to stop.
 */
public final class RichText {

    private static final String CACHE_DIR_NAME = "richText";

    private RichText() {
    }

    /** Creates the cache directory ("richText" under the app's cache directory). */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * Releases the work bound to tag. into() finishes before it returns and keeps no reference
     * to the tag or the view, so there is nothing to release.
     */
    public static void clear(Object tag) {
    }

    public static Builder fromHtml(String html) {
        return new Builder(html);
    }

    /** Rendering of one HTML text. */
    public static final class Builder {

        private final String mHtml;

        private Builder(String html) {
            mHtml = html != null ? html : "";
        }

        /** Whether animated images should play; images are not loaded here, so it changes nothing. */
        public Builder autoPlay(boolean autoPlay) {
            return this;
        }

        /** Sets the rendered HTML as the text of textView and makes its links clickable. */
        public void into(TextView textView) {
            Spanned text;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                text = Html.fromHtml(mHtml, Html.FROM_HTML_MODE_LEGACY);
            } else {
                text = Html.fromHtml(mHtml);
            }
            textView.setText(text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
