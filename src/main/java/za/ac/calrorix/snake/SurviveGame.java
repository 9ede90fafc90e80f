/*
 * Turns a Match into a turn-based game where one snake, the mover, acts each step while the rest
 * receive FROZEN. onStep advances the mover round-robin, only the mover gets observations and can
 * die, and the game ends once exactly one snake is alive.
 */
package za.ac.calrorix.snake;

import java.util.Arrays;
import java.util.List;

import za.ac.calrorix.snake.agent.SnakeAgent;
import za.ac.calrorix.snake.agent.Agent;

final class SurviveGame extends Match
{

    private int mover = 0;

    public SurviveGame(List<Agent> agents)
    {
        super(agents);
    }

    @Override
    protected final boolean isGameOver()
    {
        int alive = 0;
        int survivor = -1;
        for (Snake snake : snakes)
        {
            if (snake.isAlive())
            {
                alive++;
                survivor = snake.stamp;
            }
        }
        // On the last survivor, its agent, indexed by the snake's stamp, gets the board area as
        // maximum length, and one extra step is run and shown for one game-speed interval before
        // the game ends.
        if (alive == 1)
        {
            SnakeAgent agent = (SnakeAgent) agents.get(survivor);
            agent.setMaxLength(config.getGameWidth() * config.getGameHeight());
            turn++;
            onStep();
            try
            {
                Thread.sleep(config.getGameSpeed());
            } catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            return true;
        }
        return false;

    }

    @Override
    protected final Snake createSnake(int id)
    {
        switch (id)
        {
            case -3:
                return super.createSnake(id);
            case -1:
                return super.createSnake(id);
            default:
                // Ids -3 and -1 get plain snakes; every other id is wrapped in a FrozenSnake,
                // which keeps growing.
                return new FrozenSnake(super.createSnake(id));
        }
    }

    @Override
    protected final void sendObservations(int n)
    {
        if (snakes[mover].isAlive())
        {
            agents.get(mover).update(describeState(mover));
        }

    }

    @Override
    protected final Direction[] resolveDirections(int n)
    {
        Direction[] d = new Direction[n];
        Arrays.fill(d, Direction.FROZEN);
        d[mover] = resolveDirection(mover);
        return d;
    }

    @Override
    protected final void onStep()
    {
        super.onStep();
        if (turn == 0)
        {
            // Turn 0 resets the mover to 0; later turns cycle through every snake, dead or alive,
            // so with 4 snakes mover 3 wraps to 0.
            mover = 0;
        } else
        {
            mover = (mover + 1) % snakes.length;
        }
    }

    @Override
    final void resolveCollisions(boolean[] dead)
    {
        super.resolveCollisions(dead);
        // only the snake whose turn it is can die
        for (int i = 0; i < snakes.length; i++)
        {
            if (i != mover)
            {
                dead[i] = false;
            }
        }
    }

}
