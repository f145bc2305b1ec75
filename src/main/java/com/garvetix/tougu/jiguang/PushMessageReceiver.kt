/*
 * Declares an empty class with no members and no supertype.
 */
package com.garvetix.tougu.jiguang

class PushMessageReceiver
