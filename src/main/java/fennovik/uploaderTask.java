/*
 * Launches an external command on a worker thread and turns each line of its output into counters
 * and a status message that another thread reads through the getters. go starts the work. done
 * turns true only after the output has ended and the final failure count is set. The counters and
 * message are written only by the worker; uploads, message, shipment number and the finished flag
 * are volatile so a polling thread sees updates.
 */
package fennovik;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

//
// Runs the upload command (java UploadShipData <file> <uid>) as a separate
// process and follows its output: one line per item uploaded ("OK <serial>"
// or "FAILED <serial> ..."), then "SHIPMENT <number>" when the shipment is
// registered. databaseUploader polls it to update the progress bar.
//
class uploaderTask {
  private String command;
  private int numberOfItems;
  private String uploadFileName;
  /**
   * Counts both successful and failed item lines, so it measures progress, not success.
   */
  private volatile int uploads = 0;
  private int failedUploads = 0;
  private volatile String message = "Connecting to Database... be patient";
  private volatile String shipmentNo = "Unknown";
  private volatile boolean finished = false;

  uploaderTask(String command, int numberOfItems, String uploadFileName) {
    this.command = command;
    this.numberOfItems = numberOfItems;
    this.uploadFileName = uploadFileName;
  }

  // Starts the upload in the background
  public void go() {
    Thread worker = new Thread() {
      public void run() {
        upload();
      }
    };
    worker.start();
  }

  private void upload() {
    try {
      // The command is split on whitespace, so no single argument, such as the file name, can
      // contain a space.
      StringTokenizer st = new StringTokenizer(command);
      String[] args = new String[st.countTokens()];
      for (int i = 0; i < args.length; i++) args[i] = st.nextToken();
      ProcessBuilder pb = new ProcessBuilder(args);
      // Error output is merged into the same stream, so its lines also become status messages.
      pb.redirectErrorStream(true);
      Process p = pb.start();
      BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line;
      while ((line = in.readLine()) != null) {
        System.out.println(line);
        if (line.startsWith("OK ")) {
          uploads++;
          message = "Uploaded item " + line.substring(3);
        } else if (line.startsWith("FAILED ")) {
          uploads++;
          failedUploads++;
          message = "Failed to upload item " + line.substring(7);
        } else if (line.startsWith("SHIPMENT ")) {
          // The shipment number is the text after "SHIPMENT ", trimmed; e.g. "SHIPMENT 57" gives
          // "57".
          shipmentNo = line.substring(9).trim();
          message = "Shipment " + shipmentNo + " registered";
        } else {
          message = line;
        }
      }
      in.close();
      // Waits for the process to exit once its output ends; the exit code is not used.
      p.waitFor();
    } catch (Exception e) {
      message = "Upload failed: " + e.toString();
      System.out.println(message);
    }
    // Without a shipment line the failure count is raised to at least the number of items, e.g. 2
    // failed lines out of 10 items reports 10; this also covers a command that couldn't be
    // started.
    if (shipmentNo.equals("Unknown")) failedUploads = Math.max(failedUploads, numberOfItems);
    // Set last, so a poller that sees done also sees the final counts.
    finished = true;
  }

  public int getUploads() {
    return uploads;
  }

  public String getMessage() {
    return message;
  }

  public boolean done() {
    return finished;
  }

  public String getShipmentNo() {
    return shipmentNo;
  }

  public int getNumberOfFailedUploads() {
    return failedUploads;
  }

  public String getUploadFileName() {
    return uploadFileName;
  }
}
