/*
 * Lets an agent written against standard input and output run inside the game window in the same
 * process. With the develop flag, start swaps System.in and System.out for pipes: init and update
 * write game messages into the pipe the agent reads, and getDirection collects what the agent has
 * printed and turns its last non-log line into a move. init runs the agent's run method on its own
 * thread and finish stops it. Without the flag the agent runs against the real console.
 */
package za.ac.calrorix.snake;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.SnakeAgent;

public abstract class DevelopmentAgent extends SnakeAgent implements Runnable {

    private PipedOutputStream stdinPipe;
    private PipedInputStream stdoutPipe;
    private BufferedReader outputReader;
    /**
     * Process-wide and never decremented, so a second start call in the same JVM throws.
     */
    private static int instanceCount = 0;

    private Thread agentThread;
    private boolean errorReported = false;

    protected static void start(DevelopmentAgent agent, String[] args) {
        if (instanceCount > 0) throw new IllegalStateException("Can only have one development agent at a time");
        instanceCount++;
        if (args.length > 0 && args[0].equals("-develop")) {
            // Route the agent's standard input and output through pipes so it can run inside the game
            try {
                agent.stdinPipe = new PipedOutputStream();
                PipedInputStream stdin = new PipedInputStream();
                System.setIn(stdin);
                agent.stdinPipe.connect(stdin);

                agent.stdoutPipe = new PipedInputStream();
                PipedOutputStream stdout = new PipedOutputStream();
                System.setOut(new PrintStream(stdout));

                agent.stdoutPipe.connect(stdout);
                agent.outputReader = new BufferedReader(new InputStreamReader(agent.stdoutPipe));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The flag is dropped and the rest go to GameWindow, e.g. "-develop a b" gives {"a",
            // "b"}.
            final String[] newArgs = new String[args.length - 1];
            System.arraycopy(args, 1, newArgs, 0, newArgs.length);
            ArrayList<Agent> playerList = new ArrayList<>();
            playerList.add(agent);
            GameWindow window = new GameWindow(playerList, newArgs);
            if (window.game != null) window.runGame();
        } else {
            // Console mode: run reads the real standard input and none of the pipe fields are set.
            agent.run();
        }
    }

    public DevelopmentAgent() {
        super(-1, "DevelopmentAgent");
    }

    /**
     * Needs the pipes set up by start in develop mode, otherwise stdinPipe is null; text is
     * encoded with the platform default charset.
     */
    @Override
    public final void init(int round, String gameInfo) {
        super.init(round, gameInfo);
        try {
            // The header is queued before the agent thread starts, so it is the first input the
            // agent reads.
            this.stdinPipe.write(gameInfo.getBytes());
            this.stdinPipe.flush();
            this.agentThread = new Thread(this);
            this.agentThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first write failure is printed, so a dead agent does not flood standard error every
     * turn; later messages are still attempted.
     */
    @Override
    public final void update(String updateMessage) {
        super.update(updateMessage);
        try {
            this.stdinPipe.write(updateMessage.getBytes());
            this.stdinPipe.flush();
        } catch (IOException e) {
            if (!errorReported) {
                e.printStackTrace();
            }
            errorReported = true;
        }

    }

    /**
     * Reads without blocking: ready() ends the loop once no buffered output remains, so only what
     * the agent printed before this call is seen, which may be several lines or none. A NONE parse
     * becomes STRAIGHT; an I/O error returns NONE.
     */
    @Override
    public final Direction getDirection() {
        try {
            StringBuilder output = new StringBuilder();
            int read = 0;
            while (this.outputReader.ready() && (read = this.outputReader.read()) != -1) {
                output.append((char) read);
            }
            Direction direction = Direction.parse(parseOutput(output.toString().split("\n")));
            if (direction == Direction.NONE) {
                return Direction.STRAIGHT;
            }

            return direction;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Direction.NONE;
    }

    // Lines starting with "log" are echoed to standard error; the last other line is the move
    private static String parseOutput(String[] outputLines) {
        // Every non-log line overwrites the result, blank ones included. Example: "log hi" then
        // "2" prints " hi" and returns "2". An empty read splits to one empty string and returns
        // "", so "-1" survives only when no non-log line exists.
        String output = "-1";
        for (String line : outputLines) {
            line = line.trim();
            if (line.startsWith("log")) {
                System.err.println(line.substring(3));
            } else {
                output = line;
            }
        }
        return output;
    }

    /**
     * Must follow init, which creates the thread; it is interrupted first, then stopped outright.
     */
    @Override
    public final void finish() {
        this.agentThread.interrupt();
        this.agentThread.stop();
    }

    /**
     * These overrides only delegate to SnakeAgent; final stops a development agent subclass from
     * overriding them.
     */
    @Override
    public final String toString() {
        return super.toString();
    }

    @Override
    public final int getRound() {
        return super.getRound();
    }

    @Override
    public final boolean isAlive() {
        return super.isAlive();
    }

    @Override
    public final int getKills() {
        return super.getKills();
    }

    @Override
    public final int getPlayerNumber() {
        return super.getPlayerNumber();
    }

    @Override
    public final void setTurnCount(int turnCount) {
        super.setTurnCount(turnCount);
    }

    @Override
    public final int getTurnCount() {
        return super.getTurnCount();
    }

    @Override
    public final int getMaxLength() {
        return super.getMaxLength();
    }

    @Override
    public final void setMaxLength(int length) {
        super.setMaxLength(length);
    }

    @Override
    public final int compareTo(SnakeAgent other) {
        return super.compareTo(other);
    }

}
