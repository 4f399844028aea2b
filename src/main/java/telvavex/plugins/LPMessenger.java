/*
 * Starts the plugin, loads its configuration and answers chat commands that tell a player how long
 * a configured temporary permission or group membership still lasts, plus an lpmreload command.
 * onEnable registers the join listener, requires PlaceholderAPI and LuckPerms to be enabled, and
 * writes the bundled config.yml if none exists. The public string fields hold each entry's command
 * name, permission or group, message prefix and time colour; LPMListeners reads them for join
 * messages and onCommand for the matching command. Toggles and delays are read from getConfig() on
 * every use, so lpmreload changes them, while the string fields keep the values read when the
 * object was constructed.
 */
package telvavex.plugins;

import java.io.File;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.fusesource.jansi.Ansi;

public class LPMessenger extends JavaPlugin implements Listener {
			
	public final Logger logger = Logger.getLogger("Minecraft");
	public static LPMessenger plugin;
	FileConfiguration config;
	/**
	 * Points to config.yml in the data folder; it is set in onEnable, so lpmreload depends on
	 * onEnable having run first.
	 */
	File cFile;
	

/**
 * For group vip this tests the permission node group.vip, the node LuckPerms gives to members of
 * that group.
 */
public static boolean isPlayerInGroup(Player player, String group) {
		
		return player.hasPermission("group." + group);

	}
	
	/**
	 * Turns & colour codes into Minecraft section-sign codes; for example, &4 becomes the dark red
	 * code in the message sent to the player.
	 */
	public String color(final String msg){
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
    public void onDisable() {
        // The ANSI escapes before and after the text turn the console output green and then back
        // to white.
        getLogger().info(Ansi.ansi().fg(Ansi.Color.GREEN) + "LPMessenger has been Disabled" + Ansi.ansi().fg(Ansi.Color.WHITE));
    }

	
	@Override
	public void onEnable() {
		// LPMListeners only stores this reference; its handlers read the string fields later, at
		// join time.
		getServer().getPluginManager().registerEvents(new LPMListeners(this), this);	
		
	      // A missing PlaceholderAPI throws here, so nothing after this point runs, including the
	      // LuckPerms check and config generation.
	      if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
	          Bukkit.getPluginManager().registerEvents(this, this);
	          getLogger().info(Ansi.ansi().fg(Ansi.Color.GREEN) + "PlaceHolderAPI has been hooked successfully!" + Ansi.ansi().fg(Ansi.Color.WHITE));
	          
	          } else {
	        	  throw new RuntimeException(Ansi.ansi().fg(Ansi.Color.RED) + "Could not find PlaceHolderAPI!! LPMessenger can not work without it!" + Ansi.ansi().fg(Ansi.Color.WHITE)); // PlaceholderAPI is missing
	            
	          }

	      // Runs the same check for LuckPerms, which supplies the group nodes and expiry data the
	      // messages report.
	      if (Bukkit.getPluginManager().isPluginEnabled("LuckPerms")) {
	          Bukkit.getPluginManager().registerEvents(this, this);
	          getLogger().info(Ansi.ansi().fg(Ansi.Color.GREEN) + "LuckPerms has been hooked successfully!" + Ansi.ansi().fg(Ansi.Color.WHITE));

	          
	          } else {
	        	  throw new RuntimeException(Ansi.ansi().fg(Ansi.Color.RED) + "Could not find LuckPerms!! LPMessenger can not work without it!" + Ansi.ansi().fg(Ansi.Color.WHITE)); // LuckPerms is missing
	            
	          }
	    // Only the file's existence is tested; an existing file is left untouched here.
	    cFile = new File(this.getDataFolder(), "config.yml");
	      
		if(!cFile.exists()){
			getLogger().info(Ansi.ansi().fg(Ansi.Color.YELLOW) + "No config.yml found." + Ansi.ansi().fg(Ansi.Color.WHITE));
			getLogger().info(Ansi.ansi().fg(Ansi.Color.YELLOW) + "Generating a new config.yml..." + Ansi.ansi().fg(Ansi.Color.WHITE));
			// copyDefaults together with saveDefaultConfig writes the config.yml bundled in the
			// jar into the data folder.
			getConfig().options().copyDefaults(true);
			saveDefaultConfig();
			getLogger().info(Ansi.ansi().fg(Ansi.Color.GREEN) + "Config file has been generated successfully!" + Ansi.ansi().fg(Ansi.Color.WHITE));
			getLogger().info(Ansi.ansi().fg(Ansi.Color.GREEN) + "LPMessenger has be Enabled" + Ansi.ansi().fg(Ansi.Color.WHITE));

		}else{
			getLogger().info(Ansi.ansi().fg(Ansi.Color.GREEN) + "LPMessenger config file has been loaded successfully!" + Ansi.ansi().fg(Ansi.Color.WHITE));
			getLogger().info(Ansi.ansi().fg(Ansi.Color.GREEN) + "LPMessenger has be Enabled" + Ansi.ansi().fg(Ansi.Color.WHITE));

		}	      
	    }
	
