/*
 * Loads a plugin's classes from one package on a BungeeCord proxy. Each Listener class is
 * registered with the proxy's plugin manager, and each BungeeCommand subclass is registered as a
 * command, adjusted by an optional commands config. Its text constants are rebuilt when the class
 * initializes: the static block fills an int table, splits the source file name into parts, then
 * decrypts pairs of those parts with XOR, DES or Blowfish into the strings table. The constructor
 * reads the commands config once. load() then passes every class in the package to load(Class),
 * logging each failure so that one bad class does not stop the rest.
 */
package com.evvalia.plugins.platform.bungee;

import com.evvalia.plugins.PluginClassLoader;
import com.evvalia.plugins.platform.bungee.command.BungeeCommand;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;

public class BungeeClassLoader extends PluginClassLoader {
	/**
	 * Pieces of the source file name, used as ciphertext and key pairs; set to null once the
	 * strings table is built.
	 */
	private static String[] encodedParts;
	/**
	 * Integer table used as indexes and cipher arguments throughout; it must be filled before any
	 * other static initializer reads it.
	 */
	private static int[] constants;
	/**
	 * Stays null when the resource is absent, and then every command registers with its own
	 * built-in settings.
	 */
	private Configuration commandsConfig;
	private static String[] strings;
	private BungeePluginLoader pluginLoader;

