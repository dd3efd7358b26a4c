package app.util2

/**
 * 简单数据结构，保存文本与长度。
 */
class LabeledText(val str: String, val length: Int)
