package com.pelreto.hm.ui.send;

/**
 * Holds the three screen modes as int constants. Fields and parameters carrying a mode are marked
 * with this annotation.
 */
public @interface FragmentType {
    int TYPE_SEND_FILE = 0;
    int TYPE_SEND_RECORD = 1;
    int TYPE_RECEIVE_RECORD = 2;
}
