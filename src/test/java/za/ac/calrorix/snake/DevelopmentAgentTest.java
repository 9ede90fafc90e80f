package za.ac.calrorix.snake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.agent.HumanAgent;

/** A development agent in this test's own JVM, as -develop starts it; its moves come through pipes. */
class DevelopmentAgentTest {

    /** The random mover, with a log line first. */
    static final class LoggingAgent extends MyAgent {
        @Override
        public void run() {
            System.out.println("log hello from the agent");
            super.run();
        }
    }

    @Test
    void theAgentsOwnRunPlaysInTheWindowWithTheFurtherFlags() throws Exception {
        int[] turns = new int[1];
        GameWindow[] w = new GameWindow[1];
        String logged = Games.stderrOf(() -> {
            DevelopmentAgent.start(new LoggingAgent(), new String[]{"-develop", "-h", "normal"});
            Frame[] frames = Frame.getFrames();
            w[0] = (GameWindow) frames[frames.length - 1];
            turns[0] = Games.turnsOf(w[0], 0);
        });

        assertTrue(turns[0] >= 3);
        assertTrue(Games.game(w[0]).agents.get(1) instanceof HumanAgent);
        assertTrue(logged.contains(" hello from the agent\n"), logged);
        // the random mover prints each turn's apple line, read from its piped standard input
        assertTrue(logged.split("\n").length > 50, logged);
    }

    @Test
    void anOddNumberOfGameFlagsIsReportedAndTheProgramEnds() throws Exception {
        Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "MyAgent", "-develop", "-h").start();
        String err = p.waitFor(20, TimeUnit.SECONDS) ? new String(p.getErrorStream().readAllBytes()) : "still running";
        p.destroy();
        assertEquals("Invalid number of parameters.\n", err);
    }
}
