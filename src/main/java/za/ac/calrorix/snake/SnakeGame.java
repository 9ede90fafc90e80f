/*
 * Runs one round of a multi-snake grid game whose cells hold codes: 0 free, -1 barrier, -2 item,
 * -3 zombie, and stamp + 1 for a snake's body. play places barriers, zombies, snakes and items by
 * random retry, sends each agent an init line, then loops turn by turn: respawn dead snakes,
 * relocate items, send live snakes' agents a state text, sleep, read directions, move snakes and
 * resolve collisions, then move zombies. After each move step the snake and zombie cells are
 * rebuilt from the live objects, and isConsistent checks grid and objects against each other under
 * assertions. Subclasses hook in through onStep, isGameOver and onFinish.
 */
package za.ac.calrorix.snake;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import za.ac.calrorix.snake.config.FileConfig;
import za.ac.calrorix.snake.config.GameConfig;
import za.ac.calrorix.snake.config.Setting;
import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.geometry.Point;

abstract class SnakeGame {
    /**
     * Shared by every SnakeGame instance, so with a fixed seed the whole sequence of draws across
     * games in one run is reproduced, not each game on its own.
     */
    private static final Random random;

    static {
        GameConfig config = FileConfig.getInstance();
        // A null seed setting gives an unseeded SecureRandom; otherwise the parsed value must be a
        // String, and its bytes seed a SHA1PRNG before its first use, so the same seed repeats the game.
        byte[] seed = Setting.getValue(config.randomSeed) == null ? null : ((String) Setting.getValue(config.randomSeed)).getBytes();
        try {
            random = seed == null ? new SecureRandom() : SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            // A missing SHA1PRNG provider aborts class initialisation, so no game can be created
            // without the generator.
            throw new IllegalStateException(e);
        }
        if (seed != null) ((SecureRandom) random).setSeed(seed);
    }

    /**
     * Stays -1 from construction until play sets it to 0; it counts turns and, times the game
     * speed in ms, is compared against the time limit.
     */
    protected int turn;
    /**
     * Moves through STARTING, RUNNING, FINISHING and FINISHED inside play; addAgent refuses only
     * while RUNNING.
     */
    protected GameState state;
    /**
     * Fixed at 1 here and passed to each agent's init.
     */
    private int round = 1;

    private Grid board;
    /**
     * Paired by index with snakes: agent i drives snakes[i], so it must hold at least the
     * configured snake count when play starts.
     */
    protected final List<Agent> agents;
    protected Snake[] snakes;
    /**
     * Fixed-size slots; moved items are reset in place, so the array never changes length during
     * play.
     */
    protected TimedEffect[] items;
    protected Path[] barriers;

    protected Zombie[] obstacles;

    protected final GameConfig config = FileConfig.getInstance();

    /**
     * Recent toString and board snapshots, trimmed to ten each turn and written out by dumpHistory
     * when a consistency check fails.
     */
    private transient List<String> stateHistory;
    private transient List<String> boardHistory;

    public SnakeGame(List<Agent> agents) {
        board = new Grid(config.getGameWidth(), config.getGameHeight());
        this.agents = agents;
        turn = -1;
        stateHistory = new ArrayList<>();
        boardHistory = new ArrayList<>();
    }

    protected final void addAgent(Agent agent) {
        if (state == GameState.RUNNING)
            throw new IllegalStateException("Cannot add agent when game is already running");
        // Allowed before play or after it finishes; the list is the one given to the constructor,
        // so the caller's list grows too.
        agents.add(agent);
    }

    /**
     * Returns the array itself, which is null until play places the barriers.
     */
    Path[] getBarriers() {
        return barriers;
    }

    public boolean isRunning() {
        return state == GameState.RUNNING;
    }

    /**
     * Hook run once turn 0 is set and after each completed turn, before that turn's snapshot is
     * stored.
     */
    protected void onStep() { }

