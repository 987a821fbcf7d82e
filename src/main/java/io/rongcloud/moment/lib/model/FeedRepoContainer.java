/*
 * Groups a list of FeedRepo with a flag saying whether that list has been loaded.
 */
package io.rongcloud.moment.lib.model;

import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.ArrayList;
import java.util.List;

public class FeedRepoContainer {
    /**
     * Stays false until setLoaded(true) is called.
     */
    boolean loaded;

    List<FeedRepo> repos;

    public List<FeedRepo> getRepos() {
        // Creates the list lazily, so callers can add to the result without a null check. After
        // setRepos(null), the next call creates a fresh empty list.
        if (repos == null) {
            repos = new ArrayList<>();
        }
        return repos;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setRepos(List<FeedRepo> repos) {
        this.repos = repos;
    }
}
