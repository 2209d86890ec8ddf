package com.lorretro.flachwitze.ui.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.dialogs.JumpToJokeDialog;

import app.joke.CategoryJokes;
import app.joke.FavoriteJokes;
import app.joke.JokeCatalog;
import app.joke.JokeSource;
import app.shared.core.speech.Speaker;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows one joke at a time from a JokeSource chosen by category, with next, previous, random,
 * share, copy, favorite and read-aloud controls. setCategory swaps jokeSource and resets
 * jokeIndex. Each navigation path then ends in displayJoke, which records the joke id, counts the
 * display and stops speech. It then shows either an interstitial ad or possibly a rating or
 * recommendation prompt, and finally renders through showJoke. View fields are bound in
 * onViewCreated before any joke is shown. An intent carrying a joke_index extra jumps to that
 * position on resume or on a new intent.
 */
public class JokeFragment extends BaseFragment implements Speaker.Listener {

    /**
     * Converts the zero-based index to a one-based number, e.g. current 4 with total 120 is
     * formatted as 5 and 120 through joke_number_format.
     */
    public static String formatJokeNumber(MainActivity activity, int current, int total) {
        return String.format(activity.getString(R.string.joke_number_format), (current + 1), total);
    }

    private final Random random = new Random();
    private ConstraintLayout rootLayout;
    private Speaker speaker;
    private JumpToJokeDialog jumpDialog;
    private TextView jokeTextView;
    private ImageView favoriteIcon;
    private Button readButton;
    private int jokeId;
    private int jokeIndex;
    // 0 all, 1 favorites, 2 questions, 3 jokes, 4 sayings; -1 before the first selection
    private int categoryType = -1;
    /**
     * Counts displays since the last prompt. It is set to -10 after a prompt, so reaching a
     * threshold of 30 again takes 41 more displays.
     */
    private int jokesShown = 0;
    /**
     * Counts displays since the last interstitial. It is reset only when an ad actually shows.
     */
    private int adCounter = 0;

    private Button allButton;
    private Button questionsButton;
    private Button sayingsButton;
    private Button jokesButton;

    /**
     * Acts only when the intent has a joke_index extra; the current index is the fallback, and
     * setJokeIndex clamps the value and redisplays.
     */
    private void applyIntentIndex(Intent intent) {
        if (intent != null && intent.hasExtra("joke_index")) {
            setJokeIndex(intent.getIntExtra("joke_index", jokeIndex));
        }
    }

    private void createHelpers() {
        // The fragment itself is the speech listener, so onSpeechFinished receives the end of
        // playback.
        speaker = new Speaker(activity, this);
        jumpDialog = new JumpToJokeDialog(activity, this);
    }

    private void showNextJoke() {
        activity.getAnalytics().logEvent("joke_next");

        jokeIndex++;

        // Wraps past the end, e.g. with 50 jokes index 49 becomes 50 and then 0.
        if (jokeIndex > jokeSource.size() - 1) {
            jokeIndex = 0;
        }

        displayJoke();
    }

    private void showPreviousJoke() {
        activity.getAnalytics().logEvent("joke_previous");
        jokeIndex--;

        // Wraps before the start to the last joke, e.g. index 0 becomes -1 and then size - 1.
        if (jokeIndex < 0) {
            jokeIndex = jokeSource.size() - 1;
        }
        displayJoke();
    }

    private void showRandomJoke() {
        activity.getAnalytics().logEvent("opened");
        // The loop redraws until the index differs from the starting one, so a random tap always
        // changes the joke. With one joke or none the loop is skipped and the index stays
        // unchanged.
        int currentRandomIndex = jokeIndex;
        while (jokeIndex == currentRandomIndex && jokeSource.size() > 1) {
            jokeIndex = random.nextInt(jokeSource.size());
        }
        displayJoke();
    }

    private void shareJoke() {
        activity.getAnalytics().logIndex("share", jokeId);
        activity.shareText(activity.getString(R.string.joke),
                jokeSource.get(jokeIndex).getText(),
                activity.getString(R.string.share_joke));
    }


    /**
     * Shows at most one dialog per call, checked in this order. Rating comes after more than 30
     * displays. Recommend-to-friend comes after more than 20 displays once the opened count
     * exceeds 1. App recommendation comes after more than 30 displays once the opened count
     * exceeds 5. Each applies only while its preference flag is unset. The early return skips the
     * counter reset when nothing is shown.
     */
    private void maybeShowPrompt() {

        int launchCount = activity.getJokePreferences().getOpened();

        if (jokesShown > 30 && !activity.getJokePreferences().isRate()) {
            activity.getDialogs().showPreRateDialog();
        } else if (launchCount > 1 && jokesShown > 20 && !activity.getJokePreferences().isRecommendToFriend()) {
            activity.getDialogs().showRecommendToFriendDialog();
        } else if (launchCount > 5 && jokesShown > 30 && !activity.getJokePreferences().isAppRecommendation()) {
            activity.getDialogs().showAppRecommendationDialog();
        } else {
            return;
        }

        jokesShown = -10;
    }

