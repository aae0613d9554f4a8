/*
 * Keeps the newest commands for one host, with separate version counters for global and per-host
 * commands. Any command whose version is not above its counter is dropped. Host commands are
 * mostly stored only while HTTP DNS is open, which commands 2 and 6 switch. Command 5 is always
 * stored in the global list, and the getters hand out copies.
 */
package com.heytap.httpdns.command

class DnsCommandQueue(
    private var hostVersion: Long,
    private var globalVersion: Long,
    private val host: String,
    private var lastOpenHttpDns: Boolean
) {

    private val hostCommands = mutableListOf<CommandInfo>()
    private val globalCommands = mutableListOf<CommandInfo>()

    fun handleCommand(commandInfo: CommandInfo) {

        val cmd = commandInfo.cmd
        val version = commandInfo.version
        val params = commandInfo.params

        // The counter moves forward before the command number is examined, so a command that is
        // then not stored still uses up its version. For example, command 1 sent while closed, or
        // an unknown number, is discarded but still moves the counter. With hostVersion 5, version
        // 5 is dropped and version 7 raises it to 7.
        if (CommandType.isGlobal(cmd)) {
            if (version <= globalVersion) {
                return
            }
            globalVersion = version
        } else {
            if (version <= hostVersion) {
                return
            }
            hostVersion = version
        }

        when (cmd) {

            // close http dns, drop earlier host commands
            2 -> {
                lastOpenHttpDns = false
                hostCommands.clear()
                hostCommands.add(CommandInfo(cmd, version, params))
            }

            // open http dns
            6 -> {
                lastOpenHttpDns = true
                hostCommands.add(CommandInfo(cmd, version, params))
            }

            1 -> {
                if (lastOpenHttpDns) {
                    hostCommands.add(CommandInfo(cmd, version, params))
                }
            }

            3 -> {
                if (lastOpenHttpDns) {
                    // Removing older entries with the same number keeps only the newest 3 or 4 in
                    // the list, while command 1 is appended without such pruning.
                    hostCommands.removeAll {
                        it.cmd == cmd && it.version <= version
                    }
                    hostCommands.add(CommandInfo(cmd, version, params))
                }
            }

            4 -> {
                if (lastOpenHttpDns) {
                    hostCommands.removeAll {
                        it.cmd == cmd && it.version <= version
                    }
                    hostCommands.add(CommandInfo(cmd, version, params))
                }
            }

            5 -> {
                globalCommands.removeAll {
                    it.cmd == cmd && it.version <= version
                }
                globalCommands.add(CommandInfo(cmd, version, params))
            }

        }
    }

    fun getHostCommands(): List<CommandInfo> {
        return hostCommands.toList()
    }

    fun getGlobalCommands(): List<CommandInfo> {
        return globalCommands.toList()
    }

}