    /**
     * Field initializers run while the plugin object is being constructed, before onEnable, so
     * they read whatever config.yml was on disk at that moment. A missing key leaves null here,
     * and the matching command name then never equals any command.
     */
    public String perm1Cmd =       getConfig().getString("tempPermissions.permission#1.Command");
    public String perm1Perm =      getConfig().getString("tempPermissions.permission#1.Permission");
    public String perm1Msg =       getConfig().getString("tempPermissions.permission#1.Message");
    public String perm1TimeColor = getConfig().getString("tempPermissions.permission#1.timeColor");
    
    public String perm2Cmd =       getConfig().getString("tempPermissions.permission#2.Command");
    public String perm2Perm =      getConfig().getString("tempPermissions.permission#2.Permission");
    public String perm2Msg =       getConfig().getString("tempPermissions.permission#2.Message");
    public String perm2TimeColor = getConfig().getString("tempPermissions.permission#2.timeColor");

    public String group1Cmd =       getConfig().getString("tempGroups.group#1.Command");
    public String group1Group =      getConfig().getString("tempGroups.group#1.Group");
    public String group1Msg =       getConfig().getString("tempGroups.group#1.Message");
    public String group1TimeColor = getConfig().getString("tempGroups.group#1.timeColor");
    
    public String group2Cmd =       getConfig().getString("tempGroups.group#2.Command");
    public String group2Group =      getConfig().getString("tempGroups.group#2.Group");
    public String group2Msg =       getConfig().getString("tempGroups.group#2.Message");
    public String group2TimeColor = getConfig().getString("tempGroups.group#2.timeColor");
    
