package com.fenreria.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of one offline page: the page itself (the html record) and the resources it uses,
 * each with its URL and the path of its cached file. Stored as JSON by OfflineConfigStore.
 */
public class OfflineConfig {
    private String htmlUrl;
    private ResourceConfig htmlConfig;
    private List<ResourceConfig> resources = new ArrayList<>();
    private long lastModified;

    public ResourceConfig getHtmlConfig() {
        return htmlConfig;
    }

    public List<ResourceConfig> getResources() {
        return resources;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    /** Sets the html record, or takes the given path and times into the one already set. */
    public void saveResource(ResourceConfig resource) {
        // The first record saved becomes the html record. Later ones only contribute a non-null
        // path and non-zero times, so 0 means unset.
        if (htmlConfig == null) {
            htmlConfig = resource;
            return;
        }
        if (resource.path != null) {
            htmlConfig.path = resource.path;
        }
        if (resource.createTime != 0) {
            htmlConfig.createTime = resource.createTime;
        }
        if (resource.updateTime != 0) {
            htmlConfig.updateTime = resource.updateTime;
        }
    }

    public void addResource(ResourceConfig resource) {
        resources.add(resource);
    }

    /**
     * Updates every resource with this URL, not just the first. An unknown URL changes nothing,
     * and url must not be null.
     */
    public void updateResource(String url, String path, long updateTime) {
        for (ResourceConfig resource : resources) {
            if (url.equals(resource.url)) {
                resource.path = path;
                resource.updateTime = updateTime;
            }
        }
    }

    /** This record, keeping the stored page's creation time and the stored resources it lacks. */
    public OfflineConfig merge(OfflineConfig old) {
        // A stored creation time of 0 counts as unset and is not carried over.
        if (htmlConfig != null && old.htmlConfig != null && old.htmlConfig.createTime != 0) {
            htmlConfig.createTime = old.htmlConfig.createTime;
        }
        // Matched by URL: a stored resource whose URL is already here is dropped, and one with a
        // null URL is always added.
        for (ResourceConfig resource : old.resources) {
            boolean known = false;
            for (ResourceConfig mine : resources) {
                known |= mine.url != null && mine.url.equals(resource.url);
            }
            if (!known) {
                resources.add(resource);
            }
        }
        // Changes and returns this object itself. The old record's resource objects are added
        // directly, not copied.
        return this;
    }

    public static class ResourceConfig {
        private String url;
        private String path;
        private long lastModified;
        private long createTime;
        private long updateTime;

        public ResourceConfig() {
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }

        /** The URL: it names the record's file. */
        public String getName() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        /** The cached file's path, which ResourcePathUtils.hasResource looks for. */
        public String getResourceKey() {
            return path;
        }
    }
}
