/*
 * Empty final class in this package that declares no members.
 */
package net.garvotec.android.makeyourclock.gallery.pro;

public final class Manifest {
}
