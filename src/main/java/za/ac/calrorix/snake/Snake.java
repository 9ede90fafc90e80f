/*
 * Keeps a snake's body as a head-first deque plus a set of the same cells for fast lookups, with
 * length taken from the set's size. Bodies are built from corner points joined by straight runs;
 * each move adds a head and sheds tail cells according to pending growth. spawn must come before
 * reset or kill, which clear the body and start the phase countdown. toString reports status,
 * length, kills and the corner cells of a living body.
 */
package za.ac.calrorix.snake;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.geometry.Point;

/**
 * Maintains a snake's body and state.
 */
public class Snake implements Iterable<Point>{
    
    int length;
    final int stamp;
    private int turns;
    private int kills;
    boolean alive;
    boolean windowed;
    private int generation;
    /**
     * Index 0 is the head and the last element is the tail.
     */
    ArrayDeque<Point> body;
    private Set<Point> occupied;
    /**
     * Pending length change: positive means cells still to gain, negative means cells still to
     * lose.
     */
    private int growth;
    
    /* Respawn countdown: -1 while alive, set to 1 on death and decremented while dead.
     */
    private int phase;
    /**
     * When set and no longer running, isAlive reports false whatever alive holds.
     */
    ExternalAgent agent = null;
    
    /**
     * alive starts false and phase 0, so spawn is needed before the snake counts as alive or can
     * be reset.
     */
    public Snake(Point p1, Point p2, int stamp){
        this.stamp = stamp;
        this.occupied = new HashSet<>(100);
        this.body = new ArrayDeque<>(100);
        addSegment(p1,p2);
        this.length = occupied.size();
    }
    
    public final void advanceTurn(){
        turns++;
    }
    
    /**
     * Consecutive waypoints must share one coordinate. Example: (0,0),(0,2),(2,2) gives five
     * cells, storing the shared corner once.
     */
    public final void setWaypoints(final Point... waypoints){
        this.occupied.clear();
        this.body.clear();
        
        for(int i = 0; i < waypoints.length-1; i++){
            addSegment(waypoints[i],waypoints[i+1]);
        }
        
        this.length = this.occupied.size();
        assert body.size() == occupied.size();
    }
    
    @Override
    public String toString(){
        String ap = isAlive() ? "alive" : "dead";
        
        StringBuilder sb = new StringBuilder(String.format("%s %d %d",ap,length,kills));
        if(isAlive()){
            Point[] list = new Point[length];
            Direction[] vecs = new Direction[length];
            boolean[] corners = new boolean[length];
            
            int i = 0;
            
            // A corner is any cell where the step direction changes, and the head and tail always
            // count. Example: body (2,2),(1,2),(0,2),(0,1) prints 2,2 0,2 0,1.
            for(Point p : this){
                list[i] = p;
                if(i==0)corners[i] = true;
                else{
                    vecs[i] = Direction.between(p,list[i-1]);
                    corners[i-1] = !(vecs[i] == vecs[i-1]);
                }
                i++;
            }
            
            corners[length-1] = true;
            
            for(i = 0; i < corners.length; i++){
                if(corners[i])sb.append(' ').append(list[i].x).append(',').append(list[i].y);
            }
        }
        
        return sb.toString();
    }

    @Override
    public Iterator<Point> iterator() {
        return body.iterator();
    }
    
    public void reset(){
        assert phase == -1;
        assert alive;
        this.alive = false;
        this.length = 0;
        this.growth = 0;
        this.body.clear();
        this.occupied.clear();
        generation++;
        phase = 1;
    }
    
    public void kill(){
        reset();
    }
    
    public void recordKill(){
        kills++;
    }
    
    public final void spawn(){
        this.alive = true;
        this.phase = -1;
    }
    
    public final Point head(){
        return body.isEmpty() ? null : body.getFirst();
    }
    
    public final Point tail(){
        return body.isEmpty() ? null : body.getLast();
    }
    
    public final boolean isAlive(){
        if(agent != null && !agent.isRunning())return false;
        return alive;
    }

    public final boolean isStuck(){
        if(!isAlive())return false;
        return false;
    }
    
