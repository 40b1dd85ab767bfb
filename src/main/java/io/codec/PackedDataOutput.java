/*
 * Writes the compact forms that PackedDataInput decodes. A varint takes seven bits per byte, with
 * the high bit flagging that more bytes follow. A boolean array is written as its varint length,
 * followed by bits packed from the low bit up.
 */
package io.codec;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PackedDataOutput extends DataOutputStream {

  public PackedDataOutput(OutputStream out) {
    super(out);
  }

  public void writeBooleanArray(boolean[] value) throws IOException {
    writeVarInt(value.length);

    int count = 0;
    int word = 0;
    for (final boolean b : value) {
      if (b) {
        // Element k of each group of eight lands in bit k, matching the reader's low-bit-first
        // unpacking.
        word = word | 1 << count;
      }
      count++;
      if (count == 8) {
        writeByte(word);
        count = 0;
        word = 0;
      }
    }
    // Flushes a partly filled last byte, e.g. ten booleans take two bytes, the second holding two
    // bits.
    if (count > 0) {
      writeByte(word);
    }
  }

  public void writeVarInt(int value) throws IOException {
    if ((value & ~0x7F) == 0) {
      writeByte(value);
    } else {
      writeByte(value & 0x7F | 0x80);
      writeVarInt(value >>> 7);
    }
  }
}
