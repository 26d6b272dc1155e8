package net.garvotec.commons.li;

/**
 * Thrown when obfuscated data cannot be restored.
 */
public class ValidationException extends Exception {
    /**
     * Fixed serial version keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    public ValidationException() {
    }

    public ValidationException(String s) {
        super(s);
    }
}
