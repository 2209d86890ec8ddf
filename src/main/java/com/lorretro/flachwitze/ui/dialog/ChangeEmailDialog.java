/*
 * Shows the email stored in the activity's preferences and a field for a new one, and sends the
 * new address through the view model's changeEmail with the inherited callback once the change
 * button passes validation. On success the stored email is replaced with the submitted text, and
 * fillContent then shows that value as the current email before the dialog closes and the response
 * goes to the activity.
 */
package com.lorretro.flachwitze.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;

import app.api.response.ApiResponse;

public class ChangeEmailDialog extends BaseDialog<ApiResponse> {

    private TextInputLayout emailLayout;
    private EditText emailInput;

    public ChangeEmailDialog(MainActivity activity) {
        super(activity, R.layout.dialog_change_email);
    }

    @Override
    protected void fillContent() {
        super.fillContent();
        ((TextView) layout.findViewById(R.id.current_email)).setText(activity.getJokePreferences().getEmail());
    }

    @Override
    protected void build() {
        dialog = new AlertDialog.Builder(activity).setView(layout).setTitle(R.string.dialog_change_email_title).setNeutralButton(R.string.cancel, null).setPositiveButton(R.string.change, null).setCancelable(true).create();
        // getButton has no button before the dialog is shown, so the click listener is attached
        // here; together with the builder's null listener this keeps the dialog open when
        // validation fails or while the request runs.
        dialog.setOnShowListener(di -> {
            AlertDialog dialog = (AlertDialog) di;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                if (validator.validateChangeEmail(this)) {
                    setLoading(true);
                    activity.getViewModel().changeEmail(emailInput.getText().toString(), callback);
                }
            });
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        emailInput = layout.findViewById(R.id.input_email);
        emailLayout = layout.findViewById(R.id.input_layout_username);
    }

    @Override
    public void clearErrors() {
        super.clearErrors();
        emailLayout.setError("");
    }

    @Override
    protected void onSuccess(ApiResponse response) {
        // The input is read before it is cleared on the next line; fillContent then shows the new
        // value.
        activity.getJokePreferences().setEmail(emailInput.getText().toString());
        emailInput.setText("");
        fillContent();
        dialog.dismiss();
        activity.handleApiResult(response, true);
    }

    public TextInputLayout getEmailLayout() {
        return emailLayout;
    }

    public EditText getEmailInput() {
        return emailInput;
    }
}
