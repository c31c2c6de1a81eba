package com.evvalia.resources.strings;

/**
 * Pixel widths of the game's default chat font, by groups of characters of the same width; a bold
 * character is one pixel wider.
 */
public enum DefaultFontInfo {
    ONE_PIXEL("!.,:;i|'`", 1),
    TWO_PIXELS("l", 2),
    SPACE(" ", 3),
    THREE_PIXELS("It[]", 3),
    FOUR_PIXELS("fk<>(){}\"*", 4),
    SIX_PIXELS("@~", 6),
    DEFAULT("", 5);

    private final String characters;
    private final int length;

    DefaultFontInfo(String characters, int length) {
        this.characters = characters;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public int getBoldLength() {
        return this == SPACE ? length : length + 1;
    }

    public static DefaultFontInfo getDefaultFontInfo(char c) {
        for (DefaultFontInfo info : values()) {
            if (info.characters.indexOf(c) >= 0) {
                return info;
            }
        }
        return DEFAULT;
    }
}
