/*
 * Provides a reusable dialog with a number field that moves a JokeFragment to the joke the user
 * types. The constructor builds the dialog once, against the fragment's root layout. Each call to
 * showJumpDialog triggers the on-show listener, which clears and focuses the field and opens the
 * keyboard. Go then turns the typed 1-based number into the fragment's index.
 */
package com.lorretro.flachwitze.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.ui.fragments.JokeFragment;

public class JumpToJokeDialog {

    private final MainActivity activity;
    private final JokeFragment jokeFragment;

    private Dialog jumpDialog;

    public JumpToJokeDialog(MainActivity activity, JokeFragment jokeFragment) {
        this.activity = activity;
        this.jokeFragment = jokeFragment;
        initialize();
    }

    private void initialize() {
        createJumpDialog();
    }

    private void createJumpDialog() {
        // The fragment's root layout is used only for layout params; the view is not attached to
        // it, and the builder's setView places it in the dialog.
        final View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_edittext, this.jokeFragment.getRootLayout(), false);

        final EditText editText = view.findViewById(R.id.dialog_edittext);
        editText.setHint(R.string.number_hint);

        this.jumpDialog = new AlertDialog.Builder(this.activity)
                .setTitle(R.string.jump_to_joke_number)
                .setView(view)
                .setPositiveButton(R.string.go, (dialog, which) -> {
                    final String input = editText.getText().toString();
                    try {
                        // Typed numbers are 1-based, so entering 5 calls setJokeIndex with 4.
                        // Empty, non-numeric or out-of-int-range input throws
                        // NumberFormatException, which is printed and leaves the joke unchanged.
                        final int number = Integer.parseInt(input) - 1;
                        this.jokeFragment.setJokeIndex(number);
                    } catch (NumberFormatException exc) {
                        exc.printStackTrace();
                    }
                })
                .setCancelable(true)
                .setNegativeButton(R.string.close, (dialog, which) -> dialog.cancel())
                .create();

        // Runs on every show; the same dialog and EditText are reused, so the text from the
        // previous use is cleared here.
        this.jumpDialog.setOnShowListener(dialog -> {
            editText.setText("");
            editText.requestFocus();

            // Open the keyboard once the field is attached, as the dialog does not do it by itself
            editText.post(() -> {
                InputMethodManager keyboard = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText, 0);
            });
        });
    }

    public void showJumpDialog() {
        this.jumpDialog.show();
    }
}