	/**
	 * Compares the command name case-insensitively against each configured command name in turn,
	 * and the first match wins, so if two entries share a name only the earlier one answers. It
	 * returns true on every path, so Bukkit never prints the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
			

			if(cmd.getName().equalsIgnoreCase(perm1Cmd)) {
				
				// The checks run in order: the entry's toggle, whether the sender is a player,
				// lpmessenger.use, then the tracked permission; each failure sends its own reply.
				if (getConfig().getBoolean("tempPermissions.permission#1.commandToggle")) {
				
					if(sender instanceof Player) {
							
						if(sender.hasPermission("lpmessenger.use")) { 
							 
							 Player player = (Player)sender;
							 
								if (player.hasPermission(perm1Perm)) {
									
									// Example: with Message "&aFly ends in ", timeColor "&e" and
									// Permission fly.use, the sent text is that prefix, that
									// colour and the resolved %luckperms_expiry_time_fly.use%.
									String mstring1 = perm1Msg + perm1TimeColor + "%luckperms_expiry_time_" + perm1Perm + "%";
					    			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
					    			player.sendMessage(mstring2);
								  
								} else {
									
									String mstring1 = perm1Msg + perm1TimeColor + "0";
					    			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
					    			player.sendMessage(mstring2);
					    
								}
							} else {
								sender.sendMessage(color("&4You do not have permission to use this command."));
							}	
						} else {
						//Console Sender LPMessenger is for players
						sender.sendMessage(Ansi.ansi().fg(Ansi.Color.RED) + "Silly console LPMessenger is for players!" + Ansi.ansi().fg(Ansi.Color.WHITE)); 

				  }
							} else {
								// When the entry's command is switched off, the reply copies the
								// server's unknown-command text.
								sender.sendMessage(color("&fUnknown command. Type '/help' for help."));
				}
			  } 
			

			else if(cmd.getName().equalsIgnoreCase(perm2Cmd)) {
				
				if (getConfig().getBoolean("tempPermissions.permission#2.commandToggle")) {
				
					if(sender instanceof Player) {
										
							if(sender.hasPermission("lpmessenger.use")) {
							 
							Player player = (Player)sender;
							 
							// This tests sender, which is the same object as player at this point.
							if (sender.hasPermission(perm2Perm)) {
							
								String mstring1 = perm2Msg + perm2TimeColor + "%luckperms_expiry_time_" + perm2Perm + "%";
				    			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
				    			player.sendMessage(mstring2);
										
							} else {
								
								String mstring1 = perm2Msg + perm2TimeColor + "0";
				    			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
				    			player.sendMessage(mstring2);
				    
							}
						} else {
							sender.sendMessage(color("&4You do not have permission to use this command."));
						}	
					} else {
					//Console Sender LPMessenger is for players
					sender.sendMessage(Ansi.ansi().fg(Ansi.Color.RED) + "Silly console LPMessenger is for players!" + Ansi.ansi().fg(Ansi.Color.WHITE)); 

			  }
						} else {
							sender.sendMessage(color("&fUnknown command. Type '/help' for help."));
			}
		  }
			

			else if(cmd.getName().equalsIgnoreCase(group1Cmd)) {
				
				if(getConfig().getBoolean("tempGroups.group#1.commandToggle")) {
				
					if(sender instanceof Player) {
							
						if(sender.hasPermission("lpmessenger.use")) {
							 
							Player player = (Player)sender;
							 
								// Group entries use the group.<name> node test and the group
								// expiry placeholder in place of a permission check.
								if (isPlayerInGroup(player, group1Group)) {
									
									String mstring1 = group1Msg + group1TimeColor + "%luckperms_group_expiry_time_" + group1Group + "%";
					    			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
					    			player.sendMessage(mstring2);
										
								} else {
									
								String mstring1 = group1Msg + group1TimeColor + "0";
				    			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
				    			player.sendMessage(mstring2);
				    
								}
							} else {
								sender.sendMessage(color("&4You do not have permission to use this command."));
							}	
						} else {
						//Console Sender LPMessenger is for players
						sender.sendMessage(Ansi.ansi().fg(Ansi.Color.RED) + "Silly console LPMessenger is for players!" + Ansi.ansi().fg(Ansi.Color.WHITE)); 

				  }
							} else {
								sender.sendMessage(color("&fUnknown command. Type '/help' for help."));	
			}
		  }
			
        
		else if(cmd.getName().equalsIgnoreCase(group2Cmd)) {
			
			// Group#2 follows the same order of checks as the entries above.
			if(getConfig().getBoolean("tempGroups.group#2.commandToggle")) {
			
				if(sender instanceof Player) {
						
					if(sender.hasPermission("lpmessenger.use")) {
						 
						 Player player = (Player)sender;
						 
							if (isPlayerInGroup(player, group2Group)) {
											
								String mstring1 = group2Msg + group2TimeColor + "%luckperms_group_expiry_time_" + group2Group + "%";
				    			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
				    			player.sendMessage(mstring2);							
								} else {
								
								String mstring1 = group2Msg + group2TimeColor + "0";
				    			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
				    			player.sendMessage(mstring2);
				    
								}
						} else {
							sender.sendMessage(color("&4You do not have permission to use this command."));
						}	
					} else {
					// Only players get an expiry message; any other sender gets this ANSI-coloured
					// refusal.
					sender.sendMessage(Ansi.ansi().fg(Ansi.Color.RED) + "Silly console LPMessenger is for players!" + Ansi.ansi().fg(Ansi.Color.WHITE)); 

			  }
				} else {
					sender.sendMessage(color("&fUnknown command. Type '/help' for help."));
			}
		  }
        
		else if(cmd.getName().equalsIgnoreCase("lpmreload")) {
				// Requires lpmessenger.admin. reloadConfig replaces what getConfig() returns, so
				// toggles and delays change immediately, but the string fields above keep their
				// earlier values.
				if(sender.hasPermission("lpmessenger.admin")) { 
					config = YamlConfiguration.loadConfiguration(cFile);
					this.reloadConfig();
					sender.sendMessage(color("&aLPMessenger has been reloaded!"));
				} else {
						sender.sendMessage(color("&4You do not have permission to use this command."));
						
				}
			  } 	
			  
		return true;
	}
}
