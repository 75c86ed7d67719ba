/*
 * Builds the Android notification shown for each incoming push message, in place of the push
 * library's default factory. createNotification returns null when the message alert is empty.
 * Otherwise it builds an auto-cancelling notification with a fixed title, the alert as its text
 * and the launcher icon, and lets ActionsNotificationExtender add any actions the message carries
 * before the build. A marker line is printed to standard output on each branch.
 */
package eltefen.recipe.app;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.ActionsNotificationExtender;
import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.util.UAStringUtil;

import eltefen.recipe.app.R;

public class CustomDefaultNotificationFactory extends NotificationFactory {

    public CustomDefaultNotificationFactory(Context context) {
        super(context);
    }

    /**
     * Create a notification.
     *
     * @param pushMessage The push message.
     * @param notificationId The notification ID.
     * @return The Android notification, or null if the message has no alert.
     */
    @Override
    public Notification createNotification(PushMessage pushMessage, int notificationId) {
        // Stays null on the empty-alert branch, which is the documented "no alert" result.
        Notification notification = null;

        if (UAStringUtil.isEmpty(pushMessage.getAlert())) {
            System.out.println("notifnotreceived");
        } else {
            System.out.println("notifreceived");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                    .setContentTitle("Duo Paleo")
                    .setContentText(pushMessage.getAlert())
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher);

            // The extender is given the message and notificationId so the actions it adds match
            // this notification; it must be applied before build() to take effect.
            ActionsNotificationExtender actionsExt = new ActionsNotificationExtender(getContext(), pushMessage, notificationId);
            builder.extend(actionsExt);
            notification = builder.build();
        }
        return notification;
    }
}
