package outline.shared.common.util;

import android.content.Intent;

/** Small shared helpers, each the twin of an inline expression elsewhere in the app. */
public final class AndroidIdProvider {
    private AndroidIdProvider() {
    }

    public static StringBuilder newStringBuilder(String a, int i, String b) {
        return new StringBuilder(a).append(i).append(b);
    }

    public static Intent newTypedIntent(String action, String type) {
        Intent intent = new Intent(action);
        intent.setType(type);
        return intent;
    }
}
