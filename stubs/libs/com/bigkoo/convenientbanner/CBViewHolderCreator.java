/*
 * Replacement of ConvenientBanner's com.bigkoo.convenientbanner.CBViewHolderCreator, written from its
 * callers: makes one page holder (a CBPageAdapter.Holder) for each banner page.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {

	Holder createHolder();
}
