package net.garvotec.commons.li;

/**
 * Obfuscates strings and restores them again.
 */
public interface Obfuscator {
    public String obfuscate(String input);

    public String unobfuscate(String input) throws ValidationException;
}
