/*
 * Starts the whole program through Games.startMain as a user would, then checks the live window
 * and its board panel, and steers a human snake with real key presses sent by java.awt.Robot. It
 * also runs Main with bad arguments and compares what it writes to standard error. Each test that
 * opens a window disposes of it when done.
 */
package za.ac.calrorix.snake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.agent.Agent;

/** The program started as a user starts it; runs under a display (xvfb-run in .ci/run). */
class WindowTest {

    @Test
    void withNoFlagsFourBuiltInSnakesPlayInTheWindowWithTheStandings() throws Exception {
        GameWindow w = Games.startMain();
        // The pause gives the running game time before its panel and standings are read.
        Thread.sleep(500);

        BoardPanel panel = (BoardPanel) w.getContentPane().getComponent(0);
        assertEquals(50, panel.gridWidth);
        assertEquals(4, panel.snakes.length);
        assertEquals(3, panel.walls.length);
        assertEquals(1, panel.apples.length);
        assertEquals(4, w.standings.length);
        assertTrue(w.standings[0].startsWith("BuiltIn: "));
        w.dispose();
    }

    /**
     * Presses and releases one key, then waits for the AWT event queue to go idle plus 100 ms, so
     * the key has reached the game before the caller asserts.
     */
    static void press(Robot robot, int key) throws InterruptedException {
        robot.keyPress(key);
        robot.keyRelease(key);
        robot.waitForIdle();
        Thread.sleep(100);
    }

    @Test
    void aHumanSteersWithOwnKeysAndAWrongKeySpecIsRefused() throws Exception {
        GameWindow w = Games.startMain("-h", "wsad");
        // The human steered by the given keys is read as the first agent of the game.
        Agent human = Games.game(w).agents.get(0);
        Robot robot = new Robot();
        Thread.sleep(300);
        // With "wsad", A turns the human west and S turns it south, as the two asserts check.
        press(robot, KeyEvent.VK_A);
        assertEquals(Direction.WEST, human.getDirection());
        // after a click on "Submit Agent" the button holds the focus
        Games.submitButton(w).requestFocusInWindow();
        Thread.sleep(100);
        // S must still reach the human while the button, not the board, has the focus.
        press(robot, KeyEvent.VK_S);
        assertEquals(Direction.SOUTH, human.getDirection());
        w.dispose();

        // A key spec of only two letters is refused, with the message on standard error.
        String err = Games.stderrOf(() -> Main.main(new String[]{"-h", "ws"}));
        assertTrue(err.startsWith("Must specify if the human player is using 'normal' arrow keys"), err);
    }

    @Test
    void anOddNumberOfArgumentsOrAMissingFileIsRefused() throws Exception {
        assertEquals("Invalid number of parameters.\n", Games.stderrOf(() -> Main.main(new String[]{"-p"})));
        assertEquals("nothere.py is not a valid file location.\n",
                Games.stderrOf(() -> Main.main(new String[]{"-p", "nothere.py"})));
    }
}