    /**
     * The set cannot tell which cell is the head, so excluding it needs a walk that skips the
     * first cell.
     */
    public final boolean contains(Point p, boolean excludeHead){
        if(!excludeHead)return occupied.contains(p);
        int i = 0;
        for(Point cell : this){
            if(i>0 && cell.equals(p))return true;
            i++;
        }
        return false;
    }

    public final boolean contains(Point p){
        return contains(p,false);
    }
    
    public boolean isGrowing(){
        return growth > 0;
    }
    
    public boolean isShrinking(){
        return growth < 0;
    }
    
    public void grow(int length){
        this.growth += length;
    }
    
    public void decrementPhase(){
        assert !isAlive();
        phase--;
    }
    
    public int getPhase(){
        return phase;
    }
    
    public void move(Point p){
        if(isStuck())return;
        // Growing keeps the tail, so length rises by one; neutral sheds one cell; shrinking sheds
        // two and moves growth toward zero. Example: growth -1 at length 5 leaves length 4 and
        // growth 0.
        if(isGrowing()){
            this.growth--;
        }else{
            int shrink = 1;
            if(isShrinking()){
                this.growth++;
                shrink++;
            }
            
            for(int x = 0; x < shrink; x++){
                Point t = body.pollLast(); //shed tail
                occupied.remove(t);
            }
        }
        
        body.addFirst(p); //take new head
        occupied.add(p);
        this.length = occupied.size();
    }
    
    public final Direction headTurn(){
        // Needs at least two cells, since it compares the head with the next one.
        if(!isAlive() || length == 1)return Direction.NONE;
        Iterator<Point>iterator =  body.iterator();
        return Direction.between(iterator.next(), iterator.next());
    }
    
    protected boolean isValid(){
        if(length != occupied.size() || length != body.size())return false;
        Point previous = null;
        for(Point p : body){
            if(!contains(p))return false;
            // Neighbouring cells must be one axis step apart, which is squared distance 1.
            if(previous != null && previous.distanceSquared(p) != 1)return false;
            previous = p;
        }
        return true;
    }
    
    //cells of the straight segment from p1 to p2, both ends included.
    private static List<Point> pathBetween(Point p1, Point p2){
        // Exactly one coordinate must match, so the ends differ and lie on one straight line.
        assert (p1.x == p2.x) ^ (p1.y == p2.y);
        List<Point> result = new ArrayList<>();
        // Only one loop of each pair runs, chosen by direction; (3,5) to (3,2) yields y 5,4,3,2 in
        // order.
        if(p1.x == p2.x){
            for(int y = p1.y; y <= p2.y; y++)result.add(new Point(p1.x,y));
            for(int y = p1.y; y >= p2.y; y--)result.add(new Point(p1.x,y));
        }else{
            for(int x = p1.x; x <= p2.x; x++)result.add(new Point(x,p1.y));
            for(int x = p1.x; x >= p2.x; x--)result.add(new Point(x,p1.y));
        }
        return result;
    }
    
    //connect points by adding segments to body.
    private void addSegment(Point p1, Point p2){
        for(Point p : pathBetween(p1,p2)){
            // Skipping occupied cells keeps the shared corner of two segments from being stored
            // twice.
            if(!occupied.contains(p)){
                body.addLast(p);
                occupied.add(p);
            }
        }
        
        assert body.size() == occupied.size();
    }
    
    //cuts the snake off before p; returns true if too little is left and the snake dies.
    public boolean trimTo(Point p){
        assert isAlive();
        List<Point>segment = new ArrayList<>(this.length);
        for(Point part : this){
            if(part.equals(p))break;
            segment.add(part);
        }
        
        // Example: on a five-cell body, cutting at the third cell keeps two cells, while cutting
        // at the second keeps one and the snake dies; a point not in the body keeps everything.
        if(segment.size() < 2){
            reset();
            return true;
        }else{
            // Every kept cell becomes a waypoint, so each segment joins two adjacent cells.
            setWaypoints(segment.toArray(new Point[]{}));
            assert isValid();
            return false;
        }
    }
    
}
