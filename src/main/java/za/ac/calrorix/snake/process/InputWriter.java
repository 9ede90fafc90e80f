package za.ac.calrorix.snake.process;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands text to a process's standard input on a thread of its own, so that a process that does
 * not read never holds up the game.
 */
final class InputWriter extends Thread {
  private final BufferedWriter writer;
  private final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

  InputWriter(BufferedWriter writer) {
    this.writer = writer;
    setDaemon(true);
  }

  @Override
  public final void run() {
    try {
      while (!isInterrupted()) {
        this.writer.write(this.queue.take());
        this.writer.flush();
      }
    } catch (IOException | InterruptedException e) {
      // the process closed its input, or the writer was shut down
    }
  }

  /**
   * Queues the text as given; every message already ends in a newline.
   */
  final void write(String text) {
    this.queue.add(text);
  }

  final void shutdown() {
    interrupt();
    try {
      this.writer.close();
    } catch (IOException e) {
      // already closed
    }
  }
}
