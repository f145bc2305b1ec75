/*
 * Declares an empty singleton object that currently has no members.
 */
package com.garvetix.appmodule.plist

object PlistUtils {
}
