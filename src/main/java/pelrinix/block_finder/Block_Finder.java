/*
 * Handles the /blockfinder player command, which scans the loaded chunks of a world for one
 * material (optionally with a data value), saves the matches as a numbered report, and lets
 * players page through saved reports or list them with filters. Each call checks the sender and
 * arguments, resolves the material by numeric id or by name, and loads a YAML log file for that
 * material and data value. It then branches on search, lookup or list. All three work on the same
 * string list stored under the material name. Lookup and list read report ids, players, dates and
 * worlds back from fixed positions in the header and date lines that search writes, so those line
 * formats must stay in step.
 */
package pelrinix.block_finder;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Block_Finder extends JavaPlugin {
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{	
		if(cmd.getName().equalsIgnoreCase("blockfinder"))
		{
			if(!(sender instanceof Player))
			{
				sender.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" This command can be executed only by a player."); return true;
			}
			// args[0] is the material and args[1] must be one of the three actions, in any case;
			// both must be present before anything else is read.
			if(args.length<2 || !args[1].toLowerCase().matches("search|lookup|list"))
			{
				sender.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Syntax error. Syntax: /blockfinder <id|name>[:data] <search|lookup|list>"); 
				return true;
			}
			Player player = (Player) sender;
			// -1 stands for any data value; any other value must equal the block's getData
			// exactly.
			byte data = -1;
			Material mat = null;
			// The data part is parsed only when the text after the colon is digits, so "35:14"
			// gives 14; values above 127 overflow Byte.parseByte and are reported as invalid.
			if(args[0].matches(".+:\\d+"))
				try {data = Byte.parseByte(args[0].split(":")[1]);}
				catch(NumberFormatException e) {sender.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Error. Invalid data value. It is not number or is out of [0; 127] range."); return true;}
			// A numeric id is tried first; text that is not a number falls back to lookup by name
			// upper-cased, so "stone" resolves to STONE.
			try {mat = Material.getMaterial(Integer.parseInt(args[0].split(":")[0]));} catch(NumberFormatException e) {mat = Material.getMaterial(args[0].split(":")[0].toUpperCase());}
			if(mat==null)
			{
				player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Error. There is no material by the given id or name.");
				return true;
			}
			String matName = mat.toString();
			// The data value is part of the file name, e.g. WOOL-14.txt, so reports for different
			// data values are kept apart; a missing file loads as an empty configuration and an
			// empty list.
			File configFile = new File("plugins/Block_finder/"+matName+(data==-1?"":"-"+data)+".txt");
			FileConfiguration conf = YamlConfiguration.loadConfiguration(configFile);
			List<String> list = conf.getStringList(matName);
			// The count before anything is appended lets search tell whether matches were added,
			// and it bounds the scans in lookup and list.
			int size = list.size();
			int i = 0;
			if(args[1].equalsIgnoreCase("search"))
			{
				World world = player.getWorld();
				// The optional third argument is either a world name or the -f flag.
				if(args.length != 2 && !args[2].equalsIgnoreCase("-f"))
					if(getServer().getWorld(args[2]) == null)
					{
						player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Error. There is no world by name '"+args[2]+"'."); return true;
					}
					else
						world = getServer().getWorld(args[2]);
				String worldname = world.getName();
				Chunk [] chunks = world.getLoadedChunks(); 
				// -1 means forced search without the block limit
				int counter = -1;
				// The counter stays at -1 (no limit) when -f is in args[2] or args[3]; otherwise
				// it starts at 0 and counts matches.
				if(((args.length<4 || !args[3].equalsIgnoreCase("-f")) && (args.length<3 || !args[2].equalsIgnoreCase("-f")) ) || args.length == 2)
					counter++;
				if(chunks.length == 0)
				{
					player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Error. There are no loaded chunks in world "+worldname+"."); return true;
				}
				DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
				player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Starting to seek for "+matName+(data==-1?"":":"+data)+" (ID: "+mat.getId()+(data==-1?"":":"+data)+") in world '"+worldname+"'."+(counter==-1?" WARNING. Forcible search may cause server crash if too much blocks will be found.":""));
				// next report id follows the last one in the log
				for(i=size-1; i>=0; i--)
					if(list.get(i).matches(".+Starting of report.+"))
					{
						// The header starts with "--- [#", six characters, so the id runs from
						// index 6 to the next space; "--- [#3 by Steve] ..." yields 3, and the new
						// report gets 4.
						i = Integer.parseInt(list.get(i).substring(6,list.get(i).indexOf(" ",6)))+1;
						break;
					}
				// If no header is found, or the log is empty, the loop ends with i at -1, so the
				// first report is numbered 1.
				if(i==-1) i = 1;
				list.add("--- [#"+i+" by "+player.getPlayerListName()+"] Starting of report... ---");
				list.add("Date: "+dateFormat.format(System.currentTimeMillis())+"; Chunks: "+chunks.length+"; World: "+worldname);
				// i is reused here as the chunk index.
				for(i=0;i<chunks.length;i++)
				{
					// Each loaded chunk is checked as a full 16 by 256 by 16 column.
					for(int x=0;x<16;x++)
						for(int y=0;y<256;y++)
							for(int z=0;z<16;z++)
								if(chunks[i].getBlock(x, y, z).getType().equals(mat) && (chunks[i].getBlock(x, y, z).getData()==data || data==-1))
								{
									// World coordinates are chunk coordinate times 16 plus the
									// local offset; the region file is the chunk coordinate
									// shifted right by 5 (32 chunks per region), and the
									// arithmetic shift floors negatives, so chunk -1 lands in
									// region -1.
									list.add("x: "+(chunks[i].getX()*16 + x)+", y: "+y+", z: "+(chunks[i].getZ()*16 + z)+", [File: r."+(chunks[i].getX()>>5)+"."+(chunks[i].getZ()>>5)+".mcr];");
									if(counter!=-1) counter++;
									// Returning here skips the save, so nothing from a search that
									// hit the limit is written.
									if(counter==10000) {player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Error. More than 10000 blocks found. The plugin has stopped to prevent server crash. To search forcibly use /bf <id|name>[:date] search [world] -f."); return true;} 
								}
				}
				list.add("--- End of report. ---");
				// The header, date and end lines are always added, so a list longer than size+3
				// means at least one block matched; otherwise the file is left unchanged.
				if(list.size()!=size+3)
				{
					conf.set(matName, list);
					try {conf.save(configFile);} catch (IOException e) {e.printStackTrace(); player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Error. The report could not be saved to the log file."); return true;}
					player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Done.");
					return true;
				}
				else {player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" No blocks were found."); return true;}
			}
			// lookup
			else
			if(args[1].equalsIgnoreCase("lookup"))
			{
				if(!configFile.exists()) {player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Error. There is no log file for this block. Try to search for it first."); return true;}
				// The report id may be a number or "last", and a numeric page is required.
				if(args.length<4 || !args[2].toLowerCase().matches("\\d+|last") || !args[3].matches("\\d+")) {player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Syntax error. Syntax: /blockfinder <material>[-data] lookup <report id> <page>. To get report IDs use /blockfinder <material>[:data] list <page>."); return true;}
				int page = 1;
				int report_id = 0;
				int from_index = -1;
				int to_index = 0;
				// "last" fails parseInt, so the id is taken from the last header in the log,
				// parsed as in search.
				try {report_id = Integer.parseInt(args[2]);}
				catch(NumberFormatException e)
				{
					for(i=size-1; i>=0; i--)
						if(list.get(i).matches(".+Starting of report.+"))
						{
							report_id = Integer.parseInt(list.get(i).substring(6,list.get(i).indexOf(" ",6)));
							break;
						}
				}
				try {page = Integer.parseInt(args[3]);} catch(NumberFormatException e) {}
				// The loop stops on the header with the wanted id, leaving i there so the search
				// for the end line continues from the same point.
				for(i=0; i<size; i++)
					if(list.get(i).matches(".+Starting of report.+") && (Integer.parseInt(list.get(i).substring(6,list.get(i).indexOf(" ",6))) == report_id))
					{
						from_index = i;
						break;
					}
				if(from_index == -1)
				{
					player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Error. There's no report by the given id.");
					return true;
				}
				for(; i<size; i++)
					if(list.get(i).equals("--- End of report. ---"))
					{
						// to_index is exclusive and one past the end line, so the end line is part
						// of the sublist.
						to_index=i+1;
						break;
					}
				List<String> report = list.subList(from_index, to_index);
				player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" ----- Report #"+ChatColor.GOLD+report_id+ChatColor.WHITE+" for "+ChatColor.GOLD+mat+ChatColor.WHITE+" -----");
				player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" ----- Page #"+ChatColor.GOLD+page+ChatColor.WHITE+" -----");
				// Page n shows report lines (n-1)*10 through n*10-1, e.g. page 2 shows 10 to 19;
				// running past the end of the report throws and ends the page early.
				for(i = (page-1)*10; i<page*10; i++)
					try
					{
						String element = report.get(i);
						if(element.matches(".+Starting of report.+"))
						{
							// Splitting "--- [#3 by Steve] Starting..." on space, # or ] gives
							// "---", "[", "3", "by", "Steve", so index 2 is the id and index 4 the
							// player.
							String[] parts = element.split(" |#|]");
							player.sendMessage("--- [#"+ChatColor.GOLD+parts[2]+ChatColor.WHITE+" by "+" "+ChatColor.GOLD+parts[4]+ChatColor.WHITE+"] Starting of report... ---");
						}
						if(element.matches("Date.+"))
						{
							// Splitting on "; " or ": " leaves the timestamp whole, because its
							// colons are not followed by a space; indexes 1, 3 and 5 are the date,
							// chunk count and world.
							String[] parts = element.split("; |: ");
							player.sendMessage("Date: "+ChatColor.GOLD+parts[1]+ChatColor.WHITE+"; Chunks: "+parts[3]+"; World: "+ChatColor.GOLD+parts[5]);
						}
						if(element.matches("x:.+"))
						{
							// "x: 10, y: 64, z: -5, [File: r.0.-1.mcr];" splits into x, 10, y, 64,
							// z, -5, [File, r.0.-1.mcr, so odd indexes hold the values.
							String[] parts = element.split(": |, |];");
							player.sendMessage("x: "+ChatColor.GOLD+parts[1]+ChatColor.WHITE+", y: "+ChatColor.GOLD+parts[3]+ChatColor.WHITE+", z: "+ChatColor.GOLD+parts[5]+ChatColor.WHITE+", ["+"File: "+ChatColor.GOLD+parts[7]+ChatColor.WHITE+"];");
						}
						if(element.equals("--- End of report. ---"))
							player.sendMessage(element);	
					}
					catch(IndexOutOfBoundsException e) {break;}
				player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" ----- The end of page #"+ChatColor.GOLD+page+ChatColor.WHITE+" -----");
				return true;
			}
			//list
			else
			{
				// Expects a numeric page in args[2] followed by up to three filters, each starting
				// with p:, w: or d:.
				if(args.length>2 && (args.length<3 || args[2].matches("\\d+")) && (args.length<4 || args[3].matches("p:.+|w:.+|d:.+")) && (args.length<5 || args[4].matches("p:.+|w:.+|d:.+")) && (args.length<6 || args[5].matches("p:.+|w:.+|d:.+")))
				{
					if(!configFile.exists()) {player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Error. There is no log file for this block. Try to search for it first."); return true;}
					String world = ".+";
					String date =  ".+";
					String playername = ".+";
					List<String> reports = new ArrayList<String>();
					int page = 1;
					try {page = Integer.parseInt(args[2]);} catch(NumberFormatException e) {}
					// Filters are read from args[3] to args[5] and the loop stops at the first
					// missing one; values are quoted so names match literally, and a date filter
					// is used only in the exact dd.mm.yyyy form, otherwise any date matches.
					for(i=3; i!=6; i++)
						try{
							String filter = args[i].toLowerCase();
							String value = args[i].split(":")[1].toLowerCase();
							if(filter.startsWith("w")) world = Pattern.quote(value);
							if(filter.startsWith("p")) playername = Pattern.quote(value);
							if(filter.matches("d:\\d{2}\\.\\d{2}\\.\\d{4}")) date = Pattern.quote(value);
						}catch(ArrayIndexOutOfBoundsException e) {break;}
					// Each line is paired with the one before it, so a header is matched together
					// with the date line that follows it; both sides are lowercased, so the
					// filters ignore case.
					for(i=1;i<size; i++)
					{
						String header = list.get(i-1);
						String dateLine = list.get(i);
						// Splitting the header on space or ] puts the player at index 3; splitting
						// the date line on spaces puts the date at index 1 and the world at index
						// 6.
						if(	header.toLowerCase().matches("---.+"+playername+"] starting of report.+") && 
							dateLine.toLowerCase().matches("date: "+date+" .+; chunks: .+; world: "+world)
							)
							reports.add("Id: "+ChatColor.GOLD+header.substring(6,header.indexOf(" ",6))+ChatColor.WHITE+"; Player: "+ChatColor.GOLD+header.split(" |]")[3]+ChatColor.WHITE+"; Date: "+ChatColor.GOLD+dateLine.split(" ")[1]+ChatColor.WHITE+"; World: "+ChatColor.GOLD+dateLine.split(" ")[6]);
					}
					player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" ----- List of reports for "+ChatColor.GOLD+mat+ChatColor.WHITE+" -----");
					player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" ----- Page #"+ChatColor.GOLD+page+ChatColor.WHITE+" -----");
					// Pages through the matching reports ten at a time, the same way lookup pages
					// through report lines.
					for(i = (page-1)*10; i<page*10; i++)
						try
						{
							player.sendMessage(reports.get(i));	
						}
						catch(IndexOutOfBoundsException e) {break;}
					player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" ----- The end of page #"+ChatColor.GOLD+page+ChatColor.WHITE+" -----");
					return true;
				}
				// Reached when the list arguments fail the shape check above.
				player.sendMessage(ChatColor.GREEN+"[Block finder]"+ChatColor.WHITE+" Syntax error. Syntax: /blockfinder <id|name>[:data] list <page> [p:playername] [w:worldname] [d:dd.mm.yyyy]");
				return true;
			}

		}
		// Any other command name is also reported as handled.
		return true;
	}
	
}
