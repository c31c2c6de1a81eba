/*
 * Base class for Bukkit commands: execute and tabComplete copy the caller's sender, player, label
 * and args into instance fields, then check console use, permission and cooldown before handing
 * off to executor. Those fields belong to the shared command object, so each call overwrites what
 * the previous caller left. A static initializer builds the decodedStrings table that the
 * constructors and messages use, so it must finish before any command is built. The nested
 * Messages class holds player-facing texts, which stay null until setMessages loads them from the
 * plugin's messages configuration.
 */
package com.evvalia.plugins.platform.bukkit.command;

import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.core.platform.bukkit.cache.CacheUser;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;
import com.evvalia.plugins.platform.bukkit.config.BukkitConfig;
import com.evvalia.resources.common.DateAPI;
import com.evvalia.resources.strings.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("FieldCanBeLocal")
public abstract class BukkitCommand extends Command implements org.bukkit.command.TabCompleter, CommandExecutor, CommandInterface {
	/**
	 * Per-call state that execute and tabComplete overwrite on every invocation, so subclasses
	 * read the current caller from these fields rather than from parameters.
	 */
	public String[] args;
	public boolean enabled = true;
	public Player player;
	public String label;
	public BukkitSender sender;
	/**
	 * Defaults to false, which makes execute reject every non-player sender until console(true) is
	 * called.
	 */
	public boolean console;
	public CacheUser cacheUser;

	private List<String> execute = new ArrayList<>();

	/**
	 * Lookup table of small indices; initIntConstants must fill it before loadEncodedStrings or
	 * decodeStrings index into it.
	 */
	private static int[] intConstants;
	/**
	 * Filled once by the static initializer; the constructors, getArgs, tabComplete, cmdPreset,
	 * isValidString and the error paths read fixed slots of it.
	 */
	private static String[] decodedStrings;
	private BukkitPluginLoader pluginLoader;

	/**
	 * Holds the split pieces only during static initialization; decodeStrings sets it back to null
	 * when done.
	 */
	private static String[] encodedStrings;

	@Override
	public boolean execute(CommandSender commandSender, String label, String[] args) {
		this.label = label;
		this.args = args;
		this.sender = new BukkitSender(commandSender);

		if (this.sender.isPlayer()) {
			// getPlayer casts a CommandSender straight to Player, so it is reached only after
			// isPlayer confirms the cast will hold.
			this.player = getPlayer(commandSender);
			this.cacheUser = CacheUser.getCache(this.player);
		}

		// Non-player senders are stopped here unless console(true) was set; players move on to the
		// permission and cooldown checks.
		if (!this.console && !this.sender.isPlayer()) {
			this.console();
			return false;
		} else if (this.sender.isPlayer()) {
			// A permission is enforced only when it has at least three characters, so null, empty
			// or very short permission strings let every player through.
			if (getPermission() != null && !getPermission().isEmpty() && getPermission().length() >= 3) {
				// Admin permission on the cached profile bypasses the node check, so denial needs
				// both the admin flag and the Bukkit permission to be missing.
				if (!getProfile(player).hasAdminPermission() && !commandSender.hasPermission(getPermission())) {
					this.noPermission();
					return false;
				}
			}

			// Only players reach the cooldown check, which also covers why cacheUser can be null
			// for console callers without failing here.
			if (this.cacheUser.warnCooldown(this)) {
				return false;
			}
		}

		// Any exception from executor is caught: the sender gets the failure message, the trace is
		// printed and a severe log line names the command in lower case.
		try {
			return this.executor(this.sender, label, args);
		} catch (Exception e) {
			this.error();
			e.printStackTrace();
			this.pluginLoader.getLoggingProvider().severe(decodedStrings[17] + this.getName().toLowerCase() + decodedStrings[18] + e);
		}
		return true;
	}

	public void console() {
		this.pluginLoader.getLoggingProvider().warning(decodedStrings[11]);
	}

	public void noPermission() {
		Messages.sendMessage(this.sender, Messages.NO_PERMISSION);
	}

	static {
		// Order matters: loadEncodedStrings indexes intConstants, and decodeStrings reads
		// encodedStrings, so swapping these calls fails with a null array.
		initIntConstants();
		loadEncodedStrings();
		decodeStrings();
	}

	public void error() {
		this.sender.sendMessage(decodedStrings[10] + Messages.EXECUTE_FAIL);
	}

