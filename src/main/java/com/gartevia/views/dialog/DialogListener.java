/*
 * Callback contract through which a dialog returns a string-to-string priority map to its owner.
 */
package com.gartevia.views.dialog;

import java.util.Map;

public interface DialogListener {
    public void refreshPriority(Map<String, String> priority);
}
