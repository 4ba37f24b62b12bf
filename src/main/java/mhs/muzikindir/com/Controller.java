/*
 * Declares a file-selection code constant and an Activity-typed getter for use within the package.
 */
package mhs.muzikindir.com;

import android.app.Activity;

class Controller  {
    static final int FILE_SELECTED = 4;

    Activity getActivity() {
        return null;
    }
}
