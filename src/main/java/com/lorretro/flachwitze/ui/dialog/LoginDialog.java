/*
 * Signs a user in: the positive button hides the keyboard, validates the username and password
 * fields and sends them through the view model's login with the inherited callback, which delivers
 * an AccountResponse. populate prepares the fields by blanking the password and prefilling the
 * stored username. On success the dialog does not call dismiss itself; the response is passed to
 * the activity's onLoginSuccess.
 */
package com.lorretro.flachwitze.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;

import app.api.response.AccountResponse;
import app.shared.core.util.UiUtils;

public class LoginDialog extends BaseDialog<AccountResponse> {

    private TextInputLayout usernameLayout;
    private EditText usernameInput;

    private TextInputLayout passwordLayout;
    private EditText passwordInput;

    public LoginDialog(MainActivity activity) {
        super(activity, R.layout.dialog_login);
    }

    @Override
    protected void build() {
        dialog = new AlertDialog.Builder(activity).setView(layout).setTitle(R.string.dialog_login_title).setNeutralButton(R.string.cancel, null).setPositiveButton(R.string.dialog_login_login, null).setCancelable(true).create();
        // Attaching the click listener after show overrides the builder's null listener, so a
        // rejected login keeps the dialog and the typed username open.
        dialog.setOnShowListener(di -> {
            AlertDialog dialog = (AlertDialog) di;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                UiUtils.hideKeyboard(activity, layout);
                if (validator.validateLogin(this)) {
                    setLoading(true);
                    activity.getViewModel().login(usernameInput.getText().toString(), passwordInput.getText().toString(), callback);
                }
            });
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        usernameInput = layout.findViewById(R.id.input_username);
        passwordInput = layout.findViewById(R.id.input_password);

        usernameLayout = layout.findViewById(R.id.input_layout_username);
        passwordLayout = layout.findViewById(R.id.input_layout_password);
    }

    @Override
    public void clearErrors() {
        super.clearErrors();
        usernameLayout.setError("");
        passwordLayout.setError("");
    }

    @Override
    public void populate() {
        // The password is emptied each time populate runs, so an earlier entry is not shown again.
        passwordInput.setText("");

        String username = activity.getJokePreferences().getUsername();
        // A stored username of "-/-" is not copied into the field; any other value replaces what
        // is there.
        if (!username.equals("-/-")) {
            usernameInput.setText(username);
        }
    }

    public TextInputLayout getPasswordLayout() {
        return passwordLayout;
    }

    public EditText getPasswordInput() {
        return passwordInput;
    }

    public TextInputLayout getUsernameLayout() {
        return usernameLayout;
    }

    public EditText getUsernameInput() {
        return usernameInput;
    }

    @Override
    protected void onSuccess(AccountResponse response) {
        activity.onLoginSuccess(response);
    }
}
