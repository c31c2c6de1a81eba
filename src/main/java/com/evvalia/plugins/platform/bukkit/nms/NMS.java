package com.evvalia.plugins.platform.bukkit.nms;

import com.evvalia.plugins.platform.bukkit.BukkitVersion;
import com.evvalia.plugins.platform.bukkit.nms.compatibility.NMSv1_8_R3;
import com.evvalia.plugins.platform.bukkit.nms.compatibility.NMSvHigh;
import com.evvalia.plugins.platform.bukkit.nms.interfaces.INMS;

/**
 * Chooses the version binding for the running server: the 1.8 one on 1.8, the newer one above.
 */
public class NMS {

    private final INMS BRIDGE;

    public NMS() {
        BRIDGE = BukkitVersion.getCurrentVersion() == BukkitVersion.v1_8 ? new NMSv1_8_R3() : new NMSvHigh();
    }

    public INMS getBRIDGE() {
        return BRIDGE;
    }
}