    public final void play() {
        state = GameState.STARTING;
        final int numSnakes = config.getNumSnakes();

        barriers = new Path[config.getNumObstacles()];
        // Each barrier is a random straight segment built with createSnake(-1); it is kept only
        // when every cell is still 0, and i advances only then, so an overlap discards the draw
        // and tries again.
        for (int i = 0; i < barriers.length; ) {
            Snake s = createSnake(-1);
            Path p = new Path(s.head(), s.tail());
            boolean ok = true;
            for (Point pt : p)
                if (board.get(pt) != 0) {
                    ok = false;
                    break;
                }
            if (ok) {
                for (Point pt : p)
                    board.set(pt.x, pt.y, -1);

                barriers[i++] = p;
            }
        }

        final int numZombies = config.getNumZombies();
        obstacles = new Zombie[numZombies];
        for (int i = 0; i < numZombies; ++i) {
            // Zombies use index -3; markWalls reports whether the body could be written to the
            // grid, and a failure repeats the same slot by stepping i back.
            Zombie z = new Zombie(createSnake(-3));
            if (board.markWalls(z))
                obstacles[i] = z;
            else
                --i; // try again
        }

        // randomly insert snakes into the arena, making sure they don't overlap
        snakes = new Snake[numSnakes];
        // Snake i is built with index i, so its grid cells read i + 1; i advances only when
        // markSnake succeeds.
        for (int i = 0; i < numSnakes; ) {
            Snake s = createSnake(i);
            s.spawn();
            if (board.markSnake(s)) {
                snakes[i] = s;
                // Only external agents are attached to the snake itself; every agent is still
                // reached through the agents list by index.
                if (agents.get(i) instanceof ExternalAgent)
                    snakes[i].agent = (ExternalAgent) agents.get(i);
                ++i;
            }
        }

        // place the items in the arena
        items = new TimedEffect[config.getNumApples()];
        for (int i = 0; i < items.length; ) {
            TimedEffect item = randomItem();
            // With the special apple on, slot 0 becomes a DecayingEffect built from config without
            // a board.claim call, and the randomItem drawn on that pass goes unused; every other
            // slot is filled only after claim accepts a random cell.
            if (i == 0 && (boolean) Setting.getValue(config.specialApple)) {
                items[i] = new DecayingEffect(config.getAppleLimit(),
                        (int) Setting.getValue(config.specialAppleAppearance),
                        config.getAppleGrowth(), (double) Setting.getValue(config.decayRate));
                ++i;
            } else if (board.claim(item))
                items[i++] = item;
        }

        // send the first state to each agent of the game state
        String s = String.format("%d %d %d %d\n", agents.size(), board.width, board.height, config.getGameMode().ordinal());
        for (Agent a : agents)
            a.init(round, s);

        turn = 0;
        onStep();

        state = GameState.RUNNING;
        // The first snapshot is taken after the state becomes RUNNING, so history starts at turn
        // 0.
        stateHistory.add(toString());
        boardHistory.add(board.toString());

        final int delay = config.getGameSpeed(); // between moves, ms
        // delay is read once for the sleep, but the test re-reads the speed; with speed 50 and
        // gameTime 180 the loop runs while 50 * turn < 180000, i.e. turns 0 to 3599 unless
        // isGameOver stops it sooner.
        while (isRunning() && config.getGameSpeed() * turn < ((int) Setting.getValue(config.gameTime)) * 1000) {
            // A snake whose external agent stopped since the last turn leaves the board.
            refreshSnakeCells();
            // respawn dead snakes
            for (Snake old : snakes)
                while (!old.isAlive() && old.getPhase() == 0) {
                    Snake n = createSnake(old.stamp);
                    // Evaluated only when assertions are enabled.
                    assert !overlapsLiveSnake(n);
                    if (board.markSnake(n)) {
                        old.setWaypoints(new Point[]{n.head(), n.tail()});
                        old.spawn();
                    }
                }

            // Items are relocated before observations so agents see every slot placed.
            updateItems();
            assert isConsistent();

            sendObservations(numSnakes);
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Directions are read only after the sleep, giving agents the delay to answer the
            // observation just sent.
            Direction[] dirs = resolveDirections(numSnakes);

            moveSnakes(dirs);
            // Snakes have moved and been re-marked before zombies move, so zombies chase this
            // turn's heads.
            moveObstacles();

            assert isConsistent();

            // The game ends early once the mode's end condition holds.
            if (isGameOver())
                break;
            // A break above skips this increment, onStep, the snapshot and the item ticks for the
            // final turn.
            ++turn;

            onStep();

            stateHistory.add(toString());
            boardHistory.add(board.toString());
            // Keeps only the ten most recent entries of each history.
            stateHistory = Debug.lastEntries(stateHistory, 10);
            boardHistory = Debug.lastEntries(boardHistory, 10);

            // Expired items are left for updateItems to relocate at the start of the next turn.
            for (TimedEffect e : items)
                if (!e.expired)
                    e.tick();
        }


        // Counts the turn that ended the loop, whether the time limit or isGameOver ended it.
        ++turn;
        state = GameState.FINISHING;
        notifyAgentsFinished();
        onFinish();
        state = GameState.FINISHED;
        stateHistory.clear();
        boardHistory.clear();
    }

