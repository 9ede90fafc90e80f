package za.ac.calrorix.snake;

import za.ac.calrorix.snake.config.FileConfig;
import za.ac.calrorix.snake.config.GameConfig;

public final class GameInfo {
    
    /* The current round.
     */
    public int round;
    
    /* The dimensions of the map.
     */
    public int width;
    public int height;

    /* The number of the player.
     */
    public int playerId;
    
    /* Any information about the specific objects referenced by the game state.
     */
    public String[] first;
    public String[] last;
    public String[] middle;
    public String[] tail;
    public int extra;
    
    public GameInfo() {
        this.extra = this.width = this.height = this.round = this.playerId = -1;
    }
    
    public final void parseHeader(String info) {
        this.round = -1;
        this.width = -1;
        this.height = -1;
        this.playerId = -1;
        this.middle = null;
        
        // Only the first line is read: player id, width, height, round, separated by spaces.
        String[] arr = info.split("\n")[0].split(" ");
        
        this.playerId = Integer.parseInt(arr[0]);
        this.width = Integer.parseInt(arr[1]);
        this.height = Integer.parseInt(arr[2]);
        this.round = Integer.parseInt(arr[3]);
    }
    
    public final void parseState(String info) {
        this.first = null;
        this.extra = -1;
        this.tail = null;

        String[] lines = info.split("\n"); 
        // For these two messages first and tail stay null and extra stays -1.
        if(!lines[0].contains("Game Over") && !lines[0].contains("Game Starting")){
            
            GameConfig gc = FileConfig.getInstance();
            int l = 0;
            
            this.first = new String[gc.getNumApples()];
            for(int i = 0; i < this.first.length; i++,l++)this.first[i] = lines[l];
            
            this.middle = new String[gc.getNumObstacles()];
            for(int i = 0; i < this.middle.length; i++,l++)this.middle[i] = lines[l];
            
            this.last = new String[gc.getNumZombies()];
            for(int i = 0; i < this.last.length; i++,l++)this.last[i] = lines[l];
            
            // Line layout: apples, obstacles, zombies, an optional extra line, then slen lines.
            // Example: 1+2+1 lines and slen 4 with 9 lines total leaves 5 = slen+1, so line 4 is
            // parsed as extra.
            int slen = playerId == -1 ? gc.getNumSnakes() : playerId;
            if(lines.length - l == slen + 1) this.extra = Integer.parseInt(lines[l++]);
            else this.extra = -1;

            this.tail = new String[slen];
            for(int i = 0; i < this.tail.length; i++,l++)this.tail[i] = lines[l];
        }
    }
}
