package com.evvalia.plugins.platform.bukkit.resources.chatty.json;

import com.evvalia.plugins.platform.bukkit.resources.chatty.json.fanciful.FancyMessage;

/**
 * One piece of a {@link FormattedMessage}; it adds itself to the JSON message being built.
 */
public interface MessagePart {

    FancyMessage append(FancyMessage fancyMessage);
}
