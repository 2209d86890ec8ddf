/*
 * Wraps Firebase Analytics behind one lazily created shared instance and logs named events, either
 * bare or with a bundle holding a dialog button type or an index.
 */
package app.analytics;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    private static AnalyticsHelper instance;

    private final FirebaseAnalytics analytics;

    private AnalyticsHelper(Context context){
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The context from the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static AnalyticsHelper getInstance(Context context){
        if(instance == null){
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    public void logEvent(String event){
        analytics.logEvent(event, null);
    }

    /**
     * Maps a dialog button constant to a content_type string, e.g. BUTTON_POSITIVE logs the event
     * with content_type "positive".
     */
    public void logDialogClick(String event, int button){
        String type = "";
        switch(button){
            case DialogInterface.BUTTON_NEUTRAL: type = "neutral"; break;
            case DialogInterface.BUTTON_NEGATIVE: type = "negative"; break;
            case DialogInterface.BUTTON_POSITIVE: type = "positive"; break;
        }
        // Any other button still logs the event, but content_type is empty.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        analytics.logEvent(event, bundle);
    }

    /**
     * Logs the position as an int parameter named index alongside the event.
     */
    public void logIndex(String event, int index){
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        analytics.logEvent(event, bundle);
    }
}
