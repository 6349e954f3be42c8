/*
 * Defines a fixed ladder of twelve levels, each with an index and an odd flag. The all array lists
 * them in order, so an entry's position equals its index except for STEP_10B, which sits at
 * position 11. next, previous and precedes move and compare along that ladder.
 */
package unnamed;

public class Level {
    public final int index;
    public final boolean odd;
    private Level(int index, boolean odd) {
        this.index =index;
        this.odd = odd;
    }
    public static final Level STEP_0 = new Level(0,false);
    public static final Level STEP_1 = new Level(1,true);
    public static final Level STEP_2 = new Level(2,false);
    public static final Level STEP_3 = new Level(3,true);
    public static final Level STEP_4 = new Level(4,false);
    public static final Level STEP_5 = new Level(5,true);
    public static final Level STEP_6 = new Level(6,false);
    public static final Level STEP_7 = new Level(7,true);
    public static final Level STEP_8 = new Level(8,false);
    public static final Level STEP_9 = new Level(9,true);
    public static final Level STEP_10A = new Level(10,false);
    public static final Level STEP_10B = new Level(10,true);

    public static final Level[] all = {
            STEP_0,STEP_1,STEP_2,STEP_3,STEP_4,STEP_5,STEP_6,STEP_7,STEP_8,STEP_9,STEP_10A,STEP_10B
    };

    /**
     * An even level advances to the next array entry, e.g. STEP_4 to STEP_5 and STEP_10A to
     * STEP_10B; odd levels stay where they are.
     */
    public Level next()
    {
        if (!odd)
        {
            return all[index+1];
        }
        else
        {
            return this;
        }
    }

    /**
     * An odd level steps back one entry, e.g. STEP_3 to STEP_2. If that entry is odd too, as for
     * STEP_10B, whose entry 9 is STEP_9, it falls back to STEP_0. Even levels stay where they are.
     */
    public Level previous()
    {
        if (odd)
        {
            Level p = all[index-1];
            if (!p.odd)
            {
                return p;
            }
            else
            {
                return STEP_0;
            }
        }
        else
        {
            return this;
        }
    }

    public boolean precedes(Level otherLevel)
    {
        // && binds tighter than ||, so a lower index always precedes. On an equal index only an
        // even level or STEP_9 counts, so STEP_10A precedes STEP_10B but not the reverse.
        return index < otherLevel.index || (!odd || STEP_9 == this) && index == otherLevel.index;
    }

}
