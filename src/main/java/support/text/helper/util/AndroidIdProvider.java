package support.text.helper.util;

import android.widget.EditText;

/** Small shared helpers, each the twin of an inline expression elsewhere in the app. */
public final class AndroidIdProvider {
    private AndroidIdProvider() {
    }

    public static String getText(EditText editText) {
        return editText.getText().toString();
    }

    public static String messageWithCode(String message, int code) {
        return message + code;
    }
}
