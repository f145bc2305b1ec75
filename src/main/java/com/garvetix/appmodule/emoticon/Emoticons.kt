/*
 * Turns bracketed tags in text into inline images. handlerEmoText finds each [..] token, looks it
 * up in emoticonData, and asks getEmotIcon for a span built from the asset named after the tag's
 * position. Because the array links tags to asset files, reordering or replacing it changes which
 * image each tag shows. Tags not in the array, or whose image fails to load, stay as plain text.
 */
package com.garvetix.appmodule.emoticon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.utils.CenterAlignImageSpan

import java.io.InputStream
import java.util.regex.Pattern

object Emoticons {

    // The position of a tag in this list is the number of its image in assets/emoticon
    var emoticonData = arrayOf(
        "[微笑]",
        "[可爱]",
        "[太开心]",
        "[鼓掌]",
        "[嘻嘻]",
        "[哈哈]",
        "[笑cry]",
        "[挤眼]",
        "[馋嘴]",
        "[黑线]",
        "[汗]",
        "[挖鼻]",
        "[哼]",
        "[怒]",
        "[委屈]",
        "[可怜]",
        "[失望]",
        "[悲伤]",
        "[泪]",
        "[允悲]",
        "[害羞]",
        "[污]",
        "[爱你]",
        "[亲亲]",
        "[色]",
        "[憧憬]",
        "[舔屏]",
        "[坏笑]",
        "[阴险]",
        "[笑而不语]",
        "[偷笑]",
        "[酷]",
        "[并不简单]",
        "[思考]",
        "[疑问]",
        "[费解]",
        "[晕]",
        "[衰]",
        "[骷髅]",
        "[嘘]",
        "[闭嘴]",
        "[傻眼]",
        "[吃惊]",
        "[吐]",
        "[感冒]",
        "[生病]",
        "[拜拜]",
        "[鄙视]",
        "[白眼]",
        "[左哼哼]",
        "[右哼哼]",
        "[抓狂]",
        "[怒骂]",
        "[打脸]",
        "[顶]",
        "[互粉]",
        "[钱]",
        "[哈欠]",
        "[困]",
        "[睡]",
        "[吃瓜]",
        "[doge]",
        "[二哈]",
        "[喵喵]",
        "[赞]",
        "[good]",
        "[ok]",
        "[耶]",
        "[握手]",
        "[作揖]",
        "[来]",
        "[拳头]"
    )

    @JvmName("emoticonTags")
    fun getEmoticonData() = emoticonData

    fun handlerEmoText(context: Context, content: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(content)
        // The non-greedy \S+? stops at the first closing bracket, so "[ok][good]" gives two
        // matches, not one. Tags containing whitespace never match.
        val matcher = Pattern.compile("\\[(\\S+?)\\]").matcher(content)
        while (matcher.find()) {
            val key = matcher.group()
            // matcher.group() includes the brackets, which is why every array entry carries them
            // too. The first tag is at index 0, so it loads emoticon/0.png.
            if (emoticonData.contains(key)) {
                // A null span leaves that tag as ordinary text, and each match decodes its image
                // again.
                getEmotIcon(context, emoticonData.indexOf(key))?.let {
                    builder.setSpan(
                        it,
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        return builder
    }

    /**
     * The index is not range-checked, so a missing asset or an undecodable image ends in the catch
     * block and returns null.
     */
    fun getEmotIcon(context: Context, index: Int): ImageSpan? {
        try {
            val inputStream: InputStream = context.assets.open(String.format("emoticon/%d.png", index))
            val bitmap = BitmapFactory.decodeStream(inputStream)
            val matrix = Matrix()
            val width = bitmap.width
            val hight = bitmap.height
            // Scaling by 1.2 on both axes turns a 100×100 asset into a 120×120 bitmap, and
            // filter=true smooths the resize.
            matrix.postScale(1.2f, 1.2f)
            val newBit = Bitmap.createBitmap(bitmap, 0, 0, width, hight, matrix, true)
            val span = CenterAlignImageSpan(context, newBit, 0)
            inputStream.close()
            return span
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
        return null
    }
}
