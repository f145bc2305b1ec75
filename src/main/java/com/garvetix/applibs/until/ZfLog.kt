/*
 * A process-wide Android logger: every v/d/i/w/e and printStackTrace call goes through println,
 * which, while logging is on, sends each entry either to android.util.Log or into an in-memory
 * buffer that is written to a file in chunks. File output keeps shared state in the object (the
 * buffer, the open stream, its file and a running character count), and the object's lock guards
 * it. The stream opens on the first write as encrypted, gzip or plain output, depending on the
 * flags, and is closed after about 10 MiB of characters so that the next write starts a new file.
 * Call setLog before setOutType, and call flushLogFile or closeLogFile to persist entries still in
 * the buffer.
 */
package com.garvetix.applibs.until

import com.garvetix.applibs.AppAppliction
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.SecretKeySpec

/**
 * 依赖[FileUtils]
 */
object ZfLog {


    private val LOGCAT_LINE_MAX: Int = 2048
    /**
     * Has no branch in printLogcat, so this priority prints nothing to logcat and is marked " O "
     * in files.
     */
    const val ASSERT: Int = 7
    const val DEBUG: Int = android.util.Log.DEBUG
    const val ERROR: Int = android.util.Log.ERROR
    const val INFO: Int = android.util.Log.INFO
    const val VERBOSE: Int = android.util.Log.VERBOSE
    const val WARN: Int = android.util.Log.WARN
    const val OUT_TYPE_NONE = 0
    const val OUT_TYPE_LOGCAT = 1
    const val OUT_TYPE_FILE = 2
    const val TAG = "ZfLog"

    /**
     * 日志存活时间
     */
    var fileLiveDays = 7

    /**
     * Master switch, read by println and setOutType; it starts on.
     */
    private var isLog: Boolean = true
    /**
     * Starts as NONE, so nothing is output until setOutType chooses logcat or file.
     */
    private var outType: Int = OUT_TYPE_NONE

    //输出日志格式
    private val LOG_TIME_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    //文件输出流
    private var logFileOut: OutputStream? = null

    //日志文件
    private var logFile: File? = null

    //是否压缩
    private var isGzip: Boolean = false

    //缓存文件已经添加的内存量
    private var logFileSize: Int = 0

    //日志中转内存，超过 5 * 1024 个字符时写入文件
    private val logFileBuffer: StringBuilder = StringBuilder()

    //本地文件是否启用加密
    private var isEncrypt: Boolean = true

    //本地文件加密使用Key
    var logKey = "LOG_KEY_16_BYTES"

    /**
     * isLog：是否开启日志输出
     * isEpt：是否对输出日志文件加密
     * isZip：是否对输出日志文件压缩 (isEpt = true时该参数无效)
     */
    @JvmStatic
    fun setLog(isLog: Boolean, isEpt: Boolean = false, isZip: Boolean = true) {
        // These flags are only read when whiteFile opens a new stream, so changing them affects
        // the next file and not one already open.
        ZfLog.isLog = isLog
        ZfLog.isEncrypt = isEpt
        ZfLog.isGzip = isZip
    }

    /**
     * outType：日志输出类型
     * 类型：OUT_TYPE_NONE(0)、OUT_TYPE_LOGCAT(1)、OUT_TYPE_FILE(2)
     */
    @JvmStatic
    fun setOutType(outType: Int) {
        // While logging is off the call is ignored, so setLog(true, ...) must run first for the
        // output type to take effect.
        if (!isLog) {
            return
        }
        this.outType = outType
    }


    @JvmStatic
    fun v(tag: String?, msg: String?) = println(0, VERBOSE, tag, msg, null)

    @JvmStatic
    fun v(tag: String?, msg: String, tr: Throwable?) = println(0, VERBOSE, tag, msg, tr)

