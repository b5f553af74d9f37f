package generated.outline.helper.util;

import com.galvotro.apps.cr.SingletonCache;

/** Small shared helpers, each the twin of an inline expression elsewhere in the app. */
public final class AndroidIdProvider {
    private AndroidIdProvider() {
    }

    public static String getAndroidId() {
        return SingletonCache.getInstance().getAndroidID();
    }
}
