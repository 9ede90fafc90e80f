package za.ac.calrorix.snake;

import za.ac.calrorix.snake.config.FileConfig;
import za.ac.calrorix.snake.config.GameConfig;

public final class GameInfo {
    
    /* The game mode's ordinal.
     */
    public int mode;
    
    /* The dimensions of the map.
     */
    public int width;
    public int height;

    /* The number of snakes.
     */
    public int snakeCount;
    
    /* Any information about the specific objects referenced by the game state.
     */
    public String[] apples;
    public String[] zombies;
    public String[] barriers;
    public String[] snakes;
    public int ownIndex;
    
    public GameInfo() {
        this.ownIndex = this.width = this.height = this.mode = this.snakeCount = -1;
    }
    
    public final void parseHeader(String info) {
        this.mode = -1;
        this.width = -1;
        this.height = -1;
        this.snakeCount = -1;
        this.barriers = null;
        
        // Only the first line is read: snake count, width, height, mode, separated by spaces.
        String[] arr = info.split("\n")[0].split(" ");
        
        this.snakeCount = Integer.parseInt(arr[0]);
        this.width = Integer.parseInt(arr[1]);
        this.height = Integer.parseInt(arr[2]);
        this.mode = Integer.parseInt(arr[3]);
    }
    
    public final void parseState(String info) {
        this.apples = null;
        this.ownIndex = -1;
        this.snakes = null;

        String[] lines = info.split("\n"); 
        // For these two messages apples and snakes stay null and ownIndex stays -1.
        if(!lines[0].contains("Game Over") && !lines[0].contains("Game Starting")){
            
            GameConfig gc = FileConfig.getInstance();
            int l = 0;
            
            this.apples = new String[gc.getNumApples()];
            for(int i = 0; i < this.apples.length; i++,l++)this.apples[i] = lines[l];
            
            this.barriers = new String[gc.getNumObstacles()];
            for(int i = 0; i < this.barriers.length; i++,l++)this.barriers[i] = lines[l];
            
            this.zombies = new String[gc.getNumZombies()];
            for(int i = 0; i < this.zombies.length; i++,l++)this.zombies[i] = lines[l];
            
            // Line layout: apples, barriers, zombies, an optional own-index line, then slen lines.
            // Example: 1+2+1 lines and slen 4 with 9 lines total leaves 5 = slen+1, so line 4 is
            // parsed as ownIndex.
            int slen = snakeCount == -1 ? gc.getNumSnakes() : snakeCount;
            if(lines.length - l == slen + 1) this.ownIndex = Integer.parseInt(lines[l++]);
            else this.ownIndex = -1;

            this.snakes = new String[slen];
            for(int i = 0; i < this.snakes.length; i++,l++)this.snakes[i] = lines[l];
        }
    }
}
