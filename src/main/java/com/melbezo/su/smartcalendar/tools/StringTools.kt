/*
 * Top-level text helpers: hashing, search highlighting, email checks and date parsing. The date
 * helpers read with the locale from currentLocale, and any failure gives the current time instead
 * of throwing.
 */
package com.melbezo.su.smartcalendar.tools

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import app.util2.currentLocale
import java.security.MessageDigest
import java.text.SimpleDateFormat

/**
 * Upper-case MD5 hex of the UTF-8 text, the hash the old code sent for passwords.
 */
fun String.encodePassword(): String {
    // %02X writes each byte as two hex digits, with negative bytes taken unsigned, so −1 gives FF;
    // the 16 digest bytes make 32 characters.
    return MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02X".format(it) }
}

/**
 * File base name for an image (its content, payload or Uri text): the same text always gives the
 * same name.
 */
fun String.toFileName(): String = encodePassword()

/**
 * Colours every case-insensitive occurrence of [search]; an empty search marks nothing.
 */
fun String.highlight(search: String): SpannableString {
    val text = SpannableString(this)
    // The guard also stops the loop, since an empty search would match again at the same index
    // forever.
    if (search.isEmpty()) return text
    var start = indexOf(search, 0, true)
    while (start >= 0) {
        text.setSpan(ForegroundColorSpan(Color.RED), start, start + search.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The next search starts after the match, so overlaps are not coloured, e.g. "aa" in "aaa"
        // marks only the first two letters.
        start = indexOf(search, start + search.length, true)
    }
    return text
}

fun isValidEmail(email: String): Boolean {
    // The empty check runs first; matches needs the whole text to fit the platform's address
    // pattern, so surrounding spaces fail.
    return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

/**
 * Epoch milliseconds of [time] read with [format] in the app's locale; text that does not parse
 * gives the current time.
 */
fun parseTimeMillis(time: String, context: Context, format: String = "yyyy-MM-dd"): Long {
    return try {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over, e.g. month 13
        // becomes January of the next year; parse also ignores text after the pattern.
        SimpleDateFormat(format, context.currentLocale()).parse(time)?.time ?: System.currentTimeMillis()
    } catch (e: Exception) {
        // Parse and other errors fall back to now, so callers cannot tell bad input from the
        // current moment.
        System.currentTimeMillis()
    }
}

/**
 * Epoch milliseconds of a yyyy-MM-dd date.
 */
fun String.toMillis(context: Context): Long = parseTimeMillis(this, context)
