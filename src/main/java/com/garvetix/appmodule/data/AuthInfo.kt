/*
 * Holds three nullable authorization flags, each defaulting to false when not given.
 */
package com.garvetix.appmodule.data

data class AuthInfo (
    var magicNineTurnsAuthFlag: Boolean? = false,
    var aiStockAuthFlag: Boolean? = false,
    var stockPoolAuthFlag: Boolean? = false
)
