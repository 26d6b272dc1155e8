package net.garvotec.commons.li;

/**
 * Receives a license check result. The outcome is allow, dontAllow, or applicationError with one
 * of the codes below.
 */
public interface LicenseCheckerCallback {

    /**
     * Called when access to the application is allowed.
     */
    public void allow();

    /**
     * Called when access to the application is denied.
     */
    public void dontAllow();

    /**
     * Application error codes.
     */
    public enum ApplicationErrorCode {
        INVALID_PACKAGE_NAME,
        NON_MATCHING_UID,
        NOT_MARKET_MANAGED,
        CHECK_IN_PROGRESS,
        INVALID_PUBLIC_KEY,
        MISSING_PERMISSION
    }

    /**
     * Called when the check fails because of an application error.
     */
    public void applicationError(ApplicationErrorCode errorCode);
}
