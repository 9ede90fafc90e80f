/*
 * Launches an external command in a working directory and supervises it on the thread that calls
 * run. Stderr is appended to the error log, stdout is piped into an OutputPump given the output
 * log, and stdin is fed through an InputWriter. run blocks until the process exits or the thread
 * is interrupted, then stop kills the process, shuts down both helpers and trims both logs. Other
 * threads use writeLine, readOutput and isAlive while it runs.
 */
package za.ac.calrorix.snake.process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ProcessRunner
  implements Runnable {
  private Process process;
  private final String[] command;
  /**
   * Volatile because isAlive and writeLine read it from threads other than the one in run.
   */
  private volatile boolean running = false;
  private OutputPump outputPump;
  private InputWriter inputWriter;
  private final File errorLog;
  private final File outputLog;
  private final File workingDir;

  public ProcessRunner(String[] command, String workingDir, String outFile, String errFile) {
    this.workingDir = new File(workingDir);
    this.outputLog = new File(outFile);
    this.errorLog = new File(errFile);
    this.command = command;
  }

  @Override
  public final void run() {
    this.running = false;
    ProcessBuilder builder = new ProcessBuilder(this.command);
    builder.redirectError(ProcessBuilder.Redirect.appendTo(this.errorLog));
    builder.redirectOutput(ProcessBuilder.Redirect.PIPE);
    builder.directory(this.workingDir);
    try {
      this.process = builder.start();
      this.outputPump = new OutputPump(new BufferedReader(new InputStreamReader(this.process.getInputStream())), this.outputLog);
      this.inputWriter = new InputWriter(new BufferedWriter(new OutputStreamWriter(this.process.getOutputStream())));
      this.outputPump.start();
      this.inputWriter.start();
    } catch (IOException e) {
      // Startup failed, possibly after some fields were set; stop cleans up only the ones that are
      // non-null.
      this.running = false;
      this.stop();
      return;
    }
    this.running = true;
    try {
      this.process.waitFor();
    } catch (InterruptedException e) {
      this.process.destroyForcibly();
    }
    this.running = false;
    this.stop();
  }

  public final boolean isAlive() {
    if (this.running && this.process != null) {
      try {
        // exitValue throws IllegalThreadStateException while the process is still running, which
        // is the alive case.
        this.process.exitValue();
        return false;
      } catch (IllegalThreadStateException e) {
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Synchronized because both run and outside callers may invoke stop.
   */
  public final synchronized void stop() {
    acceptIfPresent(Process::destroyForcibly, this.process);
    acceptIfPresent(OutputPump::shutdown, this.outputPump);
    acceptIfPresent(InputWriter::shutdown, this.inputWriter);
    trimLog(this.errorLog);
    trimLog(this.outputLog);
  }

  // Keeps only the last 700 lines of the given log file.
  private static void trimLog(File file) {
    try {
      List<String> lines = new ArrayList<>(500);
      int count = 0;
      BufferedReader reader = new BufferedReader(new FileReader(file));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          lines.add(line);
          ++count;
        }
      } finally {
        reader.close();
      }
      int start = Math.max(0, count - 700);
      String content = String.join("\n", new ArrayList<>(lines.subList(start, lines.size())));
      // An empty log is left untouched.
      if (!content.isEmpty()) {
        FileWriter writer = new FileWriter(file);
        try {
          writer.write(content);
        } finally {
          writer.close();
        }
      }
    } catch (Exception e) {
      // trimming is best-effort; failures are ignored
    }
  }

  public final void writeLine(String line) {
    String cleaned = line.replace("\r", "");
    // Writes made before run marks the process started, or after it exits, are dropped silently.
    if (this.running) {
      this.inputWriter.write(cleaned);
    }
  }

  public final String readOutput() {
    // Until run has created the pump, this returns the empty string.
    OutputPump pump = this.outputPump;
    String output = "";
    if (pump != null) {
      output = pump.getOutput();
    }
    return output;
  }

  /**
   * Lets stop skip helpers that were never created.
   */
  static <T> void acceptIfPresent(Consumer<T> consumer, T value) {
    if (value != null) {
      consumer.accept(value);
    }
  }
}
