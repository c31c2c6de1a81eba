// Stand-in for WorldGuard's RegionResultSet: the regions that hold a point, behind ApplicableRegionSet.
package com.sk89q.worldguard.protection;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionResultSet implements ApplicableRegionSet {

    private final Set<ProtectedRegion> regions = new LinkedHashSet<>();

    public void add(ProtectedRegion region) {
        regions.add(region);
    }

    @Override
    public int size() {
        return regions.size();
    }

    @Override
    public Iterator<ProtectedRegion> iterator() {
        return regions.iterator();
    }
}
