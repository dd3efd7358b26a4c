package app.sync

import android.content.Context
import com.melbezo.su.smartcalendar.bean.Note

/**
 * Parser for Note objects
 */
interface NoteParser {

    /**
     * @param data Json string of data
     * @return Parsed Note or null if error
     */
    fun parse(context: Context, data: String): Note?

}
