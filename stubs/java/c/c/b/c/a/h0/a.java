// Stand-in for the obfuscated Google Mobile Ads rewarded-ad classes (not served by any registry): no ad ever fills.
package c.c.b.c.a.h0;

/** A reward item. */
public interface a {
}
