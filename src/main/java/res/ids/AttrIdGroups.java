/*
 * Groups fixed int identifiers into five public arrays, together with three position constants
 * assigned in a static block.
 */
package res.ids;

public abstract class AttrIdGroups {

    public static final int[] FIRST_STYLEABLE = {
            2130968807, 2130968808, 2130968820, 2130968821, 2130968823, 2130968842, 2130968843, 2130968844, 2130968845
    };

    public static final int[] SECOND_STYLEABLE = {
            2130968818, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830
    };

    public static final int[] THIRD_STYLEABLE = {
            2130968841, 2130968860, 2130968861, 2130968862, 2130968864
    };

    /**
     * THIRD_ATTR_INDEX 2 and FOURTH_ATTR_INDEX 3 are in range for all five arrays, the shortest of
     * which has four elements, while EIGHTH_ATTR_INDEX 7 is in range only for FIRST_STYLEABLE,
     * which has nine.
     */
    public static final int THIRD_ATTR_INDEX;
    public static final int FOURTH_ATTR_INDEX;
    public static final int EIGHTH_ATTR_INDEX;

    static {
        THIRD_ATTR_INDEX = 2;
        FOURTH_ATTR_INDEX = 3;
        EIGHTH_ATTR_INDEX = 7;
    }

    public static final int[] FOURTH_STYLEABLE = {
            2130968812, 2130968813, 2130968814, 2130969156
    };

    public static final int[] FIFTH_STYLEABLE = {
            2130968846, 2130968847, 2130968897, 2130968898
    };
}
