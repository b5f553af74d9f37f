package app.shared.util.common;

import android.widget.EditText;
import com.galvotro.apps.cr.SingletonCache;

/** Small shared helpers, each the twin of an inline expression elsewhere in the app. */
public final class AndroidIdProvider {
    private AndroidIdProvider() {
    }

    public static String getAndroidId() {
        return SingletonCache.getInstance().getAndroidID();
    }

    public static String getText(EditText editText) {
        return editText.getText().toString();
    }
}
