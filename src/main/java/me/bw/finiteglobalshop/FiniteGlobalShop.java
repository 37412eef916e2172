/*
 * Starts and stops the shop. onEnable copies the default shop.yml into the data folder on first
 * run, loads it into the static shopConfig and fetches the Economy and Permission providers.
 * onDisable writes that configuration back, and onCommand passes every command unchanged to
 * Commands.onCommandAlt. Only onEnable fills the statics, so anything that reads them needs it to
 * have run first.
 */
package me.bw.finiteglobalshop;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class. Holds the shop configuration and Vault's services as statics, for
 * Commands, Parser and Methods.
 */
public class FiniteGlobalShop extends JavaPlugin{
	public static YamlConfiguration shopConfig;
	public static Economy economy;
	public static Permission permission;
	// The plug-in's data folder, where shop.yml and transactions.log are kept.
	public static File dataFolder;

	@Override
	public void onEnable(){
		dataFolder = getDataFolder();
		File shopFile = new File(dataFolder, "shop.yml");
		// Only a missing file is replaced, so edits to shop.yml survive a restart.
		if(!shopFile.exists())
			saveResource("shop.yml", false);
		shopConfig = YamlConfiguration.loadConfiguration(shopFile);
		// ServicesManager.load gives null when no provider is registered for the class.
		economy = Bukkit.getServicesManager().load(Economy.class);
		permission = Bukkit.getServicesManager().load(Permission.class);
	}
	/**
	 * Saves stock and bank back to shop.yml, so they last across restarts.
	 */
	@Override
	public void onDisable(){
		try{
			shopConfig.save(new File(dataFolder, "shop.yml"));
		}
		catch(IOException ex){
			Bukkit.getConsoleSender().sendMessage("§cCould not save shop.yml: "+ex.getMessage());
		}
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		return Commands.onCommandAlt(sender, cmd, commandLabel, args);
	}
}
