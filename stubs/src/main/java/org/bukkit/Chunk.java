// Stand-in for the Bukkit API: a 16x256x16 column of blocks; a block never set is air.
package org.bukkit;

import org.bukkit.block.Block;

public class Chunk
{
	private static final Block AIR = new Block(Material.AIR, (byte) 0);
	private final int x, z;
	final Block[][][] blocks = new Block[16][256][16];

	Chunk(int x, int z) {this.x = x; this.z = z;}

	public int getX() {return x;}

	public int getZ() {return z;}

	public Block getBlock(int x, int y, int z) {return blocks[x][y][z] == null ? AIR : blocks[x][y][z];}
}
