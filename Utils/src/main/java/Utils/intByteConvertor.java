/*
 * Converts ints, longs and single bytes to and from little-endian byte arrays, with index 0
 * holding the least significant byte. ByteArrayInputStreamEx decodes its reads through byte2Int,
 * byte2Long and bytes2Byte.
 */
package Utils;

/*
    Performs basic conversion between int/byte representations.
 */
public class intByteConvertor {

    public static byte[] int2Byte(int value) throws Exception {
        byte[] data=new byte[4];

        data[0] = (byte)(((value) & 0xFF));
        data[1] = (byte)((             (value &0xFF00) >> 8 ) & 0xFF);
        data[2] = (byte)((             (value &0xFF0000) >> 16) & 0xFF);
        // The shift sign-extends, but the byte cast keeps only the low 8 bits, which are the top
        // byte of value.
        data[3] = (byte)((0xFF000000 & (value&0xFF000000) )>> 24) ;
        return data;
    }

    public static byte[] long2Byte(long value) throws Exception {
        byte[] data = new byte[8];

        data[7] = (byte)(value >> 56);
        data[6] = (byte)(value >> 48);
        data[5] = (byte)(value >> 40);
        data[4] = (byte)(value >> 32);
        data[3] = (byte)(value >> 24);
        data[2] = (byte)(value >> 16);
        data[1] = (byte)(value >> 8);
        data[0] = (byte)(value >> 0);

        return data;
    }

    public static byte[] byte2Bytes(byte value) throws Exception {
        byte data[] = new byte[1];  // byte => byte[]
        data[0] = value;
        return data;
    }

    public static byte bytes2Byte(byte[] data) throws Exception {
        return data[0];
    }

    /**
     * Each byte is masked after shifting because Java promotes bytes with sign extension. For
     * example, an unmasked data[0]=(byte)0xFF becomes -1 and would set every bit. Input
     * {04,03,02,01} gives 0x01020304.
     */
    public static int byte2Int(byte[] data) throws Exception {
        // byte*4 => int
        return ((data[0]) & 0xFF) | (((data[1]) << 8) & 0xFF00) | (((data[2]) << 16) & 0xFF0000) |((0xFF000000 & ((data[3])<< 24) ));
    }

    /**
     * Each byte is cast to long before shifting, because an int shift of 32 or more would wrap.
     */
    public static long byte2Long(byte[] data) throws Exception {
        // byte*8 => long
        return ((((long)data[7] & 0xff) << 56) |
                (((long)data[6] & 0xff) << 48) |
                (((long)data[5] & 0xff) << 40) |
                (((long)data[4] & 0xff) << 32) |
                (((long)data[3] & 0xff) << 24) |
                (((long)data[2] & 0xff) << 16) |
                (((long)data[1] & 0xff) << 8) |
                (((long)data[0] & 0xff) << 0));
    }
}
