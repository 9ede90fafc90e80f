package za.ac.calrorix.snake;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        int turns;
        GameWindow w;
        try {
            DevelopmentAgent.start(new LoggingAgent(), new String[]{"-develop", "-h", "normal"});
            Frame[] frames = Frame.getFrames();
            w = (GameWindow) frames[frames.length - 1];
            turns = Games.turnsOf(w, 0);
        } finally {
            System.setErr(old);
        }

        assertTrue(turns >= 3);
        assertTrue(Games.game(w).agents.get(1) instanceof HumanAgent);
        String logged = err.toString();
        assertTrue(logged.contains(" hello from the agent\n"), logged);
        // the random mover prints each turn's apple line, read from its piped standard input
        assertTrue(logged.split("\n").length > 50, logged);
    }
}
