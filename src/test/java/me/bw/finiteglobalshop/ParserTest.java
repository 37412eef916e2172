/*
 * Calls Parser's two entry points directly: parseItem turns a typed item into type:data, and
 * parsePrice evaluates price expressions against a hand-built configuration set as the static
 * shopConfig.
 */
package me.bw.finiteglobalshop;

import static org.junit.Assert.assertEquals;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class ParserTest {
	@Test
	public void parseItem(){
		Player player = new Player("Steve");
		// The stack in slot 0 is the hand, so this gives 4:2, and a bare id gets data 0.
		player.getInventory().addItem(new ItemStack(4, 1, (short)0, (byte)2));
		assertEquals("4:2", Parser.parseItem(player, "this"));
		assertEquals("1:2", Parser.parseItem(player, "1:2"));
		assertEquals("1:0", Parser.parseItem(player, "1"));
		assertEquals("", Parser.parseItem(player, "1:2:3"));
		assertEquals("", Parser.parseItem(player, "stone"));
	}
	@Test
	public void parsePriceOfEachTermForm(){
		YamlConfiguration shop = new YamlConfiguration();
		shop.set("vars.base", 4);
		shop.set("items.1-0.buy", "2");
		shop.set("items.4-0.buy", 10);
		shop.set("items.4-0.sell", -1);
		FiniteGlobalShop.shopConfig = shop;
		assertEquals(3.5, Parser.parsePrice("1.5 + 2", "1"), 0);
		// The term buy means the priced item's own buy of 2, so 50% of it is 1, and 50% of
		// vars.base, which is 4, is 2.
		assertEquals(1, Parser.parsePrice("50%buy", "1-0"), 0);
		assertEquals(2, Parser.parsePrice("50%vars.base", "1-0"), 0);
		for(String other : new String[]{"4.buy", "4:0.buy", "4-0.buy", "items.4.buy", "items.4:0.buy"})
			assertEquals(other, 5, Parser.parsePrice("50%"+other, "1-0"), 0);
		// A -1 sell term, a negative number or an item with no entry makes the whole price -1.
		assertEquals(-1, Parser.parsePrice("2+4.sell", "1-0"), 0);
		assertEquals(-1, Parser.parsePrice("2+-3", "1-0"), 0);
		assertEquals(-1, Parser.parsePrice("2", "5-0"), 0);
	}
}
