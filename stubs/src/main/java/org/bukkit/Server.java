// Stand-in for a server and its console: three empty worlds, the plug-in that plugin.yml names, and the
// commands typed to it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private JavaPlugin plugin;

	public Server()
	{
		for(String name : new String[] {"world", "world_nether", "world_the_end"}) worlds.put(name, new World(name));
	}

	public World getWorld(String name) {return worlds.get(name);}

	// Creates the class that plugin.yml names as main, and knows each of its commands by name and by alias.
	@SuppressWarnings("unchecked")
	public void loadPlugin() throws ReflectiveOperationException
	{
		Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this);
		Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.get("commands");
		for(String name : cmds.keySet())
		{
			Command cmd = new Command(name);
			commands.put(name, cmd);
			for(Object alias : (List<?>) cmds.get(name).getOrDefault("aliases", new ArrayList<Object>()))
				commands.put(alias.toString(), cmd);
		}
	}

	// A line holds a command and its arguments, without the leading '/'.
	public void dispatchCommand(CommandSender sender, String line)
	{
		String[] words = line.trim().split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		Command cmd = commands.get(words[0].toLowerCase());
		if(cmd != null) plugin.onCommand(sender, cmd, words[0], args);
		else if(words[0].equalsIgnoreCase("setblock")) setBlock(sender, args);
		else sender.sendMessage("Unknown command.");
	}

	// setblock <x> <y> <z> <id|name>[:data] [world]; without a world, the player's own.
	private void setBlock(CommandSender sender, String[] args)
	{
		try
		{
			String[] mat = args[3].split(":");
			World world = args.length > 4 ? worlds.get(args[4]) : ((Player) sender).getWorld();
			Material type = mat[0].matches("\\d+") ? Material.getMaterial(Integer.parseInt(mat[0])) : Material.getMaterial(mat[0].toUpperCase());
			world.setBlock(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Objects.requireNonNull(type), mat.length > 1 ? Byte.parseByte(mat[1]) : 0);
			sender.sendMessage("Block placed.");
		}
		catch(RuntimeException e) {sender.sendMessage("Usage: /setblock <x> <y> <z> <id|name>[:data] [world]");}
	}

	// The console: a line starting with '/' is typed by the player named by the first argument (Steve by
	// default), standing in world; any other line by the console itself.
	public static void main(String[] args) throws IOException, ReflectiveOperationException
	{
		Server server = new Server();
		server.loadPlugin();
		Player player = new Player(args.length > 0 ? args[0] : "Steve", server.getWorld("world"));
		CommandSender console = new CommandSender() {};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine())
			if(line.startsWith("/")) server.dispatchCommand(player, line.substring(1));
			else server.dispatchCommand(console, line);
	}
}
