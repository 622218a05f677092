/*
 * Empty FileProvider subclass; every behaviour comes from the androidx base class.
 */
package com.pelreto.hm;

import androidx.core.content.FileProvider;

public class ApkFileProvider extends FileProvider {

}
