// Stand-in for the maker's base library (com.yc.basis): a dialog's answer, both sides no-ops.
package com.yc.basis.dialog;

public class BaseDialogListener {
    public void ok(Object o) {
    }

    public void cancel(Object o) {
    }
}
