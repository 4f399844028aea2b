/*
 * Sends each joining player delayed chat messages about how long their configured temporary
 * permissions and groups still last, with one handler for each of the four configured entries.
 * Each handler schedules a task on the main thread, owned by the shared LPMessenger instance. When
 * the task runs, it rereads that entry's on-join toggle and takes the message prefix and time
 * colour from the plugin's fields. It then appends either a PlaceholderAPI expiry placeholder or a
 * literal 0, resolves placeholders for the player and sends the text.
 */
package telvavex.plugins;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class LPMListeners implements Listener {

	 /**
	  * Holds the configured strings and the config, and is also passed to the scheduler as the
	  * task's owning plugin.
	  */
	 private LPMessenger lpmessenger;
	
    public LPMListeners(LPMessenger lpmessenger){
        this.lpmessenger = lpmessenger;
    }
  
    @EventHandler
    public void onPerm1Join(PlayerJoinEvent e) {

        
    	
    		// The delay comes from onJoinDelay, in server ticks, and is read at join time; for
    		// example, 40 gives about two seconds at the normal 20 ticks per second. The task is
    		// scheduled even when the toggle is off, because the toggle is only checked when the
    		// task runs, so an lpmreload in between still takes effect.
    		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(lpmessenger, new Runnable() {
    			@Override
    			public void run() {
    				
    				
    	    		if(lpmessenger.getConfig().getBoolean("tempPermissions.permission#1.onJoinToggle")) {
    	    			Player player = e.getPlayer();
    	    		    if (player.hasPermission(lpmessenger.perm1Perm)) {
    	    				// With perm1Perm set to fly.use, this builds prefix + colour +
    	    				// %luckperms_expiry_time_fly.use%, which PlaceholderAPI replaces with
    	    				// the remaining time.
    	    				String mstring1 = lpmessenger.perm1Msg + lpmessenger.perm1TimeColor + "%luckperms_expiry_time_" + lpmessenger.perm1Perm + "%";
    	    			    String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
    	    			    player.sendMessage(mstring2);
    	    				} else {
    		    			// Without the permission there is no expiry to look up, so a literal 0
    		    			// takes the place of the time.
    		    			String mstring1 = lpmessenger.perm1Msg + lpmessenger.perm1TimeColor + "0";
    		    			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
    		    			player.sendMessage(mstring2);
    	    			    }	
    	    		
    	}
    			}}, lpmessenger.getConfig().getLong("tempPermissions.permission#1.onJoinDelay"));
    		}
    	
    @EventHandler
    public void onPerm2Join(PlayerJoinEvent e) {
        
    	
		// Follows the same flow as onPerm1Join, but every value comes from the permission#2 config
		// section and the perm2 fields.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(lpmessenger, new Runnable() {
			@Override
			public void run() {
				
				
	    		if(lpmessenger.getConfig().getBoolean("tempPermissions.permission#2.onJoinToggle")) {
	    			Player player = e.getPlayer();
	    		    if (player.hasPermission(lpmessenger.perm2Perm)) {
	    		    	String mstring1 = lpmessenger.perm2Msg + lpmessenger.perm2TimeColor + "%luckperms_expiry_time_" + lpmessenger.perm2Perm + "%";
	        			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
	    			    player.sendMessage(mstring2);
	    				} else {
	    		    	String mstring1 = lpmessenger.perm2Msg + lpmessenger.perm2TimeColor + "0";
	        			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
	        			player.sendMessage(mstring2);
	    			    }	
	    			
	    
	    			}
			}},  lpmessenger.getConfig().getLong("tempPermissions.permission#2.onJoinDelay"));
    		}
	
    @EventHandler
    public void onGroup1Join(PlayerJoinEvent e) {
        
    	
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(lpmessenger, new Runnable() {
			@Override
			public void run() {
				
				
	    		if(lpmessenger.getConfig().getBoolean("tempGroups.group#1.onJoinToggle")) {
	    			Player player = e.getPlayer();
	    		    // Membership is tested through the group.<name> permission node, and the
	    		    // placeholder becomes %luckperms_group_expiry_time_<group>% instead of the
	    		    // permission form.
	    		    if (LPMessenger.isPlayerInGroup(player, lpmessenger.group1Group)) {
	    				String mstring1 = lpmessenger.group1Msg + lpmessenger.group1TimeColor + "%luckperms_group_expiry_time_" + lpmessenger.group1Group + "%";
	    			    String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
	    			    player.sendMessage(mstring2);
	    				} else {
	    		    	String mstring1 = lpmessenger.group1Msg + lpmessenger.group1TimeColor + "0";	    		    	
	        			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
	        			player.sendMessage(mstring2);
	    			    }	
	    	}
			}}, lpmessenger.getConfig().getLong("tempGroups.group#1.onJoinDelay"));
    		}
	
    @EventHandler
    public void onGroup2Join(PlayerJoinEvent e) {
        
    	
		// Mirrors onGroup1Join for the group#2 section and the group2 fields.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(lpmessenger, new Runnable() {
			@Override
			public void run() {
				
				
	    		if(lpmessenger.getConfig().getBoolean("tempGroups.group#2.onJoinToggle")) {
	    			Player player = e.getPlayer();
	    		    if (LPMessenger.isPlayerInGroup(player, lpmessenger.group2Group)) {
	    				String mstring1 = lpmessenger.group2Msg + lpmessenger.group2TimeColor + "%luckperms_group_expiry_time_" + lpmessenger.group2Group + "%";
	    			    String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
	    			    player.sendMessage(mstring2);
	    				} else {
	    		    	String mstring1 = lpmessenger.group2Msg + lpmessenger.group2TimeColor + "0";
	        			String mstring2 = PlaceholderAPI.setPlaceholders(player, mstring1);
	        			player.sendMessage(mstring2);
	    			    }	
	    	}
			}}, lpmessenger.getConfig().getLong("tempGroups.group#2.onJoinDelay"));
    		}
    
	
}