    private boolean tryShowAd() {
        adCounter++;
        // Short-circuiting means showInterstitialAd is only called after more than 10 displays. If
        // it returns false, the counter keeps rising and the next display tries again.
        if (adCounter > 10 && activity.showInterstitialAd()) {
            adCounter = 0;
            return true;
        }
        return false;
    }

    private void startReading() {
        activity.getAnalytics().logIndex("joke_read", jokeId);
        // toggleReading decides its action from this label, and onSpeechFinished sets it back to
        // the read label.
        readButton.setText(getString(R.string.button_read_stop));
        speaker.speak(jokeSource.get(jokeIndex).getText());
    }

    private void stopReading() {
        speaker.stop();
    }

    /**
     * Reads the stored favorites, adds or removes the current id, and writes the list back. In the
     * favorites category the source is reloaded and the index moves back if it now points past the
     * end. For example, removing the third of 3 favorites at index 2 moves to index 1.
     */
    private void toggleFavorite() {
        activity.getAnalytics().logIndex("favorite", jokeId);

        ArrayList<Integer> favs = activity.getJokePreferences().getFavorites();

        if (favs.contains(jokeId)) {
            // The Integer cast selects remove(Object) rather than remove(int index), so the id is
            // removed by value.
            favs.remove((Integer) jokeId);

            // Removing the last favorite while viewing favorites switches to the all category
            // instead of showing an empty list.
            if (categoryType == 1 && favs.size() < 1) {
                Toast.makeText(
                        activity,
                        activity.getString(R.string.no_favorites_msg),
                        Toast.LENGTH_LONG
                )
                        .show();

                activity.getDrawerController().setSelection(0, false);
                activity.getDrawerController().closeDrawer();

                stopReading();
                // The list is saved here because the return below skips the later save.
                activity.getJokePreferences().setFavorites(favs);
                setCategory(0);
                return;
            }
        } else {
            favs.add(jokeId);
        }

        activity.getJokePreferences().setFavorites(favs);

        if (categoryType == 1) {
            stopReading();
            ((FavoriteJokes) jokeSource).loadFavorites();
            if (jokeIndex > jokeSource.size() - 1) {
                jokeIndex--;
            }
            displayJoke();
        } else {
            updateFavoriteIcon();
        }
    }

    private void toggleReading() {
        // There is no separate playing flag; the button label is the state.
        if (readButton.getText().equals(activity.getString(R.string.button_read))) {
            startReading();
        } else {
            stopReading();
        }
    }

    /**
     * Activates only the current category's button. Favorites (1) has no button and hides the
     * whole category row. Returns early before the layout has been inflated.
     */
    private void updateCategoryHighlight() {
        if(rootLayout == null) {
            return;
        }

        allButton.setActivated(false);
        questionsButton.setActivated(false);
        sayingsButton.setActivated(false);
        jokesButton.setActivated(false);

        switch (categoryType) {
            case 0:
                allButton.setActivated(true);
                break;
            case 2:
                questionsButton.setActivated(true);
                break;
            case 4:
                sayingsButton.setActivated(true);
                break;
            case 3:
                jokesButton.setActivated(true);
                break;
        }

        // The row is made visible first so that leaving favorites shows it again.
        rootLayout.findViewById(R.id.layout_categories).setVisibility(View.VISIBLE);
        if (categoryType == 1) {
            rootLayout.findViewById(R.id.layout_categories).setVisibility(View.GONE);
        }
    }

    private void updateFavoriteIcon() {
        int imgRsc = R.drawable.ic_favorite_empty;
        if (activity.getJokePreferences().getFavorites().contains(jokeId)) {
            imgRsc = R.drawable.ic_favorite_filled;
        }
        favoriteIcon.setImageResource(imgRsc);
        // The drawable id is also stored as the view's tag, so the icon state can be read back
        // from the view.
        favoriteIcon.setTag(imgRsc);
    }

    /**
     * The title shows the one-based position. If get throws IndexOutOfBoundsException, the text
     * falls back to empty_err.
     */
    private void showJoke() {
        activity.setTitleText(formatJokeNumber(activity, jokeIndex, jokeSource.size()));

        try {
            jokeTextView.setText(jokeSource.get(jokeIndex).getText());
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            jokeTextView.setText(activity.getString(R.string.empty_err));
        }

        updateFavoriteIcon();
    }

