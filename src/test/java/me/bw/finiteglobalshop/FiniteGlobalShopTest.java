/*
 * Drives the plug-in end to end against the stubs. Each test enables a fresh FiniteGlobalShop on a
 * JUnit temporary folder, so shop.yml starts as the default resource, with stone at 2 to buy and 1
 * to sell, stock 100 and a bank of 1000. Each test then sends command lines through onCommand and
 * checks messages, balances, stock, bank and the log. Economy and Permission are registered before
 * onEnable because onEnable loads them only once.
 */
package me.bw.finiteglobalshop;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the plug-in as a server does: enabled on a temporary data folder, then given commands.
 */
public class FiniteGlobalShopTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Each test gets a new plugin, but shopConfig and the services manager are static: each
	 * onEnable overwrites shopConfig, and register replaces the previous test's providers.
	 */
	FiniteGlobalShop plugin = new FiniteGlobalShop();
	Economy economy = new Economy();
	Permission permission = new Permission();
	List<String> messages = new ArrayList<String>();
	/**
	 * Overriding sendMessage keeps steve's messages in order for assertions by index, where the
	 * stub Player would print them.
	 */
	Player steve = new Player("Steve"){
		public void sendMessage(String message){
			messages.add(message);
		}
	};

	@Before
	public void enable(){
		Bukkit.getServicesManager().register(Economy.class, economy);
		Bukkit.getServicesManager().register(Permission.class, permission);
		plugin.setDataFolder(folder.getRoot());
		plugin.onEnable();
	}
	boolean run(CommandSender sender, String line){
		// Splits on single spaces, so "buy 1 5" gives name and label buy and args [1, 5].
		String[] words = line.split(" ");
		return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}
	void allow(String node, double money){
		permission.grant(steve, "finiteglobalshop.shop."+node);
		economy.depositPlayer("Steve", money);
	}
	int amountInSlot(int slot){
		// Walks the 36 slots in order and counts an empty slot as 0; -1 means the slot number is
		// past the last slot.
		int i = 0;
		for(ItemStack stack : steve.getInventory())
			if(i++ == slot)
				return stack == null ? 0 : stack.getAmount();
		return -1;
	}

	@Test
	public void enableWritesDefaultShopAndDisableSavesIt(){
		File shopFile = new File(folder.getRoot(), "shop.yml");
		assertEquals(100, YamlConfiguration.loadConfiguration(shopFile).getInt("items.1-0.stock"));
		FiniteGlobalShop.shopConfig.set("items.1-0.stock", 7);
		FiniteGlobalShop.shopConfig.set("bank", 12.5);
		plugin.onDisable();
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(shopFile);
		assertEquals(7, saved.getInt("items.1-0.stock"));
		assertEquals(12.5, saved.getDouble("bank"), 0);
	}
	@Test
	public void shopShowsHelp(){
		assertTrue(run(steve, "shop"));
		assertTrue(messages.get(0).contains("Shop Help"));
		assertFalse(run(steve, "shop nonsense"));
		run(steve, "shop help x");
		assertEquals("§cInvalid page number!", messages.get(messages.size()-1));
	}
	@Test
	public void buyDeliversChargesAndLogs() throws Exception{
		allow("buy", 100);
		assertTrue(run(steve, "buy 1 5"));
		assertEquals(5, amountInSlot(0));
		// At 2 each, 5 stone cost 10, so the balance goes from 100 to 90 and the bank from 1000 to
		// 1010.
		assertEquals(90, economy.getBalance("Steve"), 0);
		assertEquals(95, FiniteGlobalShop.shopConfig.getInt("items.1-0.stock"));
		assertEquals(1010, FiniteGlobalShop.shopConfig.getDouble("bank"), 0);
		assertEquals("§3You bought §25 Stone§3 from the shop for §2$10.00", messages.get(0));
		List<String> log = Files.readAllLines(new File(folder.getRoot(), "transactions.log").toPath());
		assertTrue(log.get(0).contains("Steve /buy 1 5 | 5 items | $10.00"));
	}
	@Test
	public void sellThisTakesFromTheHandAndPays(){
		allow("sell", 0);
		steve.getInventory().addItem(new ItemStack(1, 10, (short)0, (byte)0));
		// The word this means the held stack in slot 0, so 4 of its 10 stone are sold at 1 each:
		// stock goes from 100 to 104 and the bank from 1000 to 996.
		assertTrue(run(steve, "sell this 4"));
		assertEquals(6, amountInSlot(0));
		assertEquals(4, economy.getBalance("Steve"), 0);
		assertEquals(104, FiniteGlobalShop.shopConfig.getInt("items.1-0.stock"));
		assertEquals(996, FiniteGlobalShop.shopConfig.getDouble("bank"), 0);
		steve.getInventory().addItem(new ItemStack(1, 128, (short)0, (byte)0));
		// Adding 128 topped slot 0 up from 6 to 64 and put 64 in slot 1 and 6 in slot 2. Selling
		// 64 empties slot 0 first, so slot 1 keeps 64 and the balance goes from 4 to 68.
		run(steve, "sell 1 64");
		assertEquals(64, amountInSlot(1));
		assertEquals(68, economy.getBalance("Steve"), 0);
	}
	@Test
	public void infoFromTheConsole(){
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The console sender prints to System.out, so its lines are captured here, and finally
		// restores the stream even if a command throws.
		System.setOut(new PrintStream(console, true));
		try{
			run(Bukkit.getConsoleSender(), "shop info");
			run(Bukkit.getConsoleSender(), "shop info 1-0 3");
		}
		finally{
			System.setOut(out);
		}
		assertEquals(Arrays.asList("§3The shop has §2$1,000.00§3 in its bank",
				"§3There are §2100 Stone§3 remaining in the shop",
				"§3You can buy §23 Stone§3 for §2$6.00",
				"§3You can sell §23 Stone§3 for §2$3.00"), Arrays.asList(console.toString().split("\\R")));
	}
	@Test
	public void buyIsRefusedWithoutNodeMoneyOrAValidAmount(){
		// In order: no node, then 5 money against a price of 10, then a non-numeric amount, which
		// adds both the error and the usage line.
		run(steve, "buy 1 5");
		allow("buy", 5);
		run(steve, "buy 1 5");
		run(steve, "buy 1 abc");
		assertEquals(Arrays.asList("§cYou do not have permission to do that!", "§cYou do not have enough money!",
				"§cAmount must be a positive integer!", "§a/buy <item/§6this§a> {amount}"), messages);
		assertEquals(5, economy.getBalance("Steve"), 0);
		assertEquals(100, FiniteGlobalShop.shopConfig.getInt("items.1-0.stock"));
	}
	@Test
	public void buyIsCappedAtStockAndChargedOnlyForWhatFits(){
		allow("buy", 10000);
		run(steve, "buy 264 50");
		assertEquals(9000, economy.getBalance("Steve"), 0);
		assertEquals(0, FiniteGlobalShop.shopConfig.getInt("items.264-0.stock"));
		// The diamonds hold slot 0 and 34 stacks of dirt fill slots 1 to 34, so only slot 35 is
		// free. Of the 100 stone only 64 fit, which costs 64 × 2 = 128 and leaves a stock of 36.
		steve.getInventory().addItem(new ItemStack(3, 34*64, (short)0, (byte)0));
		run(steve, "buy 1 100");
		assertEquals(64, amountInSlot(35));
		assertEquals(9000-128, economy.getBalance("Steve"), 0);
		assertEquals(36, FiniteGlobalShop.shopConfig.getInt("items.1-0.stock"));
	}
	@Test
	public void sellIsRefusedWhenTheBankCannotPay(){
		allow("sell", 0);
		steve.getInventory().addItem(new ItemStack(1, 10, (short)0, (byte)0));
		// Ten stone fetch 10 at 1 each, more than the bank's 3, so neither the stone nor any money
		// moves.
		FiniteGlobalShop.shopConfig.set("bank", 3.0);
		run(steve, "sell 1 10");
		assertEquals("§cThe bank does not have enough money!", messages.get(0));
		assertEquals(10, amountInSlot(0));
		assertEquals(0, economy.getBalance("Steve"), 0);
	}
}
