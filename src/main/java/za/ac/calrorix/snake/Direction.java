package za.ac.calrorix.snake;

import za.ac.calrorix.snake.geometry.Point;

/**
 * The moves a snake can make. Agents print 0 for NORTH, 1 for SOUTH, 2 for WEST and 3 for EAST;
 * smaller y is north.
 */
public enum Direction {
    NORTH, SOUTH, WEST, EAST, STRAIGHT, NONE, FROZEN;

    /**
     * Reads an agent's move; anything but 0 to 3 gives NONE.
     */
    public static Direction parse(String move) {
        switch (move.trim()) {
            case "0":
                return NORTH;
            case "1":
                return SOUTH;
            case "2":
                return WEST;
            case "3":
                return EAST;
            default:
                return NONE;
        }
    }

    /**
     * STRAIGHT and NONE keep the snake's heading; any other direction stays as it is.
     */
    public static Direction combine(Direction desired, Snake snake) {
        if (desired == STRAIGHT || desired == NONE)
            return snake.headTurn();
        return desired;
    }

    public static boolean isOpposite(Direction a, Direction b) {
        // NORTH/SOUTH and WEST/EAST are the pairs 0,1 and 2,3.
        return a != b && a.ordinal() < 4 && b.ordinal() < 4 && a.ordinal() / 2 == b.ordinal() / 2;
    }

    /**
     * The direction in which a lies as seen from b, for neighbouring cells; NONE for the same cell.
     */
    public static Direction between(Point a, Point b) {
        if (a.y < b.y)
            return NORTH;
        if (a.y > b.y)
            return SOUTH;
        if (a.x < b.x)
            return WEST;
        if (a.x > b.x)
            return EAST;
        return NONE;
    }
}
