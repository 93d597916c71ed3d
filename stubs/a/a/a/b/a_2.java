package a.a.a.b;

/**
 * Stand-in for a flag class of the map vendor's obfuscated code; DMap reads the flag only in a
 * catch block.
 */
public class a_2 {
    public static Boolean a = Boolean.FALSE;
}
