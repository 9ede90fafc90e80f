package za.ac.calrorix.snake.agent;

import java.util.Locale;

import za.ac.calrorix.snake.GameInfo;
import za.ac.calrorix.snake.config.GameMode;

/**
 * Parent class to all types of agents, Agents can be local or remote.
 */
public abstract class SnakeAgent implements Comparable<SnakeAgent>, Agent {

    //The number of the snake
    private int playerNumber = -1;
    private int roundNumber = -1;
    private int modeIndex = -1;
    private boolean alive = false;
    private int length = 0;
    private int maxLength = 0;
    private int kills = 0;
    //The turn on which this player was killed.
    private int turnCount;
    //The rating details.
    private double ratingDelta = 0;
    private double rating = 1600.0;
    //The name of the player - may be anything.
    public String name;
    //A helper instance to parse the server state.
    private final GameInfo state = new GameInfo();

    /**
     * Completely initializes the player.
     * @param playerNumber player's number
     * @param name player's name
     */
    public SnakeAgent(int playerNumber, String name) {
        this.playerNumber = playerNumber;
        this.name = name.replace(" ", "_");
    }

    /**
     * Creates a score player instance - this is used for calculating the scores.
     * @param scoreString the string representing the score of this player.
     */
    public SnakeAgent(String scoreString) {
        // Reads the toString format "number>name>kills>ratingDelta>maxLength>rating", where the
        // last three fields are optional. For example, "2>bob>3" leaves the rating at 1600. A name
        // containing '>' would shift the fields.
        String[] scores = scoreString.split(">");
        playerNumber = Integer.parseInt(scores[0]);
        name = scores[1];
        kills = Integer.parseInt(scores[2]);
        if(scores.length > 3) {
            ratingDelta = Double.parseDouble(scores[3]);
        }
        if(scores.length > 4) {
            maxLength = Integer.parseInt(scores[4]);
        }
        if(scores.length > 5) {
            rating = Double.parseDouble(scores[5]);
        }
    }

    @Override
    public void init(int roundNumber, String gameInfo) {
        //New round has started, reset the score.
        maxLength = length = kills = 0;
        this.roundNumber = roundNumber;
        //Parse the information from the header string sent by the Server
        state.parseHeader(gameInfo);
        //Get the game mode to be used by this agent.
        modeIndex = state.mode;
    }

    @Override
    public void update(String gameInfo) {
        //Parse the server game state
        state.parseState(gameInfo);

        //Update the score details of this player.
        int index = state.ownIndex;
        // state.ownIndex selects this player's line. The line's tokens are state, length and kills,
        // and only "alive" counts as alive.
        String[] data = state.snakes[index].split(" ");
        alive = "alive".equals(data[0]);
        length = Integer.parseInt(data[1]);
        kills = Integer.parseInt(data[2]);

        //Update the maximum length achieved during the game
        maxLength = Math.max(maxLength, length);
    }

    @Override
    public void finish() {
        //Hook for cleaning up
    }

    @Override
    public String toString() {
        // Mirrors the score-string constructor. %f writes six decimals with a point, e.g. 1600.000000.
        return String.format(Locale.ROOT, "%d>%s>%d>%f>%d>%f", playerNumber, name, kills, ratingDelta, maxLength, rating);
    }

    /**
     * The round number this player played in.
     *
     * @return the round number this player played in.
     */
    public int getRound() {
        return roundNumber;
    }

    /**
     * Whether this player is alive.
     * @return whether this player is alive.
     */
    public boolean isAlive() {
        return alive;
    }

    /**
     * Returns the number of kills this player achieved.
     * @return number of kills
     */
    public int getKills(){
        return kills;
    }

    /**
     * The player's original number.
     * @return the player's original index.
     */
    public int getPlayerNumber(){
        return playerNumber;
    }

    public void setTurnCount(int turnCount) {
        this.turnCount = turnCount;
    }

    /**
     * The number of turns this player took to die.
     *
     * @return the turn count of this player.
     */
    public int getTurnCount() {
        return turnCount;
    }
    
    public int getMaxLength(){
        return maxLength;
    }
    
    public void setMaxLength(int length) {
        maxLength = length;
    }

    @Override
    public int compareTo(SnakeAgent other) {

        //Smaller round numbers is better
        if (other.getRound() > getRound()) {
            return -1;
        }

        if (other.getRound() < getRound()) {
            return 1;
        }

        //Now compare the total scores of the players, this is  
        //dependent on the game mode
        switch (GameMode.values()[modeIndex]) {
            case GROW:
                if (maxLength == other.maxLength) {
                    return compareKills(other);
                }
                return Integer.compare(other.maxLength, maxLength);
            case KILL:
                return compareKills(other);
            case SURVIVE:
                if (isAlive() && !other.isAlive()) {
                    return -1;
                }
                if (!isAlive() && other.isAlive()) {
                    return 1;
                }
                //The survivor holds the largest length
                return Integer.compare(other.maxLength, maxLength);
            case DEATHMATCH:
                if (isAlive() && !other.isAlive()) {
                    return -1;
                }
                if (!isAlive() && other.isAlive()) {
                    return 1;
                }
                return compareKills(other);
        }
        // Reached only for a mode with no case above.
        assert false;
        return 0;
    }
    
    private int compareKills(SnakeAgent other){
        // The arguments are swapped so that more kills sort first.
        return Integer.compare(other.getKills(), getKills());
    }
}
