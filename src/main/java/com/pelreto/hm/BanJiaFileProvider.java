/*
 * Another empty FileProvider subclass, inheriting all behaviour from the androidx base class.
 */
package com.pelreto.hm;

import androidx.core.content.FileProvider;

public class BanJiaFileProvider extends FileProvider {

}
