/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package thai.siam.gaogae.card.casino;

public final class Manifest {
  public static final class permission {
    /** C2D 메시지를 사용하기 위함 */
    public static final String C2D_MESSAGE="thai.siam.gaogae.card.casino.permission.C2D_MESSAGE";
  }
}
