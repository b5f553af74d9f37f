package app.shared.common.helpers;

import android.content.Intent;
import com.galvotro.apps.cr.SingletonCache;

/** Small shared helpers, each the twin of an inline expression elsewhere in the app. */
public final class AndroidIdProvider {
    private AndroidIdProvider() {
    }

    public static Intent createIntent(String action, String type) {
        Intent intent = new Intent(action);
        intent.setType(type);
        return intent;
    }

    public static String getAndroidId() {
        return SingletonCache.getInstance().getAndroidID();
    }
}
