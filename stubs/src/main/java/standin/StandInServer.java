// Stand-in for a Minecraft server, not a real one: it loads one plug-in jar, registers a stand-in
// Economy and Permission, and takes lines typed at its console until "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Lines: "/shop info 1" (the console), "Steve /buy 1 5" (a player), "give Steve 1:0 20",
 * "money Steve 500", "perm Steve finiteglobalshop.shop.buy", "inv Steve" and "stop".
 */
public class StandInServer {
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception{
		File jar = new File(args[0]);
		Map<String, Object> description;
		try(JarFile jarFile = new JarFile(jar); InputStream in = jarFile.getInputStream(jarFile.getEntry("plugin.yml"))){
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>)description.get("commands");
		Economy economy = new Economy();
		Permission permission = new Permission();
		Bukkit.getServicesManager().register(Economy.class, economy);
		Bukkit.getServicesManager().register(Permission.class, permission);
		ClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, StandInServer.class.getClassLoader());
		JavaPlugin plugin = (JavaPlugin)loader.loadClass((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File("plugins", (String)description.get("name")));
		plugin.onEnable();
		System.out.println("Enabled "+description.get("name")+"; type \"stop\" to stop.");

		Map<String, Player> players = new HashMap<String, Player>();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while((line = console.readLine()) != null && !line.trim().equals("stop")){
			String[] words = line.trim().split("\\s+");
			if(words[0].isEmpty())
				continue;
			try{
				// at: where the command stands; -1 for a line that is not a command.
				int at = words[0].startsWith("/") ? 0 : words[1].startsWith("/") ? 1 : -1;
				Player player = null;
				if(at != 0){
					String name = words[at == 1 ? 0 : 1];
					if(!players.containsKey(name))
						players.put(name, new Player(name));
					player = players.get(name);
				}
				if(at >= 0){
					CommandSender sender = at == 0 ? Bukkit.getConsoleSender() : player;
					// A real server passes the label as typed; here the lowercased name serves as
					// both command and label.
					String name = words[at].substring(1).toLowerCase();
					// Only command names from plugin.yml match here, not their aliases as on a
					// server. No permission named there is checked before onCommand, and the usage
					// is sent as written, without the label in place of <command>.
					if(!commands.containsKey(name))
						sender.sendMessage("Unknown command");
					else if(!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, at+1, words.length)))
						sender.sendMessage(String.valueOf(commands.get(name).get("usage")));
				}
				else if(words[0].equals("give")){
					String[] item = words[2].split(":");
					player.getInventory().addItem(new ItemStack(Integer.parseInt(item[0]), Integer.parseInt(words[3]), (short)0, Byte.parseByte(item[1])));
				}
				else if(words[0].equals("money"))
					economy.depositPlayer(player.getName(), Double.parseDouble(words[2]));
				else if(words[0].equals("perm"))
					permission.grant(player, words[2]);
				else if(words[0].equals("inv")){
					System.out.println(player.getName()+" has $"+economy.getBalance(player.getName()));
					int slot = 0;
					for(ItemStack stack : player.getInventory()){
						if(stack != null)
							System.out.println("  slot "+slot+": "+stack.getAmount()+" of "+stack.getTypeId()+":"+stack.getData().getData());
						slot++;
					}
				}
				else
					System.out.println("Unknown line: "+line);
			}
			catch(RuntimeException ex){
				System.out.println("Could not run \""+line+"\": "+ex);
			}
		}
		plugin.onDisable();
	}
}
