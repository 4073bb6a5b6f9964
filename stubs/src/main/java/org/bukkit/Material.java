// Stand-in for the Bukkit API: a short list of block materials with their numeric ids.
package org.bukkit;

public enum Material
{
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), BEDROCK(7), SAND(12), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), WOOL(35), DIAMOND_ORE(56);

	private final int id;

	Material(int id) {this.id = id;}

	public int getId() {return id;}

	public static Material getMaterial(int id)
	{
		for(Material mat : values())
			if(mat.id == id) return mat;
		return null;
	}

	public static Material getMaterial(String name)
	{
		for(Material mat : values())
			if(mat.name().equals(name)) return mat;
		return null;
	}
}
