/*
 * Listens to an animation and, when it ends without a cancel, ends the animator of each item in
 * the shared list and adds each one to the owner's pendingAnimators.
 */
package unnamed;

import java.util.ArrayList;

public class AnimatorEndListener extends AnimatorAdapter 
{
    final AnimatorSet2 owner;
    final ArrayList items;

    boolean cancelled;
    
    AnimatorEndListener(AnimatorSet2 owner, ArrayList items) 
    {
        this.owner = owner;
        this.items = items;
        
        cancelled = false;
    }
    
    @Override
    public void onAnimationCancel(Animator2 animation) 
    {
        cancelled = true;
    }
    
    @Override
    public void onAnimationEnd(Animator2 animation) 
    {
        // cancelled is never reset, so after one cancel, every later end reported to this listener
        // skips the loop.
        if (!cancelled) {
            int size = items.size();
            for (int i=0;i<size;i++) {
                AnimatorSet2.Item item = (AnimatorSet2.Item)items.get(i);
                item.animator.end();
                owner.pendingAnimators.add(item.animator);
            }        
        }
    }
}
