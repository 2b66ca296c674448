/*
 * Stand-in for com.bigkoo:convenientbanner's CBViewHolderCreator, because no registry serves that library.
 * Only the member the app calls: createHolder().
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
