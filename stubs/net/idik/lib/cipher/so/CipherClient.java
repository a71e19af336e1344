// Stand-in for the build-generated native CipherClient, which holds the app's hidden strings and
// can't be had: each method returns the system property "cipher." + its own name, empty when unset.
package net.idik.lib.cipher.so;

public class CipherClient {
    public static String adtype() {
        return System.getProperty("cipher.adtype", "");
    }

    public static String salfkd() {
        return System.getProperty("cipher.salfkd", "");
    }

    public static String usefsn() {
        return System.getProperty("cipher.usefsn", "");
    }

    public static String pasfbj() {
        return System.getProperty("cipher.pasfbj", "");
    }
}
