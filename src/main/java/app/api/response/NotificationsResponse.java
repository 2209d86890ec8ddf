/*
 * Gson-filled notifications plus the server's checked-at value. Success requires a zero code and a
 * non-null notifications array.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorretro.flachwitze.api.db.pojo.Notification;

public class NotificationsResponse extends ApiResponse
{
    @Expose
    @SerializedName("notifications")
    private Notification[] notifications;

    /**
     * Kept as the raw JSON string. isSuccess does not look at it, so it can be null even when
     * isSuccess returns true.
     */
    @Expose
    @SerializedName("notifications_checked_at")
    private String notificationsCheckedAt;

    protected NotificationsResponse()
    {
        super(0);
    }

    @Override
    public boolean isSuccess()
    {
        return super.isSuccess() && notifications != null;
    }

    public Notification[] getNotifications()
    {
        return notifications;
    }

    public String getNotificationsCheckedAt()
    {
        return notificationsCheckedAt;
    }
}
