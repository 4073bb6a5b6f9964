// Stand-in for the Bukkit API: settings read from and written to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	// A missing or unreadable file gives empty settings.
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration conf = new YamlConfiguration();
		try(Reader in = Files.newBufferedReader(file.toPath()))
		{
			Map<String, Object> map = new Yaml().load(in);
			if(map != null) conf.values.putAll(map);
		}
		catch(IOException e) {}
		return conf;
	}

	public void save(File file) throws IOException
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = Files.newBufferedWriter(file.toPath())) {new Yaml(options).dump(values, out);}
	}
}
