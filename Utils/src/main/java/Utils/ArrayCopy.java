package Utils;

/**
 * Array copier that does bounds-checking
 */
public class ArrayCopy {

    /**
     * Array copier that first ensures size of copy is correct wrt src/dest buffer size
     * @param src source array
     * @param dest destination array
     */
    public static void safeCopy(byte src[], byte dest[]) {
        System.arraycopy(src, 0, dest, 0, Math.min(src.length, dest.length));
    }

}
