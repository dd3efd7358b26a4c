/*
 * Declared from LOW to ORIGINAL; AppConfig falls back to MIDDLE.
 */
package com.melbezo.su.smartcalendar.app

/** How much picked images are scaled down before they are stored with a note. */
enum class ImageQuality {
    LOW, MIDDLE, HIGH, ORIGINAL
}
