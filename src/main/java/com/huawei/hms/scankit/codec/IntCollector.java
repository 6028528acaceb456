/*
 * Tallies integer votes and returns every value that shares the highest count.
 */
package com.huawei.hms.scankit.codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts votes for values; {@link #toArray()} gives the values with the most votes.
 */
final class IntCollector {
    /**
     * Insertion order means tied winners come back in the order they first got a vote.
     */
    private final Map<Integer, Integer> votes = new LinkedHashMap<>();

    void add(int value) {
        Integer count = votes.get(value);
        votes.put(value, count == null ? 1 : count + 1);
    }

    int[] toArray() {
        // Starting below any count makes the first entry always the leader. Votes 5,3,5,3,7 give
        // counts 2,2,1 and the result [5,3]; with no votes the result is empty.
        int max = -1;
        List<Integer> best = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : votes.entrySet()) {
            if (entry.getValue() > max) {
                max = entry.getValue();
                best.clear();
            }
            if (entry.getValue() == max) {
                best.add(entry.getKey());
            }
        }
        int[] result = new int[best.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = best.get(i);
        }
        return result;
    }
}
