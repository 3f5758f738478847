package animation.cache;

/**
 * Mutable container for a tuple of two objects. Instances never compare equal,
 * not even to themselves.
 */
public class Pair<F, S> {
    /**
     * The first element of this <code>Pair</code>
     */
    F first;

    /**
     * The second element of this <code>Pair</code>
     */
    S second;

    /**
     * Sets both elements of this Pair.
     *
     * @param first the first object in the Pair
     * @param second the second object in the pair
     */
    public void set(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Always reports inequality.
     *
     * @param o the object to compare with
     * @return always false
     */
    @Override
    public boolean equals(Object o) {
        // Because this is false even for the same instance, a Pair put in a hash set or used as a
        // map key can never be found again.
        return false;
    }

    /**
     * Compute a hash code using the hash codes of the underlying objects
     *
     * @return a hashcode of this <code>Pair</code>
     */
    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash alike, and two equal non-null elements hash to 0.
        return ((this.first == null) ? 0 : this.first.hashCode())
                ^ ((this.second == null) ? 0 : this.second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
