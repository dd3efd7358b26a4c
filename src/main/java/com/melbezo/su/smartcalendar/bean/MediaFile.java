/*
 * Plain holder filled field by field, with no methods or checks.
 */
package com.melbezo.su.smartcalendar.bean;

/**
 * An audio file of the device, as a ringtone choice: its content uri and title.
 */
public class MediaFile {

    public String url;
    public String _title;
}
