/*
 * Declares an empty deprecated class with no members or behavior.
 */
package com.garvetix.tougu.ui.media.comm.chat

@Deprecated("后续开发")
class info
