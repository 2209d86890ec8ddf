/*
 * Builds every dialog the main activity needs once, in the constructor, and keeps each as a field
 * so the public show methods only display an existing instance. The simple prompts are
 * AlertDialogs or bottom sheets assembled here. Their button listeners log the pressed button to
 * analytics, then call back into the activity or write a flag to its joke preferences. The forms
 * are separate dialog classes that take the activity, and their show methods first pass per-call
 * data such as a post id and a Refreshable to the shared instance. Several dialogs lead into
 * others: about opens licenses, pre-rate opens rate, join-community opens register or login, and
 * profile settings opens the account forms.
 */
package com.lorretro.flachwitze.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.api.db.pojo.User;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.dialog.CreateCommentDialog;
import com.lorretro.flachwitze.ui.dialog.CreatePostDialog;
import com.lorretro.flachwitze.ui.dialog.DeleteCommentDialog;
import com.lorretro.flachwitze.ui.dialog.DeleteDialog;
import com.lorretro.flachwitze.ui.dialog.DeletePostDialog;
import com.lorretro.flachwitze.ui.dialog.EditProfileDialog;
import com.lorretro.flachwitze.ui.dialog.LoginDialog;
import com.lorretro.flachwitze.ui.dialog.RegisterDialog;
import com.lorretro.flachwitze.ui.dialog.ChangeEmailDialog;
import com.lorretro.flachwitze.ui.dialog.ChangePasswordDialog;
import com.lorretro.flachwitze.ui.fragments.Refreshable;

