/*
 * Finds a machine serial number by running system commands and parsing their output, and keeps the
 * first value found in the static field sn for the rest of the run. getSerialNumber picks which
 * probes to try, and in what order, from os.name and os.arch. Each probe writes sn itself and
 * swallows its own errors, so the caller just checks sn for null between probes. Linux uses
 * dmidecode, /proc/cpuinfo and lshal, and any other system three wmic queries; if all of them fail
 * a RuntimeException is thrown.
 */
package de.elbevia.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Scanner;

import net.brarara.util.GenLog;

public class CcSystemInfo {

  /**
   * Null until a probe succeeds; after that getSerialNumber returns it without starting any
   * process.
   */
  private static volatile String sn = null;

  public CcSystemInfo() {
  }

  public static void main(String[] args) {
      try {
          getSerialNumber();
          GenLog.dumpFormattedMessage("CcSystemInfo: <" + sn + ">");
      } catch (Exception ex) {
          GenLog.dumpException(ex);
      }
      // The exit status is 0 whether or not a serial number was found.
      System.exit(0);
  }

  public static final String getSerialNumber() {

      if (sn != null) {
          return sn;
      }

      String execOsName = System.getProperty("os.name").trim();
      // Every os.name other than Linux, compared ignoring case, takes the wmic branch.
      if ("Linux".equalsIgnoreCase(execOsName) == true) {

          // Only an os.arch of exactly arm matches here; a value such as aarch64 tries dmidecode
          // first.
          if("arm".equalsIgnoreCase(System.getProperty("os.arch")) == true) {
              //on ARM try /proc/cpuinfo before dmidecode
              readCpuInfoLinux();
              if (sn == null) {
                  readDmidecode();
              }
          } else {
              readDmidecode();
              if (sn == null) {
                  readCpuInfoLinux();
              }
          }

          if (sn == null) {
              readLshal();
          }
      } else {
          readCpuInfoWin();
      }

      if (sn == null) {
          throw new RuntimeException("Cannot find computer SN");
      } else {
          return sn;
      }
  }

  //************************************************************************

  private static void readCpuInfoWin() {
      try {
          // The queries run CPU, then disk drive, then BIOS, each only while sn is still null; if
          // exec itself throws, the catch below skips the remaining queries.
          runWinCommand(Runtime.getRuntime().exec(new String[]{"wmic", "cpu", "get", "ProcessorId"}));
          if (sn == null) {
              runWinCommand(Runtime.getRuntime().exec(new String[]{"wmic", "DISKDRIVE", "GET", "SerialNumber"}));
          }
          if (sn == null) {
              runWinCommand(Runtime.getRuntime().exec(new String[]{"wmic", "bios", "get", "serialnumber"}));
          }
      } catch (Exception ex) {
          GenLog.dumpException(ex);
      }
  }

  public static void runWinCommand(Process process) {

      try {
          process.getOutputStream().close();
          Scanner sc = new Scanner(process.getInputStream());
          //skip the column header
          sc.next();
          // The value is the second whitespace-separated token, so a value with several words is
          // cut at its first space; with fewer than two tokens Scanner throws and sn stays
          // unchanged.
          String serial = sc.next();

          if (serial != null) {
              sn = serial.trim();
          }
      } catch (Exception ex) {
          if (GenLog.isTracelevel(4)) {
              GenLog.dumpExceptionError("CcSystemInfo.runWinCommand", ex);
          }
      }
  }

  //************************************************************************

  //Help method for getSerialNumber.
  private static BufferedReader read(String command) {
      BufferedReader reader = null;
      InputStream stdIn = null;
      Runtime runtime = Runtime.getRuntime();
      Process process = null;
      OutputStream stdOut = null;
      try {
          // The command is split on single spaces and run without a shell, so no argument may
          // contain a space and shell syntax does not work.
          process = runtime.exec(command.split(" "));
      } catch (IOException ex) {
          throw new RuntimeException(ex);
      }
      stdOut = process.getOutputStream();
      stdIn = process.getInputStream();
      try {
          stdOut.close();
      } catch (IOException ex) {
          throw new RuntimeException(ex);
      }
      // The caller owns the returned reader and closes it in its own finally block.
      reader = new BufferedReader(new InputStreamReader(stdIn));
      return reader;
  }

  private static void readDmidecode() {
      String line = null;
      String str = "Serial Number:";
      BufferedReader reader = null;
      try {
          reader = read("dmidecode -t baseboard");
          while ((line = reader.readLine()) != null) {
              if (line.indexOf(str) != -1) {
                  // Takes what follows the label on the first matching line, e.g. "Serial Number:
                  // AB 12" gives "AB 12"; if the line ends right at the label, index 1 throws and
                  // sn stays null.
                  sn = line.split(str)[1].trim();
                  break;
              }
          }
      } catch (Exception ex) {
          if (GenLog.isTracelevel(4)) {
              GenLog.dumpExceptionError("CcSystemInfo.readDmidecode", ex);
          }
      } finally {
          if (reader != null) {
              try {
                  reader.close();
              } catch (Exception ex) {
                  if (GenLog.isTracelevel(4)) {
                      GenLog.dumpExceptionError("CcSystemInfo.readDmidecode-close", ex);
                  }
              }
          }
      }
  }

  private static void readCpuInfoLinux() {
      String line = null;
      String str = "Serial";
      BufferedReader reader = null;
      try {
          reader = read("cat /proc/cpuinfo");
          while ((line = reader.readLine()) != null) {
              if (line.indexOf(str) != -1) {
                  // Any line containing Serial counts, and the value is the text between its first
                  // and second colons, e.g. "Serial : 1234abcd" gives "1234abcd".
                  sn = line.split(":")[1].trim();
                  break;
              }
          }
      } catch (Exception ex) {
          if (GenLog.isTracelevel(4)) {
              GenLog.dumpExceptionError("CcSystemInfo.readCpuInfo", ex);
          }
      } finally {
          if (reader != null) {
              try {
                  reader.close();
              } catch (Exception ex) {
                  if (GenLog.isTracelevel(4)) {
                      GenLog.dumpExceptionError("CcSystemInfo.readCpuInfo-close", ex);
                  }
              }
          }
      }
  }

  private static void readLshal() {
      String line = null;
      String str = "system.hardware.serial =";
      BufferedReader reader = null;
      try {
          reader = read("lshal");
          while ((line = reader.readLine()) != null) {
              if (line.indexOf(str) != -1) {
                  // The string marker and single quotes are removed, e.g. " 'XY99' (string)"
                  // becomes "XY99".
                  sn = line.split(str)[1].replaceAll("\\(string\\)|(\\')", "").trim();
                  break;
              }
          }
      } catch (Exception ex) {
          if (GenLog.isTracelevel(4)) {
              GenLog.dumpExceptionError("CcSystemInfo.readLshal", ex);
          }
      } finally {
          if (reader != null) {
              try {
                  reader.close();
              } catch (Exception ex) {
                  if (GenLog.isTracelevel(4)) {
                      GenLog.dumpExceptionError("CcSystemInfo.readLshal-close", ex);
                  }
              }
          }
      }
  }
  //************************************************************************
}
