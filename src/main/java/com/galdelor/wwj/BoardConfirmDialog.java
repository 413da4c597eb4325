/*
 * Declares a DialogFragment subclass that adds no members of its own.
 */
package com.galdelor.wwj;

import android.app.DialogFragment;

public class BoardConfirmDialog extends DialogFragment {
}
