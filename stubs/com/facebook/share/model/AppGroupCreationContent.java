// Stand-in for the Facebook SDK's AppGroupCreationContent: the name and description of the group to create.
package com.facebook.share.model;

public final class AppGroupCreationContent {

    private final String name;
    private final String description;

    public AppGroupCreationContent(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
