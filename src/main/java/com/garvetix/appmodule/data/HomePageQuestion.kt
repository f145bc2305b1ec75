/*
 * Holds a question count alongside two reassignable, mutable lists of Answer entries.
 */
package com.garvetix.appmodule.data

data class HomePageQuestion(
    var myQuestionCount: Int,
    var list: MutableList<Answer>,
    var park:MutableList<Answer>,
)
