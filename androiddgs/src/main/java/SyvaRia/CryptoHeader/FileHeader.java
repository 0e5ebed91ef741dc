/*
 * Holds a four-byte marker shared by every instance and a per-instance four-byte version field
 * filled by the constructor. isCryptoFile compares a caller's four bytes with the marker.
 */
package SyvaRia.CryptoHeader;

import Utils.ArrayCopy;

import java.util.Arrays;

public class FileHeader
{
    private static byte[] cryptoFlag = new byte[4];

    private byte[] fileVersionFlags = new byte[4];

    static
    {
        cryptoFlag[0] = 0x17;
        cryptoFlag[1] = (byte)0xda;
        cryptoFlag[2] = 0x5f;
        cryptoFlag[3] = (byte)0xa0;
    }

    public FileHeader()
    {
        setFileVersionFlags();
    }

    public void setFileVersionFlags()
    {
        // Copies the string's bytes into the four-byte field through safeCopy.
        ArrayCopy.safeCopy("8621".getBytes(), fileVersionFlags);
    }

    public boolean isCryptoFile(final byte[] fileFlag) throws  Exception
    {
        // Null input or input of any length other than four throws instead of returning false.
        if(fileFlag == null || fileFlag.length != 4)
        {
            throw new NullPointerException();
        }

        return Arrays.equals(cryptoFlag, fileFlag);
    }
}
