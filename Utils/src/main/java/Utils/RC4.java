/*
 * Encrypts or decrypts with the RC4 stream cipher, taking either a String or a byte array with a
 * String key. Because the result is the input XORed with a keystream, applying the same key twice
 * restores the input. The single instance holds no fields, so each call rebuilds its permutation
 * from the key and shares no state with other calls.
 */
package Utils;

public class RC4 {
    private static final int BYTE_SIZE = 256;

    private static class SingletonClassInstance {
        /**
         * Created when the holder class is first initialised, which happens on the first
         * getInstance call.
         */
        private static final RC4 instance = new RC4();
    }

    /**
     * Returns instance of singleton class
     * @return the instance
     */
    public static RC4 getInstance() {
        return SingletonClassInstance.instance;
    }

    private RC4(){

    }

    public String rc4(String data, String key) {
        /**
         * Returns the String encrypted/decrypted with RC4 using the given key
         */
        int i, j=0;
        int[] S = new int[BYTE_SIZE];
        int[] T = new int[BYTE_SIZE];

        // init values
        for(i = 0; i < BYTE_SIZE; i++) {
            S[i] = i;
            // The key repeats cyclically to fill all 256 entries; an empty key makes the modulo
            // throw ArithmeticException.
            T[i] = key.charAt(i % key.length());
        }
        /* Implements KSA */
        for(i = 0; i < BYTE_SIZE; i++) {
            j = (j + S[i] + T[i]) % BYTE_SIZE;
            // swap values
            int temp = S[i];
            S[i] = S[j];
            S[j] = temp;
        }

        // The keystream generator restarts both indices at zero once key scheduling is done.
        i=j=0;

        char[] dataChar = data.toCharArray();
        char[] result = new char[dataChar.length];

        /* Implements PRGA */
        for(int index = 0; index < dataChar.length; index++) {
            i=(i+1)%BYTE_SIZE;
            j=(j+S[i])%BYTE_SIZE;

            // swap values
            int temp = S[i];
            S[i] = S[j];
            S[j] = temp;

            // Since S values are always below 256, S[j]%BYTE_SIZE equals S[j], so this reads S at
            // (S[i]+S[j]) mod 256.
            int rand= S[(S[i]+S[j]%BYTE_SIZE)%BYTE_SIZE];
            char cipherChar = (char)rand;
            result[index] = (char)(dataChar[index]^cipherChar);
        }
        return new String(result);
    }

    public byte[] rc4(byte[] data, String key) {
        /**
         * Returns a copy of the byte array encrypted/decrypted with RC4 using the given key
         */
        int i, j = 0;
        int[] S = new int[BYTE_SIZE];
        byte[] result = new byte[data.length];

        // Initialisation step
        for (i = 0; i < BYTE_SIZE; i++) {
            S[i] = i;
        }

        // KSA step
        for (i = 0; i < BYTE_SIZE; i++) {
            j = (j + S[i] + key.charAt(i % key.length()) ) % BYTE_SIZE;
            int temp = S[i];
            S[i] = S[j];
            S[j] = temp;
        }

        for (i = 0; i < data.length; i++) {
            // Copied first so the caller's array is left unchanged.
            result[i] = data[i];
        }

        // PRGA step
        i = j = 0;
        for (int k = 0; k < result.length; k++) {
            i = (i + 1) % BYTE_SIZE;
            j = (j + S[i]) % BYTE_SIZE;
            int temp = S[i];
            S[i] = S[j];
            S[j] = temp;
            int rand = S[(S[i] + S[j] % BYTE_SIZE) % BYTE_SIZE];
            result[k] ^= rand;
        }
        return result;
    }

}
