/*
 * Turns item text into a normalized "type:data" string and evaluates price expressions stored in
 * shopConfig, with "" marking invalid item text. parsePrice adds up '+'-separated terms, each
 * optionally prefixed by "N%", where a term is a number, a "vars." config path, or a reference to
 * some item's buy or sell expression that is evaluated recursively; -1 marks an unusable price.
 */
package me.bw.finiteglobalshop;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Parser {
	public static String parseItem(Player player, String toParse){
		if(toParse.equalsIgnoreCase("this")){
			ItemStack stack = player.getItemInHand();
			return stack.getTypeId()+":"+stack.getData().getData();
			}
		else if(toParse.contains(":")){
			// Exactly one colon is required, counted by removing the colons and comparing lengths,
			// so "1:2:3" gives "".
			if(toParse.length()-(toParse.replace(":", "").length()) ==1){
				String[] split = toParse.split(":");
				if(Methods.isNumeric(split[0]) && Methods.isNumeric(split[1]))
					return Integer.parseInt(split[0]) + ":" + Integer.parseInt(split[1]);
				else return "";
			}
			else return "";
		}
		else{
			// A bare type number gets data 0, e.g. "35" becomes "35:0".
			if(Methods.isNumeric(toParse))
				return Integer.parseInt(toParse) + ":0";
			else
				return "";
		}
	}
	public static String parseItem(String toParse){
		// Hyphens become colons, so config-style keys like "35-14" parse the same as "35:14".
		toParse = toParse.replace("-", ":");
		if(toParse.contains(":")){
			if(toParse.length()-(toParse.replace(":", "").length()) ==1){
				String[] split = toParse.split(":");
				if(Methods.isNumeric(split[0]) && Methods.isNumeric(split[1]))
					return Integer.parseInt(split[0]) + ":" + Integer.parseInt(split[1]);
				else return "";
			}
			else return "";
		}
		else{
			if(Methods.isNumeric(toParse))
				return Integer.parseInt(toParse) + ":0";
			else
				return "";
		}
	}
	public static double parsePrice(String toParse, String item){
		item = parseItem(item).replace(":", "-");
		if(item.equals(""))
			return -1.0D;
		YamlConfiguration shop = FiniteGlobalShop.shopConfig;
		if(!shop.contains("items."+item))
			return -1.0D;
		double price = 0;
		toParse = toParse.replace(" ", "");
		// Example: "50%items.35-0.buy+2" gives one term that is half of item 35-0's buy expression
		// and one term adding 2.
		for(String s:toParse.split("\\+")){
			double percent = 1.0D;
			if(s.contains("%")){
				// "25%buy" multiplies this item's buy price by 0.25.
				percent = Double.parseDouble(s.split("%")[0])/100.0D;
				s = s.split("%")[1];
			}
			if(isDouble(s)==false){
				String[] splitByPeriod = s.split("\\.");
				int periodCount = splitByPeriod.length-1;
				// "vars." paths of any depth are read directly from shopConfig as numbers.
				if(splitByPeriod[0].equals("vars")){
					price += FiniteGlobalShop.shopConfig.getDouble(s)*percent;
				}
				else if(periodCount == 0){
					// A bare "buy" or "sell" refers to this item's own other expression; a
					// negative result aborts the whole price, and any other single word adds
					// nothing.
					if(s.equalsIgnoreCase("buy") || s.equalsIgnoreCase("sell")){
						double add = parsePrice(shop.getString("items."+item+"."+s.toLowerCase()), item)*percent;
						if(add<0)
							return -1.0D;
						price += add;
					}
				}
				else if(periodCount == 1){
					String parsedItem = Parser.parseItem(splitByPeriod[0]).replace(":", "-");
					if(parsedItem != "" && (splitByPeriod[1].equalsIgnoreCase("buy") || splitByPeriod[1].equalsIgnoreCase("sell"))){
						double add = parsePrice(shop.getString("items."+parsedItem+"."+splitByPeriod[1].toLowerCase()),splitByPeriod[0])*percent;
						if(add<0)
							return -1.0D;
						price += add;
					}
				}
				else if(periodCount == 2){
					String parsedItem = Parser.parseItem(splitByPeriod[1]).replace(":", "-");
					if(splitByPeriod[0].equalsIgnoreCase("items") && parsedItem != "" && (splitByPeriod[2].equalsIgnoreCase("buy") || splitByPeriod[2].equalsIgnoreCase("sell"))){
						double add = parsePrice(shop.getString("items."+parsedItem+"."+splitByPeriod[2].toLowerCase()),splitByPeriod[1].toLowerCase())*percent;
						if(add<0)
							return -1.0D;
						price += add;
					}					
				}
				else
					return -1.0D;
			}
			else{
				if(isDouble(s)){
					double parsed = Double.parseDouble(s); 
					// A negative literal rejects the whole expression.
					if(parsed<0){
						return  -1.0D;
					}
					price += parsed*percent;
				}
				else
					return -1.0D;
			}
		}
		return price;
	}
	static boolean isDouble(String test){
		try{
			Double.parseDouble(test);
		}
		catch(Exception ex){
			return false;
		}
		return true;
	}
}
