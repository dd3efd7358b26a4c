/*
 * Reads the required username string out of a navigation Bundle into an argument object.
 */
package com.melbezo.su.smartcalendar.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class UserNameFragmentArgs(
    val username:String
):NavArgs{
    companion object{
        @JvmStatic
        fun fromBundle(bundle: Bundle):UserNameFragmentArgs{
            bundle.classLoader = UserNameFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("username")){
                throw IllegalArgumentException("Required argument \"username\" is missing and does not have an android:defaultValue")
            }
            // getString yields null both for a stored null and for a value that is not a String,
            // so either case throws here.
            return UserNameFragmentArgs(bundle.getString("username")
                    ?:throw IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value."))
        }
    }
}
