/*
 * Base for a placeholder provider that registers itself with PlaceholderAPI through a
 * PlaceholderConversor during construction. Subclasses answer requests. The identifier and version
 * come from the plugin loader. The author and the name of a required plugin are decrypted once, in
 * the static initializer, from this class's source file name.
 */
package com.evvalia.plugins.platform.bukkit.placeholder;

import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Placeholders {

	// Name of the plugin
	public String getIdentifier() {
		return pluginLoader.getName();
	}

	public String getAuthor() {
		return decryptedStrings[0];
	}

	public String getVersion() {
		return pluginLoader.getVersion();
	}

	public abstract String onPlaceholderRequest(Player p, String a);

	public void register() {
		// Registers only if the plugin named by the second decrypted string is loaded and no
		// expansion with this identifier exists; the ternary maps registered to 1, so isZero means
		// not yet registered.
		if (!isNull(Bukkit.getPluginManager().getPlugin(decryptedStrings[1])))
			if (isZero(PlaceholderAPI.isRegistered(getIdentifier()) ? 1 : 0))
				new PlaceholderConversor(this).register();
	}

	private BukkitPluginLoader pluginLoader;

	public BukkitPluginLoader getPluginLoader() {
		return pluginLoader;
	}

	public Placeholders(BukkitPluginLoader pluginLoader) {
		this.pluginLoader = pluginLoader;
		register();
	}

	private static String decrypt(String encryptedString, String encryptedKey) {
		try {
			// The key is the MD5 digest of the key text; the cipher text is Base64. Any failure
			// prints the stack trace and yields null for that slot.
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(encryptedKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(intConstants[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// The encrypted strings and their keys are embedded in the source file name
	private static void loadEncryptedStrings() {
		// Frame 0 is this method, so this is the class's own source file name. The text after the
		// first ä up to the last ü is split on ö.
		String originFile = new Exception().getStackTrace()[intConstants[0]].getFileName();
		encryptedStrings = originFile.substring(originFile.indexOf("ä") + intConstants[1], originFile.lastIndexOf("ü")).split("ö");
	}

	@SuppressWarnings("all")
	private static void initIntConstants() {
		intConstants = new int[4];
		// Both XORs give 0x29, and 0x29 & ~0x29 is 0, so the array holds 0, 1, 2, 3.
		intConstants[0] = (0x99 ^ 0xb0) & ~(0x1b ^ 0x32);
		intConstants[1] = " ".length();
		intConstants[2] = "  ".length();
		intConstants[3] = "   ".length();
	}

	private static void initDecryptedStrings() {
		decryptedStrings = new String[intConstants[2]];
		// Parts 0 and 1 produce the author; parts 2 and 3 produce the plugin name checked in
		// register.
		decryptedStrings[intConstants[0]] = decrypt(encryptedStrings[intConstants[0]], encryptedStrings[intConstants[1]]);
		decryptedStrings[intConstants[1]] = decrypt(encryptedStrings[intConstants[2]], encryptedStrings[intConstants[3]]);
		encryptedStrings = null;
	}

	static {
		// Order matters: the indices must exist before the split, and the split parts before
		// decryption.
		initIntConstants();
		loadEncryptedStrings();
		initDecryptedStrings();
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static boolean isZero(int i) {
		return i == 0;
	}

	private static String[] decryptedStrings, encryptedStrings;
	private static int[] intConstants;
}
