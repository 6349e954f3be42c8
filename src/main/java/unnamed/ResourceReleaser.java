/*
 * Release step that, when run, releases the object held by the behavior holder built from the
 * inherited mBehavior.
 */
package unnamed;

public final class ResourceReleaser extends ReleaseTask {

    ResourceReleaser(ReleaseSequence sequence) {
        super(sequence);
    }

    @Override
    protected final void release(ReleaseSequence sequence) {
        Releases.release(BehaviorHolder.from(mBehavior).get());
    }
}