    private void bindListeners() {
        // Category buttons map to codes 0, 2, 4 and 3, matching the switch in setCategory.
        allButton.setOnClickListener(v -> setCategory(0));
        questionsButton.setOnClickListener(v -> setCategory(2));
        sayingsButton.setOnClickListener(v -> setCategory(4));
        jokesButton.setOnClickListener(v -> setCategory(3));

        // Needed here because a recreated view keeps categoryType, and onViewCreated then only
        // redisplays without calling setCategory.
        updateCategoryHighlight();

        rootLayout.findViewById(R.id.image_favorite).setOnClickListener(v -> toggleFavorite());
        rootLayout.findViewById(R.id.image_share).setOnClickListener(v -> shareJoke());
        rootLayout.findViewById(R.id.image_more).setOnClickListener(v -> activity.openOptionsMenu());
        rootLayout.findViewById(R.id.button_next).setOnClickListener(v -> showNextJoke());
        rootLayout.findViewById(R.id.button_prev).setOnClickListener(v -> showPreviousJoke());
        rootLayout.findViewById(R.id.button_rand).setOnClickListener(v -> showRandomJoke());
        rootLayout.findViewById(R.id.button_read).setOnClickListener(v -> toggleReading());

        jokeTextView.setOnLongClickListener(v -> {
            copyJoke();
            return true;
        });
    }

    private void copyToClipboard(Activity activity, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(activity, activity.getString(R.string.joke_copied), Toast.LENGTH_SHORT).show();
    }

    private void bindViews() {
        jokeTextView = rootLayout.findViewById(R.id.text_joke);
        favoriteIcon = rootLayout.findViewById(R.id.image_favorite);
        readButton = rootLayout.findViewById(R.id.button_read);

        allButton = rootLayout.findViewById(R.id.frameLayout);
        questionsButton = rootLayout.findViewById(R.id.category_questions);
        sayingsButton = rootLayout.findViewById(R.id.category_sayings);
        jokesButton = rootLayout.findViewById(R.id.category_jokes);
    }

    public JokeFragment(MainActivity activity) {
        // Page type 0 identifies the joke page.
        super(activity, 0);
    }

    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Clamps into 0..size-1 before redisplaying, e.g. 500 with 120 jokes becomes 119 and -3
     * becomes 0.
     */
    public void setJokeIndex(int index) {
        jokeIndex = Math.min(jokeSource.size() - 1, Math.max(index, 0));
        displayJoke();
    }

    /**
     * Order matters: speaker, dialog and views must exist before listeners are bound and before
     * displayJoke uses them. categoryType -1 marks the first creation, which loads the all
     * category. A recreated view keeps the earlier category and index.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        createHelpers();
        bindViews();
        bindListeners();
        if (categoryType == -1) {
            setCategory(0);
        } else {
            displayJoke();
        }
    }

    public void displayJoke() {
        if (rootLayout == null) {
            return;
        }

        // jokeId is set here and used by share, read, copy, favorite and the favorite icon.
        jokeId = jokeSource.get(jokeIndex).getId();
        jokesShown++;
        activity.getAnalytics().logIndex("joke_display", jokeId);

        // Only the all category saves its position, because setCategory(0) restores it from
        // preferences while other categories start at 0.
        if (categoryType == 0) {
            activity.getJokePreferences().setLastJokeIndex(jokeIndex);
        }

        stopReading();

        // A prompt is considered only when no ad was shown on this display.
        if (!tryShowAd()) {
            maybeShowPrompt();
        }
        showJoke();
    }

    /**
     * Choosing the current category again does nothing. Codes 2, 3 and 4 build CategoryJokes with
     * arguments 0, 3 and 4.
     */
    public void setCategory(int category) {

        if (this.categoryType == category) {
            return;
        }

        this.categoryType = category;
        switch (category) {
            case 0:
                jokeSource = JokeCatalog.getInstance(activity);
                jokeIndex = activity.getJokePreferences().getLastJokeIndex();
                break;
            case 1:
                jokeSource = new FavoriteJokes(activity);
                jokeIndex = 0;
                break;
            case 2:
                jokeSource = new CategoryJokes(activity, 0);
                jokeIndex = 0;
                break;
            case 3:
                jokeSource = new CategoryJokes(activity, 3);
                jokeIndex = 0;
                break;
            case 4:
                jokeSource = new CategoryJokes(activity, 4);
                jokeIndex = 0;
                break;
        }

        updateCategoryHighlight();
        displayJoke();
    }

    @Override
    public void onSpeechFinished() {
        // The label is reset on the UI thread because views must be changed there.
        activity.runOnUiThread(() -> readButton.setText(getString(R.string.button_read)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_single_joke, container, false);
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        // The speaker is created per view in onViewCreated, so it is shut down with each view.
        speaker.shutdown();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech stops whenever the fragment is paused.
        stopReading();
    }

    @Override
    public void onNewIntent(Intent intent) {
        applyIntentIndex(intent);
    }

    @Override
    public void onTitleClick() {
        jumpDialog.showJumpDialog();
    }

    public void copyJoke() {
        activity.getAnalytics().logIndex("copy", jokeId);
        copyToClipboard(activity, activity.getString(R.string.joke), jokeSource.get(jokeIndex).getText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rereads the activity's current intent, so a joke_index extra on it is
        // applied again on every resume.
        applyIntentIndex(activity.getIntent());
    }

    /**
     * Assigned by setCategory; every method that reads jokes depends on it.
     */
    private JokeSource jokeSource;
}
