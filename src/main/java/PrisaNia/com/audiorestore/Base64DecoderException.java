/*
 * Checked exception that carries only a message, passed on to Exception.
 */
package PrisaNia.com.audiorestore;

public class Base64DecoderException extends Exception {
    /**
     * Serial version id.
     */
     private static final long serialVersionUID = 1L;

     public Base64DecoderException(String s) {
          super(s);
     }
}
