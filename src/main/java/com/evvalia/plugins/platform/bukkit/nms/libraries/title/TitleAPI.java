package com.evvalia.plugins.platform.bukkit.nms.libraries.title;

import com.evvalia.core.platform.bukkit.EvvaLia;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Static entry point for titles and the tab header. Every call is a no-op until setup has stored
 * an instance.
 */
public class TitleAPI {
  static TitleAPI instance;
  static JavaPlugin plugin;
  private InternalTitleAPI internalApi;

  @Deprecated
  public static void sendTitle(Player player, int fadeInTime, int showTime, int fadeOutTime, String title) {
    sendTitle(player, fadeInTime, showTime, fadeOutTime, title, null);
  }

  public static void sendTitle(Player player, int fadeInTime, int showTime, int fadeOutTime, String title,
                               String subtitle) {
    sendTitle(player, title, subtitle, fadeInTime, showTime, fadeOutTime);
  }

  public static void sendTitle(Player player, String title, String subtitle, int fadeInTime, int showTime,
                               int fadeOutTime) {
    if (instance == null) {
      return;
    }

    // Throws only if setup ran but stored no implementation; the message comes from slot 2.
    InternalTitleAPI internalTitleAPI = instance.getInternalApi()
        .orElseThrow(() -> new RuntimeException(messages["  ".length()]));

    TitleSendEvent sendEvent = new TitleSendEvent(player, title, subtitle);
    // Listeners run first and can cancel. Text changes on the event are not read back: the
    // original title and subtitle are sent.
    Bukkit.getPluginManager().callEvent(sendEvent);

    if (sendEvent.isCancelled()) {
      return;
    }

    internalTitleAPI.sendTitle(player, title, subtitle, fadeInTime, showTime, fadeOutTime);
  }

  /**
   * Fires no event, so listeners cannot cancel a clear.
   */
  public static void clearTitle(Player player) {
    if (instance == null) {
      return;
    }

    InternalTitleAPI internalTitleAPI = instance.getInternalApi()
        .orElseThrow(() -> new RuntimeException(messages[" ".length()]));

    internalTitleAPI.clearTitle(player);
  }

  @Deprecated
  public static void sendFullTitle(Player player, int fadeInTime, int showTime, int fadeOutTime, String title,
                                   String subtitle) {
    sendTitle(player, fadeInTime, showTime, fadeOutTime, title, subtitle);
  }

  @Deprecated
  public static void sendSubtitle(Player player, int fadeInTime, int showTime, int fadeOutTime, String subtitle) {
    sendTitle(player, fadeInTime, showTime, fadeOutTime, null, subtitle);
  }

  public static void sendTabTitle(Player player, String header, String footer) {
    if (instance == null) {
      return;
    }

    InternalTitleAPI internalTitleAPI = instance.getInternalApi()
        .orElseThrow(() -> new RuntimeException(messages[0x0]));

    TabTitleSendEvent tabTitleSendEvent = new TabTitleSendEvent(player, header, footer);
    // Listeners run first and may change either text or cancel.
    Bukkit.getPluginManager().callEvent(tabTitleSendEvent);

    if (tabTitleSendEvent.isCancelled()) {
      return;
    }

    internalTitleAPI.sendTabTitle(player, tabTitleSendEvent.getHeader(), tabTitleSendEvent.getFooter());
  }

  public void setup() {
    plugin = EvvaLia.getPluginLoader().getJavaPlugin();
    internalApi = InternalAPIMapping.create();
    // Set last, because the static methods treat a non-null instance as ready.
    instance = this;
  }

  Optional<InternalTitleAPI> getInternalApi() {
    // Empty when no implementation was stored; the callers turn that into a RuntimeException.
    return Optional.ofNullable(internalApi);
  }

  static {
    // Order matters: the messages are built from pathComponents, which initializeFileDetails
    // fills.
    initializeFileDetails();
    initializeMessages();
  }

  /**
   * There is no initializer here. One would run after the static block above and overwrite the
   * value it set.
   */
  private static String[] pathComponents;

  private static String[] messages;

  private static String desDecrypt(String input, String password) {
    try {
      // A DES key is 8 bytes, so the 16-byte MD5 digest is cut to its first 8 bytes.
      byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)),
          8);
      SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
      Cipher cipher = Cipher.getInstance("DES");
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init("  ".length(), secretKeySpec);
      byte[] encryptedBytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
      byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
      return new String(decryptedBytes, StandardCharsets.UTF_8);
    } catch (Exception e) {
      // On any failure the trace is printed and null is returned, which leaves that message slot
      // null.
      e.printStackTrace();
    }
    return null;
  }

  private static String xorBase64Decode(String input, String password) {
    // Decode the base64 input
    byte[] decodedBytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));

    // Read the decoded bytes as UTF-8 text
    input = new String(decodedBytes, StandardCharsets.UTF_8);

    StringBuilder sb = new StringBuilder();
    char[] keys = password.toCharArray();
    int hashCounter = 0;
    char[] chars = input.toCharArray();
    int length = chars.length;
    int index = 0;
    while (index < length) {
      char c = chars[index];
      // The key repeats: with a 3-character key, index 4 uses keys[1].
      sb.append((char) (c ^ keys[hashCounter % keys.length]));
      ++hashCounter;
      ++index;
    }
    return String.valueOf(sb);
  }

  // The encoded messages and their keys are stored in the source file name
  private static void initializeFileDetails() {
    // Frame 0 is this method, so this is the source file name of this class.
    String fileName = new Exception().getStackTrace()[0x0].getFileName();
    int startIndex = fileName.indexOf("ä");
    int dotIndex = fileName.lastIndexOf("ü");
    // Takes the text after the first "ä" up to the last "ü". A missing "ü" gives -1, and substring
    // then throws during class initialization.
    String result = fileName.substring(startIndex + " ".length(), dotIndex);
    pathComponents = result.split("ö");
  }

  private static void initializeMessages() {
    // Needs six parts separated by "ö"; fewer throws ArrayIndexOutOfBoundsException while the
    // class loads.
    messages = new String[3];
    messages[0] = xorBase64Decode(pathComponents[0], pathComponents[1]);
    messages[1] = desDecrypt(pathComponents[2], pathComponents[3]);
    messages[2] = xorBase64Decode(pathComponents[4], pathComponents[5]);

    // Dropped once the three messages are built.
    pathComponents = null;
  }
}
