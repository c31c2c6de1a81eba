// Stand-in for WorldGuard's set of the regions that hold a point.
package com.sk89q.worldguard.protection;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {

    private final Set<ProtectedRegion> regions = new LinkedHashSet<>();

    public void add(ProtectedRegion region) {
        regions.add(region);
    }

    public Set<ProtectedRegion> getRegions() {
        return regions;
    }

    public int size() {
        return regions.size();
    }

    @Override
    public Iterator<ProtectedRegion> iterator() {
        return regions.iterator();
    }
}
