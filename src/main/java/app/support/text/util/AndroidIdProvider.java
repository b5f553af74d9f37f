package app.support.text.util;

import android.widget.EditText;
import android.widget.TextView;

/** Small shared helpers, each the twin of an inline expression elsewhere in the app. */
public final class AndroidIdProvider {
    private AndroidIdProvider() {
    }

    public static String appendAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String labelOf(TextView textView) {
        return textView.getText().toString();
    }

    public static String textOf(EditText editText) {
        return editText.getText().toString();
    }

    public static String wrap(String a, String b, String c) {
        return a + b + c;
    }
}
