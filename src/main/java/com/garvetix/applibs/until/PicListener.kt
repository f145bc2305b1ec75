/*
 * Callback receiving picked media both as path strings and as LocalMedia entries.
 */
package com.garvetix.applibs.until

import com.luck.picture.lib.entity.LocalMedia

interface PicListener {
    fun onPick(paths: MutableList<String>, localList: MutableList<LocalMedia>)
}
