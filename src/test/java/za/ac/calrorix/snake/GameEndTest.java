/*
 * Runs two matches that end on their own conditions rather than on the clock: a SURVIVE game that
 * plays until one snake is left, and a GROW game of two external agents, one of which quits at
 * once. After each test, the shared GameConfig options are set back to the values the other tests
 * rely on.
 */
package za.ac.calrorix.snake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.agent.SnakeAgent;
import za.ac.calrorix.snake.config.FileConfig;
import za.ac.calrorix.snake.config.GameConfig;
import za.ac.calrorix.snake.config.GameMode;

class GameEndTest {

    @AfterEach
    void backToTheTestSettings() {
        GameConfig.setOption("game_mode", GameMode.GROW);
        GameConfig.setOption("game_time", 2);
        GameConfig.setOption("game_speed", 10);
        GameConfig.setOption("num_snakes", 4);
    }

    @Test
    void aSurviveGameEndsWhenOneSnakeIsLeftWithTheSurvivorFirst() {
        FileConfig.getInstance();
        GameConfig.setOption("game_mode", GameMode.SURVIVE);
        // With a game speed of 1 ms per turn, 600 s allows 600000 turns, and the game must end
        // well before that limit.
        GameConfig.setOption("game_time", 600);
        GameConfig.setOption("game_speed", 1);
        Match game = new SurviveGame(new ArrayList<>());
        game.run();

        int alive = 0;
        for (Snake s : game.snakes)
            if (s.isAlive()) {
                alive++;
                // a frozen snake never sheds its tail: it grew by every move it made
                assertTrue(s.length > 5);
            }
        assertEquals(1, alive);
        assertTrue(game.turn < 600_000);
        String[] standings = game.getMessage().split("\n");
        assertEquals("Game Over", standings[0]);
        // The first line after "Game Over" is the survivor's, and its fourth space-separated field
        // must read 2500.
        assertEquals(2500, Integer.parseInt(standings[1].split(" ")[3]));
    }

    @Test
    void aGrowGameEndsWhenAllButOneExternalAgentHaveStoppedAndTheRestHearGameOver(@TempDir Path dir) throws Exception {
        FileConfig.getInstance();
        GameConfig.setOption("num_snakes", 2);
        GameConfig.setOption("game_time", 600);
        File quitDir = Files.createDirectory(dir.resolve("quit")).toFile();
        List<Agent> agents = new ArrayList<>();
        // The first agent's command ends at once. The second is cat, which echoes every message it
        // is sent, so out.txt becomes a copy of what the game sent.
        agents.add(ExternalAgent.fromString("sh%" + quitDir + "%2%sh~-c~exit 0*0>quitter>0>0>0>0"));
        ExternalAgent reader = ExternalAgent.fromString("cat%" + dir + "%2%cat*1>reader>0>0>0>0");
        agents.add(reader);
        Match game = new Match(agents);
        game.run();

        // With only one agent still running, the game ends within a few turns instead of running
        // on to its 600 s limit.
        assertTrue(game.turn < 10);
        assertEquals(-1, ((SnakeAgent) agents.get(0)).getMaxLength());
        List<String> echoed = Games.logOf(dir.resolve("out.txt"));
        assertFalse(reader.isRunning());
        // The header for two snakes is the first thing cat echoed, and "Game Over" is the last.
        assertEquals("2 50 50 0", echoed.get(0));
        assertEquals("Game Over", echoed.get(echoed.size() - 1));
    }
}
