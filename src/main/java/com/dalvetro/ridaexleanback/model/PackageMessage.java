package com.dalvetro.ridaexleanback.model;

/**
 * A package broadcast: key is its action, value its data string ("package:<name>").
 */
public class PackageMessage {
    /**
     * Either field is null when the broadcast has no action or no data.
     */
    public final String key;
    public final String value;

    public PackageMessage(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
