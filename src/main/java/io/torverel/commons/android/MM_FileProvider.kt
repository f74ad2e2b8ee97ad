/*
 * Supplies the FileProvider subclass and the per-app authority string used when building shareable
 * file URIs.
 */
package io.torverel.commons.android

import android.content.Context
import androidx.core.content.FileProvider

class MM_FileProvider : FileProvider() {

  companion object {
    fun getAuthority(context: Context): String {
      return "${context.packageName}.io.torverel.commons.android.library.fileprovider"
    }
  }

}
