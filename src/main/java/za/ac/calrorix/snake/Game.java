/*
 * Runnable game contract exposing running flag, standings, message and barriers.
 */
package za.ac.calrorix.snake;

public interface Game extends Runnable {
    
    boolean isRunning();

    String getStandings();

    String getMessage();
    
    Path[] getBarriers();
    
}
