/*
 * Static helpers for the shop: number checks for command arguments, message lookup under lang, a
 * price that hands the item's expression to Parser.parsePrice, money formatting and an append-only
 * transaction log. getLang, getItemPrice and logTransaction read FiniteGlobalShop's statics, so
 * they need onEnable to have run.
 */
package me.bw.finiteglobalshop;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Helpers shared by Commands and Parser.
 */
public class Methods {
	/**
	 * True only for a whole number that Integer.parseInt takes, such as "12"; false for "1.5".
	 */
	public static boolean isNumeric(String test){
		try{
			Integer.parseInt(test);
		}
		catch(NumberFormatException ex){
			return false;
		}
		return true;
	}
	/**
	 * True for any number that Double.parseDouble takes, such as "2.9" or "-3". Callers truncate
	 * it and refuse a negative amount themselves.
	 */
	public static boolean isNumericInt(String test){
		return Parser.isDouble(test);
	}
	public static String getLang(String key){
		return FiniteGlobalShop.shopConfig.getString("lang."+key);
	}
	/**
	 * The unit price from the item's buy or sell expression, times amount. A missing or negative
	 * price gives -1, meaning the item cannot be bought or sold.
	 */
	public static double getItemPrice(String item, int amount, boolean buy){
		// For item 1-0 and buy this reads items.1-0.buy, so item must already be in the key form
		// that shop.yml uses.
		String expression = FiniteGlobalShop.shopConfig.getString("items."+item+(buy?".buy":".sell"));
		if(expression == null)
			return -1.0D;
		double price = Parser.parsePrice(expression, item);
		// A unit price of 2 and an amount of 5 give 10.0, while a negative unit price gives -1 for
		// any amount rather than a scaled negative.
		return price < 0 ? -1.0D : price*amount;
	}
	/**
	 * Two decimals with thousands separators: 1234.5 gives "1,234.50".
	 */
	public static String toCurrencyFormat(double amount){
		// Locale.US fixes the separators, so the text does not change with the server's default
		// locale.
		return String.format(Locale.US, "%,.2f", amount);
	}
	/**
	 * Appends one line to transactions.log. A failure is reported to the console, never thrown.
	 */
	public static void logTransaction(Player player, String commandLabel, String[] args, String message, double price, int itemsExchanged){
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+" "+player.getName()+" /"+commandLabel+" "+String.join(" ", args)
				+" | "+itemsExchanged+" items | $"+toCurrencyFormat(price)+" | "+message+"\n";
		try{
			// CREATE with APPEND makes the first write create the file and each later write add
			// one line at its end.
			Files.write(new File(FiniteGlobalShop.dataFolder, "transactions.log").toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch(IOException ex){
			Bukkit.getConsoleSender().sendMessage("§cCould not log a transaction: "+ex.getMessage());
		}
	}
}
