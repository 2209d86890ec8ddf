/*
 * Each validate method runs the field checks for one dialog, and every check sets or clears the
 * error on its own field. The results are stored in locals before they are combined, so all
 * failing fields show their message at once instead of stopping at the first.
 */
package com.lorretro.flachwitze.ui.dialog;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.lorretro.flachwitze.R;

/**
 * Checks a form before it is sent and shows the reason on each field that fails.
 */
public class InputValidator {

    private final Context context;

    public InputValidator(Context context) {
        this.context = context;
    }

    private boolean required(TextInputLayout layout, EditText input) {
        // Whitespace is trimmed first, so "   " counts as empty; a filled field gets a null error,
        // which clears a message left from an earlier attempt.
        boolean filled = !input.getText().toString().trim().isEmpty();
        layout.setError(filled ? null : context.getString(R.string.msg_err_field_required));
        return filled;
    }

    private boolean email(TextInputLayout layout, EditText input) {
        // An empty field shows the required message rather than the invalid-address one.
        if (!required(layout, input)) {
            return false;
        }
        boolean valid = Patterns.EMAIL_ADDRESS.matcher(input.getText().toString().trim()).matches();
        layout.setError(valid ? null : context.getString(R.string.msg_err_invalid_email));
        return valid;
    }

    public boolean validateLogin(LoginDialog dialog) {
        boolean username = required(dialog.getUsernameLayout(), dialog.getUsernameInput());
        boolean password = required(dialog.getPasswordLayout(), dialog.getPasswordInput());
        return username && password;
    }

    public boolean validateRegister(RegisterDialog dialog) {
        boolean username = required(dialog.getUsernameLayout(), dialog.getUsernameInput());
        boolean email = email(dialog.getEmailLayout(), dialog.getEmailInput());
        boolean password = required(dialog.getPasswordLayout(), dialog.getPasswordInput());
        // The terms checkbox has no TextInputLayout, so its error is set on the checkbox itself.
        boolean accepted = dialog.getTosCheckBox().isChecked();
        dialog.getTosCheckBox().setError(accepted ? null : context.getString(R.string.msg_err_accept_tos));
        return username && email && password && accepted;
    }

    public boolean validateChangeEmail(ChangeEmailDialog dialog) {
        return email(dialog.getEmailLayout(), dialog.getEmailInput());
    }

    public boolean validateChangePassword(ChangePasswordDialog dialog) {
        boolean oldPassword = required(dialog.getOldPasswordLayout(), dialog.getOldPasswordInput());
        boolean newPassword = required(dialog.getNewPasswordLayout(), dialog.getNewPasswordInput());
        return oldPassword && newPassword;
    }

    public boolean validateCreateComment(CreateCommentDialog dialog) {
        return required(dialog.getContentLayout(), dialog.getContentInput());
    }

    public boolean validateCreatePost(CreatePostDialog dialog) {
        return required(dialog.getContentLayout(), dialog.getContentInput());
    }

    /**
     * About-me and Instagram name may both stay empty.
     */
    public boolean validateEditProfile(EditProfileDialog dialog) {
        return true;
    }
}
