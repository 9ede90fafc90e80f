/*
 * Starts each of two agent programs in a JVM of its own, on the class folder that holds Main, and
 * writes the same scripted input to its standard input: a header, two turns and "Game Over".
 * answers launches the program and collects what it printed, and each test then checks how many
 * lines came back and what they say.
 */
package za.ac.calrorix.snake;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Both MyAgents started as programs of their own, without -develop. */
class AgentProgramTest {

    // a header and two turns: apple, three barriers, the receiving snake's index, four snakes
    private static final String PROTOCOL = "4 50 50 0\n"
            + "10 3\n1,1 1,2 1,3\n30,30 31,30\n40,40 40,41\n0\n"
            + "alive 5 0 3,3 3,7\nalive 5 0 20,20 24,20\nalive 5 0 40,3 40,7\nalive 5 0 12,40 16,40\n"
            + "10 3\n1,1 1,2 1,3\n30,30 31,30\n40,40 40,41\n0\n"
            + "alive 5 0 3,3 3,7\nalive 5 0 20,20 24,20\nalive 5 0 40,3 40,7\nalive 5 0 12,40 16,40\n"
            + "Game Over\n";

    /**
     * Closing standard input after the whole protocol is written means the agent meets end of
     * stream right after "Game Over", so a program that kept reading could not block forever.
     */
    static String[] answers(String mainClass) throws Exception {
        String classes = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        Process p = new ProcessBuilder("java", "-cp", classes, mainClass).start();
        p.getOutputStream().write(PROTOCOL.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // The printed output is read only after the process has ended, then split on newlines into
        // one entry per printed line.
        p.waitFor(20, TimeUnit.SECONDS);
        assertEquals(0, p.exitValue());
        return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n");
    }

    @Test
    void theRandomMoverAnswersADigitATurnAndStopsOnGameOver() throws Exception {
        String[] moves = answers("za.ac.calrorix.snake.MyAgent");
        // Two turns were sent, so exactly one answer per turn is expected, with nothing printed
        // after "Game Over".
        assertEquals(2, moves.length);
        for (String move : moves)
            assertEquals(false, Direction.parse(move) == Direction.NONE, move);
    }

    @Test
    void theSearchingAgentHeadsForTheAppleAndStopsOnGameOver() throws Exception {
        // the head at 3,3 faces north; the apple lies east, at 10,3
        String[] moves = answers("MyAgent");
        // "3" parses to EAST, the way to the apple at 10,3, seven cells east along the head's row.
        assertEquals(2, moves.length);
        assertEquals("3", moves[0]);
    }
}
