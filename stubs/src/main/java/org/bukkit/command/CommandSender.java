// Stand-in for Bukkit's CommandSender: whoever runs a command and reads the answers.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
