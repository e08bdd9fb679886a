/*
 * Stand-in for the base library's dialog listener (com.yc.basis, not served).
 */
package com.yc.basis.dialog;

public interface BaseDialogListener {
    void ok(Object o);
}
