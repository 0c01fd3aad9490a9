/*
 * Stand-in for the Pangle ad SDK's dislike reason: a name with optional second-level options.
 */
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private final String id;
    private final String name;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public FilterWord addOption(FilterWord option) {
        options.add(option);
        return this;
    }

    public String getName() {
        return name;
    }

    public List<FilterWord> getOptions() {
        return options;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}
