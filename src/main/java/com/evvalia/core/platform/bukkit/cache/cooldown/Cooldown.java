/*
 * Holds an object's cooldown settings (seconds, message template, end message and sound flag)
 * through chained setters. getMessage turns the seconds into time text with DateAPI and puts it
 * into the template, while playSound and sendEndMessage act on a given player. The default text,
 * the sound name and the replaced token come from a static strings table that is decrypted once,
 * when the class loads.
 */
package com.evvalia.core.platform.bukkit.cache.cooldown;

import com.evvalia.plugins.platform.bukkit.command.BukkitCommand;
import com.evvalia.plugins.platform.bukkit.resources.EnumSound;
import com.evvalia.resources.common.DateAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class Cooldown {

  private static String[] strings;
  /**
   * Alternating ciphertext and key values taken from the file name; they are set to null once
   * decodeStrings has used them.
   */
  private static String[] encodedStrings;

  // The encoded string table is read from the class's source file name and decrypted at class load.
  static {
    // Must run before decodeStrings, which reads encodedStrings.
    loadEncodedStrings();
    decodeStrings();
  }

  private Object object;
  private int seconds;
  private String message;
  private String endMessage;
  private boolean playSound;

  public Cooldown(Object object) {
    this.object = object;
  }

  public Object getObject() {
    return object;
  }

  public int getSeconds() {
    return seconds;
  }

  /**
   * Setters return this so that calls can chain, e.g. new
   * Cooldown(o).setSeconds(30).setPlaySound(true).
   */
  public Cooldown setSeconds(int seconds) {
    this.seconds = seconds;
    return this;
  }

  public Cooldown setMessage(String message) {
    this.message = message;
    return this;
  }

  public Cooldown setEndMessage(String endMessage) {
    this.endMessage = endMessage;
    return this;
  }

  public boolean isPlaySound() {
    return playSound;
  }

  public Cooldown setPlaySound(boolean playSound) {
    this.playSound = playSound;
    return this;
  }

  public String getMessage() {
    DateAPI date = new DateAPI().addSeconds(seconds);
    // The default template is stored back into message, so it is built only on the first call
    // without a set message.
    if(message == null){
      message = strings[1] + BukkitCommand.Messages.COOLDOWN;
    }

    String minutesAndSeconds = date.getVariation();

    // Compares upper-cased hash codes, so case is ignored; on a match, strings[3] replaces the
    // time text.
    if (Integer.valueOf(strings[2].toUpperCase().hashCode())
                    .equals(minutesAndSeconds.toUpperCase().hashCode()))
            minutesAndSeconds = strings[3];

    // Every occurrence of the strings[4] token is replaced.
    return this.message.replace(strings[4], minutesAndSeconds);
  }

  public void playSound(Player player) {
    if (playSound) {
      EnumSound.from(strings[0]).play(player);
    }
  }

  public Cooldown sendEndMessage(Player player) {
    if (endMessage == null) {
      return this;
    }

    player.sendMessage(this.endMessage);

    return this;
  }

  private static void loadEncodedStrings() {
    // Element 0 of a new exception's stack trace is this method, so the file name is this class's
    // source file name.
    String fileName = new Exception().getStackTrace()[0].getFileName();
    // Takes the text between the first ä and the last ü and splits it on ö; decodeStrings reads
    // indexes 0 to 9.
    encodedStrings = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc"))
        .split("\u00f6");
  }

  private static void decodeStrings() {
    strings = new String[5];
    strings[0] = decryptDes(encodedStrings[0], encodedStrings[1]);
    strings[1] = decryptBlowfish(encodedStrings[2], encodedStrings[3]);
    strings[2] = decryptBlowfish(encodedStrings[4], encodedStrings[5]);
    strings[3] = decryptDes(encodedStrings[6], encodedStrings[7]);
    strings[4] = decryptBlowfish(encodedStrings[8], encodedStrings[9]);
    encodedStrings = null;
  }

  private static String decryptDes(String encoded, String key) {
    try {
      // DES needs an 8-byte key, so only the first 8 bytes of the 16-byte MD5 digest are used.
      SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
          .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      return new String(cipher.doFinal(Base64.getDecoder()
          .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception exception) {
      // On any failure the trace is printed and that strings slot gets null.
      exception.printStackTrace();
      return null;
    }
  }

  private static String decryptBlowfish(String encoded, String key) {
    try {
      // Blowfish takes the full 16-byte MD5 digest as its key.
      SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
          .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
      Cipher cipher = Cipher.getInstance("Blowfish");
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      return new String(cipher.doFinal(Base64.getDecoder()
          .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }
}
