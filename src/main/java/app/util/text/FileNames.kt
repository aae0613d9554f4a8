package app.util.text

/**
 * The string with every character that a file name can't hold replaced by '_'.
 */
fun String.fixFileName(): String = replace(Regex("[\\\\/:*?\"<>|\\s]"), "_")
