package eltefen.recipe.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

import eltefen.recipe.app.R;

/**
 * Lets the user pick a number of servings. The choice goes to the target fragment, which must
 * implement ServingsDialogListener.
 */
public class ServingsDialogFragment extends DialogFragment {
    private static final String ARGUMENT_SERVINGS = "servings";
    private static final int MIN_SERVINGS = 1;
    private static final int MAX_SERVINGS = 20;

    private NumberPicker mNumberPicker;

    public static ServingsDialogFragment newInstance(int servings) {
        ServingsDialogFragment fragment = new ServingsDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_SERVINGS, servings);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int servings = getArguments().getInt(ARGUMENT_SERVINGS, MIN_SERVINGS);
        mNumberPicker = new NumberPicker(getActivity());
        mNumberPicker.setMinValue(MIN_SERVINGS);
        // A recipe serving more than the usual maximum still gets its own count in the range.
        mNumberPicker.setMaxValue(Math.max(MAX_SERVINGS, servings));
        mNumberPicker.setValue(Math.max(MIN_SERVINGS, servings));
        mNumberPicker.setWrapSelectorWheel(false);
        mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_servings_title)
                .setView(mNumberPicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ServingsDialogListener) getTargetFragment())
                                .onServingsDialogPositiveClick(ServingsDialogFragment.this, mNumberPicker.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface ServingsDialogListener {
        void onServingsDialogPositiveClick(DialogFragment dialog, int servings);
    }
}
