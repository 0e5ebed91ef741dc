package Utils;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

/*
    Allows for reading bytes -> desired type conversion for ByteArrayInputStream
    Utilises the intByteConvertor class.
 */
public class ByteArrayInputStreamEx extends ByteArrayInputStream {

    public ByteArrayInputStreamEx(byte[] buf) {
        super(buf);
    }

    public int readi() throws Exception {           // read 4 bytes
        byte data[] = new byte[4];
        if (read(data) != data.length) throw new EOFException();
        return intByteConvertor.byte2Int(data);
    }

    public long readl() throws Exception {          // read 8 bytes
        byte data[] = new byte[8];
        if (read(data) != data.length) throw new EOFException();
        return intByteConvertor.byte2Long(data);
    }

    public byte readb() throws Exception {          // read 1 byte
        byte data[] = new byte[1];
        if (read(data) != data.length) throw new EOFException();
        return intByteConvertor.bytes2Byte(data);
    }

}
