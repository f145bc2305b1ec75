/*
 * Carries an integer hasAuth value, an action parameter string and a jump URL string.
 */
package com.garvetix.tougu.data

data class AuthData(

        val hasAuth: Int,

        val actionParameter: String,
        val jumpUrl: String,


    )
