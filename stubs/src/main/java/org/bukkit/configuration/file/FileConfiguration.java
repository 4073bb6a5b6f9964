// Stand-in for the Bukkit API: settings kept by key, saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration
{
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		// Stub converts every element; Bukkit skips non-string, non-primitive ones.
		if(values.get(path) instanceof List)
			for(Object value : (List<?>) values.get(path)) list.add(String.valueOf(value));
		return list;
	}

	public void set(String path, Object value) {values.put(path, value);}

	public abstract void save(File file) throws IOException;
}