    /**
     * Checks whether a free cell of the candidate snake is still held by a live snake.
     */
    private boolean overlapsLiveSnake(Snake candidate) {
        // Looks only at candidate cells the grid shows as 0 and asks every live snake whether it
        // still covers that cell; play uses this only inside an assertion during respawn.
        for (Point pt : candidate.body)
            if (board.get(pt) == 0)
                for (Snake s : snakes)
                    if (s.isAlive() && s.contains(pt, false))
                        return true;
        return false;
    }

    protected void onFinish() {
    }

    private void notifyAgentsFinished() {
        for (Agent a : agents) a.finish();
    }

    /**
     * The default never ends a game early, so it runs to the time limit unless a subclass
     * overrides this.
     */
    protected boolean isGameOver() {
        return false;
    }

    protected void sendObservations(final int n) {
        // n is the snake count; agents of dead snakes get no update that turn, and each
        // describeState call advances every snake's turn.
        for (int i = 0; i < n; ++i)
            if (snakes[i].isAlive())
                agents.get(i).update(describeState(i));
    }

    /**
     * Returns the new direction for this snake
     *
     * @param snakeIndex index of snake to get action from
     * @return the new direction, or NONE if the snake is dead
     */
    protected final Direction resolveDirection(final int snakeIndex) {
        if (snakes[snakeIndex].isAlive()) {
            Direction desired = agents.get(snakeIndex).getDirection();
            // A desired NONE clears the snake's windowed flag before combine derives the direction
            // from the agent's answer and the snake.
            if (desired == Direction.NONE)
                snakes[snakeIndex].windowed = false;
            Direction current = snakes[snakeIndex].headTurn();
            Direction actual = Direction.combine(desired, snakes[snakeIndex]);
            // prevent 180 turns
            if (Direction.isOpposite(actual, current))
                actual = current;

            return actual;
        }

        return Direction.NONE;
    }


    protected Direction[] resolveDirections(final int n) {
        Direction[] dirs = new Direction[n];
        // Every slot is overwritten by resolveDirection below.
        Arrays.fill(dirs, Direction.STRAIGHT);

        for (int i = 0; i < n; ++i) {
            dirs[i] = resolveDirection(i);
        }

        return dirs;
    }

    private TimedEffect randomItem() {
        // Any cell may come out, occupied or not; callers keep it only when board.claim accepts
        // it.
        return new TimedEffect(random.nextInt(board.width), random.nextInt(board.height),
                config.getAppleLimit(), config.getAppleGrowth());
    }

    /**
     * Creates a random snake according to game rules
     *
     * @param index snake index
     * @return new Snake instance with correct waypoints
     */
    protected Snake createSnake(final int index) {
        // Index is -1 for barriers, -3 for zombies and the snake number otherwise.
        final int length = (int) Setting.getValue(config.startingLength);
        Point[] waypoints = new Point[2];
        if (random.nextBoolean()) {
            // With width 50 and length 5, x is drawn from 0 to 44, so the far end lies at most at
            // 48; nextInt throws IllegalArgumentException if length is not less than the board
            // side on the chosen axis.
            int x = random.nextInt(board.width - length);
            int y = random.nextInt(board.height);
            waypoints[0] = new Point(x, y);
            waypoints[1] = new Point(x + length - 1, y);
        } else {
            int x = random.nextInt(board.width);
            int y = random.nextInt(board.height - length);
            waypoints[0] = new Point(x, y);
            waypoints[1] = new Point(x, y + length - 1);
        }
        // A second coin flip picks which end is the head, so both headings along the axis occur.
        return random.nextBoolean()
                ? new Snake(waypoints[1], waypoints[0], index)
                : new Snake(waypoints[0], waypoints[1], index);

    }

    private void dumpHistory() {
        Debug.writeLog(stateHistory);
        Debug.writeGridImages(boardHistory);
    }

