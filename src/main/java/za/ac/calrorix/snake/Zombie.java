package za.ac.calrorix.snake;

import java.util.Collections;
import java.util.List;

import za.ac.calrorix.snake.config.FileConfig;
import za.ac.calrorix.snake.config.Setting;
import za.ac.calrorix.snake.geometry.Point;

/**
 * A snake which can only move once every few turns. So the analogy is a
 * zombie - it can't be killed, but isn't really fatal as it's quite slow.
 * Zombies keep a length of 5 and never grow.
 * 
 */
public class Zombie extends Snake {
    //The number of turns between each move
    private int delay = resetDelay;
    /**
     * Zombie speed minus one. With the default speed of 2 this is 1, so a zombie is ready on every
     * second call to move.
     */
    private static final int resetDelay = (Integer) Setting.getValue(FileConfig.getInstance().zombieSpeed) - 1;

    /**
     * Creates a Zombie snake from a snake, since zombies
     * are just a working snake which have some rules applied to 
     * them.
     * 
     * @param snake the snake which is going to become zombified.
     */
    public Zombie(Snake snake) {
        // Takes the head and tail of the given snake.
        super(snake.head(), snake.tail(), -3);

        //Zombies are alive from the start and never die.
        spawn();
    }

    @Override
    public final void reset() {
        // Zombies never reset, so this must not be called on them.
        throw new IllegalStateException("Zombies cannot be killed!");
    }

    @Override
    public final void decrementPhase() {
        throw new IllegalStateException("Zombies cannot be killed!");
    }

    @Override
    public final void move(Point head) {
        // Counts down on every call, moving or not, and stops at 0. A null head means the zombie
        // stays still this turn.
        delay = Math.max(delay - 1, 0);
        if (head != null) {
            super.move(head);

            //Reset the delay after moving
            delay = resetDelay;
            assert isValid();
        }
    }

    @Override
    protected final boolean isValid() {
        // A zombie is valid only at exactly length 5.
        return length == 5 && super.isValid();
    }

    /**
     * Determines whether the snake is ready to 
     * move.
     * 
     * @return whether the snake is ready to move
     */
    public final boolean isReady() {
        return delay == 0;
    }

    @Override
    public final boolean trimTo(Point point) {
        throw new IllegalStateException("Zombies cannot be cut!");
    }

    @Override
    public final boolean isGrowing() {
        return false;
    }

    @Override
    public final boolean isShrinking() {
        return false;
    }

    @Override
    public final void grow(int stage) {
        /* does nothing */
    }

    /**
     * Returns the points from the list of available points,
     * sorted by their distance to the nearest occupant.
     * 
     * @param others other available points.
     * @param occupants the points the distances are measured to.
     * 
     * @return nearest others.
     */
    public final Point[] nearestTargets(List<Point> others, List<Point> occupants) {
        assert isReady();

        //Max 4 choices.
        Point[] choices = new Point[4];
        // Sorts the caller's list in place, nearest first. At most four points fit in choices, and
        // with fewer the trailing slots stay null.
        Collections.sort(others, new DistanceComparator(occupants));

        //Selects the best choices
        for (int i = 0; i < others.size(); i++) {
            choices[i] = others.get(i);
        }
        return choices;
    }

    @Override
    public String toString() {
        assert isAlive();

        StringBuilder builder = new StringBuilder();
        if (isAlive()) {
            // Writes the head, each point where the body changes direction, and the tail, as
            // space-separated "x,y". For example, the body (5,5) (4,5) (3,5) (3,6) (3,7) gives
            // "5,5 3,5 3,7".
            Point[] snake = new Point[length];
            Direction[] bodyDirections = new Direction[length];
            boolean[] isBody = new boolean[length];

            int index = 0;
            for (Point point : this) {
                snake[index] = point;

                isBody[index] = index == 0;
                if (index != 0) {
                    bodyDirections[index] = Direction.between(point, snake[index - 1]);
                    // The previous point is kept only if the direction changes there. The head is
                    // always kept because its direction is null.
                    isBody[index - 1] = bodyDirections[index] != bodyDirections[index - 1];
                }

                index++;
            }

            //The snake's tail is also part of the body!
            isBody[length - 1] = true;
            for (int i = 0; i < isBody.length; i++) {
                if (isBody[i]) {
                    builder.append(' ').append(snake[i].x).append(',').append(snake[i].y);
                }
            }
        }
        // Trim drops the leading space. A dead zombie gives an empty string.
        return builder.toString().trim();
    }
}
