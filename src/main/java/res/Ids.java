package res;

import com.hihonor.dorviro.R;

/**
 * Tag key under which a view keeps its hover effect.
 */
public abstract class Ids {
    public static final int hoverEffectTag = R.id.hoverEffectTag;
}
