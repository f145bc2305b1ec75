package com.garvetix.applibs.loadsir.callback

/**
 * The state a page shows: loading, empty (no data or an error) or its own content.
 */
enum class CallBackType {
    LOADING, EMPTY, SUCCESS
}
