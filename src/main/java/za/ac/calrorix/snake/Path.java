package za.ac.calrorix.snake;

import java.util.Iterator;
import java.util.StringJoiner;

import za.ac.calrorix.snake.geometry.Point;

/**
 * A reusable path class.
 */
public final class Path implements Iterable<Point>{
    
    /* The snake to represent the path.
     */
    private final Snake snake;
    
    /* Create path.
     */
    public Path(Point p1, Point p2) {
        // The endpoints must differ in exactly one coordinate, because Snake lays a straight
        // segment between them.
        this.snake = new Snake(p1,p2,-1);
    }
    
    @Override
    public final Iterator<Point> iterator() {
        return snake.iterator();
    }
    
    @Override
    public final String toString() {
        /* Add the path segments.
         */
        StringJoiner out = new StringJoiner(" ");
        // Prints every cell from p1 to p2, not just the two endpoints.
        for (Point p : snake) {
            out.add(p.toString());
        }

        return out.toString();
    }
    
}
