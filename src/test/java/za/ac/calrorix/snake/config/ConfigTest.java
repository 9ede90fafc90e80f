/*
 * Checks the file-based settings: values read from snake_config in the working folder, overrides
 * applied through parseLines, and that a fixed random_seed prints the same starting board in
 * separate runs. Every test uses the one shared FileConfig instance, so a change made by one test
 * stays visible to the others.
 */
package za.ac.calrorix.snake.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ConfigTest {

    private final GameConfig config = FileConfig.getInstance();

    @Test
    void theSnakeConfigInTheWorkingFolderIsReadAndUnknownKeysSkipped() {
        // the test run's working folder holds src/test/resources/snake_config
        assertEquals(10, config.getGameSpeed());
        assertEquals(2, Setting.getValue(config.gameTime));
        assertEquals(4, config.getNumSnakes());
        assertEquals(GameMode.GROW, config.getGameMode());
        // toString lists each known setting as its name, a tab, then its value.
        assertTrue(config.toString().contains("game_speed\t10"));
        assertFalse(config.toString().contains("no_such_setting"));
    }

    @Test
    void valuesAreParsedByTheSettingsTypeAndBadOnesLeaveItUnchanged() {
        try {
            // Lines use short keys, and "#" starts a trailing comment; "ns four" is not a number,
            // so num_snakes keeps the 4 read from the file.
            GameConfig.parseLines(Stream.of("gm Survive", "nz 2 # two zombies", "sa false", "ns four"));
            assertEquals(GameMode.SURVIVE, config.getGameMode());
            assertEquals(2, config.getNumZombies());
            assertEquals(false, Setting.getValue(config.specialApple));
            assertEquals(4, config.getNumSnakes());
        } finally {
            // Puts the three changed settings back even when an assert fails, since the instance
            // is shared.
            GameConfig.parseLines(Stream.of("gm grow", "nz 0", "sa true"));
        }
    }

    @Test
    void theSameRandomSeedDrawsTheSameStartingBoardInEveryRun() throws Exception {
        Path dir = Files.createTempDirectory("seed");
        // Two snakes, six obstacles and no special apple fix how many board lines are checked
        // below.
        Files.writeString(dir.resolve("snake_config"), "random_seed abc\nnum_snakes 2\nnum_obstacles 6\nspecial_apple false\n");
        String[] boards = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each run is a fresh JVM started in the temporary folder, so it reads only that
            // snake_config and prints its board to standard output.
            Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "za.ac.calrorix.snake.Games")
                    .directory(dir.toFile()).start();
            boards[i] = new String(p.getInputStream().readAllBytes());
            assertEquals(0, p.waitFor());
        }
        // an apple, six barriers and two snakes
        assertEquals(9, boards[0].trim().split("\n").length, boards[0]);
        assertEquals(boards[0], boards[1]);
    }
}
