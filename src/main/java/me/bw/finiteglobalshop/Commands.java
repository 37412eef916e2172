/*
 * Handles the shop, buy and sell commands for a global shop whose stock counts, item names and
 * bank balance live in the shared shopConfig YAML, with money moved through the economy service
 * and rights checked through the permission service. The dispatcher sends "/shop" subcommands to
 * help, info, buy or sell, and for buy and sell it drops the leading word so both entry paths pass
 * the same layout of item plus optional amount. Items are keyed as "type-data" strings built from
 * Parser output, and a negative stock or bank value is treated as unlimited. Buy and sell first
 * move the items, then reprice on the count actually exchanged, then update stock, bank and the
 * player's balance, and finally log.
 */
package me.bw.finiteglobalshop;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Commands extends FiniteGlobalShop{
	
	/**
	 * Returns false only for an unknown /shop subcommand or an unknown command name, so Bukkit
	 * shows the usage text; every handled path returns true even when the handler rejected the
	 * input.
	 */
	public static boolean onCommandAlt(CommandSender sender, Command cmd, String commandLabel, String[] args){
		String name = cmd.getName();
		if(name.equalsIgnoreCase("shop")){
			if(args.length == 0){
				showHelp(sender, 1);
				return true;
			}
			String arg = args[0];
			if(arg.equalsIgnoreCase("help")){
				// "help" with exactly one extra token asks for a page; "help" alone or with more
				// tokens falls back to page 1.
				if(args.length == 2)
					Commands.helpCommand(sender, cmd, commandLabel, args);
				else
					showHelp(sender, 1);
				return true;
			}
			else if(arg.equalsIgnoreCase("info")){
				Commands.infoCommand(sender, commandLabel, args);
				return true;
			}
			else if(arg.equalsIgnoreCase("buy")){
				// Strips the subcommand so "/shop buy 5 10" yields {"5","10"}, the same array
				// "/buy 5 10" delivers; the label passed on is the subcommand word.
				ArrayList<String> newList = new ArrayList<String>(Arrays.asList(args));
				newList.remove(0);
				Commands.buyCommand(sender, arg, newList.toArray(new String[newList.size()]));
				return true;
			}
			else if(arg.equalsIgnoreCase("sell")){
				ArrayList<String> newList = new ArrayList<String>(Arrays.asList(args));
				newList.remove(0);
				Commands.sellCommand(sender, arg, newList.toArray(new String[newList.size()]));
				return true;
			}
			else{
				return false;
			}
		}
		else if(name.equalsIgnoreCase("buy")){
			Commands.buyCommand(sender, commandLabel, args);
			return true;
		}
		else if(name.equalsIgnoreCase("sell")){
			Commands.sellCommand(sender, commandLabel, args);
			return true;
		}
		return false;
	}
	public static void helpCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(args.length == 2){
			// A non-numeric page gets an error message instead of help text.
			if(Methods.isNumeric(args[1]))
				Commands.showHelp(sender, Integer.parseInt(args[1]));
			else
				sender.sendMessage("§cInvalid page number!");
		}
	}
	public static void showHelp(CommandSender sender, int page){
		String help = "§3================= §bShop Help: Page 1/1§3 =================\n"+
				"§b§9<...>§b = required, §9{...}§b means optional, §6this§b = item in your hand.\n"+
				"§a/shop help {page}\n"+
				"§2Sell an item to the global shop:\n§a/sell <item/§6this§a> {amount}\n"+
				"§2Buy an item from the global shop:\n§a/buy <item/§6this§a> {amount}\n"+
				"§2Get information on an item (price, stock, etc.):\n§a/shop info {item/§6this§a}\n"+
				"§3====================================================\n";
		// The text is split on newlines and sent as one chat message per line.
		for(String s : help.split("\n")){
			sender.sendMessage(s);
		}
		return;
	}
	/**
	 * Requires a Player sender and the buy permission; args[0] is the item and args[1] the
	 * optional amount.
	 */
	public static void buyCommand(CommandSender sender, String commandLabel, String[] args){
		if(sender instanceof Player == false){
			sender.sendMessage("§cYou must be a player to buy and sell in the shop!");
			return;
		}
		Player player = (Player)sender;
		
		if((FiniteGlobalShop.permission.playerHas(player, "finiteglobalshop.shop.buy"))==false){
			player.sendMessage(Methods.getLang("no-permission"));
			return;
		}

		if(args.length == 1 || args.length == 2){
			// Parser gives "type:data", and swapping ':' for '-' makes the config key, e.g.
			// "35:14" becomes "35-14" and is looked up under "items.35-14".
			String item = Parser.parseItem(player, args[0]).replace(':', '-');
			int amount = 1;
			if(item.equals("")){
				player.sendMessage("§cInvalid item!");
				player.sendMessage("§a/buy <item/§6this§a> {amount}");
				return;
			}
			if((args.length == 2)&&(!Methods.isNumericInt(args[1]))){
				player.sendMessage("§cAmount must be a positive integer!");
				player.sendMessage("§a/buy <item/§6this§a> {amount}");
				return;
			}
			if(!FiniteGlobalShop.shopConfig.contains("items."+item)){
				player.sendMessage("§cThis item is not in the shop!");
				return;
			}
			if(args.length == 2){
				// Parsed through double and then cast to int, so "3" becomes 3; zero passes the
				// negative check.
				amount = (int)Double.parseDouble(args[1]);
				if(amount < 0){
					player.sendMessage("§cAmount must be a positive integer!");
					player.sendMessage("§a/buy <item/§6this§a> {amount}");
					return;
				}
			}
			
			YamlConfiguration shop = FiniteGlobalShop.shopConfig;
			
			int itemsInStock = shop.getInt("items."+item+".stock");
			double balance = FiniteGlobalShop.economy.getBalance(player.getName());
			
			// A finite stock caps the order, e.g. asking 64 with stock 20 buys 20; a negative
			// stock means unlimited and leaves the amount alone.
			if(amount > itemsInStock && itemsInStock >= 0)
				amount = itemsInStock;

			// A negative price from getItemPrice is treated as the item not being buyable.
			double price = Methods.getItemPrice(item, amount, true);
			if(price < 0.0){
				player.sendMessage("§cThis item cannot be bought from the shop!");
				return;
			}
			if(price > balance){
				player.sendMessage("§cYou do not have enough money!");
				return;
			}
			
			String[] splitItem = item.split("-"); 
			
			int type = Integer.parseInt(splitItem[0]);
			byte data = Byte.parseByte(splitItem[1]);
			
			// The maximum stack size is used to hand the items over one full stack at a time.
			int stackSize = new ItemStack(type, 1, (short)0, data).getMaxStackSize();
			int remaining = amount; 
			int notAdded = 0;
			
			// addItem returns the leftovers that did not fit, which are added to notAdded.
			// Example: amount 100 with stack size 64 adds 64 (remaining 36), then adds 36.
			if(remaining > 0){
				do{
					if(remaining -stackSize >= 0){
						for(ItemStack left:player.getInventory().addItem(new ItemStack(type, stackSize, (short)0, data)).values())
							notAdded += left.getAmount();
						remaining -= stackSize;
					}
					else{
						for(ItemStack left:player.getInventory().addItem(new ItemStack(type, remaining, (short)0, data)).values())
							notAdded += left.getAmount();
						remaining = 0;
					}
				}while(remaining > 0);
			}
			
			// Leftovers are never given, so the price is recomputed for what was delivered, e.g.
			// 100 ordered with 30 not fitting is charged for 70.
			int itemsExchanged = amount-notAdded;
			if(itemsExchanged != amount)
				price = Methods.getItemPrice(item, itemsExchanged, true); 
			
			// Stock only goes down when it is finite.
			if(itemsInStock >= 0){
				shop.set("items."+item+".stock",itemsInStock-itemsExchanged);
			}
			double bank = shop.getDouble("bank");
			// A negative bank means unlimited, so only a finite bank collects the payment.
			if(bank >= 0){
				bank += price;
				shop.set("bank", bank);
			}
			
			FiniteGlobalShop.economy.withdrawPlayer(player.getName(), price);
			boolean plural = itemsExchanged != 1;
			// The "name" or "name-plural" key is chosen by the count exchanged.
			String itemName = shopConfig.getString("items." + item + ".name"+(plural?"-plural":""));
			String message = "§3You bought §2"+itemsExchanged+" "+itemName+"§3 from the shop for §2$"+Methods.toCurrencyFormat(price);
			player.sendMessage(message);
			Methods.logTransaction(player, commandLabel, args, message, price, itemsExchanged);
		}
		else{
			player.sendMessage("§cIncorrect parameters!");
			player.sendMessage("§a/buy <item/§6this§a> {amount}");
		}
	}

	/**
	 * Mirrors buyCommand with the same validation, but takes items from the inventory and pays the
	 * player out of the bank.
	 */
	public static void sellCommand(CommandSender sender, String commandLabel, String[] args){		
		if(sender instanceof Player == false){
			sender.sendMessage("§cYou must be a player to buy and sell in the shop!");
			return;
		}
		Player player = (Player)sender;
		
		if((FiniteGlobalShop.permission.playerHas(player, "finiteglobalshop.shop.sell"))==false){
			player.sendMessage(Methods.getLang("no-permission"));
			return;
		}

		if(args.length == 1 || args.length == 2){
			String item = Parser.parseItem(player, args[0]).replace(':', '-');
			int amount = 1;
			if(item.equals("")){
				player.sendMessage("§cInvalid item!");
				player.sendMessage("§a/buy <item/§6this§a> {amount}");
				return;
			}
			if((args.length == 2)&&(!Methods.isNumericInt(args[1]))){
				player.sendMessage("§cAmount must be a positive integer!");
				player.sendMessage("§a/buy <item/§6this§a> {amount}");
				return;
			}
			if(!FiniteGlobalShop.shopConfig.contains("items."+item)){
				player.sendMessage("§cThis item is not in the shop!");
				return;
			}
			if(args.length == 2){
				amount = (int)Double.parseDouble(args[1]);
				if(amount < 0){
					player.sendMessage("§cAmount must be a positive integer!");
					player.sendMessage("§a/sell <item/§6this§a> {amount}");
					return;
				}
			}
			
			YamlConfiguration shop = FiniteGlobalShop.shopConfig;
			
			int itemsInStock = shop.getInt("items."+item+".stock");
			double bank = shop.getDouble("bank");

			double price = Methods.getItemPrice(item, amount, false);
			if(price < 0.0){
				player.sendMessage("§cThis item cannot be sold to the shop!");
				return;
			}
			// A finite bank must cover the full price up front; an unlimited (negative) bank skips
			// this check.
			if(price > bank && bank >= 0){
				player.sendMessage("§cThe bank does not have enough money!");
				return;
			}
			
			String[] splitItem = item.split("-"); 
			
			int type = Integer.parseInt(splitItem[0]);
			byte data = Byte.parseByte(splitItem[1]);
			
			int remaining = amount; 
			int itemsExchanged = 0;
			
			// Walks the inventory and takes stacks of the matching type and data until remaining
			// reaches zero; a larger stack is shrunk in place and a smaller or equal one is
			// removed whole. Example: selling 10 with stacks of 4 and 64 removes the 4 (remaining
			// 6), then shrinks the 64 to 58.
			for(ItemStack i:player.getInventory()){
				if(remaining > 0 && i != null && i.getTypeId()==type && i.getData().getData()==data){
					if(i.getAmount() > remaining){
						i.setAmount(i.getAmount()-remaining);
						sender.sendMessage("-B");
						itemsExchanged += remaining;
						remaining = 0;
					}
					else{
						itemsExchanged += i.getAmount();
						remaining -= i.getAmount();
						player.getInventory().removeItem(i);
					}
				}
			}
			
			// If the inventory held fewer than requested, the payout is repriced for what was
			// taken, e.g. asking 10 while holding 6 pays for 6.
			if(itemsExchanged != amount)
				price = Methods.getItemPrice(item, itemsExchanged, false);			
			
			// Stock grows only when it is finite.
			if(itemsInStock >= 0)
				shop.set("items."+item+".stock",itemsInStock+itemsExchanged);
			
			FiniteGlobalShop.economy.depositPlayer(player.getName(), price);
			// The payout leaves the bank only when the bank is finite.
			if(bank >= 0)
				shopConfig.set("bank", bank - price);
			
			boolean plural = itemsExchanged != 1;
			String itemName = shopConfig.getString("items." + item + ".name"+(plural?"-plural":""));
			String message = "§3You sold §2"+itemsExchanged+" "+itemName+"§3 to the shop for §2$"+Methods.toCurrencyFormat(price);
			player.sendMessage(message);
			Methods.logTransaction(player, commandLabel, args, message, price, itemsExchanged);
		}
		else{
			player.sendMessage("§cIncorrect parameters!");
			player.sendMessage("§a/buy <item/§6this§a> {amount}");
		}
	}
	/**
	 * Any sender other than the console is cast to Player for the permission check; args[0] is
	 * "info", args[1] the item and args[2] the amount.
	 */
	public static void infoCommand(CommandSender sender, String commandLabel, String[] args){		
		if(sender.equals(Bukkit.getConsoleSender())==false){
			if((FiniteGlobalShop.permission.playerHas((Player)sender, "finiteglobalshop.shop.info"))==false){
				sender.sendMessage(Methods.getLang("no-permission"));
				return;
			}
		}
		if(args.length > 3){
			sender.sendMessage("§cIncorrect parameters!");
			sender.sendMessage("§a/buy <item/§6this§a> {amount}");
			return;
		}
		double bank = FiniteGlobalShop.shopConfig.getDouble("bank");
		// "/shop info" with nothing else reports the bank, showing a negative balance as infinite
		// money.
		if(args.length == 1){
			sender.sendMessage("§3The shop has §2"+(bank<0?"infinite money":"$"+Methods.toCurrencyFormat(bank))+"§3 in its bank");
			return;
		}
		String item = "";
		// Players can name "this" through the hand-aware parser; the console uses the text-only
		// parser, which also accepts "type-data".
		if(sender instanceof Player)
			item = Parser.parseItem((Player)sender, args[1]).replace(':', '-');
		else{
			item = Parser.parseItem(args[1]).replace(':', '-');
		}
		int amount = 1;
		if(item.equals("")){
			sender.sendMessage("§cInvalid item!");
			sender.sendMessage("§a/buy <item> {amount}");
			return;
		}
		if((args.length == 3)&&(!Methods.isNumericInt(args[2]))){
			sender.sendMessage("§cAmount must be a positive integer!");
			sender.sendMessage("§a/buy <item/§6this§a> {amount}");
			return;
		}
		if(!FiniteGlobalShop.shopConfig.contains("items."+item)){
			sender.sendMessage("§cThis item is not in the shop!");
			return;
		}
		if(args.length == 3){
			amount = (int)Double.parseDouble(args[2]);		
			if(amount < 0){
				sender.sendMessage("§cAmount must be a positive integer!");
				sender.sendMessage("§a/sell <item/§6this§a> {amount}");
				return;
			}
		}
		int stock = shopConfig.getInt("items." + item+".stock");
		
		boolean pluralStock = stock != 1;
		boolean pluralAmount = amount != 1;
		
		String itemNameStock = shopConfig.getString("items." + item+ ".name"+(pluralStock?"-plural":""));
		String itemNameAmount = shopConfig.getString("items." + item+ ".name"+(pluralAmount?"-plural":""));
		sender.sendMessage("§3There "+(pluralStock?"are":"is")+" §2"+(stock<0?"infinity":stock)+" "+itemNameStock+"§3 remaining in the shop");
		
		// Both prices are computed for the same amount, and each line is shown only when its price
		// is non-negative.
		double buyPrice = Methods.getItemPrice(item, amount, true);
		double sellPrice = Methods.getItemPrice(item, amount, false);
		if(buyPrice >= 0)
			sender.sendMessage("§3You can buy §2"+amount+" "+itemNameAmount+"§3 for §2$"+Methods.toCurrencyFormat(buyPrice));
		if(sellPrice >= 0)
			sender.sendMessage("§3You can sell §2"+amount+" "+itemNameAmount+"§3 for §2$"+Methods.toCurrencyFormat(sellPrice));
	}
}
