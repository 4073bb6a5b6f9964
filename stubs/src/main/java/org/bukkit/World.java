// Stand-in for the Bukkit API: a named world whose chunks are loaded once a block is set in them.
package org.bukkit;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World
{
	private final String name;
	private final Map<List<Integer>, Chunk> chunks = new LinkedHashMap<List<Integer>, Chunk>();

	public World(String name) {this.name = name;}

	public String getName() {return name;}

	public Chunk[] getLoadedChunks() {return chunks.values().toArray(new Chunk[0]);}

	// x>>4 is the floor division by 16, so block x -3 lies in chunk -1 at x 13.
	public void setBlock(int x, int y, int z, Material type, byte data)
	{
		List<Integer> key = Arrays.asList(x>>4, z>>4);
		chunks.computeIfAbsent(key, k -> new Chunk(x>>4, z>>4)).blocks[x&15][y][z&15] = new Block(type, data);
	}
}
