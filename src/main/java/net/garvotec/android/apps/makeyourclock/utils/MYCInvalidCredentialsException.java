/*
 * Unchecked exception that sendHttpRequest throws on an HTTP 401 response.
 */
package net.garvotec.android.apps.makeyourclock.utils;

@SuppressWarnings("serial")
public class MYCInvalidCredentialsException extends RuntimeException {

}
