package com.garvetix.applibs.net

/**
 * A failed request: the server's status code and description, or -1 and a local message.
 */
class ApiException(var statusCode: Int, var statusDesc: String?) : Exception(statusDesc)
