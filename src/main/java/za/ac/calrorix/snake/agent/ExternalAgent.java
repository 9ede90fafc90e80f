package za.ac.calrorix.snake.agent;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import za.ac.calrorix.snake.Direction;
import za.ac.calrorix.snake.process.DaemonThreadFactory;
import za.ac.calrorix.snake.process.ProcessRunner;

/**
 * Represents an external process which is an agent instance of the current running simulation.
 * Communication is provided through standard Input & Output.
 * 
 * 
 */
public class ExternalAgent extends SnakeAgent {

    
    /**
     * Shared by all external agents. Each round's runner is submitted to this pool.
     */
    private static final ExecutorService executor = 
            Executors.newCachedThreadPool(new DaemonThreadFactory());

    //The system command parts to execute the agent.
    private String command = "";
    private String workingDir = "";
    private String[] args;
    private File outFile;
    private File errFile;
    private String label = "";
    private ProcessRunner runner;

    private ExternalAgent(String scoreString) {
        // The descriptor reads "command%workingDir%label%args*scoreString", with the args
        // separated by '~'. The part after '*' goes to the score-string constructor.
        super(scoreString.split("\\*")[1]);
    }

    public static ExternalAgent fromString(String descriptor) {
        ExternalAgent agent = new ExternalAgent(descriptor);
        String[] arguments = descriptor.split("\\*")[0].split("\\%");
        agent.command = arguments[0];
        agent.workingDir = arguments[1];
        // Output and error logs go into the agent's working directory.
        agent.errFile = new File(agent.workingDir, "err.txt");
        agent.outFile = new File(agent.workingDir, "out.txt");
        agent.label = arguments[2];
        agent.args = arguments[3].split("~");
        return agent;
    }

    @Override
    public String toString() {
        String commandArgs = args == null ? "" : String.join("~", args);
        return "External#" + command + "%" + workingDir + "%" + label + "%" + commandArgs + "*" + super.toString();
    }

    @Override
    public final void init(int round, String gameInfo) {
        System.out.println("Episode Started");
        
        super.init(round, gameInfo);

        //Instantiate and exectute the runner.
        runner = null;
        // A new process starts each round: args run in the working directory, logging to the two files.
        runner = new ProcessRunner(args, workingDir, outFile.getAbsolutePath(),
                errFile.getAbsolutePath());
        executor.execute(runner);
        
        //Wait up to 1 second for the program to start running
        long sleepStart = System.currentTimeMillis();
        // Polls every 100 ms for about one second. If the process is still not running, the header
        // is never sent and getDirection returns NONE.
        while (!isRunning()) {
            if (System.currentTimeMillis() - sleepStart > 1000) {
                System.out.println("Not running");
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        //Write the current situation
        runner.writeLine(gameInfo);
    }

    @Override
    public final void update(String gameInfo) {
        super.update(gameInfo);
        // Each state is written to the process only after the parent's score fields are updated.
        runner.writeLine(gameInfo);
    }

    @Override
    public final Direction getDirection() {
        if (!isRunning()) {
            return Direction.NONE;
        }

        //Read in the process's direction from the standard output.
        String dirString = runner.readOutput().trim();
        
        // A process that wrote nothing this turn goes straight.
        if(dirString.isEmpty()) {
            return Direction.STRAIGHT;
        }
        
        //Only the last output line is considered if the agent writes more than 1 line
        //to the standard output.
        String[] dirParts = dirString.split("\n");
        // If the process wrote several lines, only the last one is parsed.
        Direction direction = Direction.parse(dirParts[dirParts.length - 1].trim());

        //Change to straight if the snake is frozen or NONE
        if (direction == Direction.FROZEN) {
            // FROZEN and NONE are mapped to STRAIGHT, so a running process never yields either.
            // NONE comes only from a process that is not running.
            return Direction.STRAIGHT;
        }

        if (direction == Direction.NONE) {
            return Direction.STRAIGHT;
        }

        return direction;
    }

    @Override
    public final void finish() {
        super.finish();
        
        runner.writeLine("Game Over\n");
        try {
            // Gives the process 500 ms to read "Game Over" before it is stopped.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Logger.getLogger(ExternalAgent.class.getName()).log(Level.SEVERE, null, e);
        }

        if(runner != null) {
            runner.stop();
        }
    }

    /**
     * Whether the process of this agent is still running.
     *
     * @return whether the process of this agent is still running.
     */
    public final boolean isRunning() {
        if(runner == null) {
            return false;
        }
        return runner.isAlive();
    }

    @Override
    public final boolean isAlive() {
        // Once the process stops, the agent counts as dead, whatever state was last reported.
        if (!isRunning()) {
            return false;
        }
        return super.isAlive();
    }
}
