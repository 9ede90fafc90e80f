package za.ac.calrorix.snake.agent;

import za.ac.calrorix.snake.Direction;
import za.ac.calrorix.snake.GameInfo;
import za.ac.calrorix.snake.geometry.Point;

public final class HeuristicAgent extends SnakeAgent {

    private int snakeCount;
    private int width;
    private int height;
    private Board grid;
    /**
     * The parent's GameInfo is private, so the header is parsed a second time here to get the
     * snake count and the board size.
     */
    private final GameInfo header = new GameInfo();

    public HeuristicAgent(String name) {
        // Every heuristic agent gets player number 0.
        super(0, name);
    }

    @Override
    public final void init(int round, String gameInfo) {
        super.init(round, gameInfo);

        //Parse the initial information - one way to do this, need not be the only way.
        header.parseHeader(gameInfo);
        snakeCount = header.snakeCount;
        width = header.width;
        height = header.height;
    }

    @Override
    public final void update(String gameInfo) {
        super.update(gameInfo);

        //Create a board structure which represents the temporal state of the board.
        grid = new Board(gameInfo, snakeCount, width, height);
    }

    @Override
    public final Direction getDirection() {
        //Find the direction to travel in order to reach the nearest power up.
        Point head = grid.head;
        Point[] pellets = grid.points;

        int minDistance = Integer.MAX_VALUE;
        Point target = null;
        for (Point pellet : pellets) {
            // Pellets with a negative coordinate are treated as absent.
            if (pellet.x >= 0 && pellet.y >= 0) {
                int distance = distance(pellet, head);
                if (distance < minDistance) {
                    minDistance = distance;
                    target = pellet;
                }
            }
        }
        //No pellets, the target will be chasing the tail.
        if (target == null) {
            // With no usable pellet, the agent heads for its own tail.
            target = grid.tail;
        }

        //Find which surrounding area leads close to the target.
        Point[] surrounds = new Point[4];
        // The order is west, east, north, south. The comparison below is strict, so on equal
        // distances the earliest of these wins.
        surrounds[0] = new Point(head.x - 1, head.y);
        surrounds[1] = new Point(head.x + 1, head.y);
        surrounds[2] = new Point(head.x, head.y - 1);
        surrounds[3] = new Point(head.x, head.y + 1);

        double minimumDistance = Double.POSITIVE_INFINITY;
        Point bestMove = null;
        for (Point move : surrounds) {
            //Cells marked 1 on the grid are not moved into
            if (move.x >= 0 && move.x < width && move.y >= 0 && move.y < height && grid.grid[move.x][move.y] != 1) {
                double distance = distance(move, target);
                if (distance < minimumDistance) {
                    minimumDistance = distance;
                    bestMove = move;
                }
            }
        }

        if(bestMove == null){
            // No legal neighbour, so the agent keeps going straight.
            return Direction.STRAIGHT;
        }
        
        if (head.x == bestMove.x) {
            // Smaller y is north. A head at (3,3) moving to (3,2) gives NORTH.
            if (head.y > bestMove.y) {
                return Direction.NORTH;
            } else {
                return Direction.SOUTH;
            }
        }

        if (head.x > bestMove.x) {
            return Direction.WEST;
        }
        return Direction.EAST;
    }

    private static int distance(Point a, Point b) {
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
    }
}
