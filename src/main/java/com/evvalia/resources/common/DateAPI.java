/*
 * Wraps one java.util.Date and builds parsed dates, formatted text, date arithmetic and countdown
 * text from it. Every pattern, unit suffix and label it uses is read by fixed index from a static
 * string table filled once at class load: loadEncodedParts splits the class's source file name
 * into parts, and loadStrings turns each pair of parts into one entry with xor, decryptAES or
 * decryptDES, then drops the parts. Instances come from the current time, from text, or from an
 * existing Date. The add methods change the held Date in place and return this, so calls can be
 * chained. The static timeZone, if set before a no-argument construction, also changes the JVM's
 * default time zone.
 */
package com.evvalia.resources.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DateAPI {

    /**
     * Holds 51 entries, indexes 0 to 50; every method reads fixed positions, so an index here must
     * stay in step with loadStrings.
     */
    private static String[] strings;
    /**
     * Only alive during static initialisation: loadStrings reads it in (value, key) pairs and then
     * sets it to null.
     */
    private static String[] encodedParts;

    /**
     * Public and mutable; stays null when the text constructor does not match or fails to parse,
     * and only getVariation and getFullVariation check for null.
     */
    public Date date;
    /**
     * Shared by all instances and read only by the no-argument constructor.
     */
    public static String timeZone;
    static {
        // Must run first, because loadStrings reads encodedParts.
        loadEncodedParts();
        loadStrings();
    }

    public DateAPI(){
        Date now = new Date();
        DateFormat format = new SimpleDateFormat(strings[0]);
        if(timeZone != null && !timeZone.isEmpty()){
            // Changing the default affects every later SimpleDateFormat in the JVM that has no
            // zone of its own, including the ones the format getters create; the held date is
            // still the current instant either way.
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        date = now;
    }

    public DateAPI(String s){
        // Text without strings[1] leaves date null, and a null s throws NullPointerException.
        if(s.contains(strings[1])){
            DateFormat format;
            if(s.contains(strings[2])){
                format = new SimpleDateFormat(strings[3]);
            }else{
                format = new SimpleDateFormat(strings[4]);
            }
            try {
                format.setTimeZone(TimeZone.getTimeZone(strings[5]));
                // Parsing happens in the fixed zone strings[5]; on a ParseException the trace is
                // printed and date stays null.
                date = format.parse(s);
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
        }
    }

    public DateAPI(Date d){
        date = d;
    }

    public String getDateFormatted() {
        // A new formatter per call, so it uses whatever default time zone is current.
        return new SimpleDateFormat(strings[44]).format(date);
    }

    public String getHoursFormatted(){
        return new SimpleDateFormat(strings[45]).format(date);
    }

    public Date getData(){
        return date;
    }

    public long getTime(){
        return date.getTime();
    }

    public boolean after(){
        // True once the held instant has passed.
        return new Date().after(date);
    }

    public boolean after(DateAPI api){
        // Ignores this instance's date and compares now with the given instance's date.
        return new Date().after(api.getData());
    }

    public String getVariation(){
        if(date == null){
            return strings[37];
        }else{
            long timeMillis = date.getTime(),now = System.currentTimeMillis();
            timeMillis-=now;
            // Integer division truncates, so 999 ms left gives 0 seconds and takes the
            // already-passed branch.
            long timeInSec = timeMillis/1000;
            if(timeInSec <= 0){
                return strings[38];
            }
            String msg;
            msg = strings[39];
            // Units are peeled off largest first, e.g. 90061 s gives 1 day, 3661 s left, then 1
            // hour, 61 s left, then 1 minute and 1 second.
            long days = timeInSec/86400;// Seconds left converted to whole days
            if(days > 0){
                msg += days + strings[40];
                timeInSec -= days * 86400;
            }
            long hours = timeInSec/3600;
            if(hours > 0){
                msg += hours + strings[41];
                timeInSec -= hours * 3600;
            }
            long minutes = timeInSec/60;
            if(minutes > 0){
                msg += minutes + strings[42];
                timeInSec -= minutes * 60;
            }
            if(timeInSec > 0){
                msg += timeInSec + strings[43];
                timeInSec -= timeInSec;
            }
            // At least one unit was appended because timeInSec was positive, and this drops the
            // last character of the final suffix.
            return msg.substring(0 , msg.length()-1);
        }
    }

    public String getFullVariation(){
        String time;
        if(date == null){
            time = strings[22];
        }else{
            // Same breakdown as getVariation, but each unit adds count, strings[25]-style
            // separator and a singular or plural label.
            long timeInSec = date.getTime() - System.currentTimeMillis();
            timeInSec /= 1000;
            if(timeInSec <= 0){
                time = strings[23];
            }else{
                time = strings[24];
                long days = timeInSec/86400;
                if(days > 0){
                    String day;
                    // A count above 1 picks the plural-position entry, e.g. 2 days uses
                    // strings[26] and 1 day strings[27].
                    if(days > 1){
                        day = strings[26];
                    }else{
                        day = strings[27];
                    }
                    time += days + strings[25] + day;
                    timeInSec -= days * 86400;
                }
                long hours = timeInSec/3600;
                if(hours > 0){
                    String hour;
                    if(hours > 1){
                        hour = strings[29];
                    }else{
                        hour = strings[30];
                    }
                    time += hours + strings[28] + hour;
                    timeInSec -= hours * 3600;
                }
                long minutes = timeInSec/60;
                if(minutes > 0){
                    String minute;
                    if(minutes > 1){
                        minute = strings[32];
                    }else{
                        minute = strings[33];
                    }
                    time += minutes + strings[31] + minute;
                    timeInSec -= minutes * 60;
                }
                if(timeInSec > 0){
                    String second;
                    if(timeInSec > 1){
                        second = strings[35];
                    }else{
                        second = strings[36];
                    }
                    time += timeInSec + strings[34] + second;
                    timeInSec -= timeInSec;
                }
                // Removes the trailing character left by the last appended label.
                time = time.substring(0, time.length() - 1);
            }
        }
        return time;
    }

    public String getFormatted(){
        return getFormatted(null);
    }

    public String getFormatted(String after){
        if(after != null){
            // A given text is wrapped in strings[46] and strings[47]; null gets strings[48].
            after = strings[46] + after + strings[47];
        }else{
            after = strings[48];
        }
        SimpleDateFormat format = new SimpleDateFormat(strings[49]);
        // Every occurrence of the marker strings[50] in the formatted date is replaced by that
        // text.
        return format.format(date).replace(strings[50], after);
    }

    public DateAPI addMinutes(int minutes){
        // The deprecated setters normalise overflow, e.g. minute 50 plus 20 becomes minute 10 of
        // the next hour; the Date is shared with anyone who passed it to DateAPI(Date).
        date.setMinutes(date.getMinutes() + minutes);
        return this;
    }

    public DateAPI addHours(int hours){
        date.setHours(date.getHours() + hours);
        return this;
    }

    public DateAPI addDays(int days){
        // Days are added as local hours, 24 per day.
        date.setHours(date.getHours() + days * 24);
        return this;
    }

    public DateAPI addMonth(int months){
        // Overflow rolls into the year, e.g. month index 11 plus 2 becomes February of the next
        // year.
        date.setMonth(date.getMonth() + months);
        return this;
    }

    public DateAPI addSeconds(int seconds){
        date.setSeconds(date.getSeconds() + seconds);
        return this;
    }

    public DateAPI addYears(int years){
        // getYear and setYear both count from 1900, so the offset cancels out.
        date.setYear(date.getYear() + years);
        return this;
    }

    public boolean isToday(){
        DateAPI now = new DateAPI();
        // Equal formatted days give equal hash codes; building now may also reset the default zone
        // from timeZone.
        Integer dateNow = Integer.valueOf(now.getDateFormatted().toUpperCase().hashCode());
        Integer thisDate = Integer.valueOf(getDateFormatted().toUpperCase().hashCode());
        return thisDate.equals(dateNow);
    }

    public static DateAPI fromFormat(String format){
        DateAPI api = new DateAPI();
        boolean work = true;
        int time = getTimeIntFromFormat(format);
        // Zero, negative and unparseable amounts all give 0 here and so null.
        if(time <= 0){
            //If time is less than or equal to 0
            return null; //return null, only positive numbers here
        }
        // The first matching suffix wins, so branch order matters when one suffix ends with
        // another.
        if(format.endsWith(strings[14]) || format.endsWith(strings[15])){
            api = api.addYears(time);
        }else if(format.endsWith(strings[16])){
            api = api.addMinutes(time);
        }else if(format.endsWith(strings[17]) || format.endsWith(strings[18])){
            api = api.addHours(time);
        }else if(format.endsWith(strings[19])){
            api = api.addDays(time);
        }else if(format.endsWith(strings[20])){
            api = api.addMonth(time);
        }else if(format.endsWith(strings[21])){
            //Multiplied by 7 (a week)
            api = api.addDays(time * 7);
        }else{
            //That means that the time was typed wrong.
            work = false;
        }
        if(!work){
            return null;
        }
        return api;
    }

    public static int getTimeIntFromFormat(String format){
        java.lang.String message = format;
        int time = 0;
        // Replacements run in list order, so an earlier replacement can change what a later one
        // matches.
        for(java.lang.String f : getFormats()){
            message = message.replace(f,strings[6]);
        }
        try {
            // Any leftover non-digit text or overflow throws, and the catch turns that into 0.
            time = Integer.parseInt(message.toLowerCase());
            return time;
        } catch (Exception e) {
            return 0;
        }
    }

    public static List<String> getFormats(){
        // Builds a new fixed-size list of entries 7 to 13 on each call.
        return Arrays.asList(strings[7], strings[8], strings[9], strings[10], strings[11], strings[12], strings[13]);
    }

    public static Date getDate(){
        return new Date();
    }

    // The encoded string table is taken from this class's source file name
    private static void loadEncodedParts() {
        // Frame 0 of a fresh exception is this method, so its file name is this class's source
        // file name.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("") + 1, fileName.lastIndexOf(""))
                .split("");
    }

    private static void loadStrings() {
        // Each entry comes from one consecutive (value, key) pair of parts, decoded by one of the
        // three helpers.
        strings = new String[51];
        strings[0] = decryptDES(encodedParts[0], encodedParts[1]);
        strings[1] = decryptAES(encodedParts[2], encodedParts[3]);
        strings[2] = xor(encodedParts[4], encodedParts[5]);
        strings[3] = decryptAES(encodedParts[6], encodedParts[7]);
        strings[4] = decryptDES(encodedParts[8], encodedParts[9]);
        strings[5] = xor(encodedParts[10], encodedParts[11]);
        strings[6] = decryptAES(encodedParts[12], encodedParts[13]);
        strings[7] = xor(encodedParts[14], encodedParts[15]);
        strings[8] = xor(encodedParts[16], encodedParts[17]);
        strings[9] = decryptDES(encodedParts[18], encodedParts[19]);
        strings[10] = xor(encodedParts[20], encodedParts[21]);
        strings[11] = decryptAES(encodedParts[22], encodedParts[23]);
        strings[12] = decryptDES(encodedParts[24], encodedParts[25]);
        strings[13] = xor(encodedParts[26], encodedParts[27]);
        strings[14] = decryptDES(encodedParts[28], encodedParts[29]);
        strings[15] = decryptDES(encodedParts[30], encodedParts[31]);
        strings[16] = xor(encodedParts[32], encodedParts[33]);
        strings[17] = decryptDES(encodedParts[34], encodedParts[35]);
        strings[18] = xor(encodedParts[36], encodedParts[37]);
        strings[19] = xor(encodedParts[38], encodedParts[39]);
        strings[20] = xor(encodedParts[40], encodedParts[41]);
        strings[21] = decryptAES(encodedParts[42], encodedParts[43]);
        strings[22] = decryptDES(encodedParts[44], encodedParts[45]);
        strings[23] = xor(encodedParts[46], encodedParts[47]);
        strings[24] = xor(encodedParts[48], encodedParts[49]);
        strings[25] = decryptAES(encodedParts[50], encodedParts[51]);
        strings[26] = decryptAES(encodedParts[52], encodedParts[53]);
        strings[27] = decryptAES("", "");
        strings[28] = decryptDES("", "");
        strings[29] = decryptAES("", "");
        strings[30] = xor("", "");
        strings[31] = decryptAES("", "");
        strings[32] = decryptAES("", "");
        strings[33] = decryptAES("", "");
        strings[34] = decryptAES("", "");
        strings[35] = decryptAES("", "");
        strings[36] = decryptAES("", "");
        strings[37] = decryptAES("", "");
        strings[38] = decryptDES("", "");
        strings[39] = xor("", "");
        strings[40] = decryptAES("", "");
        strings[41] = xor("", "");
        strings[42] = decryptDES("", "");
        strings[43] = decryptDES("", "");
        strings[44] = xor("", "");
        strings[45] = decryptAES("", "");
        strings[46] = decryptDES("", "");
        strings[47] = decryptDES("", "");
        strings[48] = decryptDES("", "");
        strings[49] = decryptAES("", "");
        strings[50] = xor("", "");
        encodedParts = null;
    }

    private static String xor(String target, String key) {
        // The value is Base64-decoded to UTF-8 text, then each character is XORed with the key
        // character at i modulo key length, e.g. with a 3-character key, characters 0, 3 and 6 use
        // key[0].
        target = new String(Base64.getDecoder().decode(target.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        char[] d = key.toCharArray(), result = target.toCharArray();
        char[] decoded = new char[result.length];

        int i = 0;
        for(int c : result){
            decoded[i] = (char) (c ^ d[i++ % d.length]);
        }
        return String.valueOf(decoded);
    }

    private static String decryptAES(String string, String key) {
        try {
            // The key is the digest of the key text's UTF-8 bytes; any failure prints a trace and
            // returns null, leaving that table entry null.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDES(String strEncrypted, String secureKey) {
        try {
            // Only the first 8 digest bytes form the DES key; Arrays.copyOf pads with zeros if the
            // digest is shorter.
            SecretKeySpec myDesKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(secureKey.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(Cipher.DECRYPT_MODE, myDesKey);
            return new String(desCipher.doFinal(Base64.getDecoder().decode(strEncrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
