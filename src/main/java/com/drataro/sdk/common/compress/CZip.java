package com.drataro.sdk.common.compress;

import com.drataro.sdk.common.util.CLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * compress class
 * 
 */
public class CZip {
  /**
   * encode to zip string to bytes
   * 
   * @param orgStr the string to zip
   * @param charSet the string char set
   * @return the zipped bytes 
   * @throws IOException
   */
  public static byte[] zipStringToBytes(String orgStr, String charSet) throws IOException {
    // Produces the gzip format (header, deflate data, trailer), which unzipStringFromBytes reads
    // back.
    ByteArrayOutputStream bZep = new ByteArrayOutputStream();

    GZIPOutputStream zOut = new GZIPOutputStream(bZep);
    BufferedOutputStream bzOut = new BufferedOutputStream(zOut);

    bzOut.write(orgStr.getBytes(charSet));

    // Closing the outer stream first flushes the buffer and writes the gzip trailer; calling
    // toByteArray before this would return incomplete data.
    bzOut.close();
    zOut.close();
    bZep.close();

    return bZep.toByteArray();
  }

  /**
   * encode to zip string to bytes
   * 
   * @param orgStr the string to zip
   * @return the zipped bytes 
   * @throws IOException
   */
  public static byte[] zipStringToBytes(String orgStr) throws IOException {
    return zipStringToBytes(orgStr, "UTF-8");
  }

  /**
   * decode to unzip string
   * 
   * @param orgBytes the zipped bytes to unzip
   * @return the unzipped string 
   * @throws IOException
   */
  public static String unzipStringFromBytes(byte[] orgBytes) throws IOException {
    ByteArrayInputStream bailn = new ByteArrayInputStream(orgBytes);
    GZIPInputStream zIn = new GZIPInputStream(bailn);
    BufferedInputStream bzIn = new BufferedInputStream(zIn);
    ByteArrayOutputStream ebaos = new ByteArrayOutputStream();

    byte[] buff = new byte[100];
    while (true) {
      int len = bzIn.read(buff);
      // read returns -1 at end of stream, so the loop stops once all inflated bytes are copied.
      if (len <= 0) break;
      ebaos.write(buff, 0, len);
    }

    ebaos.close();
    bzIn.close();
    zIn.close();
    bailn.close();

    // The bytes are decoded with the platform default charset.
    return ebaos.toString();
  }

  /**
   * extract from zipfile string to directory
   * 
   * @param zipfile the zip file
   * @param directory the output directory
   * @return the process is success
   */
  public static boolean unzip(String zipfile, String directory) {
    // Null arguments return false before anything touches the disk. A failure mid-archive also
    // returns false, and files already extracted stay on disk.
    if(zipfile == null || directory == null) return false;
    ZipInputStream zin = null;
    byte[] buffer = new byte[4096];
    try {
      final File file = new File(directory);
      // The result of mkdirs is not checked here; a directory that cannot be created shows up
      // later as a write exception.
      if (!file.exists()) file.mkdirs();
    } catch (Exception e) {
      CLog.e(e.toString());
    }
    try {
      zin = new ZipInputStream(new FileInputStream(zipfile));
      ZipEntry entry;
      while((entry = zin.getNextEntry()) != null)  {
        String fileName = entry.getName();
        File outFile = new File(directory + "/" + fileName);
        // Entries such as "../x" or absolute paths resolve outside the target and abort the whole
        // extraction, so the method returns false.
        if (!isInsideDirectory(new File(directory), outFile)) {
          throw new IOException("zip entry is outside of the target directory: " + fileName);
        }
        if (entry.isDirectory()) {
          outFile.mkdirs();
          continue;
        }
        // Archives may list a file without a separate entry for its folder, so the parents are
        // created first.
        outFile.getParentFile().mkdirs();
        FileOutputStream fout = new FileOutputStream(outFile);
        try {
          int n;
          // On ZipInputStream, -1 marks the end of the current entry, not of the archive.
          while((n = zin.read(buffer)) != -1)  {
            fout.write(buffer, 0, n);
          }
        } finally {
          fout.close();
        }
      }      
    } catch (Exception e) {
      CLog.e(e.toString());
      return false;
    } finally {
      try {
        zin.close();
      } catch (Exception e) {
        CLog.e(e.toString());
      }
    }
    return true;
  }

  private static boolean isInsideDirectory(File base, File target) throws IOException {
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    // The trailing separator stops "/data/out" from matching "/data/outside/x". An entry that
    // resolves to the base directory itself is also rejected.
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return targetPath.startsWith(prefix);
  }
}
