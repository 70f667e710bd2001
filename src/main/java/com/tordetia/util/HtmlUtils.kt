/*
 * Converts text between plain text and HTML. toHtml wraps the text's lines in paragraph markup
 * with Android's Html, then turns each bare web URL into a link. fromHtml normalises the markup
 * with Jsoup and renders it back to plain text.
 */
package com.tordetia.util

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.util.Log
import android.util.Patterns

import java.util.regex.Matcher

import org.jsoup.Jsoup

object HtmlUtils {

    @JvmStatic
    fun String.fromHtml(): String = parseFromHtml()

    @JvmStatic
    fun String.toHtml() = parseToHtml()

    @JvmStatic
    fun String.processUrls(): String {
        val matcher: Matcher = Patterns.WEB_URL.matcher(this)
        // Matches index the unmodified string, so offset tracks how much earlier replacements
        // lengthened the text. Wrapping "a.io" (4 chars) gives 23 chars, which moves later matches
        // by 19.
        var offset = 0
        var replaced = this
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val url = this.substring(start, end)

            Log.e("HTML_TAG", "url  $url")

            // A URL right after src=" or href=", compared case-insensitively, is already an
            // attribute value and stays untouched.
            if (this.isPartOfAttribute(start))  {

                Log.e("HTML_TAG", "url  $url is invalid")
                continue
            }
            val htmlUrl = url.toHtmlUrl()
            Log.e("HTML_TAG", "completed url  $htmlUrl")
            // The range is inclusive, hence end + offset - 1.
            replaced = replaced.replaceRange(start + offset..end + offset - 1, htmlUrl).toString()
            offset += htmlUrl.length - url.length
        }
        return replaced
    }

    private fun String.toHtmlUrl() = "<a href=\"$this\">$this</a>"


    private fun String.isPartOfAttribute(startIndex: Int) =
        isPartOfSrcAttribute(startIndex) || isPartOfHrefAttribute(startIndex)

    private fun String.isPartOfSrcAttribute(startIndex: Int) = isStartedWith(startIndex, "src=\"")

    private fun String.isPartOfHrefAttribute(startIndex: Int) = isStartedWith(startIndex, "href=\"")

    private fun String.isStartedWith(startIndex: Int, path: String) =
        startIndex >= path.length && subSequence(startIndex - path.length, startIndex)
            .toString()
            .lowercase() == path

    private fun String?.parseFromHtml() = if (this == null) "" else parseBaseHtml()

    private fun String.parseToHtml() = processParagraphs().processUrls()

    private fun String.parseBaseHtml(): String {
        // Only the body's inner HTML is passed on to Html.fromHtml.
        val sourceHtml = Jsoup.parse(this).body().html()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(sourceHtml, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(sourceHtml).toString()
        }
    }

    private fun String.processParagraphs() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.toHtml(SpannableString.valueOf(this), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
    } else {
        @Suppress("DEPRECATION")
        Html.toHtml(SpannableString.valueOf(this))
    }
}