import app.shared.core.util.UiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DialogManager {

    /**
     * Each plain dialog is created once during construction and reused for every showing, so none
     * of these is null once the constructor returns.
     */
    private Dialog appRecommendationDialog;
    private Dialog aboutDialog;
    private Dialog preRateDialog;
    private Dialog rateDialog;
    private Dialog instagramDialog;
    private Dialog joinCommunityDialog;
    private Dialog profileSettingsDialog;
    private Dialog recommendToFriendDialog;

    private Dialog licensesDialog;

    /**
     * Form objects are single shared instances, so the show methods below that take arguments must
     * pass them in before calling showDialog.
     */
    private LoginDialog loginForm;

    private RegisterDialog registerForm;

    private DeleteDialog deleteAccountForm;

    private EditProfileDialog editUserForm;

    private DeletePostDialog deletePostForm;
    private ChangeEmailDialog changeEmailForm;
    private ChangePasswordDialog changePasswordForm;
    private CreatePostDialog newPostForm;
    private final MainActivity activity;
    private DeleteCommentDialog deleteCommentForm;
    private CreateCommentDialog newCommentForm;

    /**
     * Every dialog is created here, so constructing the manager inflates several layouts and reads
     * the license asset; the activity's root layout and assets must already be usable at this
     * point.
     */
    public DialogManager(MainActivity activity) {
        this.activity = activity;
        initDialogs();
    }

    private void createAboutDialog() {
        // The root layout is passed only so the inflated view gets matching layout params;
        // attachToRoot is false because the bottom sheet becomes the view's parent.
        final View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_about, this.activity.getRootLayout(), false);

        final TextView text = view.findViewById(R.id.dialog_text);
        text.setText(R.string.dialog_about_msg);

        final View buttonLicenses = view.findViewById(R.id.button_licenses);
        // The sheet is closed before the licenses dialog opens so the two are not stacked;
        // licensesDialog is read only when the button is clicked, which is why it can be created
        // after this method.
        buttonLicenses.setOnClickListener(v -> {
            aboutDialog.dismiss();
            licensesDialog.show();
        });

        this.aboutDialog = new BottomSheetDialog(activity);
        this.aboutDialog.setContentView(view);
    }

    private void createAppRecommendationDialog() {
        // One listener serves all three buttons and tells them apart by the platform button
        // constant in which.
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

            // The raw button constant is logged before any branch runs, so every press is
            // recorded, including Later.
            activity.getAnalytics().logDialogClick("dialog_app_recommendation", which);

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    activity.recommendApp();
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    Toast.makeText(activity, R.string.dialog_app_recommendation_later, Toast.LENGTH_LONG).show();
                    break;

                // Declining writes a true flag to the joke preferences, while Later only shows a
                // toast and writes nothing.
                case DialogInterface.BUTTON_NEGATIVE:
                    activity.getJokePreferences().setAppRecommendation(true);
                    break;
            }

            // Dismiss runs after the switch, so the dialog closes whichever button was pressed.
            dialog.dismiss();
        };

        // Not cancelable, so back presses and touches outside don't close it and the user has to
        // choose one of the three buttons.
        this.appRecommendationDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_app_recommendation_title)
                .setIcon(R.drawable.pixel_legends)
                .setMessage(R.string.dialog_app_recommendation_msg)
                .setPositiveButton(R.string.dialog_app_recommendation_yes_lets_go, dialogClickListener)
                .setNegativeButton(R.string.no_thanks, dialogClickListener)
                .setNeutralButton(R.string.later, dialogClickListener)
                .setCancelable(false)
                .create();
    }

    private void createChangeEmailForm() {
        this.changeEmailForm = new ChangeEmailDialog(this.activity);

    }

    private void createChangePasswordForm() {
        this.changePasswordForm = new ChangePasswordDialog(this.activity);

    }

    private void createNewCommentForm() {
        this.newCommentForm = new CreateCommentDialog(this.activity);
    }

    private void createNewPostForm() {
        this.newPostForm = new CreatePostDialog(this.activity);
    }

    private void createDeleteCommentForm() {
        this.deleteCommentForm = new DeleteCommentDialog(this.activity);
    }

    private void createDeleteAccountForm() {
        this.deleteAccountForm = new DeleteDialog(this.activity);
    }

    private void createDeletePostForm() {
        this.deletePostForm = new DeletePostDialog(this.activity);
    }

    /**
     * The order here does not matter for the cross-links between dialogs, because fields such as
     * rateDialog and licensesDialog are read inside click listeners only after construction has
     * finished. Every field must still be assigned here, since the show methods use them without
     * null checks.
     */
    private void initDialogs() {
        createPreRateDialog();
        createRateDialog();
        createInstagramDialog();
        createAppRecommendationDialog();
        createAboutDialog();
        createLicensesDialog();
        createRecommendToFriendDialog();
        createRegisterForm();
        createLoginForm();
        createDeleteAccountForm();
        createNewPostForm();
        createJoinCommunityDialog();
        createDeletePostForm();
        createProfileSettingsDialog();
        createChangeEmailForm();
        createChangePasswordForm();
        createEditUserForm();
        createDeleteCommentForm();
        createNewCommentForm();
    }

    private void createEditUserForm() {
        this.editUserForm = new EditProfileDialog(this.activity);
    }

    /**
     * Follows the same pattern as the app recommendation prompt but with a custom image-and-text
     * view; Yes opens a fixed profile name and No stores a true flag in the preferences.
     */
    private void createInstagramDialog() {
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

            activity.getAnalytics().logDialogClick("dialog_instagram", which);

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    activity.openInstagram("example_profile");
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    Toast.makeText(activity, R.string.dialog_instagram_later, Toast.LENGTH_LONG).show();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    activity.getJokePreferences().setOpenInstagramAccount(true);
                    break;
            }

            dialog.dismiss();
        };

        // Inflated against the activity root without attaching, as in the about sheet; the
        // builder's setView makes it the dialog content.
        final View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_text_and_image, this.activity.getRootLayout(), false);

        final ImageView image = view.findViewById(R.id.dialog_image);
        image.setImageResource(R.drawable.instagram_preview);

        final TextView text = view.findViewById(R.id.dialog_text);
        text.setText(R.string.dialog_instagram_msg);

        this.instagramDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_instagram_title)
                .setView(view)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener)
                .setNeutralButton(R.string.later, dialogClickListener)
                .setCancelable(false)
                .create();
    }

    /**
     * This listener neither logs nor dismisses; the AlertDialog closes itself after any of its
     * buttons is pressed, and the neutral button has no case, so Later just closes it.
     */
    private void createJoinCommunityDialog() {
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

            // Register and login open their own forms while this dialog is closing, so the user
            // moves straight from the prompt to the chosen form.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    showRegisterForm();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    showLoginForm();
                    break;
            }
        };

        this.joinCommunityDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_join_community_title)
                .setMessage(R.string.dialog_join_community_msg)
                .setPositiveButton(R.string.dialog_join_community_register, dialogClickListener)
                .setNegativeButton(R.string.dialog_join_community_login, dialogClickListener)
                .setNeutralButton(R.string.later, dialogClickListener)
                .setCancelable(false)
                .create();
    }

    /**
     * The license HTML is read from assets once, at construction, and converted with
     * UiUtils.fromHtml. If reading fails, the message holds whatever text was read before the
     * error, which may be empty.
     */
    private void createLicensesDialog() {
        final CharSequence message = UiUtils.fromHtml(readLicenseText());
        // Unlike the prompts, this dialog is cancelable, and the Close button has a null listener,
        // so it only closes the dialog.
        this.licensesDialog = new AlertDialog.Builder(activity)
                .setTitle(this.activity.getString(R.string.licenses))
                .setMessage(message)
                .setCancelable(true)
                .setNeutralButton(R.string.close, null)
                .create();

    }

    private void createLoginForm() {
        this.loginForm = new LoginDialog(this.activity);
    }

    /**
     * Acts as a gate in front of the rate dialog: only Yes shows rateDialog, while No and Close
     * just dismiss. Unlike the rate dialog's own No button, nothing is written to the preferences
     * here.
     */
    private void createPreRateDialog() {
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

            activity.getAnalytics().logDialogClick("dialog_pre_rate", which);

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The rate dialog is shown before this one is dismissed below; they are
                    // separate dialog windows, so closing this one leaves the rate dialog open.
                    rateDialog.show();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    break;
            }

            dialog.dismiss();
        };

        // The same text-and-image layout as the Instagram prompt, filled with a different image
        // and message.
        final View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_text_and_image, this.activity.getRootLayout(), false);

        final ImageView image = view.findViewById(R.id.dialog_image);
        image.setImageResource(R.drawable.developer_small);

        final TextView text = view.findViewById(R.id.dialog_text);
        text.setText(R.string.dialog_pre_rate_msg);

        this.preRateDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setTitle(R.string.dialog_pre_rate_title)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener)
                .setNeutralButton(R.string.close, dialogClickListener)
                .setCancelable(false)
                .create();
    }

    /**
     * Each of the four buttons dismisses the sheet first and then opens a follow-up form or logs
     * out, so the sheet is not left open behind the next step.
     */
    private void createProfileSettingsDialog() {
        this.profileSettingsDialog = new BottomSheetDialog(this.activity, R.style.SheetDialog);
        // Inflated with the activity's own inflater rather than LayoutInflater.from, again against
        // the root layout without attaching it.
        final View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_profile_settings, this.activity.getRootLayout(), false);

        final View buttonChangeEmail = view.findViewById(R.id.button_change_email);
        buttonChangeEmail.setOnClickListener(v -> {
            profileSettingsDialog.dismiss();
            showChangeEmailForm();
        });

        final View buttonChangePassword = view.findViewById(R.id.button_change_password);
        buttonChangePassword.setOnClickListener(v -> {
            profileSettingsDialog.dismiss();
            showChangePasswordForm();
        });


        // Logout goes straight to the activity with no confirmation dialog, whereas account
        // deletion opens its own form.
        final View buttonLogout = view.findViewById(R.id.button_logout);
        buttonLogout.setOnClickListener(v -> {
            profileSettingsDialog.dismiss();
            this.activity.logout();
        });

        final View buttonDelete = view.findViewById(R.id.button_delete);
        buttonDelete.setOnClickListener(v -> {
            profileSettingsDialog.dismiss();
            showDeleteAccountForm();
        });

        this.profileSettingsDialog.setContentView(view);
    }

    /**
     * Yes hands off to the activity's rate action, No stores a true rate flag in the preferences,
     * and Later shows a toast; each choice is logged first and then the dialog is dismissed.
     */
    private void createRateDialog() {
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

            activity.getAnalytics().logDialogClick("dialog_rate", which);

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    activity.rateApp();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    activity.getJokePreferences().setRate(true);
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    Toast.makeText(activity, R.string.dialog_rate_later, Toast.LENGTH_LONG).show();
                    break;
            }

            dialog.dismiss();
        };

        this.rateDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_rate_title)
                .setMessage(R.string.dialog_rate_msg)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener)
                .setNeutralButton(R.string.later, dialogClickListener)
                .setCancelable(false)
                .create();
    }

    /**
     * This prompt has the same three-button shape as the others; Later has an explicit empty case,
     * so it only logs and dismisses.
     */
    private void createRecommendToFriendDialog() {
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

            this.activity.getAnalytics().logDialogClick("dialog_recommend_to_friend", which);
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Three string resources are resolved at click time and passed to the
                    // activity's share helper.
                    this.activity.shareText(this.activity.getString(R.string.joke), this.activity.getString(R.string.msg_recommend_to_friend), this.activity.getString(R.string.msg_recommend_to_friend_via));
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    this.activity.getJokePreferences().setRecommendToFriend(true);
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    break;
            }

            dialog.dismiss();
        };

        this.recommendToFriendDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_recommend_to_friend_title)
                .setMessage(R.string.dialog_recommend_to_friend_msg)
                .setPositiveButton(R.string.dialog_recommend_to_friend_recommend, dialogClickListener)
                .setNegativeButton(R.string.no_thanks, dialogClickListener)
                .setNeutralButton(R.string.later, dialogClickListener)
                .setCancelable(false)
                .create();
    }

    private void createRegisterForm() {
        this.registerForm = new RegisterDialog(this.activity);
    }

    /**
     * Reads the asset line by line and appends a newline after each line, so two lines "a" and "b"
     * become "a\nb\n". readLine strips the original line endings, so a file with CRLF line endings
     * comes back with plain \n.
     */
    private String readLicenseText() {
        final StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // InputStreamReader is created without a charset, so the platform default is used,
            // which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(this.activity.getAssets().open("LICENSES.html")));

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }

    public void showAboutDialog() {
        this.aboutDialog.show();
    }

    public void showAppRecommendationDialog() {
        this.appRecommendationDialog.show();
    }

    public void showChangeEmailForm() {
        this.changeEmailForm.showDialog();
    }

    public void showChangePasswordForm() {
        this.changePasswordForm.showDialog();
    }

    /**
     * The same form serves every post, so the post id and Refreshable are set on each call before
     * it is shown.
     */
    public void showNewCommentForm(String postId, Refreshable refreshable) {
        this.newCommentForm.setPostId(postId);
        this.newCommentForm.setRefreshable(refreshable);
        this.newCommentForm.showDialog();
    }

    /**
     * Only the Refreshable changes between calls; the form itself is the shared instance created
     * at construction.
     */
    public void showNewPostForm(Refreshable refreshable) {
        this.newPostForm.setRefreshable(refreshable);
        this.newPostForm.showDialog();
    }

    /**
     * The comment id and Refreshable are set before showing, because the shared form keeps
     * whatever it was last given.
     */
    public void showDeleteCommentForm(String commentId, Refreshable refreshable) {
        this.deleteCommentForm.setCommentId(commentId);
        this.deleteCommentForm.setRefreshable(refreshable);
        this.deleteCommentForm.showDialog();
    }

    public void showDeleteAccountForm() {
        this.deleteAccountForm.showDialog();
    }

    /**
     * As with comments, the target post and the Refreshable are assigned on each call before
     * showDialog.
     */
    public void showDeletePostForm(String postId, Refreshable refreshable) {
        this.deletePostForm.setPostId(postId);
        this.deletePostForm.setRefreshable(refreshable);
        this.deletePostForm.showDialog();
    }

    /**
     * Both the Refreshable and the user are set before showing, so the form opens with the user
     * passed in this call.
     */
    public void showEditUserForm(Refreshable refreshable, User user) {
        this.editUserForm.setRefreshable(refreshable);
        this.editUserForm.setUser(user);
        this.editUserForm.showDialog();
    }

    public void showJoinCommunityDialog() {
        this.joinCommunityDialog.show();
    }

    public void showLoginForm() {
        this.loginForm.showDialog();
    }

    public void showProfileSettingsDialog() {
        this.profileSettingsDialog.show();
    }

    public void showPreRateDialog() {
        this.preRateDialog.show();
    }

    public void showRecommendToFriendDialog() {
        this.recommendToFriendDialog.show();
    }

    public void showRegisterForm() {
        this.registerForm.showDialog();
    }

}
