package com.garvetix.tougu.weiget

/**
 * Input bar states; InputLayout starts at NONE and handles only TEXT and EMOTICON.
 */
enum class InputMode {
    TEXT, VOICE, EMOTICON, MORE, VIDEO,
    NONE
}
