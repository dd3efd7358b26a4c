package app.util2

/**
 * 空实现，不做任何输出
 */
fun logMessage(message: String) {
}

/**
 * 空实现，不做任何输出
 */
fun logKeyedMessage(key: String, message: String) {
}
