package za.ac.calrorix.snake;

import java.util.Arrays;
import java.util.List;

import za.ac.calrorix.snake.agent.SnakeAgent;
import za.ac.calrorix.snake.agent.Agent;

final class SurviveGame extends Match
{

    private int turn2 = 0;

    public SurviveGame(List<Agent> agents)
    {
        super(agents);
    }

    @Override
    protected final boolean isGameOver()
    {
        int a = 0;
        int b = -1;
        for (Snake snake : snakes)
        {
            if (snake.isAlive())
            {
                a++;
                b = snake.stamp;
            }
        }
        if (a == 1)
        {
            SnakeAgent agent = (SnakeAgent) agents.get(b);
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
        Snake a;
        switch (id)
        {
            case -3:
                a = super.createSnake(id);
                return a;
            case -1:
                a = super.createSnake(id);
                return a;
            default:
                a = super.createSnake(id);
                return new FrozenSnake(a);
        }
    }

    @Override
    protected final void sendObservations(int n)
    {
        if (snakes[turn2].isAlive())
        {
            agents.get(turn2).update(describeState(turn2));
        }

    }

    @Override
    protected final Direction[] resolveDirections(int n)
    {
        Direction[] d = new Direction[n];
        Arrays.fill(d, Direction.FROZEN);
        d[turn2] = resolveDirection(turn2);
        return d;
    }

    @Override
    protected final void onStep()
    {
        super.onStep();
        if (turn == 0)
        {
            turn2 = 0;
        } else
        {
            turn2 = (turn2 + 1) % snakes.length;
        }
    }

    @Override
    final void resolveCollisions(boolean[] dead)
    {
        super.resolveCollisions(dead);
        // only the snake whose turn it is can die
        for (int i = 0; i < snakes.length; i++)
        {
            if (i != turn2)
            {
                dead[i] = false;
            }
        }
    }

}
