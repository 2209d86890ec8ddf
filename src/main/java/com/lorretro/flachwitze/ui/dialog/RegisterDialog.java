/*
 * Creates an account: the positive button hides the keyboard, runs validateRegister on the dialog
 * and, if it passes, sends username, email and password through the view model's register with the
 * inherited callback. fillContent turns the terms string from HTML into text with links, and
 * populate blanks the password and unchecks the terms box. The checkbox is exposed through
 * getTosCheckBox next to the field getters. A successful AccountResponse goes to the activity's
 * onLoginSuccess, the same path LoginDialog takes.
 */
package com.lorretro.flachwitze.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;

import app.api.response.AccountResponse;
import app.shared.core.util.UiUtils;

public class RegisterDialog extends BaseDialog<AccountResponse> {

    private TextInputLayout emailLayout;
    private EditText emailInput;

    private TextInputLayout usernameLayout;
    private EditText usernameInput;

    private TextInputLayout passwordLayout;
    private EditText passwordInput;

    private CheckBox tosCheckBox;
    private TextView tosText;

    public RegisterDialog(MainActivity activity) {
        super(activity, R.layout.dialog_register);
    }

    @Override
    protected void fillContent() {
        // Uses tosText, which bindViews sets, so bindViews must have run before this method.
        tosText.setText(UiUtils.fromHtml(activity.getString(R.string.accept_tos_and_privacy_policy)));
        // LinkMovementMethod is what makes the links in the HTML text respond to taps; without it
        // they would show but do nothing.
        tosText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void build() {
        // setCancelable(false) stops back presses and outside taps from closing it, so only the
        // cancel button ends the dialog without registering.
        dialog = new AlertDialog.Builder(activity).setView(layout).setTitle(R.string.dialog_register_title).setNeutralButton(R.string.cancel, null).setPositiveButton(R.string.dialog_register_create_account, null).setCancelable(false).create();
        dialog.setOnShowListener((di) -> {
            AlertDialog dialog = (AlertDialog) di;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((view) -> {
                UiUtils.hideKeyboard(activity, layout);
                if (validator.validateRegister(this)) {
                    setLoading(true);
                    // The view model takes username first and email second, unlike the order the
                    // fields are bound in; keep this order when changing the call.
                    activity.getViewModel().register(usernameInput.getText().toString(), emailInput.getText().toString(), passwordInput.getText().toString(), callback);
                }
            });
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        usernameInput = layout.findViewById(R.id.input_username);
        usernameLayout = layout.findViewById(R.id.input_layout_username);

        passwordInput = layout.findViewById(R.id.input_password);

        emailInput = layout.findViewById(R.id.input_email);
        emailLayout = layout.findViewById(R.id.input_layout_email);

        passwordLayout = layout.findViewById(R.id.input_layout_password);

        tosCheckBox = layout.findViewById(R.id.tos_and_privacy_policy);
        tosText = layout.findViewById(R.id.tos_and_privacy_policy_text);
    }

    @Override
    public void clearErrors() {
        super.clearErrors();
        usernameLayout.setError("");
        emailLayout.setError("");
        passwordLayout.setError("");
    }

    @Override
    public void populate() {
        passwordInput.setText("");
        // The terms box is reset as well, so it has to be ticked again each time populate runs.
        tosCheckBox.setChecked(false);
    }

    public TextInputLayout getEmailLayout() {
        return emailLayout;
    }

    public EditText getEmailInput() {
        return emailInput;
    }

    public TextInputLayout getPasswordLayout() {
        return passwordLayout;
    }

    public EditText getPasswordInput() {
        return passwordInput;
    }

    public CheckBox getTosCheckBox() {
        return tosCheckBox;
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