	static {
		// Order matters: initEncodedParts indexes with constants, and initStrings reads both
		// constants and encodedParts.
		initConstants();
		initEncodedParts();
		initStrings();
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static String decryptDes(String encoded, String key) {
		try {
			// The key is hashed with MD5 and cut to its first constants[8] bytes to form the DES
			// key.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], keySpec);
			// The text is Base64-decoded before decryption. On any failure the trace is printed
			// and null is returned, so the matching strings entry stays null.
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean isTrue(int condition) {
		return condition != 0;
	}

	private static void initConstants() {
		constants = new int[34];
		constants[0] = (0x74 ^ 0x5D ^ (0x22 ^ 0x54)) & (113 + 8 - -5 + 82 ^ 27 + 139 - 82 + 59 ^ -" ".length());
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = 0x99 ^ 0x9D;
		constants[5] = 103 + 6 - -6 + 42 ^ 17 + 106 - 67 + 96;
		constants[6] = 0x97 ^ 0x91;
		constants[7] = 0xB0 ^ 0xB7;
		constants[8] = 0x6C ^ 0x64;
		constants[9] = 0x70 ^ 0x79;
		constants[10] = 0x2F ^ 0x25;
		constants[11] = 0xBD ^ 0xB6;
		constants[12] = 0x28 ^ 0x24;
		constants[13] = 0x3F ^ 0x43 ^ (0xE6 ^ 0x97);
		constants[14] = 0x4A ^ 2 ^ (0x76 ^ 0x30);
		constants[15] = 0x50 ^ 4 ^ (0x57 ^ 0xC);
		constants[16] = 0xB5 ^ 0x9C ^ (0x52 ^ 0x6B);
		constants[17] = 0x4D ^ 0x5C;
		constants[18] = 0x91 ^ 0x83;
		constants[19] = 0x8F ^ 0xC1 ^ (0xCA ^ 0x97);
		constants[20] = 0x10 ^ 5 ^ " ".length();
		constants[21] = 0x88 ^ 0x9D;
		constants[22] = 0x10 ^ 0x7D ^ (0x5C ^ 0x27);
		constants[23] = 0x72 ^ 0x65;
		constants[24] = 0x3F ^ 0x59 ^ (0xD4 ^ 0xAA);
		constants[25] = 0xF0 ^ 0x95 ^ (2 ^ 0x7E);
		constants[26] = 0x83 ^ 0x99;
		constants[27] = 0x37 ^ 0x2C;
		constants[28] = 0xAA ^ 0xB6;
		constants[29] = 0x14 ^ 9;
		constants[30] = 51 + 109 - 71 + 80 ^ 78 + 71 - 54 + 88;
		constants[31] = 0x67 ^ 0x1B ^ (0xD1 ^ 0xB2);
		constants[32] = 0x56 ^ 0x76;
		constants[33] = 0x47 ^ 0x66;
	}

	public BungeeClassLoader(BungeePluginLoader pluginLoader, String packageName) {
		super(pluginLoader, packageName);
		this.pluginLoader = pluginLoader;

		// The config is loaded only when the named resource can be opened as a reader.
		if (isNotNull(pluginLoader.getResourceAsReader(strings[constants[0]]))) {
			commandsConfig = pluginLoader.getConfig(strings[constants[1]]);
		}
	}

	// The encoded parts are taken from this class's source file name.
	private static void initEncodedParts() {
		String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
		encodedParts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc"))
				.split("\u00f6");
	}

	@Override
	public void load() {
		for (Class<?> clazz : ClassGetter.getClassesForPackage(pluginLoader.getBungeePlugin(), getPackageName())) {
			try {
				load(clazz);
			} catch (Exception e) {
				// The message is the class's simple name followed by the exception, set between
				// two strings entries.
				pluginLoader.getLoggingProvider()
						.severe(strings[constants[2]] + clazz.getSimpleName() + strings[constants[3]] + e);
			}
		}
	}

	private static boolean isZero(int condition) {
		return condition == 0;
	}

	private static void initStrings() {
		// Each entry pairs consecutive encodedParts, ciphertext first and key second. The method
		// chosen for each entry (XOR, DES or Blowfish) must match how that part was produced.
		strings = new String[constants[17]];
		strings[constants[0]] = decryptXor(encodedParts[constants[0]], encodedParts[constants[1]]);
		strings[constants[1]] = decryptDes(encodedParts[constants[2]], encodedParts[constants[3]]);
		strings[constants[2]] = decryptBlowfish(encodedParts[constants[4]], encodedParts[constants[5]]);
		strings[constants[3]] = decryptBlowfish(encodedParts[constants[6]], encodedParts[constants[7]]);
		strings[constants[4]] = decryptDes(encodedParts[constants[8]], encodedParts[constants[9]]);
		strings[constants[5]] = decryptXor(encodedParts[constants[10]], encodedParts[constants[11]]);
		strings[constants[6]] = decryptDes(encodedParts[constants[12]], encodedParts[constants[13]]);
		strings[constants[7]] = decryptXor(encodedParts[constants[14]], encodedParts[constants[15]]);
		strings[constants[8]] = decryptDes(encodedParts[constants[16]], encodedParts[constants[17]]);
		strings[constants[9]] = decryptXor(encodedParts[constants[18]], encodedParts[constants[19]]);
		strings[constants[10]] = decryptBlowfish(encodedParts[constants[20]], encodedParts[constants[21]]);
		strings[constants[11]] = decryptDes(encodedParts[constants[22]], encodedParts[constants[23]]);
		strings[constants[12]] = decryptDes(encodedParts[constants[24]], encodedParts[constants[25]]);
		strings[constants[13]] = decryptXor(encodedParts[constants[26]], encodedParts[constants[27]]);
		strings[constants[14]] = decryptBlowfish(encodedParts[constants[28]], encodedParts[constants[29]]);
		strings[constants[15]] = decryptXor(encodedParts[constants[30]], encodedParts[constants[31]]);
		strings[constants[16]] = decryptXor(encodedParts[constants[32]], encodedParts[constants[33]]);
		// The parts are dropped after use, so initStrings can run only once.
		encodedParts = null;
	}

	public void load(Class<?> clazz) throws Exception {
		// A Listener whose full name contains strings[constants[4]] skips listener registration
		// and falls through to the command check.
		if (isZero(clazz.getName().contains(strings[constants[4]]) ? 1 : 0)
				&& isTrue(Listener.class.isAssignableFrom(clazz) ? 1 : 0)) {
			String s = clazz.getName();

			// The plugin's main class is skipped: the proxy has made its one instance already.
			if (isZero(pluginLoader.getBungeePlugin().getDescription().getMain().equals(s) ? 1 : 0)) {
				ProxyServer.getInstance().getPluginManager().registerListener(pluginLoader.getBungeePlugin(),
						(Listener) clazz.newInstance());
				return;
			}
		}

		if (isTrue(BungeeCommand.class.isAssignableFrom(clazz) ? 1 : 0)) {
			String s = clazz.getSimpleName();

			// Hash codes are compared, not the strings themselves. Any simple name whose hash
			// equals that of strings[constants[5]] is therefore skipped, not only the exact name.
			if (isZero(Integer.valueOf(strings[constants[5]].hashCode()).equals(s.hashCode()) ? 1 : 0)) {
				BungeeCommand command = (BungeeCommand) clazz.newInstance();

				// A disabled command is neither registered with the proxy nor added to the
				// loader's list.
				if (isZero(command.enabled ? 1 : 0))
					return;

				// Config keys are the command name followed by a suffix from strings. When
				// commandsConfig is null or lacks the first key, the command registers unchanged.
				if (isNotNull(commandsConfig)
						&& isTrue((commandsConfig.contains(command.getName() + strings[constants[6]])) ? 1 : 0)) {
					// A false value under that key stops registration entirely.
					if (isZero(commandsConfig.getBoolean(command.getName() + strings[constants[7]]) ? 1 : 0))
						return;

					// A config permission is applied only when the command sets none itself, so a
					// permission set in code takes precedence.
					if (isNull(command.permission)
							&& isTrue((commandsConfig
									.contains(command.getName() + strings[constants[8]])) ? 1 : 0)
							&& isNotNull(commandsConfig
									.getString(command.getName() + strings[constants[9]]))) {
						command.permission = commandsConfig
								.getString(command.getName() + strings[constants[10]]);
					}

					if (isTrue((commandsConfig
							.contains(command.getName() + strings[constants[11]])) ? 1 : 0)) {
						if (isNotNull(commandsConfig
								.getString(command.getName() + strings[constants[12]]))) {
							command.setUsage(commandsConfig
									.getString(command.getName() + strings[constants[13]]));
						} else if (isTrue(command.getUsage().isEmpty() ? 1 : 0)) {
							command.setUsage(strings[constants[14]]);
						}
					}

					// A missing or empty list leaves the command's own execute list in place.
					if (isZero(
							commandsConfig
									.getStringList(command.getName() + strings[constants[15]])
									.isEmpty() ? 1 : 0)) {
						command.setExecute(
								commandsConfig.getStringList(command.getName() + strings[constants[16]]));
					}
				}

				// The command is registered with the proxy first, then recorded in the loader's
				// list and given the loader.
				ProxyServer.getInstance().getPluginManager().registerCommand(pluginLoader.getBungeePlugin(),
						command);
				pluginLoader.getCommands().add(command);
				command.setPluginLoader(pluginLoader);
			}
		}
	}

	private static String decryptBlowfish(String encoded, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(
					MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(constants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	/**
	 * Base64-decodes the text, then XORs each char with a key char, cycling through the key by
	 * taking the running index modulo the key length. For example, with a 3-char key, the fourth
	 * char reuses the first key char.
	 */
	private static String decryptXor(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[0];

		for (char c : encoded.toCharArray()) {
			result.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
		}

		return String.valueOf(result);
	}
}