    /**
     * Each failed check prints a one-letter code A to I, dumps history and returns false at once;
     * it is only reached through assert statements.
     */
    private boolean isConsistent() {
        // Collects unexpired items on the board; a negative coordinate marks a slot that is not
        // placed.
        Set<Point> itemCells = new HashSet<>();
        for (TimedEffect e : items)
            if (!e.expired && e.position.x >= 0 && e.position.y >= 0)
                itemCells.add(new Point(e.position.x, e.position.y));


        for (int i = 0; i < board.width; ++i)
            for (int j = 0; j < board.height; ++j) {
                Point pt = new Point(i, j);
                // A: every -2 cell must match a distinct item; removing matches leaves only items
                // that have no -2 cell, which B reports.
                if (board.get(pt) == -2 && !itemCells.remove(pt)) {
                    System.err.println("A");
                    dumpHistory();
                    return false;
                }
            }
        // all items set in board
        if (!itemCells.isEmpty()) {
            System.err.println("B");
            dumpHistory();
            return false;
        }

        for (int i = 0; i < board.width; ++i)
            for (int j = 0; j < board.height; ++j) {
                int k = board.get(i, j);
                // C: a positive code k names snakes[k - 1], which must be alive and cover that
                // cell.
                if (k > 0)
                    if (!snakes[k - 1].isAlive() || !snakes[k - 1].contains(new Point(i, j))) {
                        System.err.println("C");
                        dumpHistory();
                        return false;
                    }
            }
        // all on-board snakes are set in the grid

        for (Snake s : snakes) {
            if (s.isAlive()) {
                for (Point pt : s)
                    if (board.get(pt) != s.stamp + 1) {
                        System.err.println("D");
                        dumpHistory();
                        return false;
                    }
            }
        } // all alive snakes are correctly stamped

        for (Snake s : snakes)
            if (s.isAlive() && !s.isValid()) {
                System.err.println("E");
                dumpHistory();
                return false;
            }
        // all alive snakes are valid

        for (Zombie s : obstacles)
            if (!s.isAlive() || !s.isValid()) {
                // F: zombies are never killed, so each must be alive and valid.
                System.err.println("F");
                dumpHistory();
                return false;
            }

        // G: each pair of live snakes is tested once, asking whether the lower-index snake covers
        // the other's head.
        for (int i = 0; i < snakes.length - 1; ++i)
            for (int j = i + 1; j < snakes.length; ++j) {
                if (snakes[i].isAlive() && snakes[j].isAlive())
                    if (snakes[i].contains(snakes[j].head())) {
                        System.err.println("G");
                        dumpHistory();
                        return false;
                    }
            }
        // H: no zombie may cover another zombie's head.
        for (int i = 0; i < obstacles.length - 1; ++i)
            for (int j = i + 1; j < obstacles.length; ++j) {
                if (obstacles[i].contains(obstacles[j].head())) {
                    System.err.println("H");
                    dumpHistory();
                    return false;
                }
            }
        for (int i = 0; i < obstacles.length; ++i)
            for (int j = 0; j < snakes.length; ++j) {
                // I: no live snake may cover a zombie's head.
                if (snakes[j].isAlive())
                    if (snakes[j].contains(obstacles[i].head())) {
                        System.err.println("I");
                        dumpHistory();
                        return false;
                    }
            }

        return true;
    }

    /**
     * Clears every positive cell and re-marks each live snake from its own body, so dead snakes
     * vanish and moved ones land where they now are; cells is indexed row first, then column.
     */
    private void refreshSnakeCells() {
        for (int i = 0; i < board.height; ++i)
            for (int j = 0; j < board.width; ++j) {
                if (board.cells[i][j] > 0)
                    board.cells[i][j] = 0;
            }
        // reset all snake cells to free

        for (Snake s : snakes)
            if (s.isAlive())
                board.markSnake(s);

    }

    /**
     * Same rebuild for zombie cells (-3), leaving barriers, items and snakes as they are.
     */
    private void refreshObstacleCells() {
        for (int i = 0; i < board.height; ++i)
            for (int j = 0; j < board.width; ++j) {
                if (board.cells[i][j] == -3)
                    board.cells[i][j] = 0;
            }

        for (Zombie s : obstacles) {
            assert s.isAlive();
            board.markWalls(s);
        }

    }


    private void updateItems() {
        for (TimedEffect effect : items) {
            if (effect instanceof SpawnPoint) {
                SpawnPoint ap = (SpawnPoint) effect;

                boolean reallocate = false;
                // With a single item slot, an expired spawn point is cleared and moved at once.
                if (items.length == 1 && ap.expired) {
                    reallocate = true;
                    if (board.get(ap.position.x, ap.position.y) == -2)
                        board.set(ap.position.x, ap.position.y, 0);
                } else if (ap.remaining == 0 && ap.isUnplaced()) {
                    reallocate = true;
                    for (Snake s : snakes)
                        s.advanceTurn();
                }

                if (reallocate) {
                    TimedEffect placed;
                    // Draws until claim accepts a cell; claim is the only gate, so a full board
                    // keeps drawing.
                    do {
                        placed = randomItem();
                    } while (!board.claim(placed));
                    ap.reset(placed.position.x, placed.position.y);
                }
            } else
                while (effect.expired) {
                    if (board.get(effect.position.x, effect.position.y) == -2)
                        board.set(effect.position.x, effect.position.y, 0);

                    TimedEffect placed = randomItem();
                    if (board.claim(placed))
                        effect.reset(placed.position.x, placed.position.y);
                }
        }
    }

