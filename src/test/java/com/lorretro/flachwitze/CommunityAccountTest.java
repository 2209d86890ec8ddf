/*
 * Robolectric tests of registration, login, logout, profile editing and the account settings, each
 * driving MainActivity through its drawer and dialogs while the TestApi.Server rule answers the
 * API calls. The helpers act on whatever dialog was shown last: they type into its fields, read
 * TextInputLayout errors and press its positive button. Results are checked through AppPrefs, the
 * api_session preferences and the post cache. Steps that restart the app go through followRestart,
 * which replaces the activity field, so every later lookup must use the new activity.
 */
package com.lorretro.flachwitze;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lorretro.flachwitze.api.db.ApiDatabase;
import com.lorretro.flachwitze.api.db.PostDao;
import com.lorretro.flachwitze.api.db.pojo.Post;
import com.lorretro.flachwitze.ui.MainActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Function;

import app.prefs.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account jobs of the community against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityAccountTest {

    /**
     * One server per test; stopping it partway makes later app calls fail as unreachable, as the
     * last test shows.
     */
    @Rule
    public final TestApi.Server server = new TestApi.Server();

    /**
     * Reassigned by each start and each followRestart; all view lookups go through it.
     */
    private MainActivity activity;

    /**
     * A new AppPrefs over the test application, read after the steps to check login state, user id
     * and email.
     */
    private static AppPrefs prefs() {
        return new AppPrefs(RuntimeEnvironment.getApplication());
    }

    /** The session cookie that ApiClient keeps. */
    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("api_session", Context.MODE_PRIVATE);
    }

    /**
     * Every dialog helper below uses the most recently shown dialog, so each must run after the
     * step that opened the form it expects.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private static String error(int id) {
        CharSequence error = ((TextInputLayout) dialog().findViewById(id)).getError();
        // A missing error becomes an empty string, so assertions compare text rather than null.
        return error == null ? "" : error.toString();
    }

    private static void send() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a snackbar (or any shown view) with this text on the screen. */
    private void awaitShown(String text) {
        // Matches the whole text exactly, so a view that shows more than the message does not
        // count.
        TestApp.await(() -> TestApp.shownTexts(activity.getWindow().getDecorView()).stream()
                .anyMatch(view -> text.equals(view.getText().toString())));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so a dialog or page it opens exists before the next lookup.
        TestApp.idle();
    }

    /** Starts the app, opens the own profile and waits until its user has loaded. */
    private void startOnOwnProfile() {
        activity = TestApp.start();
        TestApp.drawer(activity, 9);
        TestApp.await(() -> activity.findViewById(R.id.edit_button).isShown());
    }

    private void settings(int button) {
        click(R.id.settings_button);
        // The settings button opens a dialog of options; clicking one opens the next dialog, which
        // dialog() then returns.
        dialog().findViewById(button).performClick();
        TestApp.idle();
    }

    private void followRestart() {
        activity = TestApp.restarted(activity);
    }

    private static String currentEmail() {
        return ((TextView) dialog().findViewById(R.id.current_email)).getText().toString();
    }

    private String title() {
        // Read from the activity, not a dialog; the register and login tests expect the username
        // here after the restart.
        return ((TextView) activity.findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void registerChecksTheFormShowsTheServersMessageAndLogsIn() {
        new TestApi.Member("anna");
        activity = TestApp.start();
        TestApp.drawer(activity, 7);

        // Sent blank first, so each required field and the unchecked terms box must show its own
        // error together, not just the first.
        send();
        assertEquals("Bitte ausfüllen", error(R.id.input_layout_username));
        assertEquals("Bitte ausfüllen", error(R.id.input_layout_email));
        assertEquals("Bitte ausfüllen", error(R.id.input_layout_password));
        assertEquals("Bitte akzeptiere die Nutzungsbedingungen und die Datenschutzerklärung",
                String.valueOf(((TextView) dialog().findViewById(R.id.tos_and_privacy_policy)).getError()));

        type(R.id.input_username, "anna");
        // An address without @ while username and password are filled leaves the email format as
        // the only error.
        type(R.id.input_email, "anna(at)example");
        type(R.id.input_password, "geheim");
        send();
        assertEquals("Ungültige E-Mail-Adresse", error(R.id.input_layout_email));

        type(R.id.input_email, "neu@example.com");
        ((CheckBox) dialog().findViewById(R.id.tos_and_privacy_policy)).setChecked(true);
        // Now valid, the form reaches the server, which refuses the username of the member made at
        // the start, and its message shows on screen.
        send();
        awaitShown("Dieser Benutzername ist bereits vergeben.");

        // Only the username changes; email, password and the checked box keep their values, so
        // this retry registers and restarts the app logged in.
        type(R.id.input_username, "berta");
        send();
        followRestart();
        assertEquals("berta", title());
        assertTrue(prefs().isLoggedIn());
    }

    @Test
    public void loginRefusesAWrongPasswordThenOpensTheOwnProfile() {
        TestApi.Member anna = new TestApi.Member("anna");
        activity = TestApp.start();
        TestApp.drawer(activity, 8);

        type(R.id.input_username, "anna");
        type(R.id.input_password, "falsch");
        send();
        // A wrong password yields this generic message and nothing is stored as logged in.
        awaitShown("Unbekannter Fehler. Bitte versuche es noch einmal.");
        assertFalse(prefs().isLoggedIn());

        // The same password the test members log in with elsewhere in these tests.
        type(R.id.input_password, "secret");
        send();
        followRestart();
        assertEquals("anna", title());
        // The stored user id must equal the id the server gave the member.
        assertEquals(anna.id, prefs().getUserId());
        assertEquals("anna@example.com", prefs().getEmail());
        // This drawer item is present once logged in; the logout test checks it is gone
        // afterwards.
        assertNotNull(activity.getDrawerController().getDrawerItem(9));
    }

    private static <T> T inCache(Function<PostDao, T> work) throws Exception {
        PostDao dao = ApiDatabase.getInstance(RuntimeEnvironment.getApplication()).postDao();
        // Hands the DAO work to TestApp.inBackground and returns its result to the caller.
        return TestApp.inBackground(() -> work.apply(dao));
    }

    @Test
    public void logoutEndsTheSessionAndClearsThePostCache() throws Exception {
        TestApi.logInApp("anna");
        inCache(dao -> {
            // A cached creation post, so the test can see logout empty the cache.
            dao.insertPosts(new Post[]{new Post(0, "1", "1", "anna", "Text", "2026-01-01 10:00:00", 0, 0, 0, "creation")});
            return null;
        });
        startOnOwnProfile();

        settings(R.id.button_logout);
        followRestart();
        assertFalse(prefs().isLoggedIn());
        assertNotNull(activity.getDrawerController().getDrawerItem(8));
        assertNull(activity.getDrawerController().getDrawerItem(9));
        // The cookie may be removed only after the restart, so the test waits for the preferences
        // to be empty instead of asserting at once.
        TestApp.await(() -> session().getAll().isEmpty());
        assertEquals(0, inCache(dao -> dao.getCreationPosts().length).intValue());
    }

    @Test
    public void ownProfileEditsAboutMeAndInstagram() {
        TestApi.logInApp("anna");
        startOnOwnProfile();

        click(R.id.edit_button);
        type(R.id.input_about_me, "Ich mag Flachwitze.");
        type(R.id.input_insta, "anna_witzig");
        // The edit form is sent with this button, not with the positive button that send()
        // presses.
        dialog().findViewById(R.id.create_post_button).performClick();
        awaitShown("Ich mag Flachwitze.");
        // The Instagram view only counts as shown once the saved handle is on the profile.
        assertTrue(activity.findViewById(R.id.insta).isShown());
    }

    @Test
    public void settingsChangeEmailAndPasswordThenDeleteTheAccount() {
        TestApi.logInApp("anna");
        startOnOwnProfile();

        settings(R.id.button_change_email);
        // The dialog shows the stored address; reopening it after the change proves the new one
        // was saved.
        assertEquals("anna@example.com", currentEmail());
        type(R.id.input_email, "anna@example.org");
        send();
        awaitShown("Erledigt!");
        settings(R.id.button_change_email);
        assertEquals("anna@example.org", currentEmail());
        // Closed by hand so the next settings step starts from the profile and not from this
        // dialog.
        dialog().dismiss();

        settings(R.id.button_change_password);
        type(R.id.input_password, "secret");
        type(R.id.input_password_new, "neu");
        send();
        // Success is seen as the dialog closing; no message is awaited for the password change.
        TestApp.await(() -> !dialog().isShowing());
        // Checked from a separate member's client by logging in with the new password; the same
        // call after the deletion below must return a different code.
        assertEquals(0, new TestApi.Member("bert").call("login", "username", "anna", "password", "neu").get("code").getAsInt());

        settings(R.id.button_delete);
        // Kept in a local, since after the restart dialog() may return another dialog.
        Dialog delete = dialog();
        send();
        followRestart();
        assertFalse(delete.isShowing());
        assertFalse(prefs().isLoggedIn());
        assertEquals(2, new TestApi.Member("carl").call("login", "username", "anna", "password", "neu").get("code").getAsInt());
    }

    @Test
    public void notLoggedInLogsOutOrOffersToJoinAndAnUnreachableServerIsShown() {
        TestApi.logInApp("anna");
        // Clears the cookie while AppPrefs still reports a login, so the next API call runs
        // without a session.
        session().edit().clear().commit();
        startOnOwnProfile();
        click(R.id.edit_button);
        // Saving the profile without a session makes the app log out and restart.
        dialog().findViewById(R.id.create_post_button).performClick();
        followRestart();
        assertFalse(prefs().isLoggedIn());

        // Once logged out, sending a post opens a dialog whose positive button offers
        // registration.
        TestApp.drawer(activity, 10);
        click(R.id.create_post);
        type(R.id.input_content, "Ein Witz");
        dialog().findViewById(R.id.create_post_button).performClick();
        TestApp.await(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals(activity.getString(R.string.dialog_join_community_register),
                ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // With the server stopped, the login cannot connect and the unreachable message shows.
        server.stop();
        TestApp.drawer(activity, 8);
        type(R.id.input_username, "anna");
        type(R.id.input_password, "secret");
        send();
        awaitShown("Server nicht erreichbar. Bitte prüfe deine Internetverbindung.");
    }
}
