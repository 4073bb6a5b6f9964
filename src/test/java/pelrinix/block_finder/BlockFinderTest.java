/*
 * Drives the plug-in through the stub server as a player would: setUp empties plugins/Block_finder
 * and loads the plug-in afresh, run types one command line and returns the replies it drew, and
 * each test places blocks with setblock before checking replies and the per-material YAML logs.
 * Every fake sender writes into one shared list that run clears first, so a returned list holds
 * only that command's replies.
 */
package pelrinix.block_finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class BlockFinderTest
{
	private final List<String> sent = new ArrayList<String>();
	private Server server;
	private Player steve;

	@Before
	public void setUp() throws ReflectiveOperationException
	{
		// Logs go before the folder because File.delete removes only an empty directory; listFiles
		// gives null when the folder is absent.
		File[] logs = new File("plugins/Block_finder").listFiles();
		if(logs != null) for(File log : logs) log.delete();
		new File("plugins/Block_finder").delete();
		server = new Server();
		server.loadPlugin();
		steve = player("Steve", "world");
	}

	private Player player(String name, String world)
	{
		// Strips each colour code, a section sign plus the one character after it, so tests
		// compare plain text.
		return new Player(name, server.getWorld(world)) {public void sendMessage(String message) {sent.add(message.replaceAll("\u00a7.", ""));}};
	}

	private List<String> run(CommandSender sender, String line)
	{
		sent.clear();
		server.dispatchCommand(sender, line);
		// Copied because the next run clears the shared list.
		return new ArrayList<String>(sent);
	}

	private List<String> log(String name) throws IOException
	{
		return Files.readAllLines(Paths.get("plugins/Block_finder", name));
	}

	private void answers(CommandSender sender, String line, String expected)
	{
		List<String> messages = run(sender, line);
		// Only the last reply is checked, and the command line serves as the failure message.
		assertTrue(line, messages.get(messages.size()-1).contains(expected));
	}

	@Test
	public void searchAppendsNumberedReportsPerMaterialAndData() throws IOException
	{
		run(steve, "setblock 1 5 1 stone");
		run(steve, "setblock -3 12 -20 1:1");
		// A plain file where the folder should be keeps the report from being saved.
		new File("plugins").mkdirs();
		new File("plugins/Block_finder").createNewFile();
		answers(steve, "bf stone search", "Error. The report could not be saved");
		new File("plugins/Block_finder").delete();
		assertEquals("[Block finder] Done.", run(steve, "bf stone search").get(1));
		List<String> log = log("STONE.txt");
		assertEquals(Arrays.asList("STONE:", "- '--- [#1 by Steve] Starting of report... ---'"), log.subList(0, 2));
		// Chunks: 2 because -3>>4 = -1 and -20>>4 = -2 put the second block outside chunk 0,0.
		assertTrue(log.get(2).matches("- 'Date: \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d; Chunks: 2; World: world'"));
		assertEquals(Arrays.asList("- 'x: 1, y: 5, z: 1, [File: r.0.0.mcr];'", "- 'x: -3, y: 12, z: -20, [File: r.-1.-1.mcr];'", "- '--- End of report. ---'"), log.subList(3, 6));
		run(steve, "blockfinder 1 search world");
		assertEquals("- '--- [#2 by Steve] Starting of report... ---'", log("STONE.txt").get(6));
		// Data 1 matches only the 1:1 block and writes to its own STONE-1.txt.
		run(steve, "bf stone:1 search");
		log = log("STONE-1.txt");
		assertEquals(Arrays.asList("- 'x: -3, y: 12, z: -20, [File: r.-1.-1.mcr];'", "- '--- End of report. ---'"), log.subList(3, log.size()));
	}

	@Test
	public void lookupShowsTenLinesAPageByIdOrLast()
	{
		for(int y = 1; y <= 9; y++) run(steve, "setblock 0 "+y+" 0 stone");
		run(steve, "bf stone search");
		run(steve, "bf stone search");
		// Each report has a start line, a date line, nine coordinates and an end line; page 1
		// shows the first ten, indexes 2 to 11, ending at y 8.
		List<String> page = run(steve, "bf stone lookup 1 1");
		assertEquals(Arrays.asList("[Block finder] ----- Report #1 for STONE -----", "[Block finder] ----- Page #1 -----"), page.subList(0, 2));
		assertTrue(page.get(3).matches("Date: .+; Chunks: 1; World: world"));
		assertEquals(Arrays.asList("x: 0, y: 8, z: 0, [File: r.0.0.mcr];", "[Block finder] ----- The end of page #1 -----"), page.subList(11, 13));
		// last picks report #2, whose page 2 holds the two remaining lines.
		assertEquals(Arrays.asList("[Block finder] ----- Report #2 for STONE -----", "[Block finder] ----- Page #2 -----", "x: 0, y: 9, z: 0, [File: r.0.0.mcr];",
			"--- End of report. ---", "[Block finder] ----- The end of page #2 -----"), run(steve, "bf stone lookup last 2"));
	}

	@Test
	public void listFiltersByPlayerWorldAndDate()
	{
		Player alex = player("Alex", "world_nether");
		run(steve, "setblock 0 0 0 stone");
		run(alex, "setblock 0 0 0 stone");
		run(steve, "bf stone search");
		run(alex, "bf stone search");
		run(steve, "bf stone search world_nether");
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		String steve1 = "Id: 1; Player: Steve; Date: "+today+"; World: world";
		String alex2 = "Id: 2; Player: Alex; Date: "+today+"; World: world_nether";
		String steve3 = "Id: 3; Player: Steve; Date: "+today+"; World: world_nether";
		assertEquals(Arrays.asList(steve1, alex2, steve3), run(steve, "bf stone list 1").subList(2, 5));
		// p:alex matches Alex regardless of case.
		assertEquals(Arrays.asList("[Block finder] ----- Page #1 -----", alex2, "[Block finder] ----- The end of page #1 -----"), run(steve, "bf stone list 1 p:alex").subList(1, 4));
		assertEquals(steve3, run(steve, "bf stone list 1 w:world_nether p:Steve").get(2));
		assertEquals(steve1, run(steve, "bf stone list 1 w:world d:"+today).get(2));
		// No report is from 2000, so only the two header lines and the end line remain.
		assertEquals(3, run(steve, "bf stone list 1 d:01.01.2000").size());
	}

	@Test
	public void refusals()
	{
		// A sender that is not a Player.
		answers(new CommandSender() {public void sendMessage(String message) {sent.add(message);}}, "bf stone search", "only by a player");
		answers(steve, "bf stone", "<search|lookup|list>");
		answers(steve, "bf obsidian search", "no material");
		answers(steve, "bf stone:128 search", "Invalid data value");
		answers(steve, "bf stone search nowhere", "no world by name 'nowhere'");
		// No block was set in world_the_end, so it has no chunk.
		answers(steve, "bf stone search world_the_end", "no loaded chunks");
		run(steve, "setblock 0 0 0 stone");
		answers(steve, "bf dirt search", "No blocks were found.");
		assertFalse(new File("plugins/Block_finder/DIRT.txt").exists());
		answers(steve, "bf dirt lookup 1 1", "no log file");
		answers(steve, "bf dirt list 1", "no log file");
		answers(steve, "bf dirt list one", "list <page>");
		run(steve, "bf stone search");
		answers(steve, "bf stone lookup first 1", "lookup <report id> <page>");
		answers(steve, "bf stone lookup 2 1", "no report by the given id");
	}

	@Test
	public void searchStopsAtTenThousandFindsUnlessForced() throws IOException
	{
		// i%16 and i/16%16 give x and z, i/256 gives y 0 to 39, so the 10000 blocks take distinct
		// places in chunk 0,0.
		for(int i = 0; i < 10000; i++) run(steve, "setblock "+i%16+" "+i/256+" "+i/16%16+" stone");
		answers(steve, "bf stone search", "More than 10000 blocks found");
		assertFalse(new File("plugins/Block_finder/STONE.txt").exists());
		answers(steve, "bf stone search -f", "Done.");
		// Key, start, date and end lines besides one line per block.
		assertEquals(10000+4, log("STONE.txt").size());
	}
}
