package common.app.core.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /**
     * Shows a server time ("yyyy-MM-dd HH:mm:ss") relative to now, e.g. "vor 5 Minuten"; text in
     * another form is shown as it is.
     */
    public static CharSequence formatTime(Context context, String createdAt) {
        try {
            long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY).parse(createdAt).getTime();
            return DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
        } catch (ParseException | NullPointerException e) {
            return createdAt;
        }
    }
}
