package app.common.support.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

/** Small shared helpers, each the twin of an inline expression elsewhere in the app. */
public final class AndroidIdProvider {
    private AndroidIdProvider() {
    }

    public static Intent createIntent(String action, String type) {
        Intent intent = new Intent(action);
        intent.setType(type);
        return intent;
    }

    public static PendingIntent createPendingIntent(Context context, Intent intent, int flags) {
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

    public static NotificationCompat.Builder withContent(String bigText, NotificationCompat.Builder builder, String title, String text) {
        return builder.setContentTitle(title).setContentText(text).setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
    }

    public static NotificationCompat.Builder withTicker(Context context, int tickerRes, NotificationCompat.Builder builder, int priority) {
        return builder.setTicker(context.getString(tickerRes)).setPriority(priority);
    }
}
