/*
 * Signs a phone in on the backend replacement. It requests an SMS code, submits the code the
 * backend reports through lastCode, and stores the returned token under the token preference, the
 * key AppStart.signedIn reads. call() sends to the port from Backend.configuredPort(), not to a
 * given instance's port.
 */
package com.garvetix.tougu

import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.backend.Backend
import java.net.HttpURLConnection
import java.net.URL

/** Test helper: signs a phone in on the backend replacement (SMS code) and stores its token as the app does. */
object BackendLogin {
    fun login(backend: Backend, phone: String): String {
        call("POST", "fei/customer/v1/sso/send-code", null, "{\"phone\":\"$phone\"}")
        val reply = call("POST", "fei/customer/v1/sso/phone-code", null, "{\"phone\":\"$phone\",\"code\":\"${backend.lastCode(phone)}\"}")
        // The token is taken with a regex from the raw reply text. The !! fails the test if the
        // reply has no token.
        val token = Regex("\"token\":\"([^\"]+)\"").find(reply)!!.groupValues[1]
        PreferenceUtil.putPreference("token", token)
        return token
    }

    fun call(method: String, path: String, token: String?, json: String?): String {
        val c = URL("http://127.0.0.1:${Backend.configuredPort()}/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        if (token != null) c.setRequestProperty("token", token)
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            // toByteArray encodes as UTF-8, and use closes the stream, which finishes the request
            // body.
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        // The body is returned unparsed. An HTTP error status makes inputStream throw instead.
        return c.inputStream.bufferedReader().readText()
    }
}
