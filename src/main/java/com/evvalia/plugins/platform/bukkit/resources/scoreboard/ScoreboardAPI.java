/*
 * Wraps a per-player Scoreboard so callers can set its title and lines by line number, and can
 * animate the title with frames from a Scroller on a repeating async Bukkit task. Before any
 * instance exists, the static initializer builds an index table, reads encrypted parts from this
 * class's source file name and decrypts them into the strings array. display and add use those
 * strings as a match token, a plugin name and a replace pair. runTask starts the animation;
 * destroy cancels it, deletes the scoreboard and drops the player and scoreboard references.
 */
package com.evvalia.plugins.platform.bukkit.resources.scoreboard;

import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.resources.strings.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.Setter;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ScoreboardAPI {

    private Scoreboard score;
    private Player player;
    @Getter
    private String display;

    /**
     * Task id from scheduleAsyncRepeatingTask; it stays 0 when runTask never scheduled, and
     * destroy still cancels with that value.
     */
    private int scheduler;
    @Setter
    @Getter
    private double secondsToUpdateTitle;
    @Getter
    private Scroller scroller;

    /**
     * The Scoreboard is created at once for the player, before any title or line is set.
     */
    public ScoreboardAPI(Player player) {
        this.player = player;
        this.score = new Scoreboard(player);
    }

    public Player getPlayer() {
        return player;
    }

    public Scoreboard getScore() {
        return score;
    }

    public int getScheduler() {
        return scheduler;
    }

    /**
     * Must be called before runTask, because runTask schedules nothing while scroller is null.
     */
    public ScoreboardAPI scroller(Scroller scroller) {
        this.scroller = scroller;
        return this;
    }

    /**
     * Schedules only when a scroller is set; otherwise scheduler stays 0. The period in ticks is
     * 20 × secondsToUpdateTitle, truncated by the cast (1.5 gives 30). The first run has no delay.
     */
    public void runTask() {
        if (scroller != null)
            scheduler = Bukkit.getScheduler()
                    .scheduleAsyncRepeatingTask(
                            EvvaLia.getPluginLoader().getJavaPlugin(),
                            this::scroll,
                            0,
                            (long) (20.0D * secondsToUpdateTitle));
    }

    /**
     * When scheduled, this runs on the async thread; each call moves the scroller one frame and
     * pushes that frame as the title, and any exception is swallowed so later runs still happen.
     */
    public void scroll() {
        if (scroller != null)
            try {
                String display = scroller.next();
                display(display);

            } catch (Exception ignore) {
            }
    }

    /**
     * The task is cancelled before the references are cleared, so no new scroll run starts against
     * a cleared instance.
     */
    public void destroy() {
        Bukkit.getScheduler().cancelTask(scheduler);
        player = null;
        display = null;

        // The isDeleted check keeps a second destroy, or a scoreboard deleted elsewhere, from
        // being deleted twice.
        if (score != null && !score.isDeleted()) {
            score.delete();
        }
        score = null;
    }

    public ScoreboardAPI display(String display) {
        // Placeholders are resolved for this sidebar's player, only when the match count is at
        // least 2 and the named plugin is loaded.
        if (StringUtils.match(display, strings[constants[0]]) >= 2
                && Bukkit.getPluginManager().getPlugin(strings[constants[2]]) != null) {
            display = PlaceholderAPI.setPlaceholders(player, display);
        }

        // The getter returns this processed text, not the raw argument.
        this.display = StringUtils.applyHex(display);

        // score is null after destroy; the title is then only stored, not shown.
        if (score != null) {
            score.updateTitle(this.display);
        }
        return this;
    }

    /**
     * Every occurrence of strings[3] in text is replaced with strings[4] before the line is
     * written; text must not be null.
     */
    public ScoreboardAPI add(int line, String text) {
        this.score.updateLine(line,
                text.replace(strings[constants[3]], strings[constants[4]]));

        return this;
    }

    public ScoreboardAPI remove(int line) {
        this.score.removeLine(line);

        return this;
    }

    /**
     * Calls update only while the scoreboard exists and is not deleted, so after destroy this does
     * nothing.
     */
    public void fixUpdate() {
        if (score != null && !score.isDeleted()) {
            update();
        }
    }

    public void update() {
    }

    /**
     * constants[1] is 2, so this writes strings[2] through the same replace as the two-argument
     * add.
     */
    public ScoreboardAPI add(int line) {
        return this.add(line, strings[constants[1]]);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    private static String[] encodedParts;
    private static String[] strings;

    static {
        {
            // constants must come first because the other two steps index through it, and
            // encodedParts must exist before initStrings reads and then clears it.
            initConstants();
            initEncodedParts();
            initStrings();
        }
    }

    // The encrypted string parts and their keys are embedded in the source file name.
    private static void initEncodedParts() {
        // Frame 0 of a fresh stack trace is this method, so getFileName gives the source file name
        // recorded for this class.
        String fileNameValue = new Exception().getStackTrace()[constants[0]].getFileName();
        // constants[2] is 1, which skips the first ä itself; the text up to the last ü is split on
        // ö, so a name like xäaöbü.java yields the parts a and b.
        encodedParts = fileNameValue.substring(fileNameValue.indexOf("ä") + constants[2], fileNameValue.lastIndexOf("ü")).split("ö");
    }

    /**
     * DES needs an 8-byte key, so the 16-byte MD5 of the key is cut to constants[8], which is 8;
     * input is Base64-decoded first, and any failure prints the trace and returns null.
     */
    private static String decryptDes(String encryptedData, String key) {
        try {
            SecretKeySpec secretKeyValue = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeyValue);
            byte[] decryptedData = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decryptedData), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike decryptDes, the whole 16-byte MD5 digest is used as the Blowfish key.
     */
    private static String decryptBlowfish(String encryptedData, String key) {
        try {
            SecretKeySpec secretKeyValue = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKeyValue);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Parts pair up as data and key: 0/1, 2/3 and 6/7 through Blowfish into strings[0], strings[1]
     * and strings[3], and 4/5 and 8/9 through DES into strings[2] and strings[4]; at least ten
     * parts are needed, and a failed entry stays null.
     */
    private static void initStrings() {
        strings = new String[constants[5]];
        strings[constants[0]] = decryptBlowfish(encodedParts[constants[0]], encodedParts[constants[2]]);
        strings[constants[2]] = decryptBlowfish(encodedParts[constants[1]], encodedParts[constants[3]]);
        strings[constants[1]] = decryptDes(encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[3]] = decryptBlowfish(encodedParts[constants[6]], encodedParts[constants[7]]);
        strings[constants[4]] = decryptDes(encodedParts[constants[8]], encodedParts[constants[9]]);
        encodedParts = null;
    }

    private static int[] constants;

    /**
     * Each index maps to itself except 1 and 2, which are swapped, so strings[constants[1]] is
     * strings[2].
     */
    private static void initConstants() {
        constants = new int[10];
        constants[0] = 0;
        constants[1] = 2;
        constants[2] = 1;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
    }
}
