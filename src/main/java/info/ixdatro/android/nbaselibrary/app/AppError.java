/*
 * Integer error codes for network failures, bad data and empty data.
 */
package info.ixdatro.android.nbaselibrary.app;

/**
 * @Description 错误码
 */
public interface AppError {

    public static final int ERROR_NETWORK_ERROR = 1000101;
    public static final int ERROR_DATA_ERROR = 1000102;
    public static final int ERROR_DATA_EMPTY_ERROR = 100003;
}