    private void moveSnakes(Direction[] actions) {
        // Deaths are only flagged during the turn; kill runs at the end so collision and item
        // checks still see these snakes alive.
        boolean[] dead = new boolean[actions.length];
        for (int i = 0; i < actions.length; ++i)
            if (actions[i] != Direction.FROZEN)
                if (actions[i] != Direction.NONE) {
                    Point head = snakes[i].head();
                    Point p;
                    switch (actions[i]) {
                        // y grows southward: SOUTH is y + 1 and NORTH is y - 1.
                        case SOUTH:
                            p = new Point(head.x, head.y + 1);
                            break;
                        case WEST:
                            p = new Point(head.x - 1, head.y);
                            break;
                        case EAST:
                            p = new Point(head.x + 1, head.y);
                            break;
                        case NORTH:
                            p = new Point(head.x, head.y - 1);
                            break;
                        default:
                            assert false;
                            p = new Point();
                    }

                    // Leaving the board or stepping on a barrier (-1) or zombie (-3) flags death
                    // without moving, so the head stays where it was.
                    if (!board.inBounds(p) || board.get(p) == -1 || board.get(p) == -3)
                        dead[i] = true;
                    else
                        snakes[i].move(p);
                } else {
                    snakes[i].decrementPhase();
                }

        // The grid still shows last turn's snake stamps here, since it is rebuilt only at the end
        // of this method.
        resolveCollisions(dead);

        for (int i = 0; i < snakes.length; ++i)
            if (snakes[i].isAlive()) {
                Point p = snakes[i].head();
                // An item under a live head is consumed: the matching slot is expired and its cell
                // cleared, only a snake not flagged dead gets the effect, and a SpawnPoint goes to
                // (-1, -1) so updateItems treats it as unplaced.
                switch (board.get(p)) {
                    case -2:
                        for (TimedEffect e : items)
                            if (e.equals(p)) {
                                e.expire();
                                board.set(e.position.x, e.position.y, 0);
                                if (!dead[i]) {
                                    e.applyTo(i, this);
                                }
                                if (e instanceof SpawnPoint)
                                    e.reset(-1, -1);
                                break;
                            }
                        break;
                    case -1:
                        dead[i] = true;
                        break;
                    default:
                        break;
                }
            }

        for (int i = 0; i < dead.length; ++i) {
            if (dead[i])
                snakes[i].kill();
        }

        // Rebuilds snake cells after kills so dead bodies leave the grid before zombies move.
        refreshSnakeCells();
    }

