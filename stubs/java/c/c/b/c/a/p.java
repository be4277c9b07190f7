// Stand-in for the obfuscated Google Mobile Ads rewarded-ad classes (not served by any registry): no ad ever fills.
package c.c.b.c.a;

/** Told when the user earned the reward. */
public interface p {
    void a(c.c.b.c.a.h0.a reward);
}
