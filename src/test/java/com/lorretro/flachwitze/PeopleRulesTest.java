package com.lorretro.flachwitze;

import com.google.gson.Gson;
import com.lorretro.flachwitze.api.db.pojo.Notification;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.response.NotificationsResponse;
import app.core.common.util.NotificationUtils;

import static org.junit.Assert.assertEquals;

public class PeopleRulesTest {

    /** The ids of the new ones among three notifications, the last check given as JSON. */
    private static List<String> newIds(String checkedAt) {
        NotificationsResponse response = new Gson().fromJson("{\"code\":0,\"notifications_checked_at\":" + checkedAt
                + ",\"notifications\":[{\"id\":\"1\",\"created_at\":\"2026-12-01 10:00:01\"},"
                + "{\"id\":\"2\",\"created_at\":\"2026-12-01 10:00:00\"},"
                + "{\"id\":\"3\",\"created_at\":\"2026-11-30 23:59:59\"}]}", NotificationsResponse.class);
        List<String> ids = new ArrayList<>();
        for (Notification notification : NotificationUtils.getNewNotifications(response)) {
            ids.add(notification.getId());
        }
        return ids;
    }

    @Test
    public void newNotificationsAreThoseCreatedAfterTheLastCheck() {
        assertEquals(Arrays.asList("1", "2", "3"), newIds("null"));
        // Text order; one created in the second of the check is not after it.
        assertEquals(Arrays.asList("1"), newIds("\"2026-12-01 10:00:00\""));
    }
}
