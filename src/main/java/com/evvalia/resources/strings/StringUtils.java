/*
 * Provides static text helpers for Bukkit chat: color and hex-color translation, extracting or
 * stripping color codes, PlaceholderAPI expansion, centering by pixel width, word wrapping,
 * joining, capitalising, and number and time formatting. Most string literals the helpers use are
 * read from decodedStrings, through indices held in constants. The static initializer builds both
 * tables when the class loads. It runs initConstants, then initFileNameParts, then initStrings,
 * which decodes pieces of the stack-trace file name with one of three Base64-based decoders. Only
 * after that are DECIMAL_FORMAT and the two patterns compiled from entries of that table. The
 * replace overloads chain optional PlaceholderAPI expansion, applyHex through
 * applyDefaultReplaces, checkPlaceholders and one final substitution.
 */
package com.evvalia.resources.strings;

import com.evvalia.plugins.platform.PluginPlatform;
import com.evvalia.plugins.platform.bukkit.BukkitVersion;
import com.evvalia.resources.strings.iridium.IridiumColorAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.clip.placeholderapi.PlaceholderAPI;

import org.apache.commons.lang.time.DateFormatUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * All members are static, and every public helper depends on the static initializer at the end of
 * the class having filled constants and decodedStrings first.
 */
public class StringUtils
{
    /**
     * Holds pieces of the file name produced by initFileNameParts. initStrings reads them in pairs
     * as encoded text and key, then sets the field to null.
     */
    private static String[] fileNameParts;
    /**
     * Decoded literal table sized constants[58], which is 54. Slots are reached through constants,
     * so slot numbers differ from the constants index used to reach them.
     */
    private static String[] decodedStrings;
    /**
     * Compiled from decodedStrings entry 52 in the static initializer. applyHex reads group 1 of
     * each match and uses its first six characters.
     */
    private static final Pattern hexPattern;
    /**
     * Built from decodedStrings entry 51 and shared by all three formatNumber overloads.
     */
    private static final DecimalFormat DECIMAL_FORMAT;
    /**
     * Holds 65 ints set by initConstants. They serve as array indices, character codes and limits.
     * For example, entry 0 is 0, entries 1 to 3 are 1 to 3, entry 16 is 167, entry 17 is 38 and
     * entry 25 is 154.
     */
    private static int[] constants;
    /**
     * Compiled from decodedStrings entry 53. Used by getFirstColor, getLastColor, stripColors and
     * deformatColors.
     */
    private static final Pattern COLOR_PATTERN;
    
    /**
     * Builds the result by starting from decodedStrings entry 9 and appending entry 10 before
     * every element. It then cuts the first two characters with substring(2). For ["a","b"] the
     * text is d9+d10+"a"+d10+"b", minus its first two characters.
     */
    public static String getStringOfList(final List<String> list) {
        if (isNotNull(list) && !isLessThan(list.size(), StringUtils.constants[1])) {
            String r = StringUtils.decodedStrings[StringUtils.constants[9]];
            final Iterator<String> iterator = list.iterator();
            while (isNonZero(iterator.hasNext() ? 1 : 0)) {
                final String s = iterator.next();
                r = String.valueOf(new StringBuilder().append(r).append(StringUtils.decodedStrings[StringUtils.constants[10]]).append(s));
                if ((0x93 ^ 0x97) > (0xC3 ^ 0xC7)) {
                    return null;
                }
            }
            return r.substring(StringUtils.constants[2]);
        }
        // Covers a null list and a list of size zero, since size must be at least constants[1],
        // which is 1.
        return StringUtils.decodedStrings[StringUtils.constants[8]];
    }
    
    /**
     * Must run after initConstants and before initStrings. Its split pieces are the only input
     * initStrings decodes.
     */
    private static void initFileNameParts() {
        // constants[0] is 0, so the frame read is this method's own, and the file name comes from
        // that frame.
        final String fileName = new Exception().getStackTrace()[StringUtils.constants[0]].getFileName();
        StringUtils.fileNameParts = fileName.substring(fileName.indexOf("") + StringUtils.constants[1], fileName.lastIndexOf("")).split("");
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    /**
     * Works like the List overload but uses decodedStrings entries 5, 6 and 7, and walks the array
     * by index from 0.
     */
    public static String getStringOfList(final Object[] objects) {
        if (isNull(objects) || isLessThan(objects.length, StringUtils.constants[1])) {
            return StringUtils.decodedStrings[StringUtils.constants[5]];
        }
        String r = StringUtils.decodedStrings[StringUtils.constants[6]];
        final Object[] array;
        final int length = (array = objects).length;
        int i = StringUtils.constants[0];
        while (isLessThan(i, length)) {
            final Object o = array[i];
            // Calls toString on each element, so a null element throws NullPointerException rather
            // than being skipped.
            r = String.valueOf(new StringBuilder().append(r).append(StringUtils.decodedStrings[StringUtils.constants[7]]).append(o.toString()));
            ++i;
            if (" ".length() <= ("   ".length() & ~"   ".length())) {
                return null;
            }
        }
        return r.substring(StringUtils.constants[2]);
    }
    
    /**
     * Returns the text of the first COLOR_PATTERN match, or decodedStrings entry 27 when nothing
     * matches.
     */
    public static String getFirstColor(final String s) {
        final Matcher matcher = StringUtils.COLOR_PATTERN.matcher(s);
        String s2 = StringUtils.decodedStrings[StringUtils.constants[27]];
        if (isNonZero(matcher.find() ? 1 : 0)) {
            s2 = matcher.group();
        }
        return s2;
    }
    
    /**
     * Delegates to applyHex, so a null input yields decodedStrings entry 18 rather than null.
     */
    public static String formatColors(final String s) {
        return applyHex(s);
    }
    
    /**
     * Null text returns decodedStrings entry 41 at once. Otherwise placeholders are expanded
     * first, so any color codes inside expanded values also go through applyHex and
     * checkPlaceholders afterwards.
     */
    public static String replace(final Player player, String string) {
        if (isNull(string)) {
            return StringUtils.decodedStrings[StringUtils.constants[41]];
        }
        // Expansion runs only when the plugin named by decodedStrings entry 42 is loaded and a
        // player is given. Otherwise only the local steps below run.
        if (isNotNull(Bukkit.getPluginManager().getPlugin(StringUtils.decodedStrings[StringUtils.constants[42]])) && isNotNull(player)) {
            try {
                string = PlaceholderAPI.setPlaceholders(player, string);
            }
            catch (Exception ex) {
                // If setPlaceholders throws, the same three local steps run on the unexpanded text
                // and the method returns early.
                string = applyDefaultReplaces(string);
                string = checkPlaceholders(string);
                string = string.replace(StringUtils.decodedStrings[StringUtils.constants[17]], StringUtils.decodedStrings[StringUtils.constants[43]]);
                return string;
            }
            if (((" ".length() ^ (0x4B ^ 0x6E)) & (134 + 22 - 118 + 187 ^ 164 + 159 - 184 + 58 ^ -" ".length())) != 0x0) {
                return null;
            }
        }
        // Order matters: colors are applied before checkPlaceholders splits and rewrites the text,
        // then one last substitution of entry 17 by entry 43 follows.
        string = applyDefaultReplaces(string);
        string = checkPlaceholders(string);
        string = string.replace(StringUtils.decodedStrings[StringUtils.constants[17]], StringUtils.decodedStrings[StringUtils.constants[43]]);
        return string;
    }
    
    /**
     * Returns a new list with prefix prepended to every element, in the same order. Despite the
     * name, nothing is filtered out and the input list is left unchanged.
     */
    public static List<String> starts(final List<String> list, final String prefix) {
        final List<String> list2 = new ArrayList<String>();
        final Iterator<String> iterator = list.iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            final String s3 = iterator.next();
            list2.add(String.valueOf(new StringBuilder().append(prefix).append(s3)));
            if ("  ".length() != "  ".length()) {
                return null;
            }
        }
        return list2;
    }
    
