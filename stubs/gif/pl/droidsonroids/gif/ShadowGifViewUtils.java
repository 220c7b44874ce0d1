// Robolectric shadow standing in for android-gif-drawable's native GIF decoder, which cannot load
// on the JVM: GifViewUtils.setResource answers false, so a GifImageView shows its drawable as a
// plain ImageView does. Test-only; registered in robolectric.properties.
package pl.droidsonroids.gif;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
