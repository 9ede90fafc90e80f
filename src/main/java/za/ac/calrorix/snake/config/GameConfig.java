package za.ac.calrorix.snake.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * This class defines all the settings which can be edited for a given game
 * 
 */
public abstract class GameConfig {

    //A mapping of string settings names to Settings
    protected static final Map<String, Setting<?>> registry = new HashMap<>();
    //All settings which have been initialized.
    protected static final List<Setting<?>> allSettings = new ArrayList<>();

    /**
     * The first key is the setting's name, which setOption looks up. Any later keys are aliases
     * for the same setting.
     */
    public final Setting<Integer> gameTime = new Setting<>(300, "game_time", "gt", "d", "duration");
    private static final GameMode defaultMode = GameMode.GROW;

    /**
     * Defines the initial game mode.
     */
    private final Setting<GameMode> gameMode = new Setting<>(defaultMode, "game_mode", "gm");

    /**
     * How fast the game will run.
     */
    private final Setting<Integer> gameSpeed = new Setting<>(50, "game_speed", "gs", "s", "speed");

    /**
     * How much snakes grow after eating apples.
     */
    private final Setting<Integer> appleGrowth = new Setting<>(5, "apple_growth", "ag");

    /**
     * Starting length for snakes.
     */
    public final Setting<Integer> startingLength = new Setting<>(5, "starting_length", "sl");

    /**
     * Number of snakes who will be participating.
     */
    private final Setting<Integer> numSnakes = new Setting<>(4, "num_snakes", "ns");

    /**
     *
     * Defines the number of obstacles which will be placed on the map.
     */
    private final Setting<Integer> numObstacles = new Setting<>(3, "num_obstacles", "no");

    /**
     * Defines the number of zombie snakes which will be used in the game.
     */
    private final Setting<Integer> numZombies = new Setting<>(0, "num_zombies", "nz");

    /**
     * Defines the speed of zombies in the game.
     */
    public final Setting<Integer> zombieSpeed = new Setting<>(2, "zombie_speed", "zs");

    /**
     * Defines the number of apples which will be on the map at once.
     */
    private final Setting<Integer> numApples = new Setting<>(1, "num_apples", "na");
    /**
     * Whether a special apple appears.
     */
    public final Setting<Boolean> specialApple = new Setting<>(true, "special_apple", "sa");
    /**
     * The limit used for the appearance of a special apple.
     */
    private final Setting<Integer> appleLimit = new Setting<>(200, "apple_limit", "al");

    /**
     * Defines when a special apple begins to appear.
     */
    public final Setting<Integer> specialAppleAppearance = new Setting<>(0, "special_apple_appearance", "saa");

    //The invisibility period of a newly spawned snake in turns; registered only.
    {
        // This setting has no field. It can only be reached through the registry and allSettings.
        new Setting<>(0, "invisibility_period", "ip");
    }

    /**
     * The rate of decay.
     */
    public final Setting<Double> decayRate = new Setting<>(0.1, "decay_rate", "dr");

    /**
     * Defines the width of the game board.
     */
    private final Setting<Integer> gameWidth = new Setting<>(50, "game_width", "gw");

    /**
     * Defines the height of the game board.
     */
    private final Setting<Integer> gameHeight = new Setting<>(50, "game_height", "gh");

    /**
     * Defines the random seed to be used during the game.
     */
    public final Setting<String> randomSeed = new Setting<>(null, "random_seed", "rs");

    //Number of milliseconds to wait between rounds; registered only.
    {
        new Setting<>(10000, "between_rounds", "br");
    }

    //The shared configuration instance.
    protected static GameConfig instance;

    //Getter methods
    public final GameMode getGameMode() {
        // Values are held as Object, so each getter casts to the type of the default.
        return (GameMode) Setting.getValue(gameMode);
    }

    public final int getGameSpeed() {
        return (Integer) Setting.getValue(gameSpeed);
    }

    public final int getAppleGrowth() {
        return (Integer) Setting.getValue(appleGrowth);
    }

    public final int getNumSnakes() {
        return (Integer) Setting.getValue(numSnakes);
    }

    public final int getNumObstacles() {
        return (Integer) Setting.getValue(numObstacles);
    }

    public final int getNumZombies() {
        return (Integer) Setting.getValue(numZombies);
    }

    public final int getNumApples() {
        return (Integer) Setting.getValue(numApples);
    }

    public final int getAppleLimit() {
        return (Integer) Setting.getValue(appleLimit);
    }

    public final int getGameWidth() {
        return (Integer) Setting.getValue(gameWidth);
    }

    public final int getGameHeight() {
        return (Integer) Setting.getValue(gameHeight);
    }

    /**
     * Unknown names are ignored. The cast is unchecked, so the value must match the setting's
     * type.
     */
    public static <T> void setOption(String name, T value) {
        Setting<T> setting = (Setting<T>) registry.get(name);
        if (setting != null) {
            setting.value = value;
        }
    }

    /**
     * Defines the method of loading the settings.
     */
    public abstract void loadSettings();

    /**
     * Parses an options string from the form: key to value
     * 
     * @param lines the string to parse.
     * 
     */
    protected static void parseLines(Stream<String> lines) {
        // Trims, cuts everything from '#', drops blank lines, then splits on whitespace.
        // "game_speed 100 # fast" becomes ["game_speed", "100"]. Lines with unknown keys or with
        // no value are skipped.
        lines
            .map((s) -> s.trim())
            .map((s) -> {
                if (s.contains("#")) {
                    return s.substring(0, s.indexOf('#'));
                }
                return s;
            })
            .filter((s) -> !s.isEmpty())
            .map((s) -> s.split("\\s+"))
            .filter((line) -> line.length > 1 && registry.containsKey(line[0]))
            .forEach((line) -> registry.get(line[0]).parse(line[1]));
    }

    /**
     * Field initializers run before this body, so every Setting is already registered when
     * loadSettings runs. The settings register into static collections, so building a second
     * instance would register the same keys again.
     */
    protected GameConfig() {
        //Loads the settings
        loadSettings();
    }
}
