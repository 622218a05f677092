package com.welmero.ovh;

import androidx.fragment.app.FragmentActivity;

/**
 * 空activity
 */
public class EmptyTestActivity extends FragmentActivity {

}
