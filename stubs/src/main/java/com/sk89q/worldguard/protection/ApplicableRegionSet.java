// Stand-in for WorldGuard's ApplicableRegionSet interface: the regions that hold a point.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public interface ApplicableRegionSet extends Iterable<ProtectedRegion> {

    int size();
}
