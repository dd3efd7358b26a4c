/*
 * The package-private constructor adds exactly one mapper to the MergedDataBinderMapper base,
 * which answers the binding lookups.
 */
package androidx.databinding;

/**
 * The Android Gradle plugin generates this class; the data-binding runtime creates it to find the
 * app's binding classes. It hands the app's own mapper on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.melbezo.su.smartcalendar.DataBinderMapperImpl());
    }
}