    /**
     * Compares each unflagged moved head with last turn's grid codes and sets flags in dead in
     * place.
     */
    void resolveCollisions(boolean[] dead) {
        for (int i = 0; i < snakes.length; ++i)
            if (!dead[i] && snakes[i].isAlive()) {
                Point p = snakes[i].head();
                switch (board.get(p)) {
                    case 0:
                    case -2:
                        // empty cell or item, check for other snakes walking into the space
                        for (int j = 0; j < snakes.length; ++j)
                            if (i != j && snakes[j].isAlive() && snakes[j].head().equals(p)) {
                                // Two heads entering the same free cell both die; the pair is met
                                // from each side, which sets the same flags again.
                                dead[j] = true;
                                dead[i] = true;
                            }
                        break;
                    case -1:
                        // barrier
                        break;
                    case -3:
                        // zombie
                        break;
                    default:
                        // A positive code k names snakes[k - 1], the snake whose body held that
                        // cell last turn.
                        Snake s = snakes[board.get(p) - 1];
                        // The own-body branch kills snake i when s.contains(p, true) holds;
                        // recordKill is guarded by a stamp comparison.
                        if (s.stamp == i) {
                            if (s.contains(p, true)) {
                                dead[i] = true;
                                if (s.stamp != snakes[i].stamp)
                                    s.recordKill();
                            }
                        } else {
                            // Entering another snake's cell kills snake i and credits that snake
                            // when contains(p, true) holds; otherwise it counts as heads meeting,
                            // and every live snake whose head is at p dies with snake i.
                            if (s.contains(p, true)) {
                                dead[i] = true;
                                if (s.stamp != snakes[i].stamp)
                                    s.recordKill();
                            } else {
                                // head-on collision with another snake
                                for (int j = 0; j < snakes.length; ++j) {
                                    if (i != j && snakes[j].isAlive() && snakes[j].head().equals(p)) {
                                        dead[j] = true;
                                        dead[i] = true;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
    }


    private void moveObstacles() {
        // Rows of zombies that are not ready stay four nulls, so those zombies get move(null)
        // below.
        final Point[][] moves = new Point[obstacles.length][4];
        List<Point> allHeads = new ArrayList<>(snakes.length);
        // Live snakes advance their turn, and their heads are the targets zombies chase.
        for (Snake s : snakes)
            if (s.isAlive()) {
                s.advanceTurn();
                allHeads.add(s.head());
            }

        int i = 0;
        for (Zombie z : obstacles) {
            assert z.isAlive();
            // A ready zombie hands its in-bounds orthogonal neighbours and all heads to
            // nearestTargets, whose result is tried in order until a null entry.
            if (z.isReady()) {
                Point h = z.head();
                List<Point> nearby = new ArrayList<>(4);

                Point[] neighbours = { new Point(h.x - 1, h.y),
                        new Point(h.x + 1, h.y),
                        new Point(h.x, h.y - 1),
                        new Point(h.x, h.y + 1) };

                for (Point p : neighbours)
                    if (board.inBounds(p))
                        nearby.add(p);

                moves[i] = z.nearestTargets(nearby, allHeads);
            }
            ++i;
        }

        // Zombies go in array order: occupants holds heads already entered this turn and
        // vacatedTails the tails they left, so a later zombie may step into a freed tail but not
        // onto another's new head.
        Set<Point> vacatedTails = new HashSet<>(),
                occupants = new HashSet<>();
        boolean[] dead = new boolean[snakes.length];
        for (int j = 0; j < this.obstacles.length; ++j) {
            for (i = 0; i < moves[j].length; ++i) {
                Point target = moves[j][i];
                if (target == null) {
                    this.obstacles[j].move(null);
                    break;
                }
                boolean moveHere = !occupants.contains(target) &&
                        (board.get(target) != -3 || vacatedTails.contains(target));
                // snakes greater than 0, items/barriers less than 0
                if (moveHere && board.get(target) > 0) {
                    moveHere = false;
                    for (Snake s : snakes)
                        if (s.isAlive() && s.head().equals(target)) {
                            moveHere = true;
                            break;
                        }
                }
                // If every candidate is rejected before any null entry, move is not called and the
                // zombie stays put.
                if (!moveHere) continue;

                Point p = this.obstacles[j].tail();
                this.obstacles[j].move(target);
                // A non-positive target may hold an item, which is expired and its cell cleared
                // with no effect applied.
                if (board.get(target) <= 0) {
                    for (TimedEffect e : items)
                        if (e.equals(target)) {
                            e.expire();
                            board.set(e.position.x, e.position.y, 0);
                            break;
                        }
                } else {
                    // Entering a head cuts that snake at the target through trimTo, whose result
                    // is stored in dead.
                    int k = board.get(target) - 1;
                    Snake s = snakes[k];
                    assert dead[k] || s.isAlive();
                    if (s.isAlive())
                        dead[k] = s.trimTo(target);
                }
                vacatedTails.add(p);
                occupants.add(this.obstacles[j].head());
                break;
            }
        }

        // Both rebuilds run after all zombies moved, since moves and trims change bodies the grid
        // still shows.
        refreshSnakeCells();
        refreshObstacleCells();
    }

    protected final String describeState(final int who) {
        StringBuilder sb = new StringBuilder();
        for (TimedEffect item : items)
            sb.append(item).append('\n');
        for (Path p : barriers)
            sb.append(p).append('\n');
        for (Zombie z : obstacles)
            sb.append(z).append('\n');
        sb.append(who).append("\n");
        for (Snake s : snakes) {
            s.advanceTurn();
            sb.append(s).append('\n');
        }
        return sb.toString();
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (TimedEffect item : items)
            sb.append(item).append('\n');
        for (Path p : barriers)
            sb.append(p).append('\n');
        for (Zombie z : obstacles)
            sb.append(z).append('\n');
        sb.append("%d\n");
        for (Snake s : snakes)
            sb.append(s).append('\n');
        return sb.toString();
    }
}
