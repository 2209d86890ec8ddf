package app.core.common.util;

import com.lorretro.flachwitze.api.db.pojo.Notification;

import java.util.ArrayList;

import app.api.response.NotificationsResponse;

public class NotificationUtils {

    /**
     * The notifications created after the user last checked them. Both times are server texts in
     * the form "yyyy-MM-dd HH:mm:ss", so they compare as text; with no check yet, all are new.
     */
    public static ArrayList<Notification> getNewNotifications(NotificationsResponse response) {
        ArrayList<Notification> newNotifications = new ArrayList<>();
        String checkedAt = response.getNotificationsCheckedAt();

        for (Notification notification : response.getNotifications())
            if (checkedAt == null || notification.getCreatedAt().compareTo(checkedAt) > 0)
                newNotifications.add(notification);

        return newNotifications;
    }
}
