package unnamed;

/**
 * Basic predicate which checks the equality.
 */
public final class EqualsBiPredicate implements BiPredicate {

    EqualsBiPredicate() { }

    @Override
    public Boolean test(Object f, Object s) {
        // equals is called on s, so s must be non-null; f may be null.
        return s.equals(f);
    }
}
