package za.ac.calrorix.snake.config;

/**
 * The game modes; the header sends the ordinal, so the order stays as it is.
 */
public enum GameMode {
    GROW, KILL, SURVIVE, DEATHMATCH;

    /**
     * Takes the mode's name in any case, as in "game_mode survive".
     */
    public static GameMode fromString(String name) {
        return valueOf(name.trim().toUpperCase());
    }
}
