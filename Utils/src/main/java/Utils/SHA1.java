package Utils;

import java.security.MessageDigest;

public class SHA1 {

    public static String sha1(String s) throws Exception {
        /**
         * Performs an SHA1 hash on the given string. Returns as a string.
         */
        MessageDigest md;
        byte[] data;
        StringBuffer sb = new StringBuffer();
        //use utf-8 by default
        md = MessageDigest.getInstance("SHA-1");
        md.update(s.getBytes("utf-8"));
        data = md.digest();

        for(int i=0;i<data.length;i++){
            int octet = data[i] & 0xff;
            String hex=Integer.toHexString(octet);
            if(hex.length()<2) sb.append(0);
            sb.append(hex);
        }
        return sb.toString();
    }
}