	public BukkitCommand(String name, String usage, List<String> aliases) {
		// The description and usage message passed to Command come from fixed slots of
		// decodedStrings, which the static initializer has already filled.
		super(name, decodedStrings[0], decodedStrings[1], aliases);

		// pluginLoader has no initializer, so this check always fetches the global loader during
		// construction; setPluginLoader can replace it later.
		if (this.pluginLoader == null) {
			this.pluginLoader = EvvaLia.getPluginLoader();
		}
	}

	public BukkitCommand(String name, List<String> aliases) {
		super(name, decodedStrings[2], decodedStrings[3], aliases);

		if (this.pluginLoader == null) {
			this.pluginLoader = EvvaLia.getPluginLoader();
		}
	}

	/**
	 * Throws NumberFormatException for text that is not a whole number, so callers check isInteger
	 * first.
	 */
	public Integer getInteger(String number) {
		return Integer.valueOf(number);
	}

	public BukkitCommand(String name, String... aliases) {
		super(name, decodedStrings[4], decodedStrings[5], Arrays.asList(aliases));

		if (this.pluginLoader == null) {
			this.pluginLoader = EvvaLia.getPluginLoader();
		}
	}

	public BukkitCommand(String name) {
		super(name);

		if (this.pluginLoader == null) {
			this.pluginLoader = EvvaLia.getPluginLoader();
		}
	}

	/**
	 * Joins args from index onward and then drops the final character. That removes the trailing
	 * separator only when it is one character long. If index is at least args.length, the result
	 * is empty.
	 */
	public String getArgs(String[] args, int index) {
		StringBuilder result = new StringBuilder();
		for (int repeat = index; repeat < args.length; repeat++) {
			result.append(args[repeat]).append(decodedStrings[9]);
		}
		// Example with args {"a","b","c"} and index 1: the loop builds "b", separator, "c",
		// separator, and the trailing character is then cut off.
		return result.substring(0, Math.max(0, result.length() - 1));
	}

	public boolean isPlayer(BukkitSender sender) {
		return sender.isPlayer();
	}

	public BukkitConfig getConfig(String configFile) {
		// Falls back to the global loader when setPluginLoader has set the field to null.
		if (pluginLoader == null) {
			return EvvaLia.getPluginLoader().getConfig(configFile);
		} else {
			return this.pluginLoader.getConfig(configFile);
		}
	}

	public BukkitPluginLoader getPluginLoader() {
		return this.pluginLoader;
	}

	public boolean isNumeric(String number) {
		// Accepts only what Integer.parseInt accepts, so "1.5" or a value above Integer.MAX_VALUE
		// returns false.
		return isInteger(number);
	}

	public boolean isInteger(String number) {
		try {
			Integer.parseInt(number);
		} catch (NumberFormatException exception) {
			return false;
		}
		return true;
	}

	public DateAPI getDateFromFormat(String number) {
		return DateAPI.fromFormat(number);
	}

	public boolean isDate(String number) {
		// A string counts as a date when it ends with any suffix from DateAPI.getFormats; nothing
		// before that suffix is checked.
		for (String format : DateAPI.getFormats()) {
			if (number.endsWith(format)) return true;
		}
		return false;
	}

