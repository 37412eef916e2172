// Stand-in for Bukkit's YamlConfiguration: dotted paths through nested maps, read and written as UTF-8 YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	/** An empty configuration when the file is missing or can't be read, as Bukkit does. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		try(Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)){
			// Malformed YAML throws here, where Bukkit logs it and returns an empty configuration.
			Map<String, Object> loaded = (Map<String, Object>)new Yaml().load(reader);
			if(loaded != null)
				config.root = loaded;
		}
		catch(IOException ex){
			System.out.println("Could not load "+file+": "+ex.getMessage());
		}
		return config;
	}
	/**
	 * Unlike Bukkit's save, this does not create missing parent folders first.
	 */
	public void save(File file) throws IOException{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)){
			new Yaml(options).dump(root, writer);
		}
	}
	@SuppressWarnings("unchecked")
	private Object get(String path){
		Object node = root;
		for(String key : path.split("\\.")){
			if(!(node instanceof Map))
				return null;
			// A key that SnakeYAML reads as a number is missed here, while Bukkit turns every key
			// into a string.
			node = ((Map<String, Object>)node).get(key);
		}
		return node;
	}
	public boolean contains(String path){
		return get(path) != null;
	}
	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}
	public double getDouble(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number)value).doubleValue() : 0;
	}
	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for(int i = 0; i < keys.length-1; i++){
			if(!(node.get(keys[i]) instanceof Map))
				node.put(keys[i], new LinkedHashMap<String, Object>());
			node = (Map<String, Object>)node.get(keys[i]);
		}
		node.put(keys[keys.length-1], value);
	}
}
