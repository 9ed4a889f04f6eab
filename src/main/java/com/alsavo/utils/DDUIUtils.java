/*
 * Shows or hides the soft keyboard through the InputMethodManager taken from the view's context;
 * showing targets the view itself, hiding targets the window that the view's token names.
 */
package com.alsavo.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DDUIUtils {

    public static void showSoftkeyboard(View view) {
        getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(View view) {
        getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
