/*
 * Orders points by Manhattan distance to the nearest point in a fixed target list, closest first.
 * Zombie uses it to sort candidate cells by how close they are to occupied points.
 */
package za.ac.calrorix.snake;

import java.util.Comparator;
import java.util.List;

import za.ac.calrorix.snake.geometry.Point;

class DistanceComparator implements Comparator<Point> {
    
    private final List<Point> targets;
    
    public DistanceComparator(List<Point> targets){
        this.targets = targets;
    }
    
    /**
     * With no targets every point gets Integer.MAX_VALUE, so all points compare equal. Example:
     * for point (2,3) with targets (0,0) and (4,4), the distances are 5 and 3, so the result is 3.
     */
    private int distanceToNearest(Point point){
        int distance = Integer.MAX_VALUE;
        for(Point target : targets) {
            distance = Math.min(distance, Math.abs(point.x - target.x) + Math.abs(point.y - target.y));
        }
        return distance;
    }
        
    @Override
    public boolean equals(Object obj) {
        if(obj.getClass() == DistanceComparator.class){
            return ((DistanceComparator)obj).targets.equals(targets);
        }
        return false;
    }

    @Override
    public int compare(Point p1, Point p2) {
        return Integer.compare(distanceToNearest(p1), distanceToNearest(p2));
    }
    
}