    /**
     * Same pipeline as the player overload without the PlaceholderAPI step. Its final substitution
     * uses decodedStrings entries 45 and 46 instead of 17 and 43.
     */
    public static String replace(String string) {
        if (isNull(string)) {
            return StringUtils.decodedStrings[StringUtils.constants[44]];
        }
        string = applyDefaultReplaces(string);
        string = checkPlaceholders(string);
        string = string.replace(StringUtils.decodedStrings[StringUtils.constants[45]], StringUtils.decodedStrings[StringUtils.constants[46]]);
        return string;
    }
    
    /**
     * Collects one ChatColor per code found, in text order, using whatever ChatColor.getByChar
     * returns for the character after each marker.
     */
    public static List<ChatColor> getColors(final String text) {
        final List<ChatColor> list = new ArrayList<ChatColor>();
        // Turns every character 167 into character 38 ('&'), so both marker forms are scanned
        // alike. For example, "&aX§lY" becomes "&aX&lY", giving codes 'a' and 'l'.
        final String s2 = text.replace((char)StringUtils.constants[16], (char)StringUtils.constants[17]);
        int i = StringUtils.constants[0];
        while (isLessThan(i, s2.length())) {
            // A marker in the last position has no following character and is ignored, which
            // avoids reading past the end.
            if (isEqual(s2.charAt(i), StringUtils.constants[17]) && isLessThan(i + StringUtils.constants[1], s2.length())) {
                list.add(ChatColor.getByChar(s2.charAt(i + StringUtils.constants[1])));
            }
            ++i;
            if (-" ".length() == (0xC6 ^ 0xAA ^ (0x1A ^ 0x72))) {
                return null;
            }
        }
        return list;
    }
    
    /**
     * Prepends padding so str appears centered around pixel 154. Width comes from DefaultFontInfo
     * glyph sizes, and code markers and their code characters add no width.
     */
    public static String getCentralize(final String str) {
        int pl = StringUtils.constants[0];
        boolean hasDash = StringUtils.constants[0] != 0;
        boolean bold = StringUtils.constants[0] != 0;
        final char[] charArray = str.toCharArray();
        final int length = charArray.length;
        int n = StringUtils.constants[0];
        while (isLessThan(n, length)) {
            final char c = charArray[n];
            // Only character 167 counts as a marker here, so text still using character 38 codes
            // is measured as visible glyphs and should be translated first.
            if (isEqual(c, StringUtils.constants[16])) {
                hasDash = true;
                if (" ".length() > "  ".length()) {
                    return null;
                }
            }
            else if (isNonZero(hasDash ? 1 : 0)) {
                hasDash = false;
                boolean b;
                // the code following the color character decides whether the text is bold
                if (isNotEqual(c, StringUtils.constants[23]) && !isEqual(c, StringUtils.constants[24])) {
                    // Any code other than 108 or 76 ('l' or 'L') clears bold, so a color code
                    // following a bold code returns to normal widths.
                    b = StringUtils.constants[0] != 0;
                }
                else {
                    b = StringUtils.constants[1] != 0;
                    if ((0x16 ^ 0x4D ^ (0x20 ^ 0x7F)) == 0x0) {
                        return null;
                    }
                }
                bold = b;
                if (null != null) {
                    return null;
                }
            }
            else {
                // Every visible character adds its normal or bold width plus one pixel for the gap
                // after it.
                final DefaultFontInfo fontInfo = DefaultFontInfo.getDefaultFontInfo(c);
                int n2;
                if (isNonZero(bold ? 1 : 0)) {
                    n2 = fontInfo.getBoldLength();
                    if ("   ".length() <= 0) {
                        return null;
                    }
                }
                else {
                    n2 = fontInfo.getLength();
                }
                pl += n2;
                ++pl;
            }
            ++n;
            if (null != null) {
                return null;
            }
        }
        // Comes from constants[25], which is 154.
        final int centerPx = StringUtils.constants[25];
        final int halvedSize = pl / StringUtils.constants[2];
        // When the text is wider than twice centerPx, for example 320 pixels (half 160), this is
        // negative and no padding is added.
        final int toCompensate = centerPx - halvedSize;
        final int spaceLength = DefaultFontInfo.SPACE.getLength() + StringUtils.constants[1];
        int compensated = StringUtils.constants[0];
        final StringBuilder builder = new StringBuilder();
        // Adds decodedStrings entry 20 until the padding reaches toCompensate. With toCompensate
        // 104 and a spaceLength of s, the count is 104/s rounded up.
        while (isLessThan(compensated, toCompensate)) {
            builder.append(StringUtils.decodedStrings[StringUtils.constants[26]]);
            compensated += spaceLength;
            if (-(0x80 ^ 0x84) >= 0) {
                return null;
            }
        }
        return String.valueOf(new StringBuilder().append(builder).append(str));
    }
    
    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
    
