/*
 * Robolectric tests of posts and comments: the home lists from cache and server, creating,
 * deleting and reporting, liking with rollback, the post page, and
 * PostRepository.syncCreationPosts called directly. Pages are found by fragment type in a
 * breadth-first walk over the activity's fragments and their children, rows by a text they show.
 * Private fields of SwipeRefreshLayout and PostRepository are read by reflection, to trigger a
 * refresh and to wait for background work. The server rule is stopped and started within tests to
 * switch between cached and live answers.
 */
package com.lorretro.flachwitze;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorretro.flachwitze.api.db.ApiDatabase;
import com.lorretro.flachwitze.api.db.pojo.Post;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.UserProfileFragment;
import com.lorretro.flachwitze.ui.fragments.post.PostFragment;
import com.lorretro.flachwitze.ui.home.CreatedPostsFragment;
import com.lorretro.flachwitze.ui.home.HomeFragment;
import com.lorretro.flachwitze.ui.home.LikedPostsFragment;
import com.lorretro.flachwitze.ui.userprofile.UserPostsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.data.PostRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunityPostsTest {

    @Rule
    public final TestApi.Server server = new TestApi.Server();

    private MainActivity activity;

    /** The view of the shown fragment of this type, a tab of the shown page included. */
    private View page(Class<?> type) {
        // Copied into a list that grows while it is walked: each visited fragment's children are
        // appended, so the search is breadth-first and also reaches tabs inside pages.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return fragments.get(i).getView();
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        // Fails with the type's name instead of returning null when no such fragment is found.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> texts(View view) {
        return TestApp.shownTexts(view).stream().map(text -> text.getText().toString()).collect(Collectors.toList());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows this text. */
    private static View row(View page, int list, String text) {
        // Only rows the RecyclerView has attached are searched, so the wanted row must be laid
        // out.
        RecyclerView recycler = page.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (texts(recycler.getChildAt(i)).contains(text)) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void click(View view) {
        // performClick is true only if a click listener ran; idling then lets its effects show.
        assertTrue(view.performClick());
        TestApp.idle();
    }

    /** The pull gesture ends in an animation that calls the page's refresh listener; this calls it. */
    private static void pullToRefresh(View page) throws Exception {
        // Reads the library's private listener field; if that field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    /** Types into the open bottom sheet form and sends it. */
    private static void send(String text, int button) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_content)).setText(text);
        // The sheet's button is clicked through click(), so a missing listener fails the test.
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    private static void confirm() {
        // The dialog sets up its button once it has been shown.
        TestApp.idle();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static PopupMenu menu(View row) {
        // Robolectric keeps the last shown popup, so its items can be checked and invoked.
        click(row.findViewById(R.id.open_menu));
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static int likes(TestApi.Member member, String postId) {
        // Reads the count as the server holds it, through a member's client, apart from what the
        // app shows.
        return member.call("get_post", "post_id", postId).getAsJsonObject("post").get("likes").getAsInt();
    }

    @Test
    public void homeListsPostsFromTheCacheThenByCreationAndByLikes() throws Exception {
        // Seeds the cache off the main thread with a post the server never had.
        TestApp.inBackground(() -> {
            ApiDatabase.getInstance(RuntimeEnvironment.getApplication()).postDao().insertPosts(new Post[]{
                    new Post(0, "99", "1", "bob", "Aus dem Speicher", "2026-01-01 10:00:00", 0, 0, 0, "creation")});
            return null;
        });
        // With the server down the first list can only come from the cache.
        server.stop();
        activity = TestApp.start();
        TestApp.drawer(activity, 10);
        View created = page(CreatedPostsFragment.class);
        TestApp.await(() -> texts(created).contains("Aus dem Speicher"));

        server.start();
        TestApi.Member bob = new TestApi.Member("bob");
        bob.call("like_post", "post_id", bob.post("Erster Witz"));
        bob.post("Zweiter Witz");
        // After the refresh the server's list replaces the cached post, newest post first.
        pullToRefresh(created);
        TestApp.await(() -> texts(created).contains("Zweiter Witz"));
        assertFalse(texts(created).contains("Aus dem Speicher"));
        assertTrue(texts(created).indexOf("Zweiter Witz") < texts(created).indexOf("Erster Witz"));

        // The liked tab shows only posts with likes, so the unliked second post stays out.
        View liked = page(LikedPostsFragment.class);
        pullToRefresh(liked);
        TestApp.await(() -> texts(liked).contains("Erster Witz"));
        assertFalse(texts(liked).contains("Zweiter Witz"));
        // Each window gets a new liked post, so its text appears only if the click reloads the
        // list; the loop ends on the week window.
        for (int window : new int[]{R.id.sort_by_day, R.id.sort_by_month, R.id.sort_by_alltime, R.id.sort_by_week}) {
            // Built from the resource id so each window's post text differs.
            String text = "Witz " + window;
            bob.call("like_post", "post_id", bob.post(text));
            click(liked.findViewById(window));
            TestApp.await(() -> texts(liked).contains(text));
        }
    }

    @Test
    public void createsDeletesAndReportsPosts() throws Exception {
        TestApi.logInApp("anna");
        new TestApi.Member("bob").post("Von Bob");
        activity = TestApp.start();
        TestApp.drawer(activity, 10);
        click(page(HomeFragment.class).findViewById(R.id.create_post));
        send("Von Anna", R.id.create_post_button);
        View created = page(CreatedPostsFragment.class);
        // The post made in the app shows up in the creation list.
        TestApp.await(() -> texts(created).contains("Von Anna"));

        PopupMenu others = menu(row(created, R.id.recycler, "Von Bob"));
        // Another user's post offers reporting but not deleting; the own post below offers the
        // reverse.
        assertFalse(others.getMenu().findItem(R.id.delete_post).isVisible());
        others.getMenu().performIdentifierAction(R.id.report_post, 0);
        // A successful report shows the app's success message somewhere on screen.
        TestApp.await(() -> texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.msg_api_success)));
        PopupMenu own = menu(row(created, R.id.recycler, "Von Anna"));
        assertFalse(own.getMenu().findItem(R.id.report_post).isVisible());
        own.getMenu().performIdentifierAction(R.id.delete_post, 0);
        // Deleting asks for confirmation before the post goes.
        confirm();
        TestApp.await(() -> !texts(created).contains("Von Anna"));

        TestApp.drawer(activity, 9);
        // The profile page has its own create button; its post shows in the user's posts tab.
        click(page(UserProfileFragment.class).findViewById(R.id.create_post));
        send("Im Profil", R.id.create_post_button);
        TestApp.await(() -> texts(page(UserPostsFragment.class)).contains("Im Profil"));
    }

    @Test
    public void likesAndUnlikesAndRollsBackWhenTheServerRefuses() throws Exception {
        TestApi.logInApp("anna");
        TestApi.Member bob = new TestApi.Member("bob");
        String id = bob.post("Witz");
        // The app's own account on another device.
        TestApi.Member anna = new TestApi.Member("carl");
        // Logs this client in as the app's account, so likes made here belong to the app's user
        // and can contradict the app's state.
        anna.call("login", "username", "anna", "password", "secret");
        activity = TestApp.start();
        TestApp.drawer(activity, 10);
        View created = page(CreatedPostsFragment.class);
        TestApp.await(() -> texts(created).contains("Witz"));
        View row = row(created, R.id.recycler, "Witz");

        click(row.findViewById(R.id.like_toggle));
        // The count changes right after the click; the server is checked only by waiting.
        assertEquals("1", text(row, R.id.post_likes));
        TestApp.await(() -> likes(bob, id) == 1);
        click(row.findViewById(R.id.like_toggle));
        assertEquals("0", text(row, R.id.post_likes));
        TestApp.await(() -> likes(bob, id) == 0);
        // The other client likes first; the app still shows unliked, so its like is refused and
        // the toggle and count go back to unliked and 0.
        anna.call("like_post", "post_id", id);
        click(row.findViewById(R.id.like_toggle));
        TestApp.await(() -> !row.findViewById(R.id.like_toggle).isActivated());
        assertEquals("0", text(row, R.id.post_likes));

        // The post page loads the server's state and shows the post as liked.
        click(row.findViewById(R.id.constraint_layout));
        View post = page(PostFragment.class);
        TestApp.await(() -> post.findViewById(R.id.like_toggle).isActivated());
        // Now the other client unlikes; the app still shows liked, so its unlike is refused and
        // rolls back to liked with 1.
        anna.call("unlike_post", "post_id", id);
        click(post.findViewById(R.id.like_toggle));
        assertEquals("0", text(post, R.id.post_likes));
        TestApp.await(() -> post.findViewById(R.id.like_toggle).isActivated());
        assertEquals("1", text(post, R.id.post_likes));
        // A refresh reads the server's unliked state, after which the like goes through.
        pullToRefresh(post);
        TestApp.await(() -> !post.findViewById(R.id.like_toggle).isActivated());
        click(post.findViewById(R.id.like_toggle));
        assertEquals("1", text(post, R.id.post_likes));
        TestApp.await(() -> likes(bob, id) == 1);
    }

    @Test
    public void postPageShowsThePostAndCommentsAndCreatesAndDeletesOwnComments() throws Exception {
        TestApi.logInApp("anna");
        TestApi.Member bob = new TestApi.Member("bob");
        bob.call("create_comment", "post_id", bob.post("Witz mit Kommentar"), "content", "Von Bob");
        String gone = bob.post("Bald weg");
        activity = TestApp.start();
        TestApp.drawer(activity, 10);
        View created = page(CreatedPostsFragment.class);
        TestApp.await(() -> texts(created).contains("Bald weg"));

        // A post that can't be loaded any more: the spinner stops and the error shows.
        bob.call("delete_post", "post_id", gone);
        // Opening the deleted post makes its load fail.
        click(row(created, R.id.recycler, "Bald weg").findViewById(R.id.constraint_layout));
        SwipeRefreshLayout spinner = page(PostFragment.class).findViewById(R.id.swipe_refresh);
        TestApp.await(() -> texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.msg_api_err_unknown)));
        // The spinner must stop even though the load failed.
        assertFalse(spinner.isRefreshing());
        activity.onBackPressed();
        TestApp.idle();
        // Looked up again after going back, as the list page may have a new view.
        View home = page(CreatedPostsFragment.class);
        TestApp.await(() -> texts(home).contains("Witz mit Kommentar"));

        click(row(home, R.id.recycler, "Witz mit Kommentar").findViewById(R.id.constraint_layout));
        View post = page(PostFragment.class);
        TestApp.await(() -> texts(post).contains("Von Bob"));
        assertEquals("Witz mit Kommentar", text(post, R.id.post_content));
        assertEquals("1", text(post, R.id.post_comments));
        // The delete icon shows only on the user's own comments.
        assertFalse(row(post, R.id.comments_recycler, "Von Bob").findViewById(R.id.delete_comment).isShown());

        click(post.findViewById(R.id.create_comment));
        send("Von Anna", R.id.create_comment_button);
        TestApp.await(() -> texts(post).contains("Von Anna"));
        // The own comment's row shows the delete icon, unlike the other member's comment.
        click(row(post, R.id.comments_recycler, "Von Anna").findViewById(R.id.delete_comment));
        confirm();
        TestApp.await(() -> !texts(post).contains("Von Anna"));
        assertTrue(texts(post).contains("Von Bob"));
    }

    /** One syncCreationPosts call, waited for to its end: each list it delivered, as content:likes. */
    private static List<String> sync() throws Exception {
        // A new repository per call, because its executor is shut down below.
        PostRepository repository = new PostRepository(RuntimeEnvironment.getApplication());
        // A concurrent list, so callbacks from another thread can add to it while the test reads
        // it later.
        List<String> answers = new CopyOnWriteArrayList<>();
        // Each delivery becomes one string: two posts give "Neu:0,Alt:1", an empty array gives "".
        repository.syncCreationPosts(response -> answers.add(Arrays.stream(response.getPosts())
                .map(post -> post.getContent() + ":" + post.getLikes()).collect(Collectors.joining(","))));
        // Shutting the private executor down and awaiting its end is how the test knows every
        // delivery was made; the wait is bounded at 10 seconds.
        Field field = PostRepository.class.getDeclaredField("executor");
        field.setAccessible(true);
        ExecutorService executor = (ExecutorService) field.get(repository);
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        return answers;
    }

    @Test
    public void syncCreationPostsDeliversTheCacheFirstAndTheServersListWhenItDiffers() throws Exception {
        TestApi.Member bob = new TestApi.Member("bob");
        String old = bob.post("Alt");

        // First call: the empty cache goes out as an empty string, then the server's list.
        assertEquals(List.of("", "Alt:0"), sync());
        // The cache, stored with its place, equals the server's list: delivered once.
        assertEquals(List.of("Alt:0"), sync());
        bob.call("like_post", "post_id", old);
        // The like changes the server's list, so the old cache and then the new list both arrive.
        assertEquals(List.of("Alt:0", "Alt:1"), sync());
        bob.post("Neu");
        // The new post leads the server's list while the cache still holds only the old post.
        assertEquals(List.of("Alt:1", "Neu:0,Alt:1"), sync());
        // The server's list replaced the cache; unreachable, only the cache goes out.
        server.stop();
        assertEquals(List.of("Neu:0,Alt:1"), sync());
    }
}
