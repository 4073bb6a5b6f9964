// Stand-in for the Bukkit API: whoever sends a command; messages go to standard output without colour codes.
package org.bukkit.command;

public interface CommandSender
{
	default void sendMessage(String message) {System.out.println(message.replaceAll("\u00a7.", ""));}
}
