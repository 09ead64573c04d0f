/*
 * Holds the app's custom permission name as a string constant.
 */
package sinal.br.com.sinal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="sinal.br.com.sinal.permission.C2D_MESSAGE";
    }
}
