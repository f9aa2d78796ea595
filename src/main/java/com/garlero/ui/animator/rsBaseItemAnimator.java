package com.garlero.ui.animator;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

/**
 * Base of the RecyclerView item animators: BaseItemAnimator keeps the pending and running add and
 * remove animations, and each subclass gives its own add and remove animation.
 */
public abstract class rsBaseItemAnimator extends BaseItemAnimator {
}
