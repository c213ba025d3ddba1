/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package nl.welnonix.cortina;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="nl.welnonix.cortina.permission.C2D_MESSAGE";
  }
}
