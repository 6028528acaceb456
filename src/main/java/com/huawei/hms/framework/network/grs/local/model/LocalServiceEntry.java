/*
 * Plain holder for one country group of a service: group name, name, description and the set of
 * countries it covers. Only the group name and the countries have getters; name and description
 * can only be set.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/**
 * A group of countries a service is routed the same way for.
 */
public class LocalServiceEntry {
    private String groupName;

    private String name;

    private String description;

    private Set<String> supportedCountries;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<String> getSupportedCountries() {
        return supportedCountries;
    }

    /**
     * The set is kept by reference, so later changes made by the caller show through here.
     */
    public void setSupportedCountries(Set<String> supportedCountries) {
        this.supportedCountries = supportedCountries;
    }
}
