/*
 * Static helpers for clamping values, a shared bitmap decode options object, CRC32 checksums of
 * bytes, strings and a comma-joined field string, a 16-bit mixing hash, hex encoding, reading a
 * stream to its end, and showing dialogs that ignore outside touches.
 */
package app.game;

import android.app.Dialog;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;

public abstract class MiscUtils {
  public static Random random = new Random();
  /**
   * A single Options object is handed to every caller of getDecodeOptions. With inScaled false,
   * set in the static block, decoded bitmaps keep their pixel size instead of being scaled for
   * density.
   */
  public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

  static {
    try {
      decodeOptions.inScaled = false;
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * If min is greater than max, the value is never returned. For example, clampInt(5, 8, 3)
   * returns max, 3, because 5 is not below 8 but is above 3.
   */
  public static int clampInt(int value, int min, int max) {
    if (value < min) {
      return min;
    }
    if (value > max) {
      return max;
    }
    return value;
  }

  public static float clampFloat(float value, float min, float max) {
    if (value < min) {
      return min;
    }
    if (value > max) {
      return max;
    }
    return value;
  }

  public static BitmapFactory.Options getDecodeOptions() {
    return decodeOptions;
  }

  /**
   * -1 comes back only if UTF-8 encoding fails. No CRC32 value can be -1, since those values lie
   * in 0 to 2^32-1.
   */
  public static long crc32OfString(String s) {
    CRC32 crc32 = new CRC32();
    try {
      crc32.update(s.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return -1;
    }
    return crc32.getValue();
  }

  public static long crc32(byte[] data) {
    CRC32 crc32 = new CRC32();
    crc32.update(data);
    return crc32.getValue();
  }

  public static long mixHash(int gameId, int formatVersion, int levelId, int score, long time,
      int highScore, long highScoreTime) {
    // The L constants widen each term to long before multiplying, so there is no int overflow. The
    // mask keeps the low 16 bits, giving 0..65535. With gameId=1 and everything else 0, the result
    // is 6793.
    return 0xffff & (gameId * 6793L + formatVersion * 7793L + levelId * 5749L + score * 7193L
        + time * 157 + highScore * 8191L + highScoreTime * 179);
  }

  public static long buildSignature(int v, long lv, int sv, int m, String seed, String licence,
      String deviceId, int ggVer) {
    // Fields are joined in this fixed order with commas, and "ar" is placed before deviceId. A
    // ggVer of 0 adds nothing. Any change to order or separators gives a different checksum.
    String x = m + "," + seed + "," + sv + ",ar" + deviceId + "," + lv + "," + licence + "," + v;
    if (ggVer != 0) {
      x += ",tt" + ggVer;
    }
    return crc32(x.getBytes(StandardCharsets.UTF_8));
  }

  public static String toHex(byte[] bytes) {
    StringBuilder buffer = new StringBuilder();
    for (byte b : bytes) {
      // Each byte becomes two lowercase digits, high nibble first. The mask keeps the
      // sign-extended shift of a negative byte in 0..15, so -1 becomes "ff".
      buffer.append("0123456789abcdef".charAt(0xf & (b >> 4)));
      buffer.append("0123456789abcdef".charAt(0xf & b));
    }
    return buffer.toString();
  }

  /**
   * Reads in 256-byte chunks until read returns a negative count. The finally block closes the
   * stream even when read throws.
   */
  public static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] buffer = new byte[256];
    try {
      for (; ; ) {
        int available = in.read(buffer);
        if (available < 0) {
          break;
        }
        os.write(buffer, 0, available);
      }
    } finally {
      in.close();
    }
    return os.toByteArray();
  }

  public static void showDialog(Dialog dialog) {
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

}
