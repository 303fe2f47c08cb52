package org.talend.designer.core.apifirst.security;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named runtime security profile of an API contract: its type (e.g. jwt-static), provider and settings. Stored
 * as JSON in the contract node (Jackson needs the no-argument constructor and the setters).
 */
public class RuntimeSecurityProfile {

    private String name;

    private String type;

    private String provider;

    /**
     * Never null: setSettings turns null into an empty map, and insertion order is kept.
     */
    private Map<String, String> settings = new LinkedHashMap<>();

    public RuntimeSecurityProfile() {
    }

    public RuntimeSecurityProfile(String name, String type, String provider, Map<String, String> settings) {
        this.name = name;
        this.type = type;
        this.provider = provider;
        setSettings(settings);
    }

    public RuntimeSecurityProfile(RuntimeSecurityProfile other) {
        // Settings go through setSettings, so the copy gets its own map.
        this(other.name, other.type, other.provider, other.settings);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * The live map: changes to it change this profile.
     */
    public Map<String, String> getSettings() {
        return settings;
    }

    public void setSettings(Map<String, String> settings) {
        // Copied so later changes to the caller's map do not reach this profile.
        this.settings = settings == null ? new LinkedHashMap<>() : new LinkedHashMap<>(settings);
    }
}
