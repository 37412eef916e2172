// Stand-in for Bukkit's JavaPlugin: the calls the plug-in overrides or makes, and a data folder set by its loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
	private File dataFolder;

	public void setDataFolder(File dataFolder){
		this.dataFolder = dataFolder;
	}
	public File getDataFolder(){
		return dataFolder;
	}
	public void onEnable(){
	}
	public void onDisable(){
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		return false;
	}
	/** Copies a resource of the plug-in's jar into the data folder, keeping an existing file unless replace is set. */
	public void saveResource(String path, boolean replace){
		File file = new File(dataFolder, path);
		// Bukkit logs a warning here; this returns silently.
		if(file.exists() && !replace)
			return;
		// A resource missing from the jar ends in a NullPointerException here; Bukkit throws
		// IllegalArgumentException.
		try(InputStream in = getClass().getClassLoader().getResourceAsStream(path)){
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch(IOException ex){
			throw new IllegalStateException("Could not save "+path, ex);
		}
	}
}
