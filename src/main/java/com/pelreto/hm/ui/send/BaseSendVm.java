/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.pelreto.hm.ui.send;

import androidx.lifecycle.ViewModel;

public class BaseSendVm extends ViewModel {
}
