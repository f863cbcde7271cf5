package com.lanretec.wiprocmx.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generate the hash text for password
 */
public class HashingSha1 {

    //Prefix for cypher
    public static final String PREFIX = "SMART";

    //Suffix for cypher
    public static final  String SUFFIX = "GAADI";

    /**
     * Sample main method to check
     * @param args arguments
     */
    public static void main(final String[] args) throws Exception {
        String prefix = "SMART";
        String suffix = "GAADI";
        String password = "<password>";
        String passwordToHash = prefix + password + suffix;
        HashingSha1 sha1 = new HashingSha1();
        System.out.println("cypher :" + sha1.getCypherText(passwordToHash));
    }


    /**
     * Get cypher text for given text
     * @param password for which cypher has to be generated
     * @return same cypher for given text
     */
    public String getCypherText(final String password) {
       // The hash input is PREFIX + password + SUFFIX, so the same password always gives the same
       // 64-character lowercase hex string (32 SHA-256 bytes). If SHA-256 is unavailable, the
       // result is empty.
       StringBuilder passwordToHash = new StringBuilder();
       passwordToHash.append(PREFIX).append(password).append(SUFFIX);
        StringBuilder result = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, which decides how non-ASCII passwords
            // are hashed.
            md.update(passwordToHash.toString().getBytes());
            byte[] byteData = md.digest();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 keeps the leading zero: byte 0x0a becomes "10a", and substring(1)
                // leaves "0a".
                result.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

}
