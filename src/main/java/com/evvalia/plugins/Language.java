package com.evvalia.plugins;

import java.util.Arrays;
import java.util.List;

/**
 * The languages a plug-in's messages may come in; each has its own messages file, named by id.
 */
public enum Language {
    ENGLISH("EN"),
    SPANISH("ES"),
    PORTUGUESE("PT");

    private final String id;

    Language(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static List<Language> validLanguages() {
        return Arrays.asList(values());
    }

    /** The language with that id or name, in any case; English when none matches. */
    public static Language getLanguage(String idOrName) {
        for (Language language : values()) {
            if (language.id.equalsIgnoreCase(idOrName) || language.name().equalsIgnoreCase(idOrName)) {
                return language;
            }
        }
        return ENGLISH;
    }
}
