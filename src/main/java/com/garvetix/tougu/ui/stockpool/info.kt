/*
 * Declares an empty class named info, with no members or behaviour.
 */
package com.garvetix.tougu.ui.stockpool

class info
