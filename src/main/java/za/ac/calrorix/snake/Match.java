/*
 * Runs one snake match on top of SnakeGame and renders its state as text. The constructor fills
 * null or missing player slots with heuristic agents up to the configured snake count, and run
 * sets the message to "Game Starting" before play. Each step rebuilds the message from items,
 * barriers, zombies and snakes and refreshes the standings; on finish the message becomes sorted
 * standings headed "Game Over".
 */
package za.ac.calrorix.snake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.agent.HeuristicAgent;
import za.ac.calrorix.snake.agent.SnakeAgent;

class Match extends SnakeGame implements Game{
    
    private String message;
    private String standings;

    public Match(List<Agent> agents){
        super(agents);
        
        // The slot count comes from getNumSnakes.
        int playerCount = config.getNumSnakes(); 
        
        /* Put default agents into empty player slots.
         */
        for (int i = 0; i < agents.size(); i++) {
            if (agents.get(i) == null) {
                agents.set(i,defaultAgent());
            }
        }
        
        /* Top up the remaining player-slots with default agents.
         */
        for (int i = agents.size(); i < playerCount; i++) {
            // Runs only while the list is shorter than the configured count.
            addAgent(defaultAgent());
        }
    }
    
    private static Agent defaultAgent() {
        return new HeuristicAgent("");
    }
    
    @Override
    public final String getMessage(){
        return this.message;
    }
    
    @Override
    public final boolean isRunning(){
        return state == GameState.RUNNING;
    }
    
    @Override
    protected void onStep(){
        String packedItems, packedBarriers, packedZombies;
        // Each section has one line per object, with items as "x y" of their position, so a
        // section with no objects becomes an empty string.
        packedItems = String.join("\n",Arrays.stream(items).map(itm -> String.format("%d %d",itm.position.x,itm.position.y)).collect(Collectors.toList()));
        packedBarriers = String.join("\n",Arrays.stream(barriers).map(Path::toString).collect(Collectors.toList()));
        packedZombies = String.join("\n",Arrays.stream(obstacles).map(Zombie::toString).collect(Collectors.toList()));

        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < snakes.length; i++){
            // Every agent must be a SnakeAgent or the cast throws; each line is max length, player
            // number, name, then the snake's own text.
            SnakeAgent agent = (SnakeAgent) agents.get(i);
            Snake snake  = snakes[i];
            sb.append(String.format("%d %d %s %s\n",agent.getMaxLength(),agent.getPlayerNumber(),agent.name,snake.toString()));
        }
        String[] dat = new String[]{packedItems,packedBarriers,packedZombies,sb.toString()};
        
        List<String>partials = new ArrayList<>(Arrays.asList(dat));
        // Drops empty sections so that a map with no barriers, for example, leaves no blank line
        // between items and zombies.
        partials.removeAll(Collections.singleton(""));

        this.message = String.join("\n",partials);

        this.standings = formatStandings("Standings",false);
    }
    
    private String formatStandings(String title, boolean sort){
        List<SnakeAgent>snakeAgents = agents.stream().map(agent -> (SnakeAgent)agent).collect(Collectors.toList());
        if(sort)Collections.sort(snakeAgents);
        int c = 1;
        // Each agent's turn count is overwritten with its 1-based position in this list, so the
        // third printed column is that position.
        for(SnakeAgent agent : snakeAgents)agent.setTurnCount(c++);
        
        StringBuilder sb = new StringBuilder(title).append('\n');
        for(SnakeAgent agent : snakeAgents)sb.append(agent.getPlayerNumber()).append(' ').append(agent.name).append(' ').append(agent.getTurnCount()).append(' ').append(agent.getMaxLength()).append(' ').append(agent.getKills()).append('\n');
        return sb.toString();
    }
    
    @Override
    protected final void onFinish(){
        super.onFinish();
        
        this.message = formatStandings("Game Over",true);
    }
    
    @Override
    public final String getStandings(){
        return standings;
    }

    @Override
    protected boolean isGameOver() {
        int running = 0;
        SnakeAgent last = null;
        for(Agent agent : agents){
            boolean r = true;
            // Only external agents can stop; any other agent always counts as running. Example:
            // two stopped external agents, one heuristic agent and one running external agent give
            // running 2, so play continues.
            if(agent instanceof ExternalAgent)r = ((ExternalAgent)agent).isRunning();
            
            if(r){
                running++;
                last = (SnakeAgent) agent;
            }
        }
        
        if(running < 2){
            // With none running, last is null and every agent gets max length -1.
            for(Agent agent : agents)if(agent != last)((SnakeAgent)agent).setMaxLength(-1); //game ends when all but one external agents stop.
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    public final void run() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        
        this.message = "Game Starting";
        super.play();
    }

    @Override
    public final Path[] getBarriers() {
        return super.getBarriers();
    } 
    
}
