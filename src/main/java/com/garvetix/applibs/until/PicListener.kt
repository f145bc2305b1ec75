package com.garvetix.applibs.until

import com.luck.picture.lib.entity.LocalMedia

interface PicListener {
    /**
     * localList is nullable, so callers must handle paths that come without LocalMedia entries.
     */
    fun onPick(paths: List<String>, localList: List<LocalMedia>?)
}
