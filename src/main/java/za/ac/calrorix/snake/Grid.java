/*
 * Integer cell codes for the board, stored as cells[y][x]. Zero means empty, -2 is a cell claimed
 * by an effect, -3 is a zombie's cell and a positive value is a snake's stamp plus one; toString
 * also renders -1 as 'x'. The marking methods check every cell before writing any, so a refused
 * mark leaves the grid unchanged.
 */
package za.ac.calrorix.snake;

import za.ac.calrorix.snake.geometry.Point;

public final class Grid {
    
    final int[][] cells;
    final int width;
    final int height;
    
    public Grid(int w, int h) {
        this.width = w;
        this.height = h;
        // Rows come first, so this is h arrays of w cells; get and set throw
        // ArrayIndexOutOfBoundsException outside them, so callers check inBounds first.
        this.cells = new int[h][w];
    }
    
    public final int get(Point p) {
        return get(p.x, p.y);
    }
    
    public final int get(int x, int y) {
        return cells[y][x];
    }
    
    public final void set(int x, int y, int id) {
        cells[y][x] = id;
    }
    
    public final boolean inBounds(Point p) {
        return !(p.x < 0 || p.x >= width || p.y < 0 || p.y >= height);
    }
    
    public final boolean claim(TimedEffect effect) {
        if(get(effect.position.x,effect.position.y) != 0) {
            return false;
        }
        
        cells[effect.position.y][effect.position.x] = -2;
        return true;
    }
    
    /**
     * Stamp plus one is written so that a stamp of 0 still differs from the empty code; for
     * example, stamp 2 marks its cells 3.
     */
    public final boolean markSnake(Snake s) {
        for(Point p : s) {
            if(get(p) != 0) {
                return false;
            }
        }
        
        for(Point p : s) {
            set(p.x,p.y,s.stamp+1);
        }
        
        return true;
    }
    
    public final boolean markWalls(Zombie z) {
        for(Point p : z) {
            if(get(p) != 0) {
                return false;
            }
        }
        
        for(Point p : z) {
            set(p.x,p.y,-3);
        }

        return true;
    }
    
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        
        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                switch(cells[y][x]) {
                    case -3:
                        sb.append('#');
                        break;
                    case -2:
                        sb.append('a');
                        break;
                    case 0:
                        sb.append('.');
                        break;
                    case -1:
                        sb.append('x');
                        break;
                    default:
                        sb.append(cells[y][x]);
                        break;
                }
                
                sb.append(' ');
            }
            sb.append('\n');
        }
        
        return sb.toString();
    }
    
}
