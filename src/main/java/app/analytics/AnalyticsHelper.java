package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds one FirebaseAnalytics instance for the whole process, behind a lazily created static
 * field.
 */
public class AnalyticsHelper {
    private static AnalyticsHelper instance;

    private final FirebaseAnalytics analytics;

    private AnalyticsHelper(Context context){
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the context from the first call is used; later calls return the same instance and
     * ignore their argument.
     */
    public static AnalyticsHelper getInstance(Context context){
        if(instance == null){
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    public void logEvent(String event){
        // A null bundle logs the event without any parameters.
        analytics.logEvent(event, null);
    }

    public void logRating(String event, int rating){
        // -3, -2 and -1 are the neutral, negative and positive dialog buttons
        String type = "";
        switch(rating){
            case -3: type = "neutral"; break;
            case -2: type = "negative"; break;
            case -1: type = "positive"; break;
        }
        // A rating outside -3 to -1 still logs the event, but content_type is empty.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        analytics.logEvent(event, bundle);
    }

    public void logIndex(String event, int index){
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        analytics.logEvent(event, bundle);
    }
}
