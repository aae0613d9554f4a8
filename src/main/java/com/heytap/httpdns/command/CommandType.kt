package com.heytap.httpdns.command

/**
 * Kinds of server commands. Command 5 applies to every host; the others to one host.
 */
object CommandType {
    private const val GLOBAL = 5

    fun isGlobal(cmd: Int) = cmd == GLOBAL
}
