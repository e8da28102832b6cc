/*
 * Empty subclass; all its behavior comes from the support-library FileProvider.
 */
package com.quatelio.suona.VersionUpload;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
