/*
 * Robolectric tests of the screens about people: a post's likers, a user's profile with its two
 * tabs, the user lists and the notifications page with its drawer badge. Members made through
 * TestApi act on the server before the app starts, then the test opens drawer pages and waits for
 * texts to be shown. Helpers collect shown TextViews under a view, filter them by id and text, and
 * reach the fragment in the content frame or one of its child fragments by position.
 */
package com.lorretro.flachwitze;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lorretro.flachwitze.ui.MainActivity;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.net.api.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Likes of a post, a user's profile, the user lists and the notifications, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPeopleTest {

    @Rule
    public final TestApi.Server server = new TestApi.Server();

    private MainActivity activity;

    /** The shown TextViews under root, depth first, with the given id (0: any) and text (null: any). */
    private static List<TextView> texts(View root, int id, String text) {
        // Both filters must hold; texts(screen, R.id.username, null) gives every shown username
        // field in tree order.
        return TestApp.shownTexts(root).stream().filter(view -> (id == 0 || view.getId() == id)
                && (text == null || text.equals(view.getText().toString()))).collect(Collectors.toList());
    }

    private static boolean shows(View root, String text) {
        return !texts(root, 0, text).isEmpty();
    }

    /** Waits until the screen shows the text, and returns its view. */
    private TextView await(String text) {
        View screen = activity.getWindow().getDecorView();
        TestApp.await(() -> shows(screen, text));
        // The wait above guarantees at least one match, so get(0) takes the first in tree order.
        return texts(screen, 0, text).get(0);
    }

    /** The usernames that one page or tab lists. */
    private static List<String> usernames(Fragment page) {
        List<String> names = new ArrayList<>();
        // Reads only the username fields, so their order follows the rows on screen.
        for (TextView view : texts(page.getView(), R.id.username, null)) {
            names.add(view.getText().toString());
        }
        return names;
    }

    private Fragment page() {
        // The page fragment that the drawer put into the content frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Fragment tab(int position) {
        // Tabs are child fragments taken in the order the child manager holds them.
        return page().getChildFragmentManager().getFragments().get(position);
    }

    /** Taps the list row that shows the username and waits for that user's profile. */
    private void openProfile(Fragment list, String username) {
        ((View) texts(list.getView(), R.id.username, username).get(0).getParent()).performClick();
        // The username sits directly in its row, so the parent gets the click; the opened profile
        // carries the name in its title.
        awaitShown(R.id.dialog_title, username);
    }

    private void awaitShown(int id, String text) {
        // Null-checked because the view exists only once the page has been created.
        TestApp.await(() -> activity.findViewById(id) != null
                && text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    private String badge() {
        // The tests expect Neu here while unread notifications exist and an empty text once they
        // were read.
        return ((PrimaryDrawerItem) activity.getDrawerController().getDrawerItem(11)).getBadge().getText().toString();
    }

    @Test
    public void likesOfAPostListTheLikersAndOpenTheirProfiles() {
        String post = new TestApi.Member("bob").post("Witz von Bob");
        // Two other members like the post before the app starts, so the likes page must list
        // exactly them, in this order.
        new TestApi.Member("carl").call("like_post", "post_id", post);
        new TestApi.Member("dora").call("like_post", "post_id", post);
        TestApi.logInApp("anna");
        activity = TestApp.start();

        TestApp.drawer(activity, 10);
        await("Witz von Bob");
        activity.findViewById(R.id.layout_likes).performClick();
        // Waiting for the second liker makes sure the whole list has loaded before it is compared.
        await("dora");
        assertEquals(Arrays.asList("carl", "dora"), usernames(page()));
        openProfile(page(), "dora");
    }

    @Test
    public void profileShowsAboutMeInstagramPopularityPostsAndLikes() {
        TestApi.Member bob = new TestApi.Member("bob");
        // Profile fields set by the member through the API, not through the app.
        bob.call("edit_profile", "about_me", "Ich mag Flachwitze", "insta", "bob.witze");
        TestApi.Member carl = new TestApi.Member("carl");
        // Each of the two likes the other's post, so the profile's first tab shows the user's own
        // post and the second the liked one, as checked below.
        carl.call("like_post", "post_id", bob.post("Witz von Bob"));
        bob.call("like_post", "post_id", carl.post("Witz von Carl"));
        TestApi.logInApp("anna");
        activity = TestApp.start();
        TestApp.drawer(activity, 12);
        await("bob");
        openProfile(tab(0), "bob");

        await("Ich mag Flachwitze");
        // With the single like on this user's post the profile is expected to show 10.
        await("Beliebtheit: 10");
        activity.findViewById(R.id.insta).performClick();
        // The Instagram click starts another activity; Robolectric records it, and its data must
        // carry the handle.
        Intent instagram = shadowOf(activity).getNextStartedActivity();
        assertTrue(instagram.getDataString(), instagram.getDataString().contains("bob.witze"));
        TestApp.await(() -> shows(tab(0).getView(), "Witz von Bob") && shows(tab(1).getView(), "Witz von Carl"));
    }

    @Test
    public void usersAreListedByPopularityAndByCreationAndOpenTheirProfiles() throws InterruptedException {
        TestApi.Member bob = new TestApi.Member("bob");
        new TestApi.Member("carl").call("like_post", "post_id", bob.post("Witz von Bob"));
        TestApi.logInApp("anna");
        activity = TestApp.start();

        TestApp.drawer(activity, 12);
        await("10 Beliebtheit");
        // Sorted by popularity, the only user with a liked post comes first.
        assertEquals("bob", usernames(tab(0)).get(0));

        // Back before the profile's user has answered: the answer comes to a page that is gone.
        ((View) texts(tab(0).getView(), R.id.username, "bob").get(0).getParent()).performClick();
        // Runs the profile transaction now so the page exists when back is pressed.
        activity.getSupportFragmentManager().executePendingTransactions();
        Thread.sleep(1000);
        activity.onBackPressed();
        TestApp.idle();
        // The second tab lists users newest first: the app's account, made last by logInApp, leads
        // and the first member made comes last.
        TestApp.await(() -> usernames(tab(1)).equals(Arrays.asList("anna", "carl", "bob")));
        // Opening a profile still works after the late answer reached the closed page.
        openProfile(tab(1), "carl");
    }

    @Test
    public void notificationsShowLikesAndCommentsMarkThemReadAndOpenPostAndUser() throws InterruptedException {
        TestApi.logInApp("anna");
        // A client on the test application, used as the app's logged-in user to post and to read
        // the notification state.
        ApiClient anna = new ApiClient(RuntimeEnvironment.getApplication());
        anna.createPost("Witz von Anna");
        TestApi.Member bob = new TestApi.Member("bob");
        // The member's first listed post is the one just created for the app's user.
        String post = bob.call("get_posts").getAsJsonArray("posts").get(0).getAsJsonObject().get("id").getAsString();
        bob.call("like_post", "post_id", post);
        bob.call("create_comment", "post_id", post, "content", "Der ist gut");
        activity = TestApp.start();
        // The unread like and comment set the badge when the app starts.
        TestApp.await(() -> badge().equals("Neu"));

        TestApp.drawer(activity, 11);
        await("bob gefällt dein Beitrag:");
        await("bob hat deinen Beitrag kommentiert:");
        await("Der ist gut");
        // Opening the page marks them read: the badge clears and the server reports a check time.
        TestApp.await(() -> badge().isEmpty());
        assertNotNull(anna.getNotifications().getNotificationsCheckedAt());

        // The quoted post opens the post page; the notification line then opens the liker's
        // profile.
        await("Witz von Anna").performClick();
        awaitShown(R.id.post_content, "Witz von Anna");
        await("bob gefällt dein Beitrag:").performClick();
        awaitShown(R.id.dialog_title, "bob");

        // New ones count only after the check's second; the badge shows on the next resume.
        TestApp.drawer(activity, 0);
        Thread.sleep(1000);
        bob.call("create_comment", "post_id", post, "content", "Noch einer");
        // Pause and resume on the same activity run the check again without restarting the app.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        TestApp.await(() -> badge().equals("Neu"));
    }
}
