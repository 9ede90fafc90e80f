/*
 * Creates daemon threads, which do not keep the JVM running once other threads finish.
 */
package za.ac.calrorix.snake.process;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory
  implements ThreadFactory {
  @Override
  public final Thread newThread(Runnable runnable) {
    Thread thread = new Thread(runnable);
    thread.setDaemon(true);
    return thread;
  }
}
