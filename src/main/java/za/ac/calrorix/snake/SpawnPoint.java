package za.ac.calrorix.snake;

public abstract class SpawnPoint extends TimedEffect
{

    int remaining;
    private final int resetValue;

    public SpawnPoint(int min, int max, int time)
    {
        super(-1, -1, min, time);
        resetValue = max;
        remaining = max;
    }

    @Override
    public final void reset(int min, int max)
    {
        super.reset(min, max);
        remaining = resetValue;
    }

    @Override
    public final void tick()
    {
        if (isUnplaced())
        {
            remaining = Math.max(remaining - 1, 0);
        }
        super.tick();
    }

    final boolean isUnplaced()
    {
        if (position.x == -1 && position.y == -1)
        {
            return true;
        }
        return false;
    }

}