    @JvmStatic
    fun d(tag: String?, msg: String?) = println(0, android.util.Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun d(tag: String?, msg: String, tr: Throwable?) = println(0, DEBUG, tag, msg, tr)

    @JvmStatic
    fun i(tag: String?, msg: String?) = println(0, android.util.Log.INFO, tag, msg, null)

    @JvmStatic
    fun i(tag: String?, msg: String, tr: Throwable?) = println(0, INFO, tag, msg, tr)

    @JvmStatic
    fun w(tag: String?, msg: String?) = println(0, android.util.Log.WARN, tag, msg, null)

    @JvmStatic
    fun w(tag: String?, msg: String, tr: Throwable?) = println(0, WARN, tag, msg, tr)

    /**
     * Uses the throwable's message as the text; a null tr gives a null message.
     */
    @JvmStatic
    fun w(tag: String?, tr: Throwable?) = println(0, WARN, tag, tr?.message, tr)

    @JvmStatic
    fun e(tag: String?, msg: String?) = println(0, ERROR, tag, msg, null)

    @JvmStatic
    fun e(tag: String?, msg: String, tr: Throwable?) = println(0, ERROR, tag, msg, tr)

    @JvmStatic
    fun e(tag: String?, tr: Throwable?) = println(0, ERROR, tag, tr?.message, tr)


    @JvmStatic
    fun printStackTrace(tr: Throwable?) {
        // RuntimeException and Error log at ERROR; any other Throwable, and null, logs at WARN,
        // under the fixed TAG.
        if (tr is RuntimeException || tr is Error) {
            println(0, ERROR, TAG, tr?.message, tr)
        } else {
            println(0, WARN, TAG, tr?.message, tr)
        }
    }

    @JvmStatic
    fun printStackTrace(tag: String, tr: Throwable?) {
        if (tr is RuntimeException || tr is Error) {
            printStackTrace(ERROR, tag, tr)
        } else {
            printStackTrace(WARN, tag, tr)
        }
    }

    @JvmStatic
    fun printStackTrace(priority: Int, tag: String, tr: Throwable?) {
        println(0, priority, tag, tr?.message, tr)
    }


    /**
     * Returns "" for null, or when any throwable in the cause chain is an UnknownHostException;
     * otherwise returns the full printed stack trace.
     */
    private fun getStackTraceString(tr: Throwable?): String {
        if (tr == null) {
            return ""
        }

        // 异常链中含有UnknownHostException时不输出堆栈
        var t: Throwable? = tr
        while (t != null) {
            if (t is UnknownHostException) {
                return ""
            }
            t = t.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    private fun println(bufID: Int, priority: Int, tag: String?, msg: String?, tr: Throwable?): Int {
        if (!isLog) {
            return 0
        }
        // Returns what the chosen output returns: the logcat result for LOGCAT, and 0 for FILE,
        // NONE or any unknown type.
        return when (outType) {
            OUT_TYPE_LOGCAT -> {//打印输出LOG
                printLogcat(bufID, priority, tag, msg, tr)
            }

            OUT_TYPE_FILE -> {//将日志写入到本地文件
                printFile(bufID, priority, tag, msg, tr)
            }

            OUT_TYPE_NONE -> {//不输出日志
                return 0
            }

            else -> {
                0
            }
        }
    }

    private fun printLogcat(bufID: Int, priority: Int, tag: String?, msg: String?, tr: Throwable?): Int {
        // Priorities without a branch, including ASSERT, print nothing and return 0.
        return when (priority) {
            VERBOSE -> android.util.Log.v(tag, msg, tr)
            DEBUG -> android.util.Log.d(tag, msg, tr)
            INFO -> android.util.Log.i(tag, msg, tr)
            WARN -> android.util.Log.w(tag, msg, tr)
            ERROR -> android.util.Log.e(tag, msg, tr)
            else -> 0
        }
    }

    /**
     * 关闭日志输出
     */
    @JvmStatic
    fun closeLogFile() = synchronized(this) {
        // Pending entries are flushed first; clearing logFileOut makes the next file write open a
        // new timestamped file.
        flushLogFile()
        logFileOut?.close()
        logFileOut = null
        logFile = null
    }

    /**
     * 将日志中转站中的数据写入到文件中
     */
    @JvmStatic
    fun flushLogFile() {
        // Not synchronized itself; the lock is taken in whiteCacheToFile, which checks again for
        // an empty buffer.
        if (logFileBuffer.isNotEmpty()) {
            whiteCacheToFile()
        }
    }

    //获取当前时间
    private fun getLogTime(): String {
        return LOG_TIME_FORMAT.format(System.currentTimeMillis())
    }

    //向文件中写入数据
    @Synchronized
    private fun whiteCacheToFile() {
        if (logFileBuffer.isNotEmpty()) {
            // The buffer is copied and cleared before the write, so if the write fails those
            // entries are dropped and the exception is only printed.
            val buffer: String = logFileBuffer.toString()
            logFileBuffer.setLength(0)
            try {
                whiteFile(buffer, isEncrypt, isGzip)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun whiteFile(cacheString: String, isEpt: Boolean, isZip: Boolean) {
        // Opens the stream on demand and resets the character count for the new file; the
        // encrypted format takes precedence over gzip.
        if (logFileOut == null) {
            logFileSize = 0
            val dir = File(FileUtils.getLogDirectory())
            if (!dir.exists()) {
                dir.mkdirs()
            }
            if (isEpt) {
                logFile = File(dir, SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".la")
                try {
                    // If the cipher or stream cannot be set up (for example, a key of invalid AES
                    // length), the empty file is deleted and the write is retried unencrypted, as
                    // gzip or plain according to isZip.
                    logFileOut = CipherOutputStream(FileOutputStream(logFile!!), initEncryptFile(logKey))
                } catch (e: Exception) {
                    e.printStackTrace()
                    logFile?.delete()
                    logFileOut = null
                    whiteFile(cacheString, false, isZip)
                    return
                }
            } else if (isZip) {
                logFile = File(dir, SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".lg")
                // syncFlush is true, so each flush() pushes the compressed data written so far
                // into the file.
                logFileOut = GZIPOutputStream(FileOutputStream(logFile!!), true)
            } else {
                logFile = File(dir, SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".lo")
                logFileOut = FileOutputStream(logFile!!)
            }
        }
        // Counts characters, not the UTF-8 bytes actually written, so multi-byte text makes the
        // file larger than this count.
        logFileSize += cacheString.length
        logFileOut?.write(cacheString.toByteArray())
        logFileOut?.flush()
    }

    //删除超过存活天数的日志
    @JvmStatic
    fun deleteOutTimeLog() {
        val dir = AppAppliction.appliction?.getExternalFilesDir(".log")
        if (dir != null && dir.exists()) {
            val files = dir.listFiles()
            // With fileLiveDays = 7 the cutoff is now minus 604,800,000 ms; the 24L keeps the
            // arithmetic in Long. Files last modified before the cutoff are deleted.
            val liveTime = System.currentTimeMillis() - fileLiveDays * 24L * 60 * 60 * 1000
            files?.forEach {
                if (it.lastModified() < liveTime) {
                    it.delete()
                }
            }
        }
    }

    /**
     * 初始化本地加密文件
     */
    fun initEncryptFile(key: String): Cipher {
        // 1. 秘钥
        val keySpec = SecretKeySpec(key.toByteArray(), "AES")

        // 2. 获取密码对象
        val ciper = Cipher.getInstance("AES/ECB/PKCS5Padding")

        // 3. 初始化加密
        ciper.init(Cipher.ENCRYPT_MODE, keySpec)
        // The key string's bytes are the AES key, so their length decides whether init succeeds.
        return ciper
    }

    /**
     * Formats one entry as time, level letter and tag into the shared buffer, and writes the
     * buffer out once it holds more than 5 * 1024 characters.
     */
    @Synchronized
    private fun printFile(bufID: Int, priority: Int, tag: String?, msg: String?, tr: Throwable?): Int {
        logFileBuffer.append(getLogTime()).append(
            when (priority) {
                VERBOSE -> " V "
                DEBUG -> " D "
                INFO -> " I "
                WARN -> " W "
                ERROR -> " E "
                else -> " O "
            }
        ).append("$tag")
        // Pads the tag: a 5-character tag gets the 16 spaces of 5..20, making 21 columns; a tag of
        // 21 or more characters gets none.
        for (i in (tag?.length ?: 0)..20) logFileBuffer.append(" ")
        logFileBuffer.append("")
        if (null != msg) {
            logFileBuffer.append(msg).append("\n")
        }
        if (null != tr) {
            logFileBuffer.append(tr.stackTraceToString()).append("\n")
        }
        if (logFileBuffer.length > 5 * 1024) {
            whiteCacheToFile()
            // After more than 10 * 1024 * 1024 characters the file is closed, so the next write
            // rolls over to a new file.
            if (logFileSize > 10 * 1024 * 1024) {
                closeLogFile()
            }
        }
        return 0
    }

    /**
     * 启动logcat监听方法
     */
    @JvmStatic
    fun startLogcat(isClose: () -> Boolean, result: (String) -> Unit, tag: String? = null) {
        // Runs the logcat process on its own thread, so the callbacks are invoked off the caller's
        // thread.
        Thread {
            val process =
                Runtime.getRuntime().exec("logcat")
            val ir = InputStreamReader(process.inputStream)
            val reader = BufferedReader(ir)
            // isClose is only checked between lines, so stopping waits until readLine returns or
            // the stream ends.
            while (!isClose()) {
                val line = reader.readLine() ?: break
                if (tag != null) {
                    try {
                        // A line passes if, for some level marker it contains, the text after the
                        // first occurrence of that marker contains the tag, e.g. "... D MyTag: hi"
                        // with tag "MyTag".
                        if (arrayOf(" V ", " D ", " I ", " W ", " E ", " A ").any { line.contains(it) && line.split(it)[1].contains(tag) }) {
                            result(line)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    result(line)
                }
            }
            // After the loop the process is destroyed, the reader is closed and the stop is logged
            // through ZfLog at ERROR.
            process.destroy()
            reader.close()
            e("ZfLog", "stopLogcat")
        }.start()
    }
}
