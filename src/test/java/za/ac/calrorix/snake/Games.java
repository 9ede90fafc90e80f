package za.ac.calrorix.snake;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;

import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.SnakeAgent;
import za.ac.calrorix.snake.config.FileConfig;
import za.ac.calrorix.snake.config.GameConfig;
import za.ac.calrorix.snake.geometry.Point;

/** Helpers shared by the tests: games started as Main starts them, and games with placed pieces. */
final class Games {

    /** Starts the program with these flags and returns its window once the game runs. */
    static GameWindow startMain(String... args) {
        Main.main(args);
        Frame[] frames = Frame.getFrames();
        return (GameWindow) frames[frames.length - 1];
    }

    /** The components of this type inside the container, in order. */
    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    static JButton button(Container container, String text) {
        return find(container, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    static JButton submitButton(GameWindow window) {
        return button(window, "Submit Agent");
    }

    static SnakeGame game(GameWindow window) {
        return (SnakeGame) window.game;
    }

    /**
     * Follows the game's messages until it ends and counts the turns that the snake made: steps of
     * one cell in a new direction.
     */
    static int turnsOf(GameWindow window, int snake) throws InterruptedException {
        int turns = 0;
        Point head = null;
        Direction heading = null;
        while (game(window).state != GameState.FINISHED) {
            String[] lines = window.game.getMessage().split("\n");
            String[] line = lines[Math.max(0, lines.length - game(window).snakes.length + snake)].split(" ");
            if (!lines[0].startsWith("Game") && line[3].equals("alive")) {
                Point now = point(line[6]);
                if (head != null && now.distanceSquared(head) == 1) {
                    Direction d = Direction.between(now, head);
                    if (heading != null && d != heading)
                        turns++;
                    heading = d;
                }
                head = now;
            }
            Thread.sleep(2);
        }
        window.dispose();
        return turns;
    }

    static Point point(String xy) {
        String[] p = xy.split(",");
        return new Point(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
    }

    /**
     * The lines of an agent's log once they settle: the stopped agent's runner trims its logs by
     * rewriting them, on a thread of its own.
     */
    static List<String> logOf(Path file) throws Exception {
        List<String> lines = List.of(), last;
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(200);
            last = lines;
            lines = Files.readAllLines(file);
        } while ((lines.isEmpty() || !lines.equals(last)) && System.currentTimeMillis() < end);
        return lines;
    }

    interface Task {
        void run() throws Exception;
    }

    /** What the task printed on standard error. */
    static String stderrOf(Task task) throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            task.run();
        } finally {
            System.setErr(old);
        }
        return err.toString();
    }

    /** An agent that always keeps its heading. */
    static final class Steady extends SnakeAgent {
        Steady() {
            super(0, "steady");
        }

        @Override
        public Direction getDirection() {
            return Direction.STRAIGHT;
        }
    }

    /**
     * A GROW match whose snakes (by stamp), barriers (-1) and zombies (-3) are taken in order from
     * the placements; a snake with none left is placed at random. It records the snake and zombie
     * lines after every turn and stops after the given number of turns.
     */
    static final class ScriptedMatch extends Match {
        private final List<Snake> placements;
        private final int turns;
        final List<String[]> history = new ArrayList<>();

        private ScriptedMatch(List<Agent> agents, int turns, Snake... placements) {
            super(agents);
            this.turns = turns;
            this.placements = new LinkedList<>(Arrays.asList(placements));
        }

        /** Plays a match of steady agents, one for each placed snake. */
        static ScriptedMatch play(int turns, Snake... placements) {
            List<Agent> agents = new ArrayList<>();
            int obstacles = 0, zombies = 0;
            for (Snake s : placements)
                if (s.stamp >= 0 && s.stamp >= agents.size())
                    agents.add(new Steady());
                else if (s.stamp == -1)
                    obstacles++;
                else if (s.stamp == -3)
                    zombies++;
            GameConfig config = FileConfig.getInstance();
            int[] old = {config.getNumSnakes(), config.getNumObstacles(), config.getNumZombies()};
            set(agents.size(), obstacles, zombies);
            try {
                ScriptedMatch match = new ScriptedMatch(agents, turns, placements);
                match.run();
                return match;
            } finally {
                set(old[0], old[1], old[2]);
            }
        }

        private static void set(int snakes, int obstacles, int zombies) {
            GameConfig.setOption("num_snakes", snakes);
            GameConfig.setOption("num_obstacles", obstacles);
            GameConfig.setOption("num_zombies", zombies);
        }

        @Override
        protected Snake createSnake(int index) {
            for (Snake s : placements)
                if (s.stamp == index) {
                    placements.remove(s);
                    return s;
                }
            return super.createSnake(index);
        }

        @Override
        protected void onStep() {
            super.onStep();
            history.add(Stream.concat(Arrays.stream(snakes), Arrays.stream(obstacles)).map(Snake::toString)
                    .toArray(String[]::new));
            if (turn >= turns)
                state = GameState.FINISHING;
        }
    }

    /** Prints the starting board of a match of bots, drawn with the settings in the working folder. */
    public static void main(String[] args) {
        new Match(new ArrayList<>()) {
            @Override
            protected void onStep() {
                super.onStep();
                System.out.println(getMessage());
                System.exit(0);
            }
        }.run();
    }

    static Snake snake(int stamp, int headX, int headY, int tailX, int tailY) {
        return new Snake(new Point(headX, headY), new Point(tailX, tailY), stamp);
    }

    private Games() {
    }
}
