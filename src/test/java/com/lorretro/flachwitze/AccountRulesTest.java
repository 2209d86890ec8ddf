/*
 * Runs on Robolectric with a started MainActivity. Two tests fill real dialog inputs, call the
 * validator and read back both the result and the error text each field shows, and one checks the
 * error-code mapping. The expected texts are the German strings from the resources, so changing a
 * message breaks these assertions.
 */
package com.lorretro.flachwitze;

import com.google.android.material.textfield.TextInputLayout;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.dialog.ChangeEmailDialog;
import com.lorretro.flachwitze.ui.dialog.ChangePasswordDialog;
import com.lorretro.flachwitze.ui.dialog.EditProfileDialog;
import com.lorretro.flachwitze.ui.dialog.InputValidator;
import com.lorretro.flachwitze.ui.dialog.LoginDialog;
import com.lorretro.flachwitze.ui.dialog.RegisterDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.ApiErrorMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules under the account forms: the input validator and the API error messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private MainActivity activity;
    private InputValidator validator;

    @Before
    public void start() {
        activity = TestApp.start();
        validator = new InputValidator(activity);
    }

    /**
     * getError returns a CharSequence or null; converting it lets assertEquals compare plain
     * strings and a cleared error compare as null.
     */
    private static String error(TextInputLayout layout) {
        return layout.getError() == null ? null : layout.getError().toString();
    }

    @Test
    public void requiredFieldsRefuseBlankTextAndAcceptFilledText() {
        LoginDialog login = new LoginDialog(activity);
        // Three spaces count as empty after trimming, so only the username shows the required
        // message while the filled password keeps a null error.
        login.getUsernameInput().setText("   ");
        login.getPasswordInput().setText("secret");
        assertFalse(validator.validateLogin(login));
        assertEquals("Bitte ausfüllen", error(login.getUsernameLayout()));
        assertNull(error(login.getPasswordLayout()));

        // Validating again with the username filled must also clear the message from the previous
        // call.
        login.getUsernameInput().setText("anna");
        assertTrue(validator.validateLogin(login));
        assertNull(error(login.getUsernameLayout()));

        ChangePasswordDialog password = new ChangePasswordDialog(activity);
        password.getOldPasswordInput().setText("secret");
        // Only the old password is filled here, so the new-password field fails.
        assertFalse(validator.validateChangePassword(password));
        assertEquals("Bitte ausfüllen", error(password.getNewPasswordLayout()));
        password.getNewPasswordInput().setText("neu");
        assertTrue(validator.validateChangePassword(password));

        // About-me and Instagram may stay empty.
        assertTrue(validator.validateEditProfile(new EditProfileDialog(activity)));
    }

    @Test
    public void emailMustBeValidAndTheTermsAccepted() {
        RegisterDialog register = new RegisterDialog(activity);
        register.getUsernameInput().setText("anna");
        // No dot after the at sign, so the address pattern rejects it although the other fields
        // and the checkbox pass.
        register.getEmailInput().setText("anna@example");
        register.getPasswordInput().setText("secret");
        register.getTosCheckBox().setChecked(true);
        assertFalse(validator.validateRegister(register));
        assertEquals("Ungültige E-Mail-Adresse", error(register.getEmailLayout()));

        // Surrounding spaces are trimmed before matching, so this address passes; with the terms
        // unticked the form still fails and the error moves to the checkbox.
        register.getEmailInput().setText(" anna@example.com ");
        register.getTosCheckBox().setChecked(false);
        assertFalse(validator.validateRegister(register));
        assertNull(error(register.getEmailLayout()));
        assertEquals("Bitte akzeptiere die Nutzungsbedingungen und die Datenschutzerklärung",
                register.getTosCheckBox().getError().toString());

        register.getTosCheckBox().setChecked(true);
        assertTrue(validator.validateRegister(register));
        assertNull(register.getTosCheckBox().getError());

        ChangeEmailDialog email = new ChangeEmailDialog(activity);
        // A fresh dialog has an empty field, so the required message shows rather than the
        // invalid-address one.
        assertFalse(validator.validateChangeEmail(email));
        assertEquals("Bitte ausfüllen", error(email.getEmailLayout()));
        email.getEmailInput().setText("anna@example.org");
        assertTrue(validator.validateChangeEmail(email));
    }

    @Test
    public void errorCodesMapToTheirMessages() {
        // Known codes map to their own messages; -1 gives the unreachable message, and a code
        // without its own message, here 2, gets the unknown-error message.
        assertEquals(R.string.msg_api_success, ApiErrorMapper.getErrorMessageRes(0));
        assertEquals(R.string.msg_api_err_not_logged_in, ApiErrorMapper.getErrorMessageRes(4));
        assertEquals(R.string.msg_api_err_email_already_exists, ApiErrorMapper.getErrorMessageRes(10));
        assertEquals(R.string.msg_api_err_username_already_exists, ApiErrorMapper.getErrorMessageRes(11));
        assertEquals(R.string.msg_api_err_maintenance, ApiErrorMapper.getErrorMessageRes(12));
        assertEquals(R.string.msg_api_err_action_limit, ApiErrorMapper.getErrorMessageRes(13));
        assertEquals(R.string.msg_api_err_server_unreachable, ApiErrorMapper.getErrorMessageRes(-1));
        assertEquals(R.string.msg_api_err_unknown, ApiErrorMapper.getErrorMessageRes(2));
    }
}
