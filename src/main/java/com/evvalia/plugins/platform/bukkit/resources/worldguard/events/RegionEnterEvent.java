/*
 * Cancellable variant of RegionEvent whose cancel flag can only be changed when its MovementWay
 * allows it. Its static block reads four encoded parts from the source file name. It decodes them
 * into the two halves of the message that setCancelled throws, and the movement's name goes
 * between them. The region, player, locations and handler list come from RegionEvent.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard.events;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class RegionEnterEvent extends RegionEvent implements Cancellable {

    private static String[] encodedParts;
    private static String[] messageParts;
    /**
     * Starts false, and it stays false for SPAWN and DISCONNECT because setCancelled refuses
     * those.
     */
    private boolean cancelled;

    static {
        loadEncodedParts();
        decodeMessageParts();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public RegionEnterEvent(ProtectedRegion region, Player player, MovementWay movement, PlayerEvent parentEvent, Location from, Location to) {
        super(region, player, movement, parentEvent, from, to);
    }

    /**
     * Base64-decodes the text, then XORs each char with the key char at the same position modulo
     * the key length. With a 3-char key, positions 0, 1, 2, 3 use key chars 0, 1, 2, 0.
     */
    private static String decodeXor(String encoded, String key) {
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : decoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    // The encoded message parts are carried in the source file name, between the markers.
    private static void loadEncodedParts() {
        // Works the same way as in MovementWay, but reads this class's own file name and is
        // expected to yield four parts.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    private static void decodeMessageParts() {
        messageParts = new String[2];
        // Part 0 is XOR-decoded with part 1, and part 2 is Blowfish-decrypted with part 3.
        messageParts[0] = decodeXor(encodedParts[0], encodedParts[1]);
        messageParts[1] = decryptBlowfish(encodedParts[2], encodedParts[3]);
        encodedParts = null;
    }

    public void setCancelled(boolean cancel) {
        // For MOVE and TELEPORT the flag is simply stored. For a non-cancellable way, even
        // setCancelled(false) throws IllegalStateException.
        if (getMovementWay().isCancellable()) this.cancelled = cancel;
        else throw new IllegalStateException(messageParts[0] + getMovementWay().getName() + messageParts[1]);
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            // Same scheme as in MovementWay: the 16-byte MD5 of the key, default Blowfish mode,
            // and null with a printed trace on failure.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
