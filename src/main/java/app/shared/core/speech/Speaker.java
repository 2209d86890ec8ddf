/*
 * Wraps one TextToSpeech engine: the constructor starts it and registers the progress listener,
 * speak replaces whatever is being read, and a finished or failed utterance as well as stop all
 * report through onSpeechFinished. shutdown releases the engine.
 */
package app.shared.core.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Reads texts aloud in German and tells the listener when the reading ended or was stopped.
 */
public class Speaker {

    public interface Listener {
        void onSpeechFinished();
    }

    private final Listener listener;
    private final TextToSpeech textToSpeech;

    public Speaker(Context context, Listener listener) {
        this.listener = listener;
        this.textToSpeech = new TextToSpeech(context, this::onInit);
        this.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                listener.onSpeechFinished();
            }

            @Override
            public void onError(String utteranceId) {
                listener.onSpeechFinished();
            }
        });
    }

    private void onInit(int status) {
        // The engine initializes asynchronously; German is set only when that succeeds, otherwise
        // the engine keeps its default language.
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.GERMAN);
        }
    }

    public void speak(String text) {
        // The utterance id is passed so the progress listener above is called for this text;
        // QUEUE_FLUSH drops anything still queued.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "joke");
    }

    public void stop() {
        textToSpeech.stop();
        listener.onSpeechFinished();
    }

    public void shutdown() {
        textToSpeech.shutdown();
    }
}
