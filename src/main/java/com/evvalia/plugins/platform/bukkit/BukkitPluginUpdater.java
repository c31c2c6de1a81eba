package com.evvalia.plugins.platform.bukkit;

import com.evvalia.plugins.PluginUpdater;
import com.evvalia.resources.json.JSONLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

public class BukkitPluginUpdater extends PluginUpdater {
	private static String[] decodedStrings;
	private static String[] encodedStrings;
	private static int[] constants;

	static {
		initConstants();
		loadEncodedStrings();
		decodeStrings();
	}

	private BukkitPluginLoader pluginLoader;
	private OffsetDateTime timeMillis;

	public BukkitPluginUpdater(BukkitPluginLoader pluginLoader) {
		super(pluginLoader);
		this.pluginLoader = pluginLoader;
	}

	private static String decryptXor(String encryptedMessage, String key) {
		encryptedMessage = new String(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decryptedMessage = new StringBuilder();
		char[] keyArray = key.toCharArray();
		char[] msgArray = encryptedMessage.toCharArray();
		int keyIndex = constants[0];
		int n = msgArray.length;
		int i = constants[0];
		while (isLessThan(i, n)) {
			char c = msgArray[i];
			decryptedMessage.append((char) (c ^ keyArray[keyIndex % keyArray.length]));
			keyIndex++;
			i++;
		}
		return String.valueOf(decryptedMessage);
	}

	/**
	 * Sets the timestamp the update duration is measured from.
	 * @param timeMillis the time the update started
	 */
	public void setTimeMillis(OffsetDateTime timeMillis) {
		this.timeMillis = timeMillis;
	}

	/**
	 * Checks for a newer version of the plugin and downloads it
	 * when it differs from the installed version.
	 *
	 * @return true if a download was started
	 */
	@Override
	public boolean update() {
		pluginLoader.getPluginResult().setNewVersion(JSONLoader.getNewVersion(pluginLoader));
		timeMillis = OffsetDateTime.now();
		if (isNotNull(pluginLoader.getLastUpdate()) && isNotNull(pluginLoader.getLastUpdate().getVersion()) && isNotNull(pluginLoader.getPluginResult().getNewVersion()) && isNonZero(pluginLoader.getLastUpdate().getVersion().contains(pluginLoader.getPluginResult().getNewVersion()) ? 1 : 0)) {
			return constants[0] != 0;
		}
		String newVersion = pluginLoader.getPluginResult().getNewVersion();
		if (!isNotNull(newVersion) || isNonZero(Integer.valueOf(decodedStrings[constants[0]].toUpperCase().hashCode()).equals(newVersion.toUpperCase().hashCode()) ? 1 : 0)) {
			pluginLoader.getPluginResult().setNewVersion(pluginLoader.getJavaPlugin().getDescription().getVersion());
		}
		if (isZero(pluginLoader.getJavaPlugin().getDescription().getVersion().contains(pluginLoader.getPluginResult().getNewVersion()) ? 1 : 0)) {
			download();
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	private static boolean isLessThan(int n, int n2) {
		return n < n2;
	}

	private static boolean isNotEqual(int n, int n2) {
		return n != n2;
	}

	private static String decryptBlowfish(String encryptedMessage, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(constants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String encryptedMessage, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedMessage.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// The encoded strings and their keys are stored in the class's source file name
	private static void loadEncodedStrings() {
		String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
		encodedStrings = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
	}

	private static void decodeStrings() {
		decodedStrings = new String[constants[13]];
		decodedStrings[constants[0]] = decryptDes(encodedStrings[constants[0]], encodedStrings[constants[1]]);
		decodedStrings[constants[1]] = decryptXor(encodedStrings[constants[2]], encodedStrings[constants[3]]);
		decodedStrings[constants[2]] = decryptXor(encodedStrings[constants[4]], encodedStrings[constants[5]]);
		decodedStrings[constants[3]] = decryptXor(encodedStrings[constants[8]], encodedStrings[constants[9]]);
		decodedStrings[constants[4]] = decryptBlowfish(encodedStrings[constants[10]], encodedStrings[constants[11]]);
		decodedStrings[constants[5]] = decryptXor(encodedStrings[constants[12]], encodedStrings[constants[13]]);
		decodedStrings[constants[8]] = decryptDes(encodedStrings[constants[14]], encodedStrings[constants[15]]);
		decodedStrings[constants[9]] = decryptXor(encodedStrings[constants[16]], encodedStrings[constants[17]]);
		decodedStrings[constants[10]] = decryptDes(encodedStrings[constants[18]], encodedStrings[constants[19]]);
		decodedStrings[constants[11]] = decryptBlowfish(encodedStrings[constants[20]], encodedStrings[constants[21]]);
		decodedStrings[constants[12]] = decryptXor(encodedStrings[constants[22]], encodedStrings[constants[23]]);
		encodedStrings = null;
	}

	/**
	 * Download from a custom URL and to a different path
	 *
	 * @param downloadUrl The URL to download from
	 * @param directory   The directory to save at
	 */
	private void download(URL downloadUrl, File directory) {
		try {
			String pluginUrl = pluginLoader.getPluginFile().getName();
			InputStream in = downloadUrl.openStream();
			File file = new File(String.valueOf(new StringBuilder().append(directory).append(decodedStrings[constants[5]]).append(pluginUrl)));
			file.getParentFile().mkdirs();
			try (in; OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[constants[6]];
				while (true) {
					int bytesRead;
					if (isNotEqual(bytesRead = in.read(buffer, constants[0], constants[6]), constants[7])) {
						out.write(buffer, constants[0], bytesRead);
						continue;
					}
					break;
				}
				out.flush();
			}
			pluginLoader.setLastUpdate(new PluginUpdater.UpdateDownload(pluginLoader.getPluginResult().getNewVersion()));
			String time = String.valueOf(timeMillis.until(OffsetDateTime.now(), ChronoUnit.MILLIS));
			time = String.valueOf(new StringBuilder().append(time.charAt(constants[0])).append(decodedStrings[constants[8]]).append(time.charAt(constants[1])));
			pluginLoader.getLoggingProvider().info(String.valueOf(new StringBuilder().append(decodedStrings[constants[9]]).append(pluginLoader.getPluginResult().getNewVersion()).append(decodedStrings[constants[10]])));
		}
		catch (Exception e) {
			pluginLoader.getLoggingProvider().severe(String.valueOf(new StringBuilder().append(decodedStrings[constants[11]]).append(pluginLoader.getPluginResult().getNewVersion()).append(decodedStrings[constants[12]])));
		}
	}

	private static boolean isZero(int n) {
		return n == 0;
	}

	public OffsetDateTime getTimeMillis() {
		return timeMillis;
	}

	/**
	 * Download the most recent version of the plugin into the server's update folder
	 */
	@Override
	public void download() {
		String downloadUrl = decodedStrings[constants[1]];
		try {
			URL link = new URL(downloadUrl.replace(decodedStrings[constants[2]], pluginLoader.getPluginName()));
			download(link, Bukkit.getUpdateFolderFile());
		}
		catch (Exception e) {
			pluginLoader.getLoggingProvider().severe(String.valueOf(new StringBuilder().append(decodedStrings[constants[3]]).append(pluginLoader.getPluginResult().getNewVersion()).append(decodedStrings[constants[4]])));
		}
	}

	@Override
	public BukkitPluginLoader getPluginLoader() {
		return pluginLoader;
	}

	private static boolean isNonZero(int n) {
		return n != 0;
	}

	private static void initConstants() {
		constants = new int[24];
		constants[0] = 0;
		constants[1] = 1;
		constants[2] = 2;
		constants[3] = 3;
		constants[4] = 4;
		constants[5] = 5;
		constants[6] = 1024;
		constants[7] = -1;
		constants[8] = 6;
		constants[9] = 7;
		constants[10] = 8;
		constants[11] = 9;
		constants[12] = 10;
		constants[13] = 11;
		constants[14] = 12;
		constants[15] = 13;
		constants[16] = 14;
		constants[17] = 15;
		constants[18] = 16;
		constants[19] = 17;
		constants[20] = 18;
		constants[21] = 19;
		constants[22] = 20;
		constants[23] = 21;
	}

	private static boolean isNotNull(Object object) {
		return object != null;
	}
}
