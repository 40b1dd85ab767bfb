/*
 * Reads back what PackedDataOutput writes. Varints come in 7-bit groups, least significant first,
 * and a set high bit means another byte follows. A boolean array is a varint length followed by
 * its values packed eight per byte, lowest bit first.
 */
package io.codec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PackedDataInput extends DataInputStream {

  public PackedDataInput(InputStream in) {
    super(in);
  }

  public boolean[] readBooleanArray() throws IOException {
    final int len = readVarInt();

    final boolean[] result = new boolean[len];
    int word = 0;
    for (int i = 0; i < len; i++) {
      if (i % 8 == 0) {
        // Sign extension from readByte only touches bits above the lowest eight, and at most seven
        // shifts are applied before the next byte, so only real data bits are read.
        word = readByte();
      }
      result[i] = (word & 0x01) != 0;
      word = word >>> 1;
    }

    return result;
  }

  public int readVarInt() throws IOException {
    final byte b0 = readByte();
    final int i0 = b0 & 0xFF;

    if ((b0 & 0x80) == 0) {
      return i0;
    } else {
      // Example: bytes 0xAC 0x02 give 0x2C | (2 << 7) = 44 + 256 = 300.
      return b0 & 0x7F | (readVarInt() << 7);
    }
  }
}