	@Override
	public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
		String commandName = command.getName();
		// The names are compared exactly, case included, by their hash codes, so a registration
		// under another name returns false without running anything.
		if (getName().hashCode() == commandName.hashCode()) {
			return execute(commandSender, label, args);
		}
		return false;
	}

	@Override
	public List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
		String commandName = command.getName();
		// Both names are upper-cased first, so unlike onCommand this match ignores case.
		if (getName().toUpperCase().hashCode() == commandName.toUpperCase().hashCode()) {
			return tabComplete(commandSender, label, args);
		}
		return null;
	}

	@Override
	@NotNull
		public List<String> tabComplete(CommandSender commandSender, String label, String[] args) {
			try {
				List<String> complete = null;
				// Same shared state as execute, set here too so completers and the no-argument
				// tabComplete can read sender, player, args and label.
				this.sender = new BukkitSender(commandSender);
				this.player = (sender.isPlayer()) ? sender.getProfile().getPlayer() : null;
				this.args = args;
				this.label = label;
				// Refers to the package's own TabCompleter type, not the Bukkit interface the
				// class implements; a failure in complete is printed and the method carries on.
				if (this instanceof TabCompleter) {
					try {
						complete = ((TabCompleter) this).complete(commandSender, label, args);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
				// A non-empty list from the no-argument tabComplete takes priority and replaces
				// any result from complete, with colour codes stripped and one decoded substring
				// replaced in each entry.
				if (tabComplete() != null && tabComplete().size() >= 1) {
					complete = new ArrayList<>();
					for (String tab : tabComplete()) {
						complete.add(ChatColor.stripColor(tab.replace(decodedStrings[6], decodedStrings[7])));
					}
				}
				// An empty or null result falls back to Bukkit's default completion from Command.
				if (complete == null || complete.isEmpty()) {
					return super.tabComplete(commandSender, label, args);
				}
				return complete;
			} catch (Exception e) {
				return new ArrayList<>();
			}
		}

	public void console(Boolean console) {
		this.console = console;
	}

	public void targetYou() {
		Messages.sendMessage(this.sender, Messages.TARGET_IS_YOU);
	}

	public void cmdPreset(String type) {
		// When the label contains the decoded marker, only the text before the first split is used
		// as the label inserted into the preset message.
		String labelReal = this.label.contains(decodedStrings[12]) ? this.label.split(decodedStrings[13])[0] : this.label;
		this.sender.sendMessage(decodedStrings[14] + Messages.EXECUTE_PRESET.replace(decodedStrings[15], type).replace(decodedStrings[16], labelReal));
	}

	public CacheUser getProfile(Player player) {
		return CacheUser.getCache(player);
	}

	public CacheUser getCacheUser(Player player) {
		return CacheUser.getCache(player);
	}

	/**
	 * Returns null for any other identifier type, and Bukkit.getPlayer may return null when no
	 * such player is online.
	 */
	public Player getPlayer(Object identifier) {
		if (identifier instanceof String) {
			return Bukkit.getPlayer((String) identifier);
		} else if (identifier instanceof UUID) {
			return Bukkit.getPlayer((UUID) identifier);
		} else if (identifier instanceof CommandSender) {
			return (Player) identifier;
		}
		return null;
	}

	public List<String> getExecute() {
		return this.execute;
	}

	public void setExecute(List<String> list) {
		this.execute = list;
	}

	public void setPluginLoader(BukkitPluginLoader pluginLoader) {
		this.pluginLoader = pluginLoader;
	}

	public boolean isValidString(String expression) {
		// The pattern is compiled on every call, and the result is true only when the whole
		// expression does not match it.
		Pattern pattern = Pattern.compile(decodedStrings[8]);
		Matcher matcher = pattern.matcher(expression);
		return !matcher.matches();
	}

	public static class Messages {

		private static String[] decodedStrings;
		private static String[] encodedStrings;

		private static int[] intConstants;

		public static String NO_PERMISSION;
		public static String COOLDOWN;
		public static String TARGET_IS_YOU;
		public static String TARGET_NOT_FOUND;
		public static String EXECUTE_PRESET;
		public static String EXECUTE_FAIL;
		public static String UNAVAILABLE;

		static {
			// Messages runs its own static initialization in the same order as the outer class:
			// constants first, then the pieces, then decoding.
			initIntConstants();
			loadEncodedStrings();
			decodeStrings();
		}

		/**
		 * Must run after the plugin loader's messages are available; until then every message
		 * field is null and sendMessage passes null text along.
		 */
		public static void setMessages() {
			NO_PERMISSION = get(decodedStrings[0]);
			TARGET_IS_YOU = get(decodedStrings[1]);
			TARGET_NOT_FOUND = get(decodedStrings[2]);
			TARGET_NOT_FOUND = get(decodedStrings[3]);
			COOLDOWN = get(decodedStrings[4]);
			EXECUTE_PRESET = get(decodedStrings[5]);
			EXECUTE_FAIL = get(decodedStrings[6]);
			UNAVAILABLE = get(decodedStrings[7]);
		}

		private static String get(String path) {
			// Reads through the global loader each time, so the message configuration must be
			// loaded before setMessages is called.
			return EvvaLia.getPluginLoader().getMessages().getString(path);
		}

		public static void sendMessage(BukkitSender commandSender, String message) {
			Player player = null;
			// The player stays null for senders without a profile; StringUtils.replace receives it
			// either way.
			if (!(commandSender.getProfile() == null)) player = commandSender.getProfile().getPlayer();
			message = StringUtils.replace(player, message);
			commandSender.sendMessage(message);
		}

		// The encoded strings are carried in the source file name, between the marker characters.
		private static void loadEncodedStrings() {
			StackTraceElement[] stackTrace = new Exception().getStackTrace();
			// Frame 0 of a fresh exception is this method itself, so intConstants[0], which is 0
			// here, selects the file name of this source file.
			String declaringClass = stackTrace[intConstants[0]].getFileName();
			int a = declaringClass.indexOf("ä");
			int b = declaringClass.lastIndexOf("ü");
			// intConstants[1] is 1, so the substring starts just after the first marker and stops
			// before the last one.
			declaringClass = declaringClass.substring(a + intConstants[1], b);
			encodedStrings = declaringClass.split("ö");
		}

		private static void initIntConstants() {
			// Sixteen entries, each equal to its own index, covering the piece indices
			// decodeStrings reads.
			intConstants = new int[16];
			intConstants[0] = 0;
			intConstants[1] = 1;
			intConstants[2] = 2;
			intConstants[3] = 3;
			intConstants[4] = 4;
			intConstants[5] = 5;
			intConstants[6] = 6;
			intConstants[7] = 7;
			intConstants[8] = 8;
			intConstants[9] = 9;
			intConstants[10] = 10;
			intConstants[11] = 11;
			intConstants[12] = 12;
			intConstants[13] = 13;
			intConstants[14] = 14;
			intConstants[15] = 15;
		}

		private static String decryptBlowfish(final String encodedString, final String secretKey) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// The full 16-byte MD5 digest of the key text becomes the Blowfish key; mode 2 is
				// Cipher.DECRYPT_MODE.
				SecretKeySpec keySpec = new SecretKeySpec(digest.digest(secretKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
				Cipher cipher = Cipher.getInstance("Blowfish");
				cipher.init(intConstants[2], keySpec);
				byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)));
				return new String(decryptedBytes, StandardCharsets.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
				// Failure yields null, which later shows up as a null message path.
				return null;
			}
		}

		private static void decodeStrings() {
			// Eight slots, each decoded from one pair of pieces: slot i uses piece 2i as data and
			// piece 2i+1 as key, so sixteen pieces are needed.
			decodedStrings = new String[intConstants[8]];
			decodedStrings[intConstants[0]] = decodeXor(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]]);
			decodedStrings[intConstants[1]] = decryptDes(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]]);
			decodedStrings[intConstants[2]] = decryptDes(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
			decodedStrings[intConstants[3]] = decryptDes(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]);
			decodedStrings[intConstants[4]] = decryptDes(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]]);
			decodedStrings[intConstants[5]] = decryptDes(encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
			decodedStrings[intConstants[6]] = decryptBlowfish(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]]);
			decodedStrings[intConstants[7]] = decryptDes(encodedStrings[intConstants[14]], encodedStrings[intConstants[15]]);
			encodedStrings = null;
		}

		private static String decryptDes(final String encodedString, final String secretKey) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// The 16-byte MD5 digest is cut to its first 8 bytes because a DES key is 8 bytes
				// long; intConstants[8] supplies that length.
				SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest.digest(secretKey.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(intConstants[2], keySpec);
				byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)));
				return new String(decryptedBytes, StandardCharsets.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		private static String decodeXor(final String encodedString, final String xorKey) {
			String str = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			StringBuilder decodedString = new StringBuilder();
			char[] keyChars = xorKey.toCharArray();
			int keyIndex = intConstants[0];
			for (char c : str.toCharArray()) {
				// The key repeats cyclically: with a 3-character key, the character at position 4
				// is XORed with key character 1.
				decodedString.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
			}
			return String.valueOf(decodedString);
		}
	}

	private static boolean isLessThan(int number, int bound) {
		return number < bound;
	}

	// The encoded strings are carried in the source file name, between the marker characters.
	private static void loadEncodedStrings() {
			StackTraceElement[] stackTrace = new Exception().getStackTrace();
			// In this table intConstants[1] is 0, so this also selects frame 0, the current
			// method, and its source file name.
			String declaringClass = stackTrace[intConstants[1]].getFileName();
			int a = declaringClass.indexOf("ä");
			int b = declaringClass.lastIndexOf("ü");
			// intConstants[0] is 1 here, which skips the first marker character itself.
			declaringClass = declaringClass.substring(a + intConstants[0], b);
			encodedStrings = declaringClass.split("ö");
		}

	private static void initIntConstants() {
			// Thirty-eight entries; index 0 holds 1 and index 1 holds 0, while every other index
			// holds its own value, so the two swapped slots must be read with that in mind.
			intConstants = new int[38];
			intConstants[0] = 1;
			intConstants[1] = 0;
			intConstants[2] = 2;
			intConstants[3] = 3;
			intConstants[4] = 4;
			intConstants[5] = 5;
			intConstants[6] = 6;
			intConstants[7] = 7;
			intConstants[8] = 8;
			intConstants[9] = 9;
			intConstants[10] = 10;
			intConstants[11] = 11;
			intConstants[12] = 12;
			intConstants[13] = 13;
			intConstants[14] = 14;
			intConstants[15] = 15;
			intConstants[16] = 16;
			intConstants[17] = 17;
			intConstants[18] = 18;
			intConstants[19] = 19;
			intConstants[20] = 20;
			intConstants[21] = 21;
			intConstants[22] = 22;
			intConstants[23] = 23;
			intConstants[24] = 24;
			intConstants[25] = 25;
			intConstants[26] = 26;
			intConstants[27] = 27;
			intConstants[28] = 28;
			intConstants[29] = 29;
			intConstants[30] = 30;
			intConstants[31] = 31;
			intConstants[32] = 32;
			intConstants[33] = 33;
			intConstants[34] = 34;
			intConstants[35] = 35;
			intConstants[36] = 36;
			intConstants[37] = 37;
		}

	private static String decodeXor(final String encodedString, final String xorKey) {
			String str = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			StringBuilder decodedString = new StringBuilder();
			char[] keyChars = xorKey.toCharArray();
			// intConstants[1] is 0 in this table, so both the key position and the loop start at
			// the first character.
			int keyIndex = intConstants[1];

			char[] chars = str.toCharArray();
			int length = chars.length;

			// isLessThan is a plain less-than comparison, so this walks every decoded character
			// once.
			for (int i = intConstants[1]; isLessThan(i, length); ++i) {
				char c = chars[i];
				decodedString.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
			}

			return String.valueOf(decodedString);
		}

	private static String decryptBlowfish(final String encodedString, final String secretKey) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				SecretKeySpec keySpec = new SecretKeySpec(digest.digest(secretKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
				Cipher cipher = Cipher.getInstance("Blowfish");
				cipher.init(intConstants[2], keySpec);
				byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)));
				return new String(decryptedBytes, StandardCharsets.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

	private static String decryptDes(final String encodedString, final String secretKey) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest.digest(secretKey.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(intConstants[2], keySpec);
				byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)));
				return new String(decryptedBytes, StandardCharsets.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

	private static void decodeStrings() {
			// Nineteen slots; because intConstants[0] is 1 and intConstants[1] is 0, slot i still
			// reads piece 2i as data and piece 2i+1 as key, so thirty-eight pieces are required.
			decodedStrings = new String[intConstants[19]];
			// Slot 0 uses piece 0 as data with piece 1 as key, the first case where the swapped
			// constants apply.
			decodedStrings[intConstants[1]] = decryptBlowfish(encodedStrings[intConstants[1]], encodedStrings[intConstants[0]]);
			decodedStrings[intConstants[0]] = decodeXor(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]]);
			decodedStrings[intConstants[2]] = decryptBlowfish(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
			decodedStrings[intConstants[3]] = decodeXor(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]);
			decodedStrings[intConstants[4]] = decodeXor(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]]);
			decodedStrings[intConstants[5]] = decodeXor(encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
			decodedStrings[intConstants[6]] = decryptDes(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]]);
			decodedStrings[intConstants[7]] = decodeXor(encodedStrings[intConstants[14]], encodedStrings[intConstants[15]]);
			decodedStrings[intConstants[8]] = decryptBlowfish(encodedStrings[intConstants[16]], encodedStrings[intConstants[17]]);
			decodedStrings[intConstants[9]] = decryptDes(encodedStrings[intConstants[18]], encodedStrings[intConstants[19]]);
			decodedStrings[intConstants[10]] = decryptDes(encodedStrings[intConstants[20]], encodedStrings[intConstants[21]]);
			decodedStrings[intConstants[11]] = decryptBlowfish(encodedStrings[intConstants[22]], encodedStrings[intConstants[23]]);
			decodedStrings[intConstants[12]] = decryptDes(encodedStrings[intConstants[24]], encodedStrings[intConstants[25]]);
			decodedStrings[intConstants[13]] = decodeXor(encodedStrings[intConstants[26]], encodedStrings[intConstants[27]]);
			decodedStrings[intConstants[14]] = decryptBlowfish(encodedStrings[intConstants[28]], encodedStrings[intConstants[29]]);
			decodedStrings[intConstants[15]] = decryptBlowfish(encodedStrings[intConstants[30]], encodedStrings[intConstants[31]]);
			decodedStrings[intConstants[16]] = decryptDes(encodedStrings[intConstants[32]], encodedStrings[intConstants[33]]);
			decodedStrings[intConstants[17]] = decodeXor(encodedStrings[intConstants[34]], encodedStrings[intConstants[35]]);
			decodedStrings[intConstants[18]] = decryptBlowfish(encodedStrings[intConstants[36]], encodedStrings[intConstants[37]]);
			// The pieces are dropped once decoding ends; only decodedStrings is used after static
			// initialization.
			encodedStrings = null;
		}
}
