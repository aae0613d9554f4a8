package com.heytap.httpdns.command

/**
 * A command the DNS server sent: what to do (cmd), its version, and its parameters.
 */
class CommandInfo(val cmd: Int, val version: Long, val params: String?)
