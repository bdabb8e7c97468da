/*
 * Plain holder of a named record's power, kills, speed and range, each read and written through
 * its own getter and setter without checks.
 */
package unnamed;

public final class Stats
{

    private String name;
    private int power = 0;
    private int kills = 0;
    /**
     * New records start with speed 4 and range 16, and with power and kills at 0.
     */
    private int speed = 4;
    private int range = 16;

    public Stats(String name)
    {
        this.name = name;
    }

    public final int getSpeed()
    {
        return speed;
    }

    public final void setSpeed(int speed)
    {
        this.speed = speed;
    }

    public final int getRange()
    {
        return range;
    }

    public final void setRange(int range)
    {
        this.range = range;
    }

    public final String getName()
    {
        return name;
    }

    public final int getPower()
    {
        return power;
    }

    public final void setPower(int power)
    {
        this.power = power;
    }


    public final int getKills()
    {
        return kills;
    }

    public final void setKills(int kills)
    {
        this.kills = kills;
    }
}
