/*
 * Compresses a string with GZIP into an in-memory BytesOutputStream, returning either the
 * compressed bytes or only their count. Both methods encode with the platform default charset and
 * close the GZIP stream before reading the buffer. Both treat empty input as nothing to compress.
 */
package com.tortatix.dfga.sdk.utils;

import android.text.TextUtils;

import com.tortatix.dfga.sdk.stream.BytesOutputStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

  /**
   * <p>方法: gzipCompress</p>
   * <p>描述: 压缩数据</p>
   * @param src 待压缩的字符串
   * @return 压缩后的字节数组，输入为空或出错时返回null
   */
  public static byte[] gzipCompress(String src) {
    // Empty or null input returns null rather than a header-only GZIP stream.
    if (TextUtils.isEmpty(src)) {
      return null;
    }

    try {
      BytesOutputStream out = new BytesOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(out);
      gzip.write(src.getBytes());
      gzip.flush();
      // Closing finishes the deflater and writes the GZIP trailer; reading the buffer before this
      // would yield incomplete data.
      gzip.close();
      byte[] compressed = out.toBytes();
      out.flush();
      out.close();
      return compressed;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * <p>方法: gzipCompressedLength</p>
   * <p>描述: 压缩数据</p>
   * @param src 待压缩的字符串
   * @return 压缩后字节长度
   */
  public static int gzipCompressedLength(String src) {
    // Returns 0 both for empty input and after an I/O error, so callers cannot tell those cases
    // apart.
    if (TextUtils.isEmpty(src)) {
      return 0;
    }

    try {
      BytesOutputStream out = new BytesOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(out);
      gzip.write(src.getBytes());
      gzip.flush();
      gzip.close();
      // Runs the full compression and keeps only the length, so it costs as much as gzipCompress.
      int compressedLength = out.toBytes().length;
      out.flush();
      out.close();
      return compressedLength;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return 0;
  }
}
