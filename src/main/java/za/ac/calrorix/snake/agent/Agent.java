package za.ac.calrorix.snake.agent;

import za.ac.calrorix.snake.Direction;

/**
 * init runs before update and getDirection, because implementations use the header parsed there.
 * For example, HeuristicAgent takes its board size from it.
 */
public interface Agent {
    
    /**
     * Initialises the agent.
     * @param round the round number
     * @param gameInfo contains the game information for the round.
     */
    public void init(int round, String gameInfo);
    
    /**
     * Updates the agent giving it the game state
     * @param gameInfo the current game state
     */
    public void update(String gameInfo);
    
    /**
     * Returns the direction in which the agent wants to move.
     * 
     * @return the chosen direction.
     */
    public Direction getDirection();
    
    /**
     * Cleans up anything from the current round and finishes.
     */
    public void finish();
}