    /**
     * Word-wrapping form: b is false because constants[0] is 0.
     */
    public static String[] split(final String s, final int n) {
        return split(s, n, StringUtils.constants[0] != 0);
    }
    
    public static String formatNumber(final long n) {
        return StringUtils.DECIMAL_FORMAT.format(n);
    }
    
    /**
     * Applies String.replace to each element into a new list. A null element throws
     * NullPointerException.
     */
    public static List<String> replace(final List<String> list, final String target, final String replacement) {
        final List<String> list2 = new ArrayList<String>();
        final Iterator<String> iterator = list.iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            list2.add(iterator.next().replace(target, replacement));
            if ((0x74 ^ 0x67 ^ (0x29 ^ 0x3E)) <= "   ".length()) {
                return null;
            }
        }
        return list2;
    }
    
    /**
     * Runs the single-string replace(Player, String) on each element and returns a new list in the
     * same order.
     */
    public static List<String> replace(final Player player, final List<String> list) {
        final List<String> list2 = new ArrayList<String>();
        final Iterator<String> iterator = list.iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            String s = iterator.next();
            s = replace(player, s);
            list2.add(s);
            if (((0x40 ^ 0x44) & ~(0xA1 ^ 0xA5)) != ((0xB ^ 0x4D) & ~(0xC5 ^ 0x83))) {
                return null;
            }
        }
        return list2;
    }
    
    /**
     * Starts joining at index 0.
     */
    public static <T> String join(final T[] array, final String s) {
        return join(array, StringUtils.constants[0], s);
    }
    
    /**
     * Copies into an ArrayList, so the result can grow or shrink, unlike the fixed-size list from
     * Arrays.asList.
     */
    public static List<String> listFrom(final String... array) {
        return new ArrayList<String>(Arrays.asList(array));
    }
    
    /**
     * Null passes through as null. Otherwise every COLOR_PATTERN match is replaced by
     * decodedStrings entry 11.
     */
    public static String stripColors(final String s) {
        if (isNull(s)) {
            return null;
        }
        return StringUtils.COLOR_PATTERN.matcher(s).replaceAll(StringUtils.decodedStrings[StringUtils.constants[11]]);
    }
    
    /**
     * First substitutes entry 2 with entry 3, then reverses by char. StringBuilder.reverse keeps
     * surrogate pairs in order.
     */
    public static String getReverseOf(final String str) {
        final StringBuilder sb = new StringBuilder();
        sb.append(str.replace(StringUtils.decodedStrings[StringUtils.constants[2]], StringUtils.decodedStrings[StringUtils.constants[3]]));
        sb.reverse();
        return String.valueOf(sb);
    }
    
    /**
     * The output depends only on the length of text, not on its content. It is decodedStrings
     * entry 4 followed by s once per character, so a three-character text gives d4+s+s+s.
     */
    public static String getRepeat(final String text, final String s) {
        final int length = text.length();
        String result = StringUtils.decodedStrings[StringUtils.constants[4]];
        int n = StringUtils.constants[0];
        while (isLessThan(n, length)) {
            result = String.valueOf(new StringBuilder().append(result).append(s));
            ++n;
            if (-"   ".length() >= 0) {
                return null;
            }
        }
        return result;
    }
    
    /**
     * Splits s by decodedStrings entry 47 as a regex. Each piece is tested against the original
     * split, while replacements build up in s.
     */
    public static String checkPlaceholders(String s) {
        final String delim = StringUtils.decodedStrings[StringUtils.constants[47]];
        final String[] split = s.split(delim);
        final int length = split.length;
        int i = StringUtils.constants[0];
        while (isLessThan(i, length)) {
            final String str2 = split[i];
            // Pieces shorter than 7 characters are never rewritten.
            if (isGreaterOrEqual(str2.length(), StringUtils.constants[7])) {
                int n = StringUtils.constants[0];
                if (isNonZero(str2.contains(StringUtils.decodedStrings[StringUtils.constants[48]]) ? 1 : 0) && isNonZero(str2.endsWith(StringUtils.decodedStrings[StringUtils.constants[49]]) ? 1 : 0)) {
                    final String delim2 = StringUtils.decodedStrings[StringUtils.constants[50]];
                    final String[] split2 = str2.split(delim2);
                    final int length2 = split2.length;
                    int j = StringUtils.constants[0];
                    while (isLessThan(j, length2)) {
                        final String s2 = split2[j];
                        // Each sub-piece counts when the hash code of its upper-cased form equals
                        // that of entry 51 upper-cased. Hash codes are compared rather than the
                        // strings themselves.
                        if (isNonZero(Integer.valueOf(StringUtils.decodedStrings[StringUtils.constants[51]].toUpperCase().hashCode()).equals(s2.toUpperCase().hashCode()) ? 1 : 0)) {
                            n += StringUtils.constants[1];
                        }
                        ++j;
                        if (((0x41 ^ 0x4C ^ (0xBD ^ 0xA7)) & (0x8F ^ 0xA1 ^ (0xAE ^ 0x97) ^ -" ".length())) != 0x0) {
                            return null;
                        }
                    }
                }
                // Needs at least two counted sub-pieces. The whole piece is then replaced
                // everywhere it occurs in s by entry 52.
                if (isGreaterOrEqual(n, StringUtils.constants[2])) {
                    s = s.replace(str2, StringUtils.decodedStrings[StringUtils.constants[52]]);
                }
            }
            ++i;
            if (-" ".length() > 0) {
                return null;
            }
        }
        return s;
    }
    
    /**
     * Copies the collection into an array in iteration order and delegates to the array join, so
     * separators and the final suffix are the same.
     */
    public static <T> String join(final Collection<T> collection, final String s) {
        return join(collection.toArray(new Object[collection.size()]), s);
    }
    
    /**
     * Builds lines in sb2 and moves finished ones into sb with a line separator. The final text is
     * split by decodedStrings entry 38. b false wraps at spaces (character 32), and b true cuts
     * hard every n characters. An empty s produces a one-element array holding an empty string.
     */
    public static String[] split(final String s, final int n, final boolean b) {
        final StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        final char[] charArray = s.toCharArray();
        int i = StringUtils.constants[0];
        while (isLessThan(i, charArray.length)) {
            final char c = charArray[i];
            // The width test runs before the next character is added, so a line is closed only
            // when another character still follows.
            if (isEqual(sb2.length(), n)) {
                if (isZero(b ? 1 : 0)) {
                    List<Character> list = new ArrayList<Character>();
                    int k = sb2.length() - StringUtils.constants[1];
                    // move the trailing partial word to the next line
                    while (isPositive(k)) {
                        // k stops above 0, so the character at index 0 is never checked. For "ab
                        // c" at width 4, 'c' is moved off, the space is dropped and "ab" is
                        // emitted.
                        if (!isEqual(sb2.charAt(k), StringUtils.constants[19])) {
                            list.add(Character.valueOf(sb2.charAt(k)));
                            sb2.deleteCharAt(k);
                            --k;
                            if (null != null) {
                                return null;
                            }
                            continue;
                        }
                        sb2.deleteCharAt(k);
                        sb.append(String.valueOf(new StringBuilder().append(sb2).append(StringUtils.decodedStrings[StringUtils.constants[34]])));
                        Collections.reverse(list);
                        // The moved characters are rejoined through join. That puts entry 35
                        // between them and entry 30 after the last one, which then starts the new
                        // line.
                        sb2 = new StringBuilder(join(list, StringUtils.decodedStrings[StringUtils.constants[35]]));
                        if ("   ".length() == 0) {
                            return null;
                        }
                        break;
                    }
                    // no space on the full line: the word is broken where the line ends
                    if (isZero(k)) {
                        // Every character except the first was moved to list. Putting them back
                        // restores the full line, which is emitted unbroken and leaves sb2 empty.
                        Collections.reverse(list);
                        sb.append(String.valueOf(sb2.append(join(list, StringUtils.decodedStrings[StringUtils.constants[35]])).append(StringUtils.decodedStrings[StringUtils.constants[34]])));
                        sb2 = new StringBuilder();
                    }
                    list.clear();
                    list = null;
                    if (" ".length() >= (0xAB ^ 0xAF)) {
                        return null;
                    }
                }
                else {
                    // Hard-cut mode emits the full line unchanged and starts an empty one.
                    sb.append(String.valueOf(new StringBuilder().append(sb2).append(StringUtils.decodedStrings[StringUtils.constants[36]])));
                    sb2 = new StringBuilder();
                }
            }
            Object appended;
            // A space arriving at the start of a new line is replaced by entry 37 instead of being
            // kept.
            if (isZero(sb2.length()) && isEqual(c, StringUtils.constants[19])) {
                appended = StringUtils.decodedStrings[StringUtils.constants[37]];
                if (" ".length() <= 0) {
                    return null;
                }
            }
            else {
                appended = c;
            }
            sb2.append(appended);
            // The last character flushes the current line with entry 19 appended, so the tail is
            // never lost.
            if (isEqual(i + StringUtils.constants[1], charArray.length)) {
                sb.append(String.valueOf(new StringBuilder().append(sb2).append(StringUtils.decodedStrings[StringUtils.constants[19]])));
            }
            ++i;
            if (((0x39 ^ 0x23 ^ (0x97 ^ 0xBF)) & (57 + 16 - 5 + 87 ^ 92 + 11 - 37 + 103 ^ -" ".length())) != 0x0) {
                return null;
            }
        }
        return String.valueOf(sb).split(StringUtils.decodedStrings[StringUtils.constants[38]]);
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    // Base64-decodes the input and decrypts it with DES, keyed by a digest of the key string.
    private static String decryptDes(final String s, final String s2) {
        try {
            // The digest of the key string is cut to 8 bytes, the key size DES requires.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), StringUtils.constants[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            instance.init(StringUtils.constants[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure prints the trace and yields null, which leaves that decodedStrings slot
            // null.
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Splits s by decodedStrings entry 31 as a regex. Each piece gets an upper-case first
     * character and lower-case rest, so "hELLO" becomes "Hello".
     */
    public static String capitalise(final String s) {
        final StringBuilder sb = new StringBuilder();
        final String delim = StringUtils.decodedStrings[StringUtils.constants[31]];
        final String[] split;
        final int length = (split = s.split(delim)).length;
        int i = StringUtils.constants[0];
        while (isLessThan(i, length)) {
            final String str = split[i];
            // Only the last piece is followed by entry 32, and every other piece by entry 33.
            if (isEqual(i + StringUtils.constants[1], length)) {
                // Math.min keeps both substring calls in range, so an empty piece contributes
                // nothing instead of throwing.
                sb.append(String.valueOf(new StringBuilder().append(str.substring(StringUtils.constants[0], Math.min(StringUtils.constants[1], str.length())).toUpperCase()).append(str.substring(Math.min(StringUtils.constants[1], str.length())).toLowerCase()).append(StringUtils.decodedStrings[StringUtils.constants[32]])));
                if (null != null) {
                    return null;
                }
            }
            else {
                sb.append(String.valueOf(new StringBuilder().append(str.substring(StringUtils.constants[0], Math.min(StringUtils.constants[1], str.length())).toUpperCase()).append(str.substring(Math.min(StringUtils.constants[1], str.length())).toLowerCase()).append(StringUtils.decodedStrings[StringUtils.constants[33]])));
            }
            ++i;
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    public static String formatNumber(final int n) {
        return StringUtils.DECIMAL_FORMAT.format(n);
    }
    
    // Base64-decodes the input and XORs each character with the repeating key.
    private static String decodeXor(final String s, final String s2) {
        // The Base64 bytes are decoded as UTF-8 first, so the XOR works on chars rather than raw
        // bytes.
        final String e = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = StringUtils.constants[0];
        final char[] charArray2;
        final int length = (charArray2 = e.toCharArray()).length;
        int i = StringUtils.constants[0];
        while (isLessThan(i, length)) {
            // n and i advance together. n modulo the key length cycles the key, so key char 0 is
            // reused after the last key char.
            sb.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if (-(0xED ^ 0x82 ^ (0xC4 ^ 0xB2)) > 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    /**
     * Fills all 65 entries. Each expression folds to a fixed integer, for example
     * (0xBC^0xB6)&~(0x76^0x7C) gives 0 and 0x17^0x31 gives 38. It must run before anything reads
     * constants.
     */
    private static void initConstants() {
        (StringUtils.constants = new int[65])[0] = (0xBC ^ 0xB6) & ~(0x76 ^ 0x7C);
        StringUtils.constants[1] = " ".length();
        StringUtils.constants[2] = "  ".length();
        StringUtils.constants[3] = "   ".length();
        StringUtils.constants[4] = 0x22 ^ 0x6E ^ (0x24 ^ 0x6C);
        StringUtils.constants[5] = 0x71 ^ 0x74;
        StringUtils.constants[6] = 0xB5 ^ 0xB3;
        StringUtils.constants[7] = 0x51 ^ 0x56;
        StringUtils.constants[8] = 0x20 ^ 0x28;
        StringUtils.constants[9] = 115 + 69 - 144 + 167 ^ 114 + 179 - 247 + 152;
        StringUtils.constants[10] = 0xF ^ 0x5;
        StringUtils.constants[11] = 64 + 200 - 238 + 177 ^ 47 + 144 - 153 + 154;
        StringUtils.constants[12] = 0x56 ^ 0x5A;
        StringUtils.constants[13] = 150 + 61 - 66 + 33 ^ 94 + 125 - 194 + 166;
        StringUtils.constants[14] = 0x2E ^ 0x20;
        StringUtils.constants[15] = 0x30 ^ 0x3F;
        StringUtils.constants[16] = 159 + 59 - 138 + 87;
        StringUtils.constants[17] = 0x17 ^ 0x31;
        StringUtils.constants[18] = 0x8A ^ 0xB8 ^ (0x3D ^ 0x1F);
        StringUtils.constants[19] = 0xC4 ^ 0xA6 ^ (0xE0 ^ 0xA2);
        StringUtils.constants[20] = 0x1C ^ 0xD;
        StringUtils.constants[21] = 0x48 ^ 0x5A;
        StringUtils.constants[22] = 0x5C ^ 0x52 ^ (0x1E ^ 0x3);
        StringUtils.constants[23] = 0x3C ^ 0x50;
        StringUtils.constants[24] = 0xE6 ^ 0xB3 ^ (0x11 ^ 0x8);
        StringUtils.constants[25] = (0x1E ^ 0x73) + (100 + 38 - 14 + 17) - (168 + 94 - 228 + 157) + (0xC0 ^ 0x9F);
        StringUtils.constants[26] = 0x68 ^ 0x7C;
        StringUtils.constants[27] = 0x24 ^ 0x2C ^ (0xB4 ^ 0xA9);
        StringUtils.constants[28] = 0x98 ^ 0x8A ^ (0x13 ^ 0x17);
        StringUtils.constants[29] = 63 + 63 - -39 + 17 ^ 10 + 113 - -35 + 3;
        StringUtils.constants[30] = 0x3 ^ 0x2F ^ (0x54 ^ 0x60);
        StringUtils.constants[31] = 0x3E ^ 0x60 ^ (0x7F ^ 0x38);
        StringUtils.constants[32] = 0xA3 ^ 0xB9;
        StringUtils.constants[33] = 0x10 ^ 0xB;
        StringUtils.constants[34] = 0x0 ^ 0x2D ^ (0x51 ^ 0x60);
        StringUtils.constants[35] = 0x99 ^ 0x84;
        StringUtils.constants[36] = 0x43 ^ 0x5D;
        StringUtils.constants[37] = 0x21 ^ 0x7F ^ (0x52 ^ 0x13);
        StringUtils.constants[38] = 0xD ^ 0x77 ^ (0x33 ^ 0x68);
        StringUtils.constants[39] = 0x57 ^ 0x75;
        StringUtils.constants[40] = 0x28 ^ 0xB;
        StringUtils.constants[41] = 0x23 ^ 0x7;
        StringUtils.constants[42] = 0x82 ^ 0xA7;
        StringUtils.constants[43] = 0x88 ^ 0xAF;
        StringUtils.constants[44] = 0x72 ^ 0x5A;
        StringUtils.constants[45] = 0xF0 ^ 0x82 ^ (0x6B ^ 0x30);
        StringUtils.constants[46] = 9 + 50 - 22 + 140 ^ 123 + 66 - 111 + 77;
        StringUtils.constants[47] = 0x0 ^ 0x3D ^ (0x6A ^ 0x7C);
        StringUtils.constants[48] = 0x82 ^ 0xAE;
        StringUtils.constants[49] = 0xEF ^ 0xC2;
        StringUtils.constants[50] = 130 + 131 - 176 + 105 ^ 109 + 56 - 77 + 56;
        StringUtils.constants[51] = 140 + 113 - 228 + 148 ^ 53 + 108 - 66 + 35;
        StringUtils.constants[52] = 0x8 ^ 0x38;
        StringUtils.constants[53] = 0x7E ^ 0x4F;
        StringUtils.constants[54] = 146 + 27 - 21 + 18 ^ 120 + 151 - 149 + 30;
        StringUtils.constants[55] = 0xD5 ^ 0xB9 ^ (0x76 ^ 0x29);
        StringUtils.constants[56] = 0xF0 ^ 0xA5 ^ (0x30 ^ 0x51);
        StringUtils.constants[57] = 0xB4 ^ 0x81;
        StringUtils.constants[58] = 0x28 ^ 0x50 ^ (0x22 ^ 0x6C);
        StringUtils.constants[59] = 0x71 ^ 0x46;
        StringUtils.constants[60] = 0x66 ^ 0x5E;
        StringUtils.constants[61] = 0x27 ^ 0x1E;
        StringUtils.constants[62] = 0xBC ^ 0x86;
        StringUtils.constants[63] = 122 + 48 - 156 + 172 ^ 29 + 85 - 100 + 115;
        StringUtils.constants[64] = 0x44 ^ 0x73 ^ (0x61 ^ 0x6A);
    }
    
    /**
     * Appends s exactly n times. Zero or a negative n gives an empty string.
     */
    public static String repeat(final String s, final int n) {
        final StringBuilder sb = new StringBuilder();
        int i = StringUtils.constants[0];
        while (isLessThan(i, n)) {
            sb.append(s);
            ++i;
            if (-"   ".length() >= 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    /**
     * Each match is replaced by decodedStrings entry 15 plus the match minus its first character.
     */
    public static String translateAlternateColorCodes(final char c, String s) {
        // c is inserted into the regex unescaped, so a regex metacharacter passed as c changes the
        // pattern. The pattern is also recompiled on every call.
        final Pattern compile = Pattern.compile(String.valueOf(new StringBuilder().append(StringUtils.decodedStrings[StringUtils.constants[13]]).append(c).append(StringUtils.decodedStrings[StringUtils.constants[14]])));
        final Matcher matcher = compile.matcher(s);
        while (isNonZero(matcher.find() ? 1 : 0)) {
            final String group = matcher.group();
            // Pattern.quote and Matcher.quoteReplacement make the match and the replacement
            // literal. replaceFirst rewrites the first remaining occurrence in the current s.
            s = s.replaceFirst(Pattern.quote(group), Matcher.quoteReplacement(String.valueOf(new StringBuilder().append(StringUtils.decodedStrings[StringUtils.constants[15]]).append(group.substring(StringUtils.constants[1])))));
            if (null != null) {
                return null;
            }
        }
        return s;
    }
    
    /**
     * Returns true only when the whole string does not match the pattern in decodedStrings entry
     * 0, and false when it matches fully.
     */
    public static boolean isValidString(final String s) {
        final Pattern compile = Pattern.compile(StringUtils.decodedStrings[StringUtils.constants[0]]);
        final Matcher matcher = compile.matcher(s);
        int n;
        if (isZero(matcher.matches() ? 1 : 0)) {
            n = StringUtils.constants[1];
            if (((0xCD ^ 0xB9) & ~(0x1B ^ 0x2) & " ".length()) != 0x0) {
                return ((0xAC ^ 0x9B) & ~(0xB8 ^ 0x8F) & " ".length()) != 0x0;
            }
        }
        else {
            n = StringUtils.constants[0];
        }
        // n is 1 on a failed match and 0 on a full match, so masking with 1 turns it directly into
        // the boolean.
        return (n & " ".length()) != 0x0;
    }
    
    /**
     * Applies applyHex first, then swaps entry 53 for entry 54. The replace overloads rely on this
     * pair running before checkPlaceholders.
     */
    private static String applyDefaultReplaces(String input) {
        input = applyHex(input);
        return input.replace(StringUtils.decodedStrings[StringUtils.constants[53]], StringUtils.decodedStrings[StringUtils.constants[54]]);
    }
    
    /**
     * Joins from index n. Every element but the last is followed by str, and the last one by
     * decodedStrings entry 30. ["a","b"] with ", " gives "a, b"+d30. An n at or past the length
     * gives an empty string.
     */
    public static <T> String join(final T[] array, final int n, final String str) {
        final StringBuilder sb = new StringBuilder();
        int i = n;
        while (isLessThan(i, array.length)) {
            final StringBuilder sb2 = new StringBuilder();
            final T t = array[i];
            String suffix;
            // Deciding the suffix per element avoids trimming a trailing separator afterwards.
            if (isEqual(i + StringUtils.constants[1], array.length)) {
                suffix = StringUtils.decodedStrings[StringUtils.constants[30]];
                if (null != null) {
                    return null;
                }
            }
            else {
                suffix = str;
            }
            sb.append(String.valueOf(sb2.append(t.toString()).append(suffix)));
            ++i;
            if ("   ".length() != "   ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    /**
     * Rewrites each COLOR_PATTERN match as decodedStrings entry 12 plus the match without its
     * first character, so a match "Xab" becomes d12+"ab".
     */
    public static String deformatColors(String s) {
        final Matcher matcher = StringUtils.COLOR_PATTERN.matcher(s);
        while (isNonZero(matcher.find() ? 1 : 0)) {
            final String group = matcher.group();
            s = s.replaceFirst(Pattern.quote(group), Matcher.quoteReplacement(String.valueOf(new StringBuilder().append(StringUtils.decodedStrings[StringUtils.constants[12]]).append(group.substring(StringUtils.constants[1])))));
            if (-"  ".length() >= 0) {
                return null;
            }
        }
        return s;
    }
    
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
    
    public static String formatNumber(final double n) {
        return StringUtils.DECIMAL_FORMAT.format(n);
    }
    
    /**
     * Unlike join, every element from index n on is followed by entry 29, including the last. An n
     * at or past the array length gives an empty string.
     */
    public static String getArgs(final String[] array, final int n) {
        final StringBuilder sb = new StringBuilder();
        int i = n;
        while (isLessThan(i, array.length)) {
            sb.append(String.valueOf(new StringBuilder().append(array[i]).append(StringUtils.decodedStrings[StringUtils.constants[29]])));
            ++i;
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    private static boolean isNotEqual(final int n, final int n2) {
        return n != n2;
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    /**
     * Keeps overwriting with each later match, so the result is the last match, or decodedStrings
     * entry 28 when none is found.
     */
    public static String getLastColor(final String s) {
        final Matcher matcher = StringUtils.COLOR_PATTERN.matcher(s);
        String s2 = StringUtils.decodedStrings[StringUtils.constants[28]];
        while (isNonZero(matcher.find() ? 1 : 0)) {
            s2 = matcher.group();
            if (null != null) {
                return null;
            }
        }
        return s2;
    }
    
    /**
     * Decodes one slot per statement with decodeXor, decryptCipher or decryptDes, pairing
     * fileNameParts entries as encoded text and key. Slots are filled in a permuted order.
     */
    private static void initStrings() {
        StringUtils.decodedStrings = new String[StringUtils.constants[58]];
        StringUtils.decodedStrings[StringUtils.constants[0]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[0]], StringUtils.fileNameParts[StringUtils.constants[1]]);
        StringUtils.decodedStrings[StringUtils.constants[1]] = decryptCipher(StringUtils.fileNameParts[StringUtils.constants[2]], StringUtils.fileNameParts[StringUtils.constants[3]]);
        StringUtils.decodedStrings[StringUtils.constants[2]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[4]], StringUtils.fileNameParts[StringUtils.constants[5]]);
        StringUtils.decodedStrings[StringUtils.constants[3]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[6]], StringUtils.fileNameParts[StringUtils.constants[7]]);
        StringUtils.decodedStrings[StringUtils.constants[4]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[8]], StringUtils.fileNameParts[StringUtils.constants[9]]);
        StringUtils.decodedStrings[StringUtils.constants[5]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[10]], StringUtils.fileNameParts[StringUtils.constants[11]]);
        StringUtils.decodedStrings[StringUtils.constants[6]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[12]], StringUtils.fileNameParts[StringUtils.constants[13]]);
        StringUtils.decodedStrings[StringUtils.constants[7]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[14]], StringUtils.fileNameParts[StringUtils.constants[15]]);
        StringUtils.decodedStrings[StringUtils.constants[8]] = decryptCipher(StringUtils.fileNameParts[StringUtils.constants[18]], StringUtils.fileNameParts[StringUtils.constants[20]]);
        StringUtils.decodedStrings[StringUtils.constants[9]] = decryptCipher(StringUtils.fileNameParts[StringUtils.constants[21]], StringUtils.fileNameParts[StringUtils.constants[22]]);
        StringUtils.decodedStrings[StringUtils.constants[10]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[26]], StringUtils.fileNameParts[StringUtils.constants[27]]);
        StringUtils.decodedStrings[StringUtils.constants[11]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[28]], StringUtils.fileNameParts[StringUtils.constants[29]]);
        StringUtils.decodedStrings[StringUtils.constants[12]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[30]], StringUtils.fileNameParts[StringUtils.constants[31]]);
        StringUtils.decodedStrings[StringUtils.constants[13]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[32]], StringUtils.fileNameParts[StringUtils.constants[33]]);
        StringUtils.decodedStrings[StringUtils.constants[14]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[34]], StringUtils.fileNameParts[StringUtils.constants[35]]);
        StringUtils.decodedStrings[StringUtils.constants[15]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[36]], StringUtils.fileNameParts[StringUtils.constants[37]]);
        StringUtils.decodedStrings[StringUtils.constants[18]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[19]], StringUtils.fileNameParts[StringUtils.constants[38]]);
        StringUtils.decodedStrings[StringUtils.constants[20]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[39]], StringUtils.fileNameParts[StringUtils.constants[40]]);
        StringUtils.decodedStrings[StringUtils.constants[21]] = decryptCipher(StringUtils.fileNameParts[StringUtils.constants[41]], StringUtils.fileNameParts[StringUtils.constants[42]]);
        StringUtils.decodedStrings[StringUtils.constants[22]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[17]], StringUtils.fileNameParts[StringUtils.constants[43]]);
        StringUtils.decodedStrings[StringUtils.constants[26]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[44]], StringUtils.fileNameParts[StringUtils.constants[45]]);
        StringUtils.decodedStrings[StringUtils.constants[27]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[46]], StringUtils.fileNameParts[StringUtils.constants[47]]);
        StringUtils.decodedStrings[StringUtils.constants[28]] = decryptCipher(StringUtils.fileNameParts[StringUtils.constants[48]], StringUtils.fileNameParts[StringUtils.constants[49]]);
        StringUtils.decodedStrings[StringUtils.constants[29]] = decryptCipher(StringUtils.fileNameParts[StringUtils.constants[50]], StringUtils.fileNameParts[StringUtils.constants[51]]);
        StringUtils.decodedStrings[StringUtils.constants[30]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[52]], StringUtils.fileNameParts[StringUtils.constants[53]]);
        StringUtils.decodedStrings[StringUtils.constants[31]] = decryptCipher(StringUtils.fileNameParts[StringUtils.constants[54]], StringUtils.fileNameParts[StringUtils.constants[55]]);
        StringUtils.decodedStrings[StringUtils.constants[32]] = decodeXor(StringUtils.fileNameParts[StringUtils.constants[56]], StringUtils.fileNameParts[StringUtils.constants[57]]);
        StringUtils.decodedStrings[StringUtils.constants[33]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[58]], StringUtils.fileNameParts[StringUtils.constants[59]]);
        StringUtils.decodedStrings[StringUtils.constants[34]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[60]], StringUtils.fileNameParts[StringUtils.constants[61]]);
        StringUtils.decodedStrings[StringUtils.constants[35]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[62]], StringUtils.fileNameParts[StringUtils.constants[63]]);
        StringUtils.decodedStrings[StringUtils.constants[36]] = decryptDes(StringUtils.fileNameParts[StringUtils.constants[64]], "");
        StringUtils.decodedStrings[StringUtils.constants[37]] = decodeXor("", "");
        StringUtils.decodedStrings[StringUtils.constants[19]] = decryptCipher("", "");
        StringUtils.decodedStrings[StringUtils.constants[38]] = decodeXor("", "");
        StringUtils.decodedStrings[StringUtils.constants[39]] = decodeXor("", "");
        StringUtils.decodedStrings[StringUtils.constants[40]] = decryptDes("", "");
        StringUtils.decodedStrings[StringUtils.constants[41]] = decodeXor("", "");
        StringUtils.decodedStrings[StringUtils.constants[42]] = decryptDes("", "");
        StringUtils.decodedStrings[StringUtils.constants[17]] = decryptDes("", "");
        StringUtils.decodedStrings[StringUtils.constants[43]] = decryptDes("", "");
        StringUtils.decodedStrings[StringUtils.constants[44]] = decryptDes("", "");
        StringUtils.decodedStrings[StringUtils.constants[45]] = decryptCipher("", "");
        StringUtils.decodedStrings[StringUtils.constants[46]] = decryptDes("", "");
        StringUtils.decodedStrings[StringUtils.constants[47]] = decryptCipher("", "");
        StringUtils.decodedStrings[StringUtils.constants[48]] = decryptCipher("", "");
        StringUtils.decodedStrings[StringUtils.constants[49]] = decryptDes("", "");
        StringUtils.decodedStrings[StringUtils.constants[50]] = decodeXor("", "");
        StringUtils.decodedStrings[StringUtils.constants[51]] = decodeXor("", "");
        StringUtils.decodedStrings[StringUtils.constants[52]] = decryptCipher("", "");
        StringUtils.decodedStrings[StringUtils.constants[53]] = decodeXor("", "");
        StringUtils.decodedStrings[StringUtils.constants[54]] = decodeXor("", "");
        StringUtils.decodedStrings[StringUtils.constants[55]] = decodeXor("", "");
        StringUtils.decodedStrings[StringUtils.constants[56]] = decryptCipher("", "");
        StringUtils.decodedStrings[StringUtils.constants[57]] = decryptCipher("", "");
        // Drops the pieces once decoded. A second call would then fail, because every statement
        // above dereferences fileNameParts.
        StringUtils.fileNameParts = null;
    }
    
    /**
     * Null returns decodedStrings entry 18. Otherwise the result depends on the running platform
     * and version.
     */
    public static String applyHex(final String s) {
        if (isNull(s)) {
            return StringUtils.decodedStrings[StringUtils.constants[18]];
        }
        String input = s;
        // On Spigot, IridiumColorAPI runs first, then the character 38 codes are translated, then
        // the hex step runs, so the hex pattern sees already translated text.
        if (isNonZero(PluginPlatform.CURRENT.isSpigot() ? 1 : 0)) {
            input = IridiumColorAPI.process(input);
            // Bukkit's translateAlternateColorCodes turns character 38 followed by a valid code
            // character into the section-sign form.
            input = ChatColor.translateAlternateColorCodes((char)StringUtils.constants[17], input);
            // The hex rewrite happens only on Bukkit 1.16 or newer. Older versions keep the
            // translated text as it is.
            if (isNonZero(BukkitVersion.getCurrentVersion().isNewerOrEqual(BukkitVersion.v1_16) ? 1 : 0)) {
                final int n = StringUtils.constants[16];
                final Matcher matcher = StringUtils.hexPattern.matcher(input);
                final StringBuffer sb = new StringBuffer(input.length() + StringUtils.constants[19]);
                while (isNonZero(matcher.find() ? 1 : 0)) {
                    final String group = matcher.group(StringUtils.constants[1]);
                    // The replacement is entry 20 followed by the six group characters, with
                    // character 167 placed between each pair. "a1b2c3" yields
                    // d20+"a"+"§1"+"§b"+"§2"+"§c"+"§3".
                    matcher.appendReplacement(sb, String.valueOf(new StringBuilder().append(StringUtils.decodedStrings[StringUtils.constants[20]]).append(group.charAt(StringUtils.constants[0])).append((char)StringUtils.constants[16]).append(group.charAt(StringUtils.constants[1])).append((char)StringUtils.constants[16]).append(group.charAt(StringUtils.constants[2])).append((char)StringUtils.constants[16]).append(group.charAt(StringUtils.constants[3])).append((char)StringUtils.constants[16]).append(group.charAt(StringUtils.constants[4])).append((char)StringUtils.constants[16]).append(group.charAt(StringUtils.constants[5]))));
                    if ("  ".length() == 0) {
                        return null;
                    }
                }
                // appendTail copies the text after the last match, so unmatched trailing text is
                // kept.
                input = matcher.appendTail(sb).toString();
                if (-"   ".length() > 0) {
                    return null;
                }
            }
        }
        else {
            // Off Spigot, the method performs only this single plain substitution, with no code
            // translation.
            input = input.replace(StringUtils.decodedStrings[StringUtils.constants[21]], StringUtils.decodedStrings[StringUtils.constants[22]]);
        }
        return input;
    }
    
    // Base64-decodes the input and decrypts it with a key derived from a digest of the key string.
    private static String decryptCipher(final String s, final String s2) {
        try {
            // Unlike decryptDes, the full digest is used as key bytes, without truncation.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE. Any failure prints the trace and returns null.
            instance.init(StringUtils.constants[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static boolean isPositive(final int n) {
        return n > 0;
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    private static boolean isGreaterOrEqual(final int n, final int n2) {
        return n >= n2;
    }
    
    /**
     * Splits s by decodedStrings entry 39 and stops at the first part that contains search,
     * case-sensitively. It returns how many of that part's words, split by entry 40, have the same
     * upper-case hash code as search.
     */
    public static int match(final String s, final String search) {
        final String delim = StringUtils.decodedStrings[StringUtils.constants[39]];
        final String[] split = s.split(delim);
        final int length = split.length;
        int i = StringUtils.constants[0];
        while (isLessThan(i, length)) {
            final String part = split[i];
            int n = StringUtils.constants[0];
            // The contains test is case-sensitive while the count below is not. A part whose words
            // differ from search only in case is skipped entirely.
            if (isNonZero(part.contains(search) ? 1 : 0)) {
                final String delim2 = StringUtils.decodedStrings[StringUtils.constants[40]];
                final String[] split2 = part.split(delim2);
                final int length2 = split2.length;
                int j = StringUtils.constants[0];
                while (isLessThan(j, length2)) {
                    final String word = split2[j];
                    if (isNonZero(Integer.valueOf(search.toUpperCase().hashCode()).equals(word.toUpperCase().hashCode()) ? 1 : 0)) {
                        n += StringUtils.constants[1];
                    }
                    ++j;
                    if (" ".length() > "   ".length()) {
                        return " ".length() & (" ".length() ^ -" ".length());
                    }
                }
                // Returns from the first containing part, so later parts are never counted. For
                // parts ["x y", "foo Foo bar"] and search "foo", the result is 2.
                return n;
            }
            ++i;
            if (null != null) {
                return (0x52 ^ 0x4A) & ~(0x3D ^ 0x25);
            }
        }
        // No part contains search.
        return StringUtils.constants[0];
    }
    
    /**
     * Multiplies n seconds into milliseconds and formats that as an instant with the pattern in
     * decodedStrings entry 1, through commons-lang DateFormatUtils.
     */
    public static String formatTimer(final int n) {
        return DateFormatUtils.format(TimeUnit.SECONDS.toMillis(n), StringUtils.decodedStrings[StringUtils.constants[1]]);
    }
    
    static {
        // The order is fixed: constants must exist before fileNameParts can be indexed, and both
        // before initStrings decodes the table.
        initConstants();
        initFileNameParts();
        initStrings();
        // These fields are built last because their pattern text comes from decodedStrings, which
        // is filled only by initStrings.
        DECIMAL_FORMAT = new DecimalFormat(StringUtils.decodedStrings[StringUtils.constants[55]]);
        hexPattern = Pattern.compile(StringUtils.decodedStrings[StringUtils.constants[56]]);
        COLOR_PATTERN = Pattern.compile(StringUtils.decodedStrings[StringUtils.constants[57]]);
    }
}
