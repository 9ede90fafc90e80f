package za.ac.calrorix.snake.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Reads what a process prints, line by line, appending each line to the log and keeping it until
 * getOutput collects it.
 */
final class OutputPump extends Thread {
  private final BufferedReader reader;
  private final File log;
  private final StringBuilder output = new StringBuilder();

  OutputPump(BufferedReader reader, File log) {
    this.reader = reader;
    this.log = log;
    setDaemon(true);
  }

  @Override
  public final void run() {
    try (Writer writer = new FileWriter(this.log, true)) {
      String line;
      while (!isInterrupted() && (line = this.reader.readLine()) != null) {
        synchronized (this.output) {
          this.output.append(line).append('\n');
        }
        writer.write(line + System.lineSeparator());
        writer.flush();
      }
    } catch (IOException e) {
      // the process closed its output
    }
  }

  /**
   * The lines printed since the last call, newline-separated.
   */
  final String getOutput() {
    synchronized (this.output) {
      String lines = this.output.toString();
      this.output.setLength(0);
      return lines;
    }
  }

  final void shutdown() {
    interrupt();
  }
}
