package com.evvalia.resources.strings.iridium;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Hex colours in chat: gradient, rainbow and solid colour tags, written as the game's hex colour
 * codes.
 */
public class IridiumColorAPI {

    private static final char COLOR_CHAR = '\u00a7';

    private static final List<Pattern> PATTERNS = Arrays.asList(new GradientPattern(), new SolidPattern(), new RainbowPattern());

    /** Replaces every colour tag in the text. */
    public static String process(String string) {
        for (Pattern pattern : PATTERNS) {
            string = pattern.process(string);
        }
        return string;
    }

    /** Colours each character of the text along a gradient from start to end. */
    public static String color(String string, Color start, Color end) {
        int steps = Math.max(1, string.length() - 1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            Color color = new Color(
                    start.getRed() + (end.getRed() - start.getRed()) * i / steps,
                    start.getGreen() + (end.getGreen() - start.getGreen()) * i / steps,
                    start.getBlue() + (end.getBlue() - start.getBlue()) * i / steps);
            builder.append(getColor(color)).append(string.charAt(i));
        }
        return builder.toString();
    }

    /** Colours each character with the next hue of a rainbow at that saturation. */
    public static String rainbow(String string, float saturation) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            float hue = string.length() == 0 ? 0 : (float) i / string.length();
            builder.append(getColor(Color.getHSBColor(hue, saturation, 1.0F))).append(string.charAt(i));
        }
        return builder.toString();
    }

    /** The colour code for a hex colour such as FF0000. */
    public static String getColor(String hex) {
        return getColor(new Color(Integer.parseInt(hex, 16)));
    }

    private static String getColor(Color color) {
        StringBuilder code = new StringBuilder().append(COLOR_CHAR).append('x');
        for (char c : String.format("%06x", color.getRGB() & 0xFFFFFF).toCharArray()) {
            code.append(COLOR_CHAR).append(c);
        }
        return code.toString();
    }
}
