package app.shared.intent.util;

import android.content.Intent;

/** Small shared helpers, each the twin of an inline expression elsewhere in the app. */
public final class AndroidIdProvider {
    private AndroidIdProvider() {
    }

    public static Intent createSendIntent(String action, String type) {
        Intent intent = new Intent(action);
        intent.setType(type);
        return intent;
    }

    public static Intent newIntent(String action, String type) {
        Intent intent = new Intent(action);
        intent.setType(type);
        return intent;
    }
}
