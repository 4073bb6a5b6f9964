// Stand-in for the Bukkit API: the base of a plug-in, handed its server when the server loads it.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin
{
	private Server server;

	public void init(Server server) {this.server = server;}

	public Server getServer() {return server;}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {return false;}
}
