// Stand-in for the Bukkit API: the chat colours the plug-in uses, each giving its colour code.
package org.bukkit;

public enum ChatColor
{
	GREEN('a'), WHITE('f'), GOLD('6');

	private final char code;

	ChatColor(char code) {this.code = code;}

	public String toString() {return "\u00a7"+code;}
}
