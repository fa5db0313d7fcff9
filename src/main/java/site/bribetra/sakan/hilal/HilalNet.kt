package site.bribetra.sakan.hilal

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import site.bribetra.sakan.BuildConfig

/** HTTP to the relay. */
object HilalNet {
    class Response(val code: Int, val body: String)

    /** BuildConfig.RELAY_HOST unless the system property sakan.relay names another base address. */
    private val base: String get() = System.getProperty("sakan.relay") ?: BuildConfig.RELAY_HOST

    /** POSTs a JSON body; with no connection the code is -1, which callers treat as network trouble. */
    fun post(path: String, body: String): Response = try {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.connectTimeout = 10_000
        c.readTimeout = 15_000
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        c.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        val code = c.responseCode
        // Replies of 400 and above are read from errorStream; a missing stream gives an empty
        // body.
        val text = (if (code < 400) c.inputStream else c.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
        Response(code, text)
    } catch (e: IOException) {
        // Timeouts are IOExceptions too, so they also yield -1.
        Response(-1, e.message.orEmpty())
    }
}
